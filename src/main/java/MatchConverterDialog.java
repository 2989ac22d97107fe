import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Tools > Match Converter: picks logged matches (.match files in matches/internal/) and has
 * MatchRecorder write each one as a Jellyfish match file, matches/jellyfish/&lt;name&gt;.mat. Modal;
 * the constructor shows the dialog and returns when it closes.
 */
public class MatchConverterDialog extends JDialog implements ActionListener
{
	/** Where MatchRecorder reads the .match files from. */
	private static final String INTERNAL_DIR = "matches" + File.separator + "internal";

	private JFileChooser chooser;

	public MatchConverterDialog(Frame owner)
	{
		super(owner, "Match Converter", true);
		chooser = new JFileChooser(INTERNAL_DIR);
		chooser.setFileFilter(new MatchFileFilter());
		chooser.setMultiSelectionEnabled(true);
		chooser.setApproveButtonText("Convert");
		chooser.addActionListener(this);
		getContentPane().add(chooser);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setLocation(owner.getLocation().x + owner.getSize().width / 2 - getSize().width / 2,
				owner.getLocation().y + owner.getSize().height / 2 - getSize().height / 2);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
		{
			File[] files = chooser.getSelectedFiles();
			if (files.length == 0)
				files = new File[] {chooser.getSelectedFile()};
			StringBuffer converted = new StringBuffer();
			for (int i = 0; i < files.length; i++)
			{
				if (!new File(INTERNAL_DIR, files[i].getName()).isFile())
					continue;
				// MatchRecorder reads the file by its name from matches/internal and keeps the
				// last match's scores and names, so each file gets a new one.
				new MatchRecorder().loadMatchFile(files[i].getName());
				converted.append("\n").append(files[i].getName().substring(0, files[i].getName().indexOf("."))).append(".mat");
			}
			JOptionPane.showMessageDialog(this, converted.length() == 0 ? "No match file was converted."
					: "Written to matches" + File.separator + "jellyfish:" + converted, "Match Converter", JOptionPane.INFORMATION_MESSAGE);
		}
		dispose();
	}
}

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Preferences > Log Games: turns Settings.autoSaveMatch on or off. While it is on, each match
 * played is written to matches/internal/, where the Match Converter finds it. Modal; the
 * constructor shows the dialog and returns when it closes.
 */
public class LogGamesDialog extends JDialog implements ActionListener
{
	private Settings settings;
	private JCheckBox logBox;
	private JButton okButton;
	private JButton cancelButton;

	public LogGamesDialog(Frame owner, Settings settings)
	{
		super(owner, "Log Games", true);
		this.settings = settings;
		logBox = new JCheckBox("Save every match played to matches/internal", settings.autoSaveMatch);
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagHelper.add(mainPanel, logBox, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				1, 0, 5, 5, 5, 5);
		GridBagHelper.add(mainPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
				0, 0, 5, 5, 5, 5);
		getContentPane().add(mainPanel);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setLocation(owner.getLocation().x + owner.getSize().width / 2 - getSize().width / 2,
				owner.getLocation().y + owner.getSize().height / 2 - getSize().height / 2);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only Ok stores the choice.
		if (e.getSource().equals(okButton))
			settings.autoSaveMatch = logBox.isSelected();
		dispose();
	}
}

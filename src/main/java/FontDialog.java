/*
 * Shows a modal font picker that is prefilled from a shared Settings object and writes the choices
 * back into that object when OK is pressed. The constructor builds four rows of font and size
 * combo boxes, centres the dialog on its parent and then shows it, so the constructor does not
 * return until the dialog is closed. actionPerformed is the only path that changes Settings: OK
 * copies every selection into its field, while Cancel or the window's close button disposes the
 * dialog and leaves the fields untouched.
 */
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user choose fonts and their sizes for display.
 */
public class FontDialog extends JDialog implements ActionListener {
	
    /**
     * Holds the caller's object itself, so values written on OK are visible to the caller as soon
     * as the constructor returns.
     */
    private Settings settings;
	
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JPanel fontPanel;
	private JLabel chatFontLabel;
	private JLabel systemFontLabel;
	private JLabel loungeFontLabel;
	private JLabel tableFontLabel;
	private JLabel chatSizeLabel;
	private JLabel systemSizeLabel;
	private JLabel loungeSizeLabel;
	private JLabel tableSizeLabel;
	private JComboBox chatFontCombo;
	private JComboBox systemFontCombo;
	private JComboBox loungeFontCombo;
	private JComboBox tableFontCombo;
	private JComboBox chatSizeCombo;
	private JComboBox systemSizeCombo;
	private JComboBox loungeSizeCombo;
	private JComboBox tableSizeCombo;
	private JButton okButton;
	private JButton cancelButton;
	
	public FontDialog(Frame parent, Settings globalSettings) { 
		// Passing true makes the dialog modal, which is why setVisible(true) at the end of the
		// constructor blocks until the dialog is disposed.
		super(parent, "Fonts", true);
		
		settings = globalSettings; 
		
		chatFontLabel = new JLabel("Chat Font:");
		systemFontLabel = new JLabel("System Font:");
		loungeFontLabel = new JLabel("Lounge Font:");
		tableFontLabel = new JLabel("Table Font:");
		chatSizeLabel = new JLabel("Size:");
		systemSizeLabel = new JLabel("Size:");
		loungeSizeLabel = new JLabel("Size:");
		tableSizeLabel = new JLabel("Size:");
		
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Lists the font families installed on this machine. The same array backs all four font
		// combos, so a saved name that is not installed here cannot be selected.
		String[] fonts = environment.getAvailableFontFamilyNames();
		// The sizes are strings so that they match String.valueOf of the saved int and can be
		// turned back into ints with Integer.parseInt on OK.
		String[] fontSizes = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};
		
		chatFontCombo = new JComboBox(fonts);
		// The chat row reads and writes settings.fontName and settings.smallFontSize. On a
		// non-editable JComboBox, setSelectedItem with a value that is not in the list leaves the
		// first entry selected, and OK would then store that entry.
		chatFontCombo.setSelectedItem(settings.fontName);
		chatFontCombo.setEditable(false);
		// Shows three rows before the drop-down scrolls; every combo below repeats this.
		chatFontCombo.setMaximumRowCount(3);
		chatSizeCombo = new JComboBox(fontSizes);
		chatSizeCombo.setSelectedItem(String.valueOf(settings.smallFontSize));
		chatSizeCombo.setEditable(false);
		chatSizeCombo.setMaximumRowCount(3);

		systemFontCombo = new JComboBox(fonts);
		// The system row maps to settings.monoFontName and settings.fontSize.
		systemFontCombo.setSelectedItem(settings.monoFontName);
		systemFontCombo.setEditable(false);
		systemFontCombo.setMaximumRowCount(3);
		systemSizeCombo = new JComboBox(fontSizes);
		systemSizeCombo.setSelectedItem(String.valueOf(settings.fontSize));
		systemSizeCombo.setEditable(false);
		systemSizeCombo.setMaximumRowCount(3);

		loungeFontCombo = new JComboBox(fonts);
		// The lounge row maps to settings.chatFontName and settings.listFontSize.
		loungeFontCombo.setSelectedItem(settings.chatFontName);
		loungeFontCombo.setEditable(false);
		loungeFontCombo.setMaximumRowCount(3);
		loungeSizeCombo = new JComboBox(fontSizes);
		loungeSizeCombo.setSelectedItem(String.valueOf(settings.listFontSize));
		loungeSizeCombo.setEditable(false);
		loungeSizeCombo.setMaximumRowCount(3);

		tableFontCombo = new JComboBox(fonts);
		// The table row maps to settings.boardFontName and settings.tableFontSize.
		tableFontCombo.setSelectedItem(settings.boardFontName);
		tableFontCombo.setEditable(false);
		tableFontCombo.setMaximumRowCount(3);
		// Offers only sizes 11 to 18, so a saved tableFontSize of 10 matches nothing and leaves 11
		// selected.
		String[] smallFontSizes = {"11", "12", "14", "16", "18"};
		tableSizeCombo = new JComboBox(smallFontSizes);
		tableSizeCombo.setSelectedItem(String.valueOf(settings.tableFontSize));
		tableSizeCombo.setEditable(false);
		tableSizeCombo.setMaximumRowCount(3);
		
		fontPanel = new JPanel(new GridBagLayout());
		fontPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fonts")); 
		// Each row places the label, the font combo, the Size label and the size combo in columns
		// 0 to 3, in the row order chat, system, lounge, table.
		GridBagHelper.add(fontPanel, chatFontLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, chatFontCombo, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, chatSizeLabel, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, chatSizeCombo, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, systemFontLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, systemFontCombo, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, systemSizeLabel, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, systemSizeCombo, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, loungeFontLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, loungeFontCombo, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, loungeSizeLabel, 2, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, loungeSizeCombo, 3, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, tableFontLabel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, tableFontCombo, 1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(fontPanel, tableSizeLabel, 2, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		GridBagHelper.add(fontPanel, tableSizeCombo, 3, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);

		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		contentPanel = new JPanel(new GridBagLayout());
		GridBagHelper.add(contentPanel, fontPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 5, 5, 5, 5);
		GridBagHelper.add(contentPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 5, 5, 5, 5);
		
		getContentPane().add(contentPanel);
		
		pack();
		// Centres the dialog over its parent using the size that pack() just computed. For a
		// parent at x=100 that is 800 wide and a dialog 300 wide, x = 100 + 400 - 150 = 350.
		setLocation(parent.getLocation().x + parent.getSize().width/2 - getSize().width/2, 
					parent.getLocation().y + parent.getSize().height/2 - getSize().height/2);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(true);
	}
	
	
	
	public void actionPerformed(ActionEvent event) {
		// Cancel is the only other registered source, and it skips the copy.
		if (event.getSource().equals(okButton)) { 
			try {
				settings.monoFontName = (String)systemFontCombo.getSelectedItem();
				settings.fontName = (String)chatFontCombo.getSelectedItem();
				settings.chatFontName = (String)loungeFontCombo.getSelectedItem();
				settings.boardFontName = (String)tableFontCombo.getSelectedItem();
				// The sizes are parsed after all four names are stored, so if a parse threw, the
				// names and any sizes already parsed would stay changed.
				settings.fontSize = Integer.parseInt((String)systemSizeCombo.getSelectedItem());
				settings.smallFontSize = Integer.parseInt((String)chatSizeCombo.getSelectedItem());
				settings.listFontSize = Integer.parseInt((String)loungeSizeCombo.getSelectedItem());
				settings.tableFontSize = Integer.parseInt((String)tableSizeCombo.getSelectedItem());
			} catch (NumberFormatException exception) {
			}
		}
		// Runs for both buttons, so the dialog closes whether or not anything was saved.
		dispose();
	}

}

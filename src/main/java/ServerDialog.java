/*
 * Edits the server host and port kept in the shared Settings object, in a modal dialog. The
 * constructor fills both fields from settings, lays them out with GridBagHelper, centres the
 * dialog on its parent and shows it last, so the constructor returns only once the dialog has
 * closed. actionPerformed handles both buttons: Ok must parse the port before it may write
 * anything and dispose, while Cancel just disposes.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Preferences > Server: the host and port that Connect and New User use. Modal and shown by the
 * constructor; only Ok with a numeric port writes the settings.
 */
public class ServerDialog extends JDialog implements ActionListener {

	private Settings settings;
	private JTextField hostField;
	private JTextField portField;
	private JButton okButton;
	private JButton cancelButton;

	public ServerDialog(Frame parent, Settings globalSettings) {
		super(parent, "Server", true);
		settings = globalSettings;
		hostField = new JTextField(settings.serverHost, 20);
		portField = new JTextField(String.valueOf(settings.serverPort), 6);
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel serverPanel = new JPanel(new GridBagLayout());
		serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Server"));
		GridBagHelper.add(serverPanel, new JLabel("Host:"), 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 5);
		GridBagHelper.add(serverPanel, hostField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
		GridBagHelper.add(serverPanel, new JLabel("Port:"), 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 5, 0, 0, 5);
		GridBagHelper.add(serverPanel, portField, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 5, 0, 0, 0);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagHelper.add(contentPanel, serverPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 5, 5, 5, 5);
		GridBagHelper.add(contentPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0, 5, 5, 5, 5);
		getContentPane().add(contentPanel);

		pack();
		// Centres on the parent: for a parent at x 100 and 800 wide with a 300-wide dialog, x is
		// 100 + 400 - 150 = 350; pack must run first so getSize gives the laid-out size.
		setLocation(parent.getLocation().x + parent.getSize().width/2 - getSize().width/2,
					parent.getLocation().y + parent.getSize().height/2 - getSize().height/2);
		// Closing through the window frame disposes without writing, the same as Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The dialog is modal, so this call blocks until it closes; every listener and layout step
		// has to come before it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(okButton)) {
			try {
				// The port is parsed before the host is assigned, so a non-numeric port leaves
				// both stored values unchanged.
				settings.serverPort = Integer.parseInt(portField.getText().trim());
				settings.serverHost = hostField.getText().trim();
			} catch (NumberFormatException exception) {
				// Returning without dispose keeps the dialog open so the port can be corrected.
				return;
			}
		}
		dispose();
	}
}

/*
 * Collects a username, a password and a remember flag in a modal dialog that is prefilled from
 * Settings, and records whether the user confirmed. The constructor only builds and positions the
 * dialog. The caller shows it, and because the dialog is modal that call blocks until a handler
 * hides it. The caller then reads getResult and, on RESULT_OK, the getters. Settings is only read
 * here.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Creates a modal dialog to get the user's account info.
 * 
 */
public class LoginDialog extends JDialog implements ActionListener, WindowListener {

	/**
	 * Starts at 0, which equals CANCELLED, so any path that does not set RESULT_OK reports a
	 * cancellation.
	 */
	private int result = 0;
	public static int CANCELLED = 0;
	public static int RESULT_OK = 1;
	
	private Settings settings;
	
	private JButton loginButton;
	private JButton cancelButton;
	
	private JLabel messageLabel;
	
	private JLabel usernameLabel;
	private JTextField usernameField;
 	
 	private JLabel passwordLabel;
	private JPasswordField passwordField;
	
	private JCheckBox rememberCheckBox;

	private JPanel messagePanel;	
	private JPanel usernamePanel;
	private JPanel passwordPanel;
	private JPanel buttonPanel;
	private JPanel formPanel;
	private JPanel contentPanel;

	public LoginDialog(JFrame frame, Settings settings) {
		super(frame, "Login", true);
		this.settings = settings;
		messageLabel = new JLabel("Please enter your name and password.", SwingConstants.LEFT);
		usernameLabel = new JLabel("Username", SwingConstants.LEFT);
		usernameField = new JTextField(20);
		// The username is prefilled from settings.fileName, the password from settings.userName,
		// and the checkbox from settings.soundEnabled.
		usernameField.setText(this.settings.fileName);
		passwordLabel = new JLabel("Password", SwingConstants.LEFT);
		passwordField = new JPasswordField(20);
		passwordField.setEchoChar('*');
		passwordField.setText(this.settings.userName);
		loginButton = new JButton("Login");
		cancelButton = new JButton("Cancel");
		rememberCheckBox = new JCheckBox("Remember password", settings.soundEnabled);

		messagePanel = new JPanel();
		messagePanel.setLayout(new GridBagLayout());
		GridBagHelper.add(messagePanel, messageLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
		usernamePanel = new JPanel();
		usernamePanel.setLayout(new GridBagLayout());
		GridBagHelper.add(usernamePanel, usernameLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
		GridBagHelper.add(usernamePanel, usernameField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

		passwordPanel = new JPanel();
		passwordPanel.setLayout(new GridBagLayout());
		GridBagHelper.add(passwordPanel, passwordLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
		GridBagHelper.add(passwordPanel, passwordField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 0));
		buttonPanel.add(loginButton);
		buttonPanel.add(cancelButton);

		contentPanel = new JPanel(new GridBagLayout());
		formPanel = new JPanel(new GridBagLayout());
		formPanel.setBorder(BorderFactory.createEtchedBorder());	
		GridBagHelper.add(formPanel, messagePanel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 1.0, 10, 10, 5, 10);
		GridBagHelper.add(formPanel, usernamePanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 1.0, 10, 10, 5, 10);
		GridBagHelper.add(formPanel, passwordPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 1.0, 5, 10, 5, 10);
		GridBagHelper.add(formPanel, rememberCheckBox, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 1.0, 5, 10, 5, 10);
		GridBagHelper.add(contentPanel, formPanel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 1.0, 10, 10, 5, 10);
		GridBagHelper.add(contentPanel, buttonPanel, 0, 3, 3, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 1.0, 5, 10, 10, 5);

		getContentPane().add(contentPanel);
		
		// Registering the text fields makes Enter fire actionPerformed. Enter in the username
		// field moves focus to the password field, and Enter in the password field acts like
		// Login.
		loginButton.addActionListener(this);
		cancelButton.addActionListener(this);
		usernameField.addActionListener(this);
		passwordField.addActionListener(this);
		
		addWindowListener(this);

		pack();
		setResizable(false);
		// Centres the dialog over its frame using the size from pack(), which is why this line
		// comes after pack().
		setLocation(frame.getLocation().x + frame.getSize().width/2 - getSize().width/2, frame.getLocation().y + frame.getSize().height/2 - getSize().height/2);
	}
	
	/**
	 * Is meaningful only after the dialog has been hidden; until then it holds the initial
	 * CANCELLED.
	 */
	public int getResult() {
		return result;
	}
	
	public String getUsername() {
		return usernameField.getText();
	}
 	
 	public String getPassword() {
		return String.copyValueOf(passwordField.getPassword());
	}
	
	public boolean isRemember() {
		return rememberCheckBox.isSelected();
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(loginButton) || event.getSource().equals(passwordField)) {
			String name = usernameField.getText();
			String password = String.copyValueOf(passwordField.getPassword());
			// Only exact empty strings fail, so a name made of a single space passes and sets
			// RESULT_OK.
			if (!name.equals("") && !password.equals("")) {
				result = RESULT_OK;
			} else {
				result = CANCELLED;
				// After this error box is dismissed, the login dialog is hidden anyway, so the
				// caller gets CANCELLED and the dialog does not reopen for a retry.
				JOptionPane.showMessageDialog(this, "You need to enter both user name and password.", "Login failed", JOptionPane.ERROR_MESSAGE);
			}
			setVisible(false);
		} else if (event.getSource().equals(cancelButton)) {
 			// Setting result after hiding still reaches the caller, because the caller's blocked
 			// setVisible(true) returns only after this handler has finished.
 			setVisible(false);
			result = CANCELLED;
		} else if (event.getSource().equals(usernameField)) {
			passwordField.requestFocus();
		}
	}
	
	/**
	 * Treats the close button as Cancel.
	 */
	public void windowClosing(WindowEvent event) {
 		result = CANCELLED;
		setVisible(false);
	}
	
	public void windowOpened(WindowEvent event) {}
	
	public void windowClosed(WindowEvent event) {}
	
	public void windowDeiconified(WindowEvent event) {}
	
	public void windowIconified(WindowEvent event) {}
	
	public void windowActivated(WindowEvent event) {}
	
	public void windowDeactivated(WindowEvent event) {}

}

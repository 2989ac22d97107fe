/*
 * Modal dialog that registers a new account. It first checks the typed name and passwords locally,
 * then a background thread connects to the given host and port, rebuilds the server's text one
 * byte at a time and answers fixed prompts until a success or rejection line arrives. The caller
 * reads the outcome through getResult, getUsername and getPassword after the dialog hides. The
 * shared socket is what ends the thread: registrationComplete, showError and windowClosed close
 * it, the next read fails, and the catch checks the Register button's state and the dialog's
 * visibility to decide whether to report an error.
 */
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RegistrationDialog extends JDialog implements ActionListener, WindowListener, Runnable {

  /**
   * Starts as RESULT_CANCELLED (0), so a dialog closed without a successful registration reports
   * cancellation.
   */
  private int result = 0;

  public static int RESULT_CANCELLED = 0;
  public static int RESULT_REGISTERED = 1;

  private JButton registerButton;
  private JButton cancelButton;

  private JLabel headerLabel;
  private JLabel lengthHintLabel;
  private JLabel charsHintLabel;

  private JLabel usernameLabel;
  private JLabel passwordLabel;
  private JLabel confirmPasswordLabel;

  private JTextField usernameField;
  private JPasswordField passwordField;
  private JPasswordField confirmPasswordField;

  private JLabel statusLabel;

  private JPanel hintPanel;
  private JPanel usernamePanel;
  private JPanel passwordPanel;
  private JPanel buttonPanel;
  private JPanel contentPanel;
  private JPanel formPanel;

  private String serverHost;
  private int serverPort;

  private String username;
  private String password;

  /**
   * Static, so every instance of the dialog shares this one socket reference.
   */
  private static Socket socket;
  private InetAddress serverAddress;
  private DataOutputStream output;
  private DataInputStream input;

  /**
   * Modal, with the given frame as owner, so showing the dialog blocks the caller until
   * setVisible(false).
   */
  public RegistrationDialog(JFrame owner, String serverHost, int serverPort) {
    super(owner, "Registration", true);

    this.serverHost = serverHost;
    this.serverPort = serverPort;

    headerLabel = new JLabel("Choose your preferred name and password.", SwingConstants.LEFT);
    lengthHintLabel = new JLabel("Your name must be at least three characters ", SwingConstants.LEFT);
    charsHintLabel = new JLabel("and you may only use A-Z, a-z and _ in your name.", SwingConstants.LEFT);
    usernameLabel = new JLabel("Username", SwingConstants.LEFT);
    usernameField = new JTextField(20);
    passwordLabel = new JLabel("Password", SwingConstants.LEFT);
    passwordField = new JPasswordField(20);
    passwordField.setEchoChar('*');
    confirmPasswordLabel = new JLabel("Confirm Password", SwingConstants.LEFT);
    confirmPasswordField = new JPasswordField(20);
    confirmPasswordField.setEchoChar('*');
    statusLabel = new JLabel(" ");
    statusLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Status"));

    registerButton = new JButton("Register");
    cancelButton = new JButton("Cancel");

    hintPanel = new JPanel();
    hintPanel.setLayout(new GridBagLayout());
    GridBagHelper.addComponent(hintPanel, headerLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    GridBagHelper.addComponent(hintPanel, lengthHintLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    GridBagHelper.addComponent(hintPanel, charsHintLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

    usernamePanel = new JPanel();
    usernamePanel.setLayout(new GridBagLayout());
    GridBagHelper.addComponent(usernamePanel, usernameLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    GridBagHelper.addComponent(usernamePanel, usernameField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

    passwordPanel = new JPanel();
    passwordPanel.setLayout(new GridBagLayout());
    GridBagHelper.addComponent(passwordPanel, passwordLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    GridBagHelper.addComponent(passwordPanel, passwordField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 5, 0);
    GridBagHelper.addComponent(passwordPanel, confirmPasswordLabel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 5, 0, 0, 0);
    GridBagHelper.addComponent(passwordPanel, confirmPasswordField, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

    formPanel = new JPanel(new GridBagLayout());
    formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Register a new user"));
    GridBagHelper.addComponent(formPanel, hintPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 10, 10, 5, 10);
    GridBagHelper.addComponent(formPanel, usernamePanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 5, 10, 5, 10);
    GridBagHelper.addComponent(formPanel, passwordPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 5, 10, 5, 10);
    GridBagHelper.addComponent(formPanel, statusLabel, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0, 5, 10, 10, 10);

    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2, 5, 0));
    buttonPanel.add(registerButton);
    buttonPanel.add(cancelButton);

    contentPanel = new JPanel(new GridBagLayout());
    GridBagHelper.addComponent(contentPanel, formPanel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 1.0, 10, 10, 5, 10);
    GridBagHelper.addComponent(contentPanel, buttonPanel, 0, 4, 3, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 1.0, 5, 10, 10, 5);

    getContentPane().add(contentPanel);

    registerButton.addActionListener(this);
    cancelButton.addActionListener(this);
    addWindowListener(this);

    // pack must run before the centring below, which uses the packed size. For example, an owner
    // at x 100 that is 800 wide, with a dialog 300 wide, gives x = 100 + 400 - 150 = 350.
    pack();
    setResizable(false);
    setLocation(owner.getLocation().x + owner.getSize().width / 2 - getSize().width / 2,
    owner.getLocation().y + owner.getSize().height / 2 - getSize().height / 2);
  }

  public int getResult() {
    return result;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  /**
   * The checks run in order and stop at the first failure: the name, then the password length,
   * then the match with the confirmation. The thread starts only when all three pass. For example,
   * the password "abc" fails the four-character check before any comparison is made.
   */
  private void submit() {
    if (isValidName(usernameField.getText()) == false) {
      showError("Your name is illegal. Please enter a new name.");
    } else if (String.copyValueOf(passwordField.getPassword()).length() < 4) {
      showError("You need to enter a password with at least four characters.");
    } else if (String.copyValueOf(passwordField.getPassword()).equals(String.copyValueOf(confirmPasswordField.getPassword()))
        == false) {
      showError("The passwords differ. Please retype your passwords.");
    } else {
      // Stays disabled while the thread runs; the IOException handler in run treats a disabled
      // button as a registration still in progress.
      registerButton.setEnabled(false);
      Thread thread = new Thread(this);
      thread.start();
    }
  }

  /**
   * Runs on the reader thread. Closing the socket makes that thread's next read throw, and since
   * the dialog is hidden by then, no error is shown.
   */
  private void registrationComplete() {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setStatus("Registration complete.");
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
      }
    } 
    // Set before the dialog hides, so a caller woken by setVisible(false) already sees
    // RESULT_REGISTERED.
    result = RESULT_REGISTERED;
    JOptionPane.showMessageDialog(this, "You are now a registered user on this server.");
    setVisible(false);
  }

  /**
   * Re-enables Register before closing the socket, so the read failure that follows in run is not
   * reported a second time.
   */
  private void showError(String message) {
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    registerButton.setEnabled(true);
    setStatus("Registration failed.");
    JOptionPane.showMessageDialog(this, message, "Registration failed", JOptionPane.ERROR_MESSAGE);
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
      }
    } 
  }


  /**
   * Rejects only empty names, names containing a space and names under three characters. For
   * example, "ab" and "a b c" fail while "a_b" passes. Other characters are left to the server,
   * and run maps its rejection reply to an error.
   */
  private boolean isValidName(String name) {
    if (name.equals("") || name.indexOf(" ") != -1 || name.length() < 3) {
      return false;
    } 
    return true;
  }

  private void setStatus(String text) {
    statusLabel.setText(text);
  }

  /**
   * Each byte read is appended to line, and line is compared with the known prompts after every
   * byte. Prompts that end without a newline, such as "login: ", are therefore answered as soon as
   * their last character arrives.
   */
  public void run() {
    String line = "";
    char c = ' ';

    try {
      setStatus("Trying to register. Please wait...");
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

      serverAddress = InetAddress.getByName(serverHost);
      socket = new Socket(serverAddress, serverPort);

      OutputStream out = socket.getOutputStream();
      InputStream in = socket.getInputStream();

      output = new DataOutputStream(out);
      input = new DataInputStream(in);

      while (true) { // ends when reading fails, e.g. after the socket was closed
        // The newline was read on the previous pass, so this pass only empties the buffer and the
        // next line starts fresh.
        if (c == '\n') {
          line = "";
          c = ' ';
        } else {
          // Each unsigned byte becomes one char with the same code, from 0 to 255.
          c = (char)(input.readUnsignedByte());
          if (c != '\n') {
            line = line + c;
          } else {
            continue; // the line was matched at its last character
          }
        } 
        // Compares the whole buffer. Once a line grows past a prompt it can no longer match, so
        // each prompt is answered at most once per line.
        if (line.equals("login: ")) {
          // Logs in under the fixed name guest; the chosen name is sent only when its own prompt
          // appears.
          output.writeBytes("guest\n");
        } else if (line.equals("ONE USERNAME PER PERSON ONLY!!!")) {
          // actionPerformed stored username and password before submit started this thread.
          output.writeBytes("name " + username + "\n");
        } else if (line.equals("Type in no password and hit Enter/Return if you want to change it now.")) {
          output.writeBytes(password + "\n");
        } else if (line.equals("Please retype your password: ")) {
          output.writeBytes(password + "\n");
        } else if (line.equals("You are registered.")) {
          // The loop keeps reading afterwards; the socket closed inside makes the next read throw,
          // which ends the thread.
          registrationComplete();
        } else if (line.equals("> ** Please use another name.")) {
          // Like the other rejection below, this closes the socket and re-enables Register, so the
          // user can edit the name and try again.
          showError("Sorry, but that name was already taken by someone else.");
        } else if (line.equals("** Your name may only contain letters and the unserscore character _ .")) {
          showError("Your name is illegal. Please use another name.");
        }
      }
    } catch (UnknownHostException e) {
      showError("Failed to register at " + serverHost + ".\nPlease check your connection or retry later.\nThe server may be down.");
    } catch (IOException e) {
      // Reading also fails once this dialog has closed the socket: after an answer was shown, or
      // when the dialog is gone.
      if (registerButton.isEnabled() == false && isVisible()) {
        showError("Failed to register at " + serverHost + ".\nPlease check your connection or retry later.\nThe server may be down.");
      }
    }
  }

  /**
   * The fields are copied before validation, so getUsername and getPassword return the last
   * attempted values even when submit rejects them.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(registerButton)) {
      username = usernameField.getText();
      password = String.copyValueOf(passwordField.getPassword());
      submit();
    } else if (e.getSource().equals(cancelButton)) {
      // Hiding a modal dialog returns control to the code that showed it.
      result = RESULT_CANCELLED;
      setVisible(false);
    }
  }

  /**
   * Closing the window from its title bar is handled the same way as Cancel.
   */
  public void windowClosing(WindowEvent e) {
    result = RESULT_CANCELLED;
    setVisible(false);
  }

  public void windowOpened(WindowEvent e) {
  }

  /** The caller disposes the dialog once it is hidden; a registration still connected ends here. */
  public void windowClosed(WindowEvent e) {
    // The dialog is no longer visible, so the read failure this causes in run shows no error.
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException ex) {
      }
    }
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }
}

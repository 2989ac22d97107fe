/*
 * Each test builds a fresh ClientFixture, starts the client through it and plays the server's side
 * of the connection with the Peer objects that fixture.accept returns. Widgets and fields of the
 * client and its dialogs are read by field name with ClientFixture.get, and every change to a
 * widget goes through invokeAndWait or ClientFixture.click before the next step reads the result.
 * The private helpers cover the recurring dialogs: press and button wait for a window to close,
 * logIn fills the login dialog, and exitAndRestart turns System.exit into a caught exception so
 * the program can be started again within one test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The account's jobs (server, new user, login, profile, fonts, buttons, change user, and what an
 * exit and a restart keep), through MainFrame as the program builds it and its own dialogs,
 * against a server on this machine whose lines the test writes. Needs a display (xvfb-run).
 */
public class AccountTest {

    /**
     * Replaced in setUp, so no test sees another test's client or socket.
     */
    private ClientFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ClientFixture();
    }

    @After
    public void tearDown() throws Exception {
        // Removes the exit-catching security manager even when a test failed before exitAndRestart
        // could remove it itself.
        System.setSecurityManager(null);
        fixture.close();
        // The accounts saved here are not left as the last user of the clients built after.
        ClientFixture.deleteTree(new java.io.File("user"));
    }

    @Test
    public void serverDialogPointsConnectAtThisMachine() throws Exception {
        fixture.start("ann", false);
        // Both values are set to ones that cannot reach the test's socket, so the login below can
        // only arrive if the dialog's entries were stored.
        settings().serverHost = "nowhere.invalid";
        settings().serverPort = 1;
        ClientFixture.click(item("serverItem"));
        Window server = ClientFixture.window("Server");
        text(server, "hostField", "localhost");
        // The port of the fixture's own listening socket, which is where the following connect
        // must land.
        text(server, "portField", String.valueOf(fixture.socket.getLocalPort()));
        press(server, "okButton");
        ClientFixture.click(item("connectItem"));
        logIn("ann", "secret", false);
        // The client's login line has to end with 1008, then the name and password typed into the
        // login dialog.
        assertTrue(fixture.accept().login("ann").endsWith(" 1008 ann secret"));
        ClientFixture.waitFor("the login", () -> fixture.client.isLoggedIn());
    }

    @Test
    public void newUserRegistersAndLogsIn() throws Exception {
        fixture.start("ann", false);
        // Registration first opens a connection of its own; the lines below play that
        // conversation: the login prompt, the guest login, the name command and the password
        // twice.
        register("bob_c", "pass22");
        ClientFixture.Peer guest = fixture.accept();
        guest.raw("login: ");
        guest.expect("guest");
        guest.send("", "ONE USERNAME PER PERSON ONLY!!!");
        guest.expect("name bob_c");
        guest.send("Type in no password and hit Enter/Return if you want to change it now.");
        guest.expect("pass22");
        guest.raw("Please retype your password: ");
        guest.expect("pass22");
        guest.send("", "You are registered.");
        button(ClientFixture.window("You are now a registered user"), "OK");
        // After registering, the client opens a second connection and logs in as the new user with
        // the chosen password.
        assertTrue(fixture.accept().login("bob_c").endsWith(" 1008 bob_c pass22"));
        // fileName switching to bob_c shows the client has moved to the new user's settings.
        ClientFixture.waitFor("bob_c logged in", () -> fixture.client.isLoggedIn() && settings().fileName.equals("bob_c"));
    }

    @Test
    public void newUserAnswersLinesEndedByABareNewlineOnce() throws Exception {
        fixture.start("ann", false);
        register("bob_c", "pass22");
        ClientFixture.Peer guest = fixture.accept();
        guest.raw("login: ");
        guest.expect("guest");
        // Raw text with bare newline endings replaces the send calls of the previous test, to
        // check that the client still answers each prompt.
        guest.raw("\nONE USERNAME PER PERSON ONLY!!!\n");
        guest.expect("name bob_c");
        guest.raw("Type in no password and hit Enter/Return if you want to change it now.\n");
        // The line read after the prompt must be exactly the password, with nothing sent before
        // it.
        assertEquals("pass22", guest.expect(""));
        guest.raw("Please retype your password: ");
        assertEquals("pass22", guest.expect(""));
        guest.raw("\nYou are registered.\n");
        button(ClientFixture.window("You are now a registered user"), "OK");
        fixture.accept().login("bob_c");
    }

    @Test
    public void newUserIsToldWhenTheConnectionDrops() throws Exception {
        fixture.start("ann", false);
        Window dialog = register("bob_c", "pass22");
        // The server drops the guest connection straight away, before any prompt.
        fixture.accept().close();
        button(ClientFixture.window("Please check your connection or retry later."), "OK");
        // After the failure the Register button is enabled again, so the dialog can be submitted
        // once more.
        assertTrue(((AbstractButton) ClientFixture.get(dialog, "registerButton")).isEnabled());
    }

    @Test
    public void toolbarConnectRemembersThePasswordForAutoLoginAtTheNextStart() throws Exception {
        fixture.start("ann", false);
        // The toolbar's connect button rather than the menu item, which leads to the same login
        // dialog.
        ClientFixture.click((AbstractButton) ClientFixture.get(fixture.client, "connectButton"));
        logIn("ann", "secret", true);
        fixture.accept().login("ann");
        ClientFixture.waitFor("the login", () -> fixture.client.isLoggedIn());
        // Clicking Auto Login on the Swing thread while logged in; the restart below must then log
        // in by itself.
        SwingUtilities.invokeAndWait(item("autoLoginItem")::doClick);
        exitAndRestart();
        // No logIn call comes before this accept, so the name and password in the login line can
        // only come from what the first start stored.
        assertTrue(fixture.accept().login("ann").endsWith(" 1008 ann secret"));
    }

    @Test
    public void wrongPasswordIsRefusedAsTheServerSays() throws Exception {
        fixture.start("ann", false);
        ClientFixture.click(item("connectItem"));
        logIn("ann", "wrong", false);
        ClientFixture.Peer peer = fixture.accept();
        // The test plays a server that refuses the login and then closes the connection.
        peer.raw("login: ");
        peer.expect("login ");
        peer.send("** Login incorrect: unknown name or wrong password.");
        peer.close();
        AbstractButton connect = (AbstractButton) ClientFixture.get(fixture.client, "connectButton");
        JTextComponent text = (JTextComponent) ClientFixture.get(systemOutput(), "textPane");
        // Waits until the refusal text reaches the system output and the connect button is no
        // longer selected.
        ClientFixture.waitFor("the refusal", () -> text.getText().contains("** Login incorrect") && !connect.isSelected());
        assertFalse(fixture.client.isLoggedIn());
    }

    @Test
    public void serverClosingTheConnectionIsShownAsADisconnect() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        ClientFixture.waitFor("the login", () -> fixture.client.isLoggedIn());
        // Closing from the server side while logged in must produce the disconnect message.
        peer.close();
        JTextComponent text = (JTextComponent) ClientFixture.get(systemOutput(), "textPane");
        ClientFixture.waitFor("the disconnect", () -> text.getText().contains("*** You are disconnected."));
    }

    @Test
    public void profileComesBackInThePlayerList() throws Exception {
        fixture.start("ann", false);
        ClientFixture.click(item("profileItem"));
        Window profile = ClientFixture.window("Profile");
        // The profile is filled in before connecting; ann's row below must show these values.
        text(profile, "firstField", "Mary Ann");
        text(profile, "lastField", "Smith");
        AbstractButton female = (AbstractButton) ClientFixture.get(profile, "femaleButton");
        JComboBox country = (JComboBox) ClientFixture.get(profile, "countryCombo");
        SwingUtilities.invokeAndWait(() -> {
            female.setSelected(true);
            country.setSelectedItem("Portugal");
        });
        press(profile, "okButton");
        ClientFixture.click(item("connectItem"));
        logIn("ann", "secret", false);
        ClientFixture.Peer peer = fixture.accept();
        peer.login("ann");
        // bob's row carries his profile in the encoded form the player list reads; assertProfile
        // below expects it decoded to United States, Bob and van Dyke.
        peer.send(ClientFixture.row("bob", (char) 60 + "US" + LoginHasher.hash("Bob", "van Dyke") + "!"));
        assertProfile("ann", 52, "Portugal", "Mary Ann", "Smith");
        assertProfile("bob", 51, "United States", "Bob", "van Dyke");
    }

    @Test
    public void fontsServerAndButtonsSurviveExitAndRestart() throws Exception {
        fixture.start("ann", false);
        ClientFixture.click(item("fontsItem"));
        Window fonts = ClientFixture.window("Fonts");
        JComboBox size = (JComboBox) ClientFixture.get(fonts, "systemSizeCombo");
        // The size combo holds strings, so the item is selected as "16".
        SwingUtilities.invokeAndWait(() -> size.setSelectedItem("16"));
        press(fonts, "okButton");
        ClientFixture.click(item("serverItem"));
        Window server = ClientFixture.window("Server");
        text(server, "portField", "4999");
        press(server, "okButton");
        ClientFixture.click(item("buttonsItem"));
        Window buttons = ClientFixture.window("Programmable Buttons");
        text(buttons, "commandField", "who");
        // Add puts the command into the dialog's list; only Ok afterwards applies it.
        SwingUtilities.invokeAndWait(((AbstractButton) ClientFixture.get(buttons, "addButton"))::doClick);
        press(buttons, "okButton");
        exitAndRestart();
        assertEquals(4999, settings().serverPort);
        assertEquals(16, systemOutput().getFont().getSize());
        JToolBar toolBar = (JToolBar) ClientFixture.get(fixture.client, "toolBar");
        // After the restart the toolbar must hold a button whose action command is who and which
        // has an icon.
        assertNotNull(ClientFixture.find(toolBar, JButton.class, b -> "who".equals(b.getActionCommand()) && b.getIcon() != null));
    }

    @Test
    public void buttonsDialogOpensWithoutTheImagesFolder() throws Exception {
        fixture.start("ann", false);
        // Relative to the working directory; hiding the images folder leaves the dialog with no
        // icon files to offer.
        java.io.File images = new java.io.File("images"), hidden = new java.io.File("images-hidden");
        assertTrue(images.renameTo(hidden));
        try {
            ClientFixture.click(item("buttonsItem"));
            Window buttons = ClientFixture.window("Programmable Buttons");
            assertEquals(0, ((JComboBox) ClientFixture.get(buttons, "iconComboBox")).getItemCount());
            press(buttons, "cancelButton");
        } finally {
            // Restored in finally so later tests still find the images after a failed assertion.
            hidden.renameTo(images);
        }
    }

    @Test
    public void changeUserSwitchesBetweenSavedSettings() throws Exception {
        // bob's settings are written to disk first so Change User has a saved user to switch to.
        Settings bob = new Settings();
        bob.resetDefaults();
        bob.fileName = "bob";
        bob.fontSize = 9;
        FriendFileWriter.saveMainSettings(bob);
        fixture.start("ann", false);
        // Set only in memory; getting 20 back after switching away and back shows the switch keeps
        // ann's current settings.
        settings().fontSize = 20;
        changeUser("bob");
        assertEquals(9, settings().fontSize);
        assertEquals(9, systemOutput().getFont().getSize());
        changeUser("ann");
        assertEquals(20, settings().fontSize);
        assertEquals(20, systemOutput().getFont().getSize());
    }

    /**
     * Exceptions are wrapped unchecked so this can be called inside waitFor conditions.
     */
    private Settings settings() {
        try {
            return (Settings) ClientFixture.get(fixture.client, "settings");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private AbstractButton item(String name) throws Exception {
        return (AbstractButton) ClientFixture.get(fixture.client, name);
    }

    /**
     * Setting the text on the Swing thread and waiting for it means the value is in place before a
     * button reads it.
     */
    private static void text(Window dialog, String field, String text) throws Exception {
        JTextField textField = (JTextField) ClientFixture.get(dialog, field);
        SwingUtilities.invokeAndWait(() -> textField.setText(text));
    }

    /** Clicks a dialog's own button, which may close a modal dialog the caller waits on. */
    private static void press(Window dialog, String button) throws Exception {
        ClientFixture.click((AbstractButton) ClientFixture.get(dialog, button));
        // Without this wait the next step could look for a window while the modal dialog is still
        // open.
        ClientFixture.waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    /**
     * For windows whose buttons have no field of their own, the button is found by its label.
     */
    private static void button(Window window, String label) throws Exception {
        ClientFixture.click(ClientFixture.find(window, JButton.class, b -> label.equals(b.getText())));
        ClientFixture.waitFor("the window to close", () -> !window.isShowing());
    }

    /** JavaFIBS > New User..., filled in and Register pressed. */
    private Window register(String name, String password) throws Exception {
        ClientFixture.click(item("newUserItem"));
        Window dialog = ClientFixture.window("Registration");
        text(dialog, "usernameField", name);
        text(dialog, "passwordField", password);
        text(dialog, "confirmPasswordField", password);
        ClientFixture.click((AbstractButton) ClientFixture.get(dialog, "registerButton"));
        // Returned without waiting, since the dialog stays open while the registration connection
        // runs.
        return dialog;
    }

    private static void logIn(String name, String password, boolean remember) throws Exception {
        Window login = ClientFixture.window("Please enter your name and password.");
        text(login, "usernameField", name);
        text(login, "passwordField", password);
        AbstractButton rememberBox = (AbstractButton) ClientFixture.get(login, "rememberCheckBox");
        // Set in both cases, so a state left in the check box does not decide whether the password
        // is kept.
        SwingUtilities.invokeAndWait(() -> rememberBox.setSelected(remember));
        press(login, "loginButton");
    }

    private StyledOutput systemOutput() throws Exception {
        return (StyledOutput) ClientFixture.get(fixture.client, "systemOutput");
    }

    private void changeUser(String name) throws Exception {
        ClientFixture.click(item("changeUserItem"));
        Window dialog = ClientFixture.window("Change the current user to");
        // The change-user dialog is expected to hold one combo box; the first one found is used.
        JComboBox users = ClientFixture.find(dialog, JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> users.setSelectedItem(name));
        button(dialog, "OK");
        // The switch happens after OK, so the test waits for the settings' file name to change.
        ClientFixture.waitFor("the switch to " + name, () -> settings().fileName.equals(name));
    }

    private void assertProfile(String name, int genderIcon, String country, String first, String last) throws Exception {
        AbstractTableModel rows = (AbstractTableModel) ClientFixture.get(ClientFixture.get(fixture.client, "playerList"), "tableModel");
        // A one-element array lets the waitFor condition record the row it found.
        final int[] row = { -1 };
        // Rows arrive from the connection, so the search is repeated until the named row appears.
        ClientFixture.waitFor(name + "'s row", () -> {
            for (int i = 0; i < rows.getRowCount(); i++)
                if (name.equals(rows.getValueAt(i, rows.findColumn("Name"))))
                    row[0] = i;
            return row[0] >= 0;
        });
        // ImageIcon has no value equality, so the icons are compared through their descriptions.
        assertEquals(IconLoader.loadIcon(genderIcon).getDescription(), ((ImageIcon) rows.getValueAt(row[0], rows.findColumn("Gender"))).getDescription());
        assertEquals(country, rows.getValueAt(row[0], rows.findColumn("Country")));
        assertEquals(first, rows.getValueAt(row[0], rows.findColumn("First")));
        assertEquals(last, rows.getValueAt(row[0], rows.findColumn("Last")));
    }

    /** JavaFIBS > Exit, Yes, with System.exit caught, then the program started again. */
    private void exitAndRestart() throws Exception {
        // Receives the exit code from the security manager, since the exit call itself never
        // returns.
        final int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            // Empty permission checks let everything but exit proceed while this manager is
            // installed.
            public void checkPermission(Permission permission) {
            }

            public void checkPermission(Permission permission, Object context) {
            }

            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit, so the test process keeps running.
                throw new SecurityException("System.exit(" + code + ") caught by the test");
            }
        });
        ClientFixture.click(item("exitItem"));
        button(ClientFixture.window("Are you sure you want to exit JavaFIBS?"), "Yes");
        // Waits until the program has tried to exit with code 1.
        ClientFixture.waitFor("System.exit", () -> status[0] == 1);
        // Removed before the restart so the new client runs without the exit trap.
        System.setSecurityManager(null);
        fixture.restart();
    }
}

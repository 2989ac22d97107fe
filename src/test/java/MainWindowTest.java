/*
 * Tests the main window of a real MainFrame against ClientFixture's server on this machine, with a
 * new fixture for each test that is closed afterwards. A test starts the client with or without a
 * login, reaches MainFrame's private buttons, panes and settings by field name through reflection,
 * and acts on them on the Swing thread. The results are checked in both directions: lines the peer
 * receives from the client, and text, colours, selections and settings in the window. Clicks that
 * open a modal dialog go through ClientFixture.click, which does not wait, and the dialog is then
 * filled by answer. press waits for its job, so it is used only where no dialog opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's jobs, through MainFrame as the program builds it, against a server on this
 * machine whose lines the test writes. Needs a display (xvfb-run).
 */
public class MainWindowTest {

    /**
     * Each test gets its own server socket and client; tearDown closes both and disposes of every
     * window.
     */
    private ClientFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ClientFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /**
     * Reads a private MainFrame field by name, so renaming a field breaks the test at this lookup.
     */
    private Object field(String name) throws Exception {
        return ClientFixture.get(fixture.client, name);
    }

    private AbstractButton button(String name) throws Exception {
        return (AbstractButton) field(name);
    }

    private Settings settings() throws Exception {
        return (Settings) field("settings");
    }

    /**
     * Runs the job on the Swing thread and returns after it ends; an exception thrown in the job
     * reaches the test from invokeAndWait.
     */
    private static void onEdt(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /** Clicks a button or menu item whose job opens no modal dialog. */
    private void press(String name) throws Exception {
        // doClick is run through invokeAndWait, so a modal dialog opened by the button would block
        // the test until someone closed it.
        AbstractButton button = button(name);
        onEdt(button::doClick);
    }

    /**
     * The output objects keep their pane in a private field named textPane.
     */
    private static String text(Object output) throws Exception {
        return ((JTextPane) ClientFixture.get(output, "textPane")).getText();
    }

    /**
     * Polls up to 150 times, 100 ms apart, on the Swing thread; an exception while reading the
     * pane counts as not found yet.
     */
    private void waitForText(String pane, String text) throws Exception {
        Object output = field(pane);
        ClientFixture.waitFor(text + " in " + pane, () -> {
            try {
                return text(output).contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The foreground colour at the first place text is found in the pane. */
    private static Color colourOf(Object output, String text) throws Exception {
        JTextPane pane = (JTextPane) ClientFixture.get(output, "textPane");
        StyledDocument document = pane.getStyledDocument();
        // Only the first occurrence of text is checked; its character element supplies the
        // foreground colour.
        int at = document.getText(0, document.getLength()).indexOf(text);
        return StyleConstants.getForeground(document.getCharacterElement(at).getAttributes());
    }

    private static void key(Component target, int code, int modifiers) throws Exception {
        // Only KEY_PRESSED is sent, and it is dispatched on the Swing thread; modifiers such as
        // CTRL_DOWN_MASK mark the shortcut.
        onEdt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
                KeyEvent.CHAR_UNDEFINED)));
    }

    /** Fills the option pane that shows text (its text field or list) with value and presses OK. */
    private static void answer(String text, String value) throws Exception {
        // Waits for the dialog by title or by label text. A combo box gets value selected, a text
        // field gets value typed when value is not null, and a null value only presses OK, which
        // suits message dialogs.
        Window window = ClientFixture.window(text);
        onEdt(() -> {
            JComboBox list = ClientFixture.find(window, JComboBox.class, b -> true);
            if (list != null)
                list.setSelectedItem(value);
            else if (value != null)
                ClientFixture.find(window, JTextField.class, f -> true).setText(value);
            ClientFixture.find(window, JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        // The job that opened the dialog ends before the next event.
        onEdt(() -> {
        });
    }

    /**
     * Matches dialogs only, on their exact title.
     */
    private static boolean showing(String title) {
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) window).getTitle()))
                return true;
        return false;
    }

    /**
     * Returns the first showing frame whose title is exactly title, or null when there is none.
     */
    private static Frame frame(String title) {
        for (Window window : Window.getWindows())
            if (window.isShowing() && window instanceof Frame && title.equals(((Frame) window).getTitle()))
                return (Frame) window;
        return null;
    }

    @Test
    public void startCommandOpensTheMainWindow() throws Exception {
        fixture.start("ann", false);
        // The fixture's client and the window opened by main both read the last account, "ann", so
        // two frames must show a title starting with it.
        MainFrame.main(new String[0]);
        ClientFixture.waitFor("a second main window", () -> {
            int frames = 0;
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof Frame && ((Frame) window).getTitle().startsWith("JavaFIBS 2001 - ann"))
                    frames++;
            return frames == 2;
        });
    }

    @Test
    public void statusBarShowsOnLineAfterLoginAndFollowsItsMenuItem() throws Exception {
        fixture.startLoggedIn("ann");
        StatusBar bar = (StatusBar) field("statusBar");
        // Login sets the status bar's label to On-Line. Each press of statusBarItem adds the bar
        // to the window or removes it, so two presses return it to its starting state.
        ClientFixture.waitFor("On-Line", () -> ClientFixture.find(bar, JLabel.class, l -> "On-Line".equals(l.getText())) != null);
        boolean shown = bar.getParent() != null;
        press("statusBarItem");
        assertEquals(!shown, bar.getParent() != null);
        press("statusBarItem");
        assertEquals(shown, bar.getParent() != null);
    }

    @Test
    public void commandLineSendsEachTypeWithShortcutsAndHistory() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        JTextField command = (JTextField) field("commandField");
        JComboBox type = (JComboBox) field("commandTypeBox");
        JComboBox recipient = (JComboBox) field("recipientBox");
        // Ctrl with K, Y, W and S picks the message type for the text; the next assertions and the
        // "Say hi all" line show which key selects which type.
        key(command, KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("Kibitz", type.getSelectedItem());
        key(command, KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("Shout", type.getSelectedItem());
        key(command, KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("Whisper", type.getSelectedItem());
        key(command, KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK);
        onEdt(() -> command.setText("hi all"));
        key(command, KeyEvent.VK_ENTER, 0);
        // Ctrl-T shows the recipient box and sends a tell to the name in it. Ctrl-X hides the box
        // and sends the text as a plain command.
        key(command, KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK);
        assertTrue(recipient.isShowing());
        onEdt(() -> {
            recipient.getEditor().setItem("bob");
            command.setText("psst");
        });
        key(command, KeyEvent.VK_ENTER, 0);
        key(command, KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK);
        assertFalse(recipient.isShowing());
        onEdt(() -> command.setText("who"));
        key(command, KeyEvent.VK_ENTER, 0);
        assertEquals("", command.getText());
        // expect passes over earlier lines, so the three lines have to be expected in the order
        // they were sent.
        peer.expect("Say hi all");
        peer.expect("tell bob psst");
        peer.expect("who");
        // History starts from the empty field after the last send: two steps up reach "psst", and
        // stepping down returns to "who" and then to an empty field.
        key(command, KeyEvent.VK_UP, 0);
        key(command, KeyEvent.VK_UP, 0);
        assertEquals("psst", command.getText());
        key(command, KeyEvent.VK_DOWN, 0);
        assertEquals("who", command.getText());
        key(command, KeyEvent.VK_DOWN, 0);
        assertEquals("", command.getText());
    }

    @Test
    public void senderStopsWhenInterruptedWhileWaitingForAMessage() throws Exception {
        fixture.startLoggedIn("ann");
        // The connection's private sendThread has to be found waiting with a timeout inside a
        // method named dequeue before the interrupt, so that the interrupt arrives while it waits;
        // it must then end within 5 s.
        Thread writer = (Thread) ClientFixture.get(field("connection"), "sendThread");
        ClientFixture.waitFor("the sender waiting", () -> writer.getState() == Thread.State.TIMED_WAITING
                && java.util.Arrays.stream(writer.getStackTrace()).anyMatch(f -> f.getMethodName().equals("dequeue")));
        writer.interrupt();
        writer.join(5000);
        assertFalse(writer.isAlive());
    }

    @Test
    public void incomingChatShowsInItsPaneAndStyle() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        // Codes 12 to 15 and 9 are says, shouts, whispers, kibitzes and a saved message. Lines are
        // handled in order, so once the last one shows, the others have been handled too.
        peer.send("12 bob hi", "13 bob loud", "14 bob psst", "15 bob nice", "9 bob 1700000000 see you");
        waitForText("chatOutput", "Message from bob: see you");
        String chat = text(field("chatOutput"));
        assertTrue(chat, chat.contains("bob says: hi\nbob whispers: psst\nbob kibitzes: nice\n"));
        assertFalse(chat.contains("loud"));
        // Shouts go to the game pane and never to the chat pane. The label of each line type has
        // its own colour.
        assertTrue(text(field("gameOutput")).contains("bob shouts: loud"));
        assertEquals(new Color(200, 0, 0), colourOf(field("chatOutput"), " says: "));
        assertEquals(new Color(0, 170, 120), colourOf(field("chatOutput"), " whispers: "));
        assertEquals(new Color(190, 10, 150), colourOf(field("gameOutput"), " shouts: "));
    }

    @Test
    public void playerWindowShowsTheTellAndSendsTheAnswer() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        peer.send(ClientFixture.row("bob", "x"));
        // Bob's row has to be on the list, with a rating of 1500, before his chat window is
        // opened.
        ClientFixture.waitFor("bob on the list", () -> fixture.client.getPlayerInfo("bob")[0].equals(1500.0));
        onEdt(() -> fixture.client.openPlayerWindow("bob"));
        PlayerWindow window = (PlayerWindow) ClientFixture.window("Chat with bob");
        peer.send("12 bob hello ann");
        JTextPane pane = ClientFixture.find(window, JTextPane.class, p -> true);
        ClientFixture.waitFor("the tell in the window", () -> pane.getText().contains("bob: hello ann"));
        HistoryTextField input = ClientFixture.find(window, HistoryTextField.class, f -> true);
        // Text entered in the window is sent to the server as a tell to bob. The server's 16 echo
        // then shows it under ann's name in the window.
        onEdt(() -> {
            input.setText("hello bob");
            input.postActionEvent();
        });
        peer.expect("tell bob hello bob");
        peer.send("16 bob hello bob");
        ClientFixture.waitFor("the answer in the window", () -> pane.getText().contains("ann: hello bob"));
        // The copy in the main chat is grayed while the window is open.
        assertEquals(Color.lightGray, colourOf(field("chatOutput"), "hello ann"));
        // Closing the window must remove it from the frame's list of open player windows.
        onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        assertEquals(0, ((java.util.Vector) field("playerWindows")).size());
    }

    @Test
    public void villainsLinesAreHiddenTheyAreBlindedAndTheirInvitationsIgnored() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        ClientFixture.click(button("addVillainButton"));
        // The name is given with spaces around it, so the spaces must be trimmed before "eve" can
        // match the lines below.
        answer("Add villain", " eve ");
        peer.send(ClientFixture.row("eve", "x"), "12 eve hi", "13 eve loud", "14 eve psst", "15 eve nice",
                "9 eve 1700000000 see you", "eve waves goodbye.", "eve wants to play a 5 point match with you.",
                "bob waves goodbye.", "12 bob done");
        // Bob's last line arrives after all of eve's lines, so waiting for it proves every eve
        // line was handled and none of them was shown. Eve's invitation is also kept out of the
        // request table.
        waitForText("chatOutput", "bob says: done");
        assertTrue(text(field("gameOutput")).contains("bob waves goodbye."));
        assertFalse(text(field("chatOutput")).contains("eve"));
        assertFalse(text(field("gameOutput")).contains("eve"));
        assertEquals(0, ((JTable) field("matchRequests")).getRowCount());
        // During a match a villain's kibitz sends blind.
        peer.send("5 ann bob - 0 0 1500.00 10 0 1700000000 localhost x -", "15 eve again");
        peer.expect("blind eve");
    }

    @Test
    public void villainsAndAutoLoginAreKeptPerUserAcrossARestart() throws Exception {
        // An account for bob is saved first, so that changing the user to bob finds settings to
        // load.
        Settings bob = new Settings();
        bob.resetDefaults();
        bob.fileName = "bob";
        bob.serverHost = "localhost";
        FriendFileWriter.saveMainSettings(bob);
        fixture.startLoggedIn("ann");
        VillainList villains = (VillainList) field("villainList");
        ClientFixture.click(button("addVillainButton"));
        answer("Add villain", "eve");
        // Auto Login is switched off and the client disconnects before the user is changed, so the
        // restart below has nothing to log in with.
        press("autoLoginItem");
        press("disconnectItem");
        ClientFixture.click(button("changeUserItem"));
        answer("Change the current user to", "bob");
        // Bob's empty villain list replaces ann's, and changing back to ann must load "eve" from
        // her saved settings.
        assertEquals(0, villains.getRowCount());
        ClientFixture.click(button("changeUserItem"));
        answer("Change the current user to", "ann");
        assertTrue(villains.contains("eve"));
        fixture.client.frame.dispose();
        // A fresh MainFrame reads the saved settings again, so both the villain and the unticked
        // Auto Login must survive the restart.
        fixture.restart();
        assertTrue(((VillainList) field("villainList")).contains("eve"));
        assertFalse(button("autoLoginItem").isSelected());
        // Without Auto Login the start does not log in.
        assertNull(ClientFixture.get(field("connection"), "host"));
    }

    @Test
    public void saveAsWritesThePaneAndClearEmptiesIt() throws Exception {
        fixture.start("ann", false);
        // With no login, pressing Notify writes a "notified" line to the system pane, so there is
        // text to save.
        press("notifyButton");
        Object output = field("systemOutput");
        waitForText("systemOutput", "notified");
        File file = new File("saved-pane.txt");
        file.delete();
        ClientFixture.click((AbstractButton) ClientFixture.get(output, "saveItem"));
        // The Save dialog is modal, so it is opened without waiting and then answered by choosing
        // the file in its chooser.
        Window window = ClientFixture.window("Save");
        onEdt(() -> {
            JFileChooser chooser = ClientFixture.find(window, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file.getAbsoluteFile());
            chooser.approveSelection();
        });
        ClientFixture.waitFor("the file", file::exists);
        // The file must hold exactly the pane's text, read as ISO-8859-1.
        assertEquals(text(output), new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
        AbstractButton clear = (AbstractButton) ClientFixture.get(output, "clearItem");
        onEdt(clear::doClick);
        assertEquals("", text(output));
    }

    @Test
    public void serverTogglesSendToggleAndFollowTheReply() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        AbstractButton ready = button("readyItem"), readyButton = button("readyButton"), silent = button("silentButton"), report = button("reportItem"),
                automove = button("automoveItem");
        // A server toggle only sends "toggle ..."; the button and the menu item change only when
        // the server's reply arrives, and the waits here check that reply.
        press("readyButton");
        peer.expect("toggle ready");
        peer.send("** You're now refusing to play with someone.");
        ClientFixture.waitFor("ready off", () -> !ready.isSelected() && !readyButton.isSelected());
        press("silentItem");
        peer.expect("toggle silent");
        peer.send("** You won't hear what other players shout.");
        ClientFixture.waitFor("silent on", silent::isSelected);
        // With silent on, bob's shout must stay out of the game pane. "done" is awaited so that
        // the shout has been handled before the check.
        peer.send("13 bob loud", "12 bob done");
        waitForText("chatOutput", "done");
        assertFalse(text(field("gameOutput")).contains("loud"));
        press("reportButton");
        peer.expect("toggle report");
        peer.send("** You will be informed about starting and ending matches.");
        ClientFixture.waitFor("report on", report::isSelected);
        press("automoveItem");
        peer.expect("toggle automove");
        peer.send("** Forced moves won't be done automatically.");
        ClientFixture.waitFor("automove off", () -> !automove.isSelected());
    }

    @Test
    public void clientTogglesKeepButtonMenuAndSettingInStep() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        // Client toggles change the button, the menu item and a Settings field together, with no
        // server round trip; Notify is kept in autoReconnect and Game Text in showIdle.
        press("notifyItem");
        assertTrue(button("notifyButton").isSelected() && settings().autoReconnect);
        press("gameTextButton");
        assertTrue(button("gameTextItem").isSelected() && settings().showIdle);
        press("sentCommandsButton");
        assertTrue(button("sentCommandsItem").isSelected());
        // Sent Commands is pressed three times in all and ends switched on, so the "-> who" echo
        // of the sent command can appear at the end.
        press("sentCommandsItem");
        assertFalse(button("sentCommandsButton").isSelected() || settings().showCountry);
        press("sentCommandsButton");
        // Notify shows who logs in, Game Text the game lines, Sent Commands what is sent.
        peer.send("7 bob bob logs in.", "bob rolls 3 and 5.");
        waitForText("gameOutput", "bob logs in.");
        waitForText("systemOutput", "bob rolls 3 and 5.");
        onEdt(() -> fixture.client.sendCommand("who"));
        waitForText("systemOutput", "-> who");
    }

    @Test
    public void awaySendsTheMessageThenBack() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        // Going away asks for a message and sends it. Pressing Away again while away opens no
        // dialog and sends "back".
        ClientFixture.click(button("awayButton"));
        answer("Set away message", "lunch");
        peer.expect("away lunch");
        press("awayButton");
        peer.expect("back");
    }

    @Test
    public void commandMenuItemsSendTheirCommands() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        String[] items = {"savedGamesItem", "ongoingGamesItem", "ratingsItem", "watchersItem", "playersAwayItem", "averageItem", "diceTestItem"};
        String[] sent = {"show saved", "show games", "rating", "show watchers", "away", "average", "dicetest"};
        // Each item sends its command with no reply awaited; expect passes over earlier lines, so
        // the commands are expected in the order they were pressed.
        for (int i = 0; i < items.length; i++)
            press(items[i]);
        for (int i = 0; i < sent.length; i++)
            assertEquals(sent[i], peer.expect(sent[i]));
        ClientFixture.click(button("emailItem"));
        // Text that is not an address is refused in the system pane, and only the valid address is
        // sent.
        answer("Change E-Mail Address to", "no address");
        waitForText("systemOutput", "You did not enter a valid E-Mail address.");
        ClientFixture.click(button("emailItem"));
        answer("Change E-Mail Address to", "ann@example.org");
        peer.expect("address ann@example.org");
    }

    @Test
    public void lookAndFeelSwitchesAndIsKept() throws Exception {
        fixture.start("ann", false);
        // The chosen look and feel is applied and kept in osType: 1 for Motif and 0 for Metal.
        press("motifItem");
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        assertEquals(1, settings().osType);
        press("metalItem");
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        assertEquals(0, settings().osType);
    }

    @Test
    public void declineMessageIsToldWhenAnInvitationIsDeclined() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        ClientFixture.click(button("declineItem"));
        answer("Decline invitations with", "not now");
        // The decline message is set first. Bob's row comes before his invitation so that the
        // invitation lands in the request table.
        peer.send(ClientFixture.row("bob", "x"), "bob wants to play a 5 point match with you.");
        JTable invites = (JTable) field("matchRequests");
        ClientFixture.waitFor("the invitation", () -> invites.getRowCount() == 1);
        onEdt(() -> {
            // Pressing at (5, 5) selects the first row, so the table's Decline item acts on bob's
            // invitation and tells him the saved message.
            invites.dispatchEvent(new MouseEvent(invites, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            try {
                ((AbstractButton) ClientFixture.get(invites, "declineItem")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        peer.expect("tell bob not now");
    }

    @Test
    public void soundIsOnOnlyWhenItsSoundsLoad() throws Exception {
        fixture.start("ann", false);
        AbstractButton sound = button("soundItem");
        ClientFixture.click(sound);
        // Without an audio device the item is unticked with a warning.
        ClientFixture.waitFor("sound on or a warning", () -> {
            try {
                return settings().useProxy || showing("Audio unavailable");
            } catch (Exception e) {
                return false;
            }
        });
        if (!settings().useProxy) {
            assertFalse(sound.isSelected());
            answer("Audio device is not available.", null);
        }
        assertEquals(sound.isSelected(), settings().useProxy);
    }

    @Test
    public void systemAreaFullOutputCopiesChatAndHidesTheChatPanes() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        press("systemAreaItem");
        // The full-output setting is kept in showClient. The divider must sit at the split's
        // bottom, within its own size plus 2 pixels, which hides the chat panes.
        assertTrue(settings().showClient);
        JSplitPane split = (JSplitPane) field("mainSplit");
        assertEquals(split.getHeight(), split.getDividerLocation(), split.getDividerSize() + 2);
        peer.send("12 bob hi");
        // While the chat panes are hidden, a chat line must be copied into the system pane.
        waitForText("systemOutput", "bob says: hi");
    }

    @Test
    public void helpContentsAndAboutOpen() throws Exception {
        fixture.start("ann", false);
        press("contentsItem");
        // The manual opens as a frame titled Manual, and its page may load later, so the check
        // waits for "Contents".
        Frame manual = frame("Manual");
        assertNotNull(manual);
        JEditorPane page = ClientFixture.find(manual, JEditorPane.class, p -> true);
        ClientFixture.waitFor("the contents", () -> page.getText().contains("Contents"));
        ClientFixture.click(button("aboutItem"));
        // The About dialog is found by its version text and closed with OK.
        assertTrue(ClientFixture.window("v1.009").isShowing());
        answer("v1.009", null);
    }

    @Test
    public void playersAndBoardMoveToTheirOwnWindowsAndBack() throws Exception {
        fixture.start("ann", false);
        JTabbedPane tabs = (JTabbedPane) field("mainTabs");
        // Each window button moves a tab out into its own frame and back. The Players tab returns
        // at index 1 and the Board tab at index 0, and each frame closes when its tab returns.
        press("playersWindowButton");
        assertEquals(-1, tabs.indexOfTab("Players"));
        assertTrue(frame("JavaFIBS Players").isAncestorOf((Component) field("playerList")));
        press("playersWindowButton");
        assertEquals(1, tabs.indexOfTab("Players"));
        assertNull(frame("JavaFIBS Players"));
        press("boardWindowButton");
        assertEquals(-1, tabs.indexOfTab("Board"));
        assertTrue(frame("JavaFIBS Board").isAncestorOf((Component) field("boardPanel")));
        press("boardWindowButton");
        assertEquals(0, tabs.indexOfTab("Board"));
        assertNull(frame("JavaFIBS Board"));
    }

    @Test
    public void autogreetAndAutothanksSendTheirTexts() throws Exception {
        ClientFixture.Peer peer = fixture.startLoggedIn("ann");
        // The greeting is kept in showEmail and the thanks in showHost.
        ClientFixture.click(button("autogreetButton"));
        answer("Greet opponent with", "gl");
        ClientFixture.click(button("autothanksButton"));
        answer("Thank opponent afterwards with", "ty");
        assertTrue(settings().showEmail && settings().showHost);
        // Once the match row, the opening roll and the first board line arrive, the greeting goes
        // out as a kibitz. The line announcing the end of the match sends the thanks as a tell to
        // bob.
        peer.send(ClientFixture.row("bob", "x"), "5 ann bob - 0 0 1500.00 10 0 1700000000 localhost x -",
                "bob rolled 2, ann rolled 5.",
                "board:You:bob:1:0:0:0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0:1:5:2:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0:0");
        peer.expect("k gl");
        peer.send("You win the 1 point match 1-0 .");
        peer.expect("tell bob ty");
    }
}

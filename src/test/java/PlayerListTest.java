/*
 * Drives the Players tab, the Friends tab and the invitations table of a client logged in as ann.
 * The server side, peer, sends "5" player rows and "7"/"8" log-in and log-out lines. Each test
 * then checks the table cells, the count label, the filters, the sort order, the popup items and
 * the commands peer.expect reads back. Helpers find cells by column header name, so they still
 * work after columns are moved. Mouse presses and header clicks are synthetic events dispatched on
 * the event thread. Two tests save state, restart the fixture and refetch the components to check
 * that the settings persist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Players tab, the Friends tab and the invitations table, through MainFrame as the program
 * builds it, against a server on this machine whose lines the test writes. Needs a display.
 */
public class PlayerListTest {

    private ClientFixture fixture;
    /**
     * The server end of the connection: send writes lines to the client, and expect returns the
     * next line the client sent that starts with the given text.
     */
    private ClientFixture.Peer peer;
    /**
     * players and table are set again by found() after a restart, because the restarted client
     * builds new components.
     */
    private UserListPanel players;
    private PlayerTable table;

    @Before
    public void setUp() throws Exception {
        fixture = new ClientFixture();
        peer = fixture.startLoggedIn("ann");
        // setUp returns only once the table shows just ann's own row, so every test starts from
        // one row.
        found();
        ClientFixture.waitFor("the own row", () -> names(table).equals("ann"));
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    private void found() throws Exception {
        players = (UserListPanel) ClientFixture.get(fixture.client, "playerList");
        table = (PlayerTable) ClientFixture.get(players, "table");
        JTabbedPane tabs = (JTabbedPane) ClientFixture.get(fixture.client, "mainTabs");
        // The Players tab is selected on the event thread; found() is called again after each
        // restart.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Players")));
    }

    /** A player row: opponent ("-" for none), ready flag and rating. */
    private static String row(String name, String opponent, int ready, String rating) {
        // For example row("bob", "-", 1, "1600.00") gives "5 bob - - 1 0 1600.00 3 0 1700000000
        // localhost - -". In these tests a ready flag of 1 shows "Ready", 0 with no opponent shows
        // "On-Line", and an opponent shows "Playing".
        return "5 " + name + " " + opponent + " - " + ready + " 0 " + rating + " 3 0 1700000000 localhost - -";
    }

    /** The texts of a column, top to bottom, as the table shows them. */
    private static String column(JTable table, String name) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++)
            text.append(i > 0 ? " " : "").append(table.getValueAt(i, table.getColumnModel().getColumnIndex(name)));
        return text.toString();
    }

    private static String names(JTable table) {
        return column(table, "Name");
    }

    /** The text in a column of the row whose first column holds name. */
    private static Object cell(JTable table, String name, String column) {
        for (int i = 0; i < table.getRowCount(); i++)
            if (name.equals(table.getValueAt(i, table.getColumnModel().getColumnIndex(table instanceof InviteTable ? "Inviter" : "Name"))))
                return table.getValueAt(i, table.getColumnModel().getColumnIndex(column));
        // Returns null when no row holds the name, which keeps waitFor conditions false instead of
        // throwing.
        return null;
    }

    private static Object get(Object owner, String field) {
        try {
            return ClientFixture.get(owner, field);
        } catch (Exception e) {
            // Wrapping the checked exception lets this helper be used inside waitFor lambdas and
            // event-thread Runnables.
            throw new RuntimeException(e);
        }
    }

    /** Presses a mouse button on the row that shows name, as the user picks a row. */
    private static void press(JTable table, String name, int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            String key = table instanceof InviteTable ? "Inviter" : "Name";
            // The row is found by splitting the column text on spaces, which relies on names that
            // contain no spaces.
            int row = java.util.Arrays.asList(column(table, key).split(" ")).indexOf(name);
            Rectangle cell = table.getCellRect(row, 0, true);
            // The press lands 2 pixels inside the first cell of that row, and the button mask is
            // passed as the event's modifiers.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, button, cell.x + 2, cell.y + 2, 1, false));
        });
    }

    private static void clickHeader(JTable table, String column, int modifiers) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle r = header.getHeaderRect(table.getColumnModel().getColumnIndex(column));
            // The modifiers travel with the click; with SHIFT_MASK the sort order reverses, as the
            // sorting test shows.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers, r.x + 2, r.y + 2, 1, false));
        });
    }

    private static void doClick(AbstractButton button) throws Exception {
        // The click runs on the event thread, and the method returns only once it has finished.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Waits for the showing dialog with this title, types text into its first text field and presses its button. */
    private static void answer(String title, String text, String button) throws Exception {
        final java.awt.Dialog[] dialog = new java.awt.Dialog[1];
        ClientFixture.waitFor(title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof java.awt.Dialog && w.isShowing() && title.equals(((java.awt.Dialog) w).getTitle()))
                    dialog[0] = (java.awt.Dialog) w;
            return dialog[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            // A null text presses the button without typing anything.
            if (text != null)
                ClientFixture.find(dialog[0], JTextField.class, f -> true).setText(text);
            ClientFixture.find(dialog[0], JButton.class, b -> button.equals(b.getText())).doClick();
        });
    }

    @Test
    public void listFollowsTheServersLines() throws Exception {
        JLabel count = (JLabel) get(players, "countLabel");
        peer.send("7 bob bob logs in.", row("bob", "-", 1, "1600.00"), row("carl", "-", 0, "1400.00"));
        // The count includes ann's own row, so ann, bob and carl give "In: 3".
        ClientFixture.waitFor("bob and carl", () -> count.getText().equals("In: 3"));
        assertEquals("Ready", cell(table, "bob", "Status"));
        assertEquals("On-Line", cell(table, "carl", "Status"));
        assertEquals("In: 3", count.getText());
        // A row for a listed player updates it in place.
        peer.send(row("bob", "carl", 0, "1610.00"), row("carl", "bob", 0, "1400.00"));
        // The Rating cell holds a Double, so it is compared with new Double(1610) and not with a
        // string.
        ClientFixture.waitFor("bob playing at 1610", () -> new Double(1610).equals(cell(table, "bob", "Rating"))
                && "Playing".equals(cell(table, "carl", "Status")));
        assertEquals("Playing", cell(table, "bob", "Status"));
        // The count staying at three shows that the updated rows replaced bob's and carl's rows
        // instead of adding new ones.
        assertEquals(3, table.getRowCount());
        // A player who leaves during a match leaves the opponent marked Unknown.
        peer.send("8 carl carl drops connection.");
        ClientFixture.waitFor("carl gone", () -> count.getText().equals("In: 2"));
        assertEquals("ann bob", names(table));
        assertEquals("Unknown", cell(table, "bob", "Status"));
    }

    @Test
    public void togglesFilterAndHeaderClicksSort() throws Exception {
        // ann (1500) and eve Ready, bob On-Line, fay and gus Playing, carl Unknown once dave,
        // his opponent, leaves.
        peer.send(row("bob", "-", 0, "1600.00"), row("eve", "-", 1, "1550.00"), row("fay", "gus", 0, "1700.00"),
                row("gus", "fay", 0, "1450.00"), row("carl", "dave", 0, "1400.00"), row("dave", "carl", 0, "1300.00"),
                "8 dave dave logs out.");
        // The six rows left are ann, bob, eve, fay, gus and carl, since dave has left.
        ClientFixture.waitFor("carl unknown", () -> "Unknown".equals(cell(table, "carl", "Status")) && table.getRowCount() == 6);
        String[] toggles = {"readyToggle", "onlineToggle", "playingToggle", "unknownToggle"};
        String[] statuses = {"Ready", "On-Line", "Playing", "Unknown"};
        int[] counts = {2, 1, 2, 1};
        for (int i = 0; i < toggles.length; i++) {
            AbstractButton toggle = (AbstractButton) get(players, toggles[i]);
            // The first click hides that status and the second click brings all six rows back.
            doClick(toggle);
            assertEquals(statuses[i], 6 - counts[i], table.getRowCount());
            assertFalse(statuses[i], column(table, "Status").contains(statuses[i]));
            doClick(toggle);
            assertEquals(6, table.getRowCount());
        }

        clickHeader(table, "Name", 0);
        assertEquals("ann bob carl eve fay gus", names(table));
        clickHeader(table, "Name", InputEvent.SHIFT_MASK);
        assertEquals("gus fay eve carl bob ann", names(table));
        clickHeader(table, "Rating", 0);
        // Rating ascends: carl 1400, gus 1450, ann 1500, eve 1550, bob 1600, fay 1700.
        assertEquals("carl gus ann eve bob fay", names(table));
        // A row that changes later takes its place in the chosen order.
        peer.send(row("carl", "-", 1, "1650.00"));
        // At 1650, carl moves from first place to between bob at 1600 and fay at 1700.
        ClientFixture.waitFor("carl re-sorted", () -> names(table).equals("gus ann eve bob carl fay"));
    }

    @Test
    public void columnOrderAndWidthsAreKeptPerUserAcrossARestart() throws Exception {
        Settings settings = (Settings) ClientFixture.get(fixture.client, "settings");
        // One width is recorded for each of the table's eleven view columns.
        int[] widths = new int[11];
        SwingUtilities.invokeAndWait(() -> {
            // As the user drags the Rating header to the front and widens Name.
            table.moveColumn(table.getColumnModel().getColumnIndex("Rating"), 0);
            TableColumn name = table.getColumnModel().getColumn(table.getColumnModel().getColumnIndex("Name"));
            name.setPreferredWidth(137);
            name.setWidth(137);
            for (int i = 0; i < widths.length; i++)
                widths[i] = table.getColumnModel().getColumn(i).getWidth();
            // What confirmExit saves for the account.
            players.saveSettings();
            FriendFileWriter.saveMainSettings(settings);
            fixture.client.disconnect();
            fixture.client.frame.dispose();
        });
        fixture.restart();
        found();
        assertEquals("Rating", table.getColumnName(0));
        assertEquals("Name", table.getColumnName(1));
        assertEquals("Status", table.getColumnName(3));
        assertEquals(137, widths[1]);
        for (int i = 0; i < widths.length; i++)
            assertEquals(widths[i], table.getColumnModel().getColumn(i).getPreferredWidth());
    }

    @Test
    public void popupMenuActsOnThePlayerUnderThePointer() throws Exception {
        peer.send(row("bob", "-", 1, "1600.00"));
        ClientFixture.waitFor("bob", () -> names(table).contains("bob"));
        // A button-3 press both shows the popup and selects bob, as the next two assertions check.
        press(table, "bob", InputEvent.BUTTON3_MASK);
        assertTrue(((javax.swing.JPopupMenu) get(players, "popupMenu")).isVisible());
        assertEquals("bob", players.getSelectedName());
        // The points typed into the box's editor become the length in "invite bob 5".
        SwingUtilities.invokeAndWait(() -> ((JTextField) ((JComboBox) get(players, "pointsBox")).getEditor()
                .getEditorComponent()).setText("5"));
        String[] items = {"inviteItem", "lookItem", "watchItem", "unwatchItem", "whoisItem", "updateItem", "refreshButton"};
        for (int i = 0; i < items.length; i++)
            doClick((AbstractButton) get(players, items[i]));
        String[] sent = {"invite bob 5", "look bob", "watch bob", "unwatch", "whois bob", "who bob", "who"};
        for (int i = 0; i < sent.length; i++)
            assertEquals(sent[i], peer.expect(sent[i]));
        // After these clicks the table is empty until bob's row is sent again.
        assertEquals(0, table.getRowCount());
        peer.send(row("bob", "-", 1, "1600.00"));
        ClientFixture.waitFor("bob again", () -> names(table).equals("bob"));

        press(table, "bob", InputEvent.BUTTON1_MASK);
        ClientFixture.click((AbstractButton) get(players, "profileItem"));
        answer("Player Profile: bob", null, "OK");
        doClick((AbstractButton) get(players, "chatItem"));
        ClientFixture.window("Chat with bob");
        doClick((AbstractButton) get(players, "friendItem"));
        // Adding bob as a friend shows his rating with a difference of 0.0 from the rating stored
        // for him.
        assertEquals("1600.0 (0.0)", cell((JTable) get(fixture.client, "friendList"), "bob", "Rating"));
        doClick((AbstractButton) get(players, "gagItem"));
        // The gag item marks bob through the client's isVillain check.
        assertTrue(fixture.client.isVillain("bob"));
    }

    @Test
    public void autoInviteInvitesTheTargetOnceReady() throws Exception {
        // bob is not ready yet, so no invitation can go out before the target is set.
        peer.send(row("bob", "-", 0, "1600.00"));
        ClientFixture.waitFor("bob", () -> names(table).contains("bob"));
        ClientFixture.click((AbstractButton) get(players, "autoInviteToggle"));
        ClientFixture.waitFor("the dialog", () -> find(AutoInviteDialog.class) != null);
        // The points box in the Auto Invite dialog is set to 3; answer then types the name and
        // presses Ok.
        SwingUtilities.invokeAndWait(() -> ((JTextField) ClientFixture.find(find(AutoInviteDialog.class), JComboBox.class,
                b -> true).getEditor().getEditorComponent()).setText("3"));
        answer("Auto Invite", "bob", "Ok");
        ClientFixture.waitFor("the target", () -> "bob".equals(get(players, "inviteTarget")));
        peer.send(row("bob", "-", 1, "1600.00"));
        // Once bob's row arrives with the ready flag set, the client sends the invitation with the
        // chosen length.
        assertEquals("invite bob 3", peer.expect("invite "));
    }

    @Test
    public void invitationsCanBeJoinedDeclinedIgnoredOrAnswered() throws Exception {
        InviteTable invites = (InviteTable) get(fixture.client, "matchRequests");
        String[] inviters = {"bob", "carl", "dave", "eve"};
        String[] items = {"joinItem", "declineItem", "ignoreItem", "inviteItem"};
        for (int i = 0; i < inviters.length; i++) {
            String name = inviters[i];
            // Each inviter's row is sent before the invitation, and the loop waits until that
            // invitation is the only row.
            peer.send(row(name, "-", 1, "1600.00"), name + " wants to play a 5 point match with you.");
            ClientFixture.waitFor("the invitation", () -> column(invites, "Inviter").equals(name));
            assertEquals("5", cell(invites, name, "Points"));
            press(invites, name, InputEvent.BUTTON3_MASK);
            doClick((AbstractButton) get(invites, items[i]));
            // Each of the four popup items removes the invitation it acted on.
            assertEquals(0, invites.getRowCount());
        }
        assertEquals("join bob", peer.expect("join "));
        // Declining sends a tell to carl; only its start is checked.
        assertTrue(peer.expect("tell ").startsWith("tell carl "));
        // trim allows whitespace after the name, since no length is given.
        assertEquals("invite eve", peer.expect("invite ").trim());
    }

    @Test
    public void friendsAreAddedColouredDeletedAndKeptAcrossARestart() throws Exception {
        FriendsTable friends = (FriendsTable) get(fixture.client, "friendList");
        for (String name : new String[] {"dave", "zed"}) {
            ClientFixture.click((AbstractButton) get(fixture.client, "addFriendButton"));
            answer("Friend", name, "OK");
            // Each friend is added through the Friend dialog, and the loop waits for the table to
            // hold that friend before adding the next.
            ClientFixture.waitFor(name, () -> friends.hasFriend(name));
        }
        press(friends, "dave", InputEvent.BUTTON1_MASK);
        ClientFixture.click((AbstractButton) get(fixture.client, "colourButton"));
        ClientFixture.waitFor("the chooser", () -> find(JColorChooser.class) != null);
        SwingUtilities.invokeAndWait(() -> find(JColorChooser.class).setColor(Color.red));
        // OK in the colour dialog applies the chooser's red to dave, who was selected by the press
        // above.
        answer("Select colour", null, "OK");
        ClientFixture.waitFor("red", () -> Color.red.equals(fixture.client.getFriendColour("dave")));
        press(friends, "zed", InputEvent.BUTTON1_MASK);
        doClick((AbstractButton) get(fixture.client, "deleteFriendButton"));
        // zed was selected just before the delete click, so only dave remains.
        assertFalse(friends.hasFriend("zed"));

        // What confirmExit saves for the account.
        friends.exportFriends();
        SwingUtilities.invokeAndWait(() -> {
            fixture.client.disconnect();
            fixture.client.frame.dispose();
        });
        fixture.restart();
        FriendsTable kept = (FriendsTable) get(fixture.client, "friendList");
        assertEquals("dave", names(kept));
        // After the restart only dave is listed, and he keeps his red colour.
        assertEquals(Color.red, kept.getColour("dave"));
    }

    private static <T> T find(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // Windows that are not showing are skipped, so dialogs left over from earlier steps do
            // not match.
            T found = !w.isShowing() ? null : type.isInstance(w) ? type.cast(w) : ClientFixture.find(w, type, c -> true);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void friendsFollowTheirRowsSortByRatingAndGetMessagesWhenOffline() throws Exception {
        FriendsTable friends = (FriendsTable) get(fixture.client, "friendList");
        SwingUtilities.invokeAndWait(() -> {
            // Both friends are stored with a rating of 1500, so a row at 1520 shows as "1520.0
            // (20.0)".
            fixture.client.addFriendEntry("bob", Color.blue, new Double(1500));
            fixture.client.addFriendEntry("carl", Color.blue, new Double(1500));
        });
        peer.send(row("bob", "-", 1, "1520.00"));
        ClientFixture.waitFor("bob's row", () -> "1520.0 (20.0)".equals(cell(friends, "bob", "Rating")));
        assertEquals("Ready", cell(friends, "bob", "Status"));
        // One friend on-line and one off-line: the Rating column sorts, and later rows still arrive.
        clickHeader(friends, "Rating", 0);
        // With no row yet for carl, sorting by Rating puts carl before bob.
        assertEquals("carl bob", names(friends));
        peer.send(row("carl", "-", 0, "1540.00"));
        ClientFixture.waitFor("carl's row", () -> "1540.0 (40.0)".equals(cell(friends, "carl", "Rating")));
        // carl's 1540 is above bob's 1520, so the ascending order becomes bob, carl.
        assertEquals("bob carl", names(friends));
        assertEquals("On-Line", cell(friends, "carl", "Status"));

        peer.send("8 bob bob logs out.");
        // Logging out fills bob's Logout cell and empties his Status.
        ClientFixture.waitFor("bob's logout time", () -> ((String) cell(friends, "bob", "Logout")).length() > 0);
        assertEquals("", cell(friends, "bob", "Status"));
        press(friends, "bob", InputEvent.BUTTON1_MASK);
        ClientFixture.click((AbstractButton) get(fixture.client, "messageButton"));
        answer("Message", "back at nine", "OK");
        // Messaging an offline friend sends "message", the name and the typed text.
        assertEquals("message bob back at nine", peer.expect("message "));
    }
}

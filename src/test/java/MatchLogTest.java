/*
 * Drives the client through ClientFixture, logged in as ann, while the fake server's Peer sends
 * protocol lines, then checks the MatchLog, the Statistics and Match Results dialogs, and the
 * files written under matches/internal and matches/jellyfish. Each test gets a fresh fixture from
 * setUp. play blocks until a match file is complete, so later steps never read a half-written
 * file. tearDown closes the fixture and then deletes the files named after the opponents these
 * tests use, so one test's files cannot be found by another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tools > Statistics, Preferences > Log Games and Tools > Match Converter, through MainFrame as
 * the program builds it, fed the lines a server sends. Needs a display (xvfb-run).
 */
public class MatchLogTest {

    private ClientFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ClientFixture();
    }

    @After
    public void tearDown() throws Exception {
        // The client is closed before its files are deleted.
        fixture.close();
        for (String dir : new String[] {"matches/internal", "matches/jellyfish"}) {
            // Only names starting with dave-, erin- or fred- are removed, which are the opponents
            // whose matches these tests log.
            File[] files = new File(dir).listFiles((d, name) -> name.matches("(dave|erin|fred)-.*"));
            // listFiles returns null when the directory does not exist, so the loop condition
            // guards against null before indexing.
            for (int i = 0; files != null && i < files.length; i++)
                files[i].delete();
        }
    }

    /** ann's own player row: her opponent ("-" for none), rating and experience. */
    private static String own(String opponent, String rating, int experience) {
        // For example own("bob", "1500.00", 10) gives "5 ann bob - 0 0 1500.00 10 0 1700000000
        // localhost x -"; the remaining fields are fixed.
        return "5 ann " + opponent + " - 0 0 " + rating + " " + experience + " 0 1700000000 localhost x -";
    }

    private void click(String menuItem) throws Exception {
        // Looks up the named field on the client by reflection and clicks it as a button.
        ClientFixture.click((AbstractButton) ClientFixture.get(fixture.client, menuItem));
    }

    /** Sends the lines of a match and returns its .match file once the match end is in it (a file just opened is still empty). */
    private File play(ClientFixture.Peer server, String opponent, String... lines) throws Exception {
        server.send(lines);
        // A one-element array lets the polling lambda hand the file back to this method.
        File[] found = new File[1];
        ClientFixture.waitFor("the match file", () -> {
            // If several files match, the first one listed is taken.
            File[] files = new File("matches/internal").listFiles((dir, name) -> name.startsWith(opponent + "-"));
            found[0] = files == null || files.length == 0 ? null : files[0];
            Vector<?> written = found[0] == null ? new Vector<>() : FriendFileWriter.readLines(found[0]);
            // The condition is met only when the last line read starts with "9:", the record that
            // ends a match, as in the expected file in logGamesWritesMatchFile.
            return !written.isEmpty() && String.valueOf(written.lastElement()).startsWith("9:");
        });
        return found[0];
    }

    @Test
    public void statisticsShowMatchesPlayed() throws Exception {
        ClientFixture.Peer server = fixture.startLoggedIn("ann");
        // The ratings go 1500, then 1504 after the win, 1504 again, then 1498.5 after the loss, so
        // three distinct values are sent.
        server.send(own("bob", "1500.00", 10), "You win the 1 point match 1-0 .", own("-", "1504.00", 11),
                own("carol", "1504.00", 11), "carol wins the 3 point match 3-1 .", own("-", "1498.50", 14));
        MatchLog log = (MatchLog) ClientFixture.get(fixture.client, "matchLog");
        Settings settings = (Settings) ClientFixture.get(fixture.client, "settings");
        // The wait stops at three or more entries, and the next assertion then pins the count to
        // exactly three.
        ClientFixture.waitFor("the last rating", () -> log.getRatingHistory(settings).size() >= 3);
        // The rows that repeat a rating add none.
        assertEquals(3, log.getRatingHistory(settings).size());

        click("statisticsItem");
        Window dialog = ClientFixture.window("Statistics");
        // Each rating is shown as a Double's text, so 1504.00 is shown as "1504.0".
        assertNotNull(ClientFixture.find(dialog, JLabel.class, l -> "1504.0".equals(l.getText())));
        assertNotNull(ClientFixture.find(dialog, JLabel.class, l -> "1498.5".equals(l.getText())));
        JList opponents = ClientFixture.find(dialog, JList.class, l -> true);
        // The two opponents are bob and carol.
        assertEquals(2, opponents.getModel().getSize());
        // A length chosen before the opponent still counts the 3 point match against carol.
        JComboBox lengths = ClientFixture.find(dialog, JComboBox.class, c -> true);
        // Both selections run through invokeAndWait, so they are done on the event thread before
        // the label is read.
        SwingUtilities.invokeAndWait(() -> lengths.setSelectedItem("3"));
        SwingUtilities.invokeAndWait(() -> opponents.setSelectedValue("carol", false));
        assertEquals("1", ((JLabel) ClientFixture.get(dialog, "lengthOpponentPlayedValue")).getText());
        ClientFixture.click(ClientFixture.find(dialog, JButton.class, b -> "View last".equals(b.getText())));
        JTable results = ClientFixture.find(ClientFixture.window("Match Results"), JTable.class, t -> true);
        // The lost match, own points first.
        assertEquals(1, results.getRowCount());
        // The 3 point match against carol ended 3-1 against ann, which is shown as "1 - 3".
        assertEquals("1 - 3", results.getValueAt(0, 0));
    }

    @Test
    public void logGamesWritesMatchFile() throws Exception {
        ClientFixture.Peer server = fixture.startLoggedIn("ann");
        // Log Games is off: this match leaves no file.
        server.send("** Player erin has joined you for a 1 point match.", "Starting a new game with erin.");
        click("logGamesItem");
        Window dialog = ClientFixture.window("Log Games");
        // Ticking the dialog's only checkbox and pressing Ok happen in one event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            ClientFixture.find(dialog, JCheckBox.class, b -> true).doClick();
            ClientFixture.find(dialog, JButton.class, b -> "Ok".equals(b.getText())).doClick();
        });
        File match = play(server, "dave", "** Player dave has joined you for a 1 point match.", "Starting a new game with dave.",
                "ann rolled 3, dave rolled 1.", "ann moves 8-5 6-5 .", "dave rolls 6 and 4.", "dave moves 24-18 24-20 .",
                "dave wants to resign. You will win 1 point. Type 'accept' or 'reject'.", "You accept and win 1 point.",
                "score in 1 point match: ann-1 dave-0", "You win the 1 point match 1-0 .");
        // "You" is written as the own name.
        assertEquals("JavaFIBS 2001 v1.009\n8:dave:1\n13:dave: \n6:ann:dave\n11:ann:3 1\n1:ann: 8-5 6-5\n0:dave:6 4\n"
                + "1:dave: 24-18 24-20\n3:dave:1\n7:ann:1\n14:ann-1:dave-0\n9:ann:1\n",
                new String(Files.readAllBytes(match.toPath())).replace(System.lineSeparator(), "\n"));
        assertEquals(0, new File("matches/internal").list((dir, name) -> name.startsWith("erin-")).length);
        // The file replays the same each time one reader loads it: six steps, from the opening roll to the win.
        SavedMatchReader reader = new SavedMatchReader();
        // Loading the same path twice with one reader must give the same six steps both times.
        assertEquals(6, reader.load(match.getPath()).size());
        assertEquals(6, reader.load(match.getPath()).size());
    }

    /** A lost match: doubles, a double taken and one dropped, resignations both ways and a roll that can't be played. */
    @Test
    public void converterWritesMovesPlayed() throws Exception {
        ClientFixture.Peer server = fixture.startLoggedIn("ann");
        ((Settings) ClientFixture.get(fixture.client, "settings")).autoSaveMatch = true;
        File match = play(server, "fred", "** Player fred has joined you for a 3 point match.",
                "Starting a new game with fred.", "ann rolled 5, fred rolled 3.", "ann moves 8-3 6-3 .", "fred rolls 6 and 6.",
                "fred moves 1-7 1-7 12-18 12-18 .", "ann doubles.", "fred accepts the double.", "ann rolls 4 and 2.",
                "ann moves 8-4 6-4 .", "fred wants to resign. You will win 2 points. Type 'accept' or 'reject'.",
                "You accept and win 2 points.", "score in 3 point match: ann-2 fred-0",
                "Starting a new game with fred.", "ann rolled 1, fred rolled 6.", "fred moves 1-7 12-13 .",
                "ann rolls 2 and 1.", "ann can't move.", "fred doubles.", "ann gives up.",
                "fred wins the game and gets 1 point.", "score in 3 point match: ann-2 fred-1",
                "Starting a new game with fred.", "ann rolled 2, fred rolled 4.", "fred moves 12-14 12-16 .",
                "You want to resign. fred will win 2 points.", "fred accepts and wins 2 points.",
                "score in 3 point match: ann-2 fred-3", "fred wins the 3 point match 3-2 .");

        click("matchConverterItem");
        JFileChooser chooser = ClientFixture.find(ClientFixture.window("Match Converter"), JFileChooser.class, c -> true);
        // invokeLater keeps the test thread free to wait for the "Written to matches" window,
        // rather than blocking on the event-thread task.
        SwingUtilities.invokeLater(() -> {
            // nosuch.match does not exist, and the message checked below names only the converted
            // file.
            chooser.setSelectedFiles(new File[] {match, new File(match.getParentFile(), "nosuch.match")});
            chooser.approveSelection();
        });
        Window written = ClientFixture.window("Written to matches");
        // The message gives the target directory and the .mat name built from the .match name.
        assertEquals("Written to matches" + File.separator + "jellyfish:\n" + match.getName().replace(".match", ".mat"),
                ClientFixture.find(written, JOptionPane.class, c -> true).getMessage());
        written.dispose();
        // The .mat file sits in matches/jellyfish and has the same base name as the .match file.
        File mat = new File("matches/jellyfish", match.getName().replace(".match", ".mat"));
        // fred is the first column; the win after "You accept" is ann's, in the second.
        assertEquals(
                " 3 point match\n" +
                "\n" +
                " Game 1\n" +
                " fred : 0                       ann : 0\n" +
                "  1)                             53: 8/3 6/3\n" +
                "  2) 66: 24/18 24/18 13/7 13/7    Doubles => 2\n" +
                "  3)  Takes                      42: 8/4 6/4\n" +
                "                                  Wins 2 points\n" +
                "\n" +
                " Game 2\n" +
                " fred : 0                       ann : 2\n" +
                "  1) 16: 24/18 13/12             21: \n" +
                "  2)  Doubles => 2                Drops\n" +
                " Wins 1 point\n" +
                "\n" +
                " Game 3\n" +
                " fred : 1                       ann : 2\n" +
                "  1) 24: 13/11 13/9              \n" +
                " Wins 2 points and the match\n",
                new String(Files.readAllBytes(mat.toPath())).replace("\r\n", "\n"));
    }
}

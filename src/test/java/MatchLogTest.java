import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The match log behind Tools > Statistics, the game log that Preferences > Log Games turns on, and
 * Tools > Match Converter. Needs a display (xvfb-run).
 */
public class MatchLogTest {

    private Settings settings;
    private MatchLog log = new MatchLog();
    private JFrame frame = new JFrame();
    private Vector written = new Vector();

    @Before
    public void setUp() throws Exception {
        settings = new Settings();
        settings.serverHost = "localhost";
        settings.workingDir = Files.createTempDirectory("matchlog").toString();
        settings.fileName = "alice";
        settings.autoSaveMatch = false;
    }

    @After
    public void tearDown() {
        frame.dispose();
        for (int i = 0; i < written.size(); i++)
            ((File) written.elementAt(i)).delete();
    }

    /** Plays "type:name:data" events through the game log; returns the match files written for opponent. */
    private File[] play(String opponent, String[] events) {
        for (int i = 0; i < events.length; i++) {
            String[] parts = events[i].split(":", -1);
            log.logGameEvent(settings, Integer.parseInt(parts[0]), parts[1], parts[2]);
        }
        File[] files = new File("matches/internal").listFiles((dir, name) -> name.startsWith(opponent + "-"));
        for (int i = 0; files != null && i < files.length; i++)
            written.add(files[i]);
        return files == null ? new File[0] : files;
    }

    /** Converts with the Match Converter dialog, as Tools > Match Converter does. */
    private String convert(File match) throws Exception {
        Thread user = new Thread(() -> new MatchConverterDialog(frame));
        user.start();
        JFileChooser chooser = (JFileChooser) find(showing(MatchConverterDialog.class), JFileChooser.class, null);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFiles(new File[] {match});
            chooser.approveSelection();
        });
        Window message = null;
        for (int i = 0; i < 100 && (message = optionPane()) == null; i++)
            Thread.sleep(50);
        message.dispose();
        user.join(5000);
        File mat = new File("matches/jellyfish", match.getName().replace(".match", ".mat"));
        written.add(mat);
        return new String(Files.readAllBytes(mat.toPath()));
    }

    private static Window optionPane() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && find(windows[i], JOptionPane.class, null) != null)
                return windows[i];
        return null;
    }

    private static Window showing(Class type) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (type.isInstance(windows[i]) && windows[i].isShowing())
                    return windows[i];
            Thread.sleep(50);
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    private static Component find(Component c, Class type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
            return c;
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = find(((Container) c).getComponent(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void statisticsShowMatchesAndRating() {
        log.logMatchStart(settings, "1500.0", "10");
        log.logEvent(settings, "bob", "3-1", "3", true);
        log.logMatchStart(settings, "1504.25", "13");
        log.logEvent(settings, "carol", "5-2", "5", false);

        StatisticsDialog dialog = new StatisticsDialog(frame, log, settings);
        JList opponents = (JList) find(dialog, JList.class, null);
        assertEquals(2, opponents.getModel().getSize());
        assertEquals("bob", opponents.getModel().getElementAt(0));
        assertEquals("carol", opponents.getModel().getElementAt(1));

        Vector history = log.getRatingHistory(settings);
        assertEquals(2, history.size());
        assertEquals(new Float(1504.25f), ((Object[]) history.elementAt(0))[1]);

        Vector matches = log.getMatches(settings);
        Vector vsBob = new Vector();
        vsBob.add(matches.elementAt(1));
        JTable results = (JTable) find(new ResultsDialog(dialog, "alice", "bob", vsBob), JTable.class, null);
        assertEquals("3 - 1", results.getValueAt(0, 0));
        dialog.dispose();
    }

    @Test
    public void lostMatchAndUnchangedRating() {
        log.logMatchStart(settings, "1500.0", "10");
        log.logMatchStart(settings, "1500.0", "10");
        log.logMatchStart(settings, "500.0", "10");
        log.logEvent(settings, "carol", "5-2", "5", false);

        assertEquals(2, log.getRatingHistory(settings).size());
        MatchRecord lost = (MatchRecord) log.getMatches(settings).elementAt(0);
        assertFalse(lost.isWon());
        assertEquals("carol", lost.getOpponent());
        assertEquals("2", lost.getFirstPart());
        assertEquals("5", lost.getSecondPart());
        assertEquals("5", lost.getLength());
    }

    @Test
    public void logGamesWritesMatchFile() throws Exception {
        Thread user = new Thread(() -> new LogGamesDialog(frame, settings));
        user.start();
        Window dialog = showing(LogGamesDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) find(dialog, AbstractButton.class, "Save every match played to matches/internal")).doClick();
            ((AbstractButton) find(dialog, AbstractButton.class, "Ok")).doClick();
        });
        user.join(5000);
        assertTrue(settings.autoSaveMatch);

        File[] files = play("dave", new String[] {"8:dave:1", "6:alice:dave", "11:alice:3 1", "1:alice: 8-5 6-5",
                "7:alice:1", "9:alice:1", "0:dave:6 6"});
        assertEquals(1, files.length);
        Vector lines = FriendFileWriter.readLines(files[0]);
        assertTrue(((String) lines.elementAt(0)).startsWith("JavaFIBS"));
        assertEquals("1:alice: 8-5 6-5", lines.elementAt(4));
        assertEquals("9:alice:1", lines.lastElement());
        // The reader of the format replays it: the board after alice's move has 2 on her 5 point.
        Vector boards = new SavedMatchReader().load(files[0].getPath());
        assertEquals("2", ((String) ((Object[]) boards.elementAt(2))[0]).split(":")[6 + 20]);

        settings.autoSaveMatch = false;
        assertEquals(0, play("erin", new String[] {"8:erin:1", "6:alice:erin"}).length);
    }

    @Test
    public void converterWritesMovesPlayed() throws Exception {
        settings.autoSaveMatch = true;
        File[] files = play("fred", new String[] {"8:fred:1", "13:fred: ", "6:alice:fred", "11:alice:3 1",
                "1:alice: 8-5 6-5", "0:fred:6 4", "1:fred: 1-7 1-5", "7:alice:1", "9:alice:1"});
        String mat = convert(files[0]);
        assertTrue(mat, mat.startsWith(" 1 point match\r\n"));
        assertTrue(mat, mat.contains("  1)                             31: 8/5 6/5\r\n"));
        assertTrue(mat, mat.contains("  2) 64: 24/18 24/20"));
    }

    /** A lost match: doubles, a double taken and one dropped, a resignation and a move that can't be played. */
    @Test
    public void converterBranches() throws Exception {
        settings.autoSaveMatch = true;
        File[] files = play("bob", new String[] {"8:bob:3", "13:bob: ", "6:alice:bob", "11:alice:5 3",
                "1:alice: 8-3 6-3", "0:bob:6 6", "1:bob: 1-7 1-7 12-18 12-18", "2:alice: ", "4:bob:", "0:alice:4 2",
                "1:alice: 8-4 6-4", "3:bob:2", "7:alice:2", "14:alice-2:bob-0",
                "6:bob:alice", "11:bob:6 1", "1:bob: 1-7 12-13", "2:alice: ", "5:bob:", "7:alice:1", "14:alice-3:bob-0",
                "6:alice:bob", "11:bob:4 1", "1:bob: 1-5 5-6", "0:alice:2 1", "15:alice: ", "0:bob:6 5",
                "1:bob: 12-18 12-17", "7:bob:3", "9:bob:3"});
        String[] mat = convert(files[0]).split("\r\n");
        assertEquals(" 3 point match", mat[0]);
        assertEquals("  2) 66: 24/18 24/18 13/7 13/7    Doubles => 2", mat[5]);
        assertEquals("  3)  Takes                      42: 8/4 6/4", mat[6]);
        assertEquals("                                  Wins 2 points", mat[7]);
        assertEquals(" bob : 0                        alice : 2", mat[10]);
        assertEquals("  2)  Drops                       Wins 1 point", mat[12]);
        assertEquals("  1) 41: 24/20 20/19             21: ", mat[16]);
        assertEquals(" Wins 3 points and the match", mat[mat.length - 1]);
    }
}

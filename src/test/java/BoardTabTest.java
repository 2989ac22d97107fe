/*
 * Drives the board of a real MainFrame without any connection. Server lines are fed through a
 * ServerLineParser, and every command the board sends is caught by an overridden sendCommand. All
 * state is static and shared: one frame is built, logged in as "me" and put in a match with bob
 * once for the whole class, and only the list of sent commands is emptied before each test. Each
 * test first sets the position with a board line, then presses, releases or drags the mouse at the
 * rectangles the board reports, and compares the exact commands sent or the board's public fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's jobs through BoardTab as MainFrame builds it. Server lines go through the
 * program's own ServerLineParser; the commands the board sends are caught at sendCommand.
 */
public class BoardTabTest {

    /**
     * Commands in the order the board sent them; its toString gives the "[a, b]" form the
     * assertions compare against.
     */
    private static final Vector sent = new Vector();
    private static MainFrame main;
    private static ServerLineParser server;
    private static BoardTab panel;
    private static TexturedBoardPanel board;

    // The start, seen by O (colour 1, moving from position 24 to 1), with the tail of fields 32
    // to 52 given per test.
    private static final String START = "0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0";

    @BeforeClass
    public static void buildMainFrame() throws Exception {
        // Another test may leave an account with Auto Login as the last one: this client connects nowhere.
        new java.io.File("user", "lastuser").delete();
        // Overriding sendCommand keeps every command away from a connection and records it
        // instead, so a test sees exactly what would have gone to the server.
        main = new MainFrame() {
            public void sendCommand(String command) {
                sent.addElement(command);
            }
        };
        server = new ServerLineParser(main);
        // The tab and its board panel are located by type in the frame's component tree, so the
        // test depends only on their classes, not on field names.
        panel = (BoardTab) find(main.frame, BoardTab.class);
        board = (TexturedBoardPanel) find(panel, TexturedBoardPanel.class);
        // The empty job returns only after every event already queued on the Swing thread has run,
        // including any work queued while the frame was built, so the lines below meet a finished
        // frame.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The login line sets the user's name to "me", which lets the row below be taken as the
        // user's own row.
        server.parseLine("1 me 1000000000 localhost");
        // The user's own row with an opponent starts the match.
        server.parseLine("5 me bob - 0 0 1500.0 10 0 0 localhost client -");
    }

    @Before
    public void clear() {
        // Emptied before each test so that each test's assertions see only its own commands.
        sent.removeAllElements();
    }

    /**
     * Depth-first search in component order that returns the first component of the type, or null
     * when there is none; a matching subtree is searched again to return its result.
     */
    private static Component find(Container container, Class type) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container && find((Container) children[i], type) != null) {
                return find((Container) children[i], type);
            }
        }
        return null;
    }

    /**
     * Builds a full board line: a fixed head naming the player and bob, the positions field by
     * field, then the per-test tail whose first fields give whose turn it is and the dice.
     */
    private static void board(String positions, String tail) {
        server.parseLine("board:You:bob:5:0:0:" + positions + ":" + tail);
    }

    /**
     * The event is aimed at the centre of the area with button 1 and a click count of 1.
     * dispatchEvent handles it at once on the calling thread, so its effects are in place when the
     * call returns.
     */
    private static void mouse(int id, Rectangle area) {
        board.dispatchEvent(new MouseEvent(board, id, 0, 0, (int) area.getCenterX(), (int) area.getCenterY(), 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Only a press and a release are sent, with no MOUSE_CLICKED event, so the board has to act on
     * these two events alone.
     */
    private static void click(Rectangle area) {
        mouse(MouseEvent.MOUSE_PRESSED, area);
        mouse(MouseEvent.MOUSE_RELEASED, area);
    }

    /**
     * A single drag event jumps straight to the target before the release there; there are no
     * intermediate positions.
     */
    private static void drag(Rectangle from, Rectangle to) {
        mouse(MouseEvent.MOUSE_PRESSED, from);
        mouse(MouseEvent.MOUSE_DRAGGED, to);
        mouse(MouseEvent.MOUSE_RELEASED, to);
    }

    /**
     * The slot is an index into the board's point shapes, not a point number. For the player
     * moving from 24 to 1, slot s is point 25 - s: slot 17 is point 8.
     */
    private static Rectangle point(int slot) {
        return board.getPointShapes()[slot].getBounds();
    }

    @Test
    public void boardLineIsShownFromEitherSide() {
        // From O's side posX1[i] is START's field 25 - i, so the 5 in field 6 shows at 19. The
        // first die of the tail, 3, lands in posX1_back[0].
        board(START, "1:3:1:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:2:0:0:0");
        assertEquals(2, board.posX1[1]);
        assertEquals(5, board.posX1[19]);
        assertEquals(-2, board.posX1[24]);
        assertEquals(3, board.posX1_back[0]);
        // X (colour -1) moving up sees the same start from its own side, and the dice it rolls.
        board("0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0", "-1:0:0:5:2:2:0:1:0:-1:1:25:0:0:0:0:0:0:0:0:0");
        // From X's side posX1[i] is START's field i with its sign turned, so field 13's 5 reads
        // -5. X's die 5 lands in posX1_dark[0], and cube takes the tail's sixth field, 2.
        assertEquals(2, board.posX1[1]);
        assertEquals(-5, board.posX1[13]);
        assertEquals(5, board.posX1_dark[0]);
        assertEquals(2, board.cube);
    }

    @Test
    public void rollsOnlyWhenItIsThePlayersRoll() {
        // With -1 as the tail's first field it is bob's turn, so the first click sends nothing.
        // Only the click after the turn passes to the player sends a roll.
        board(START, "-1:0:0:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        click(board.getRollArea());
        board(START, "1:0:0:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        click(board.getRollArea());
        assertEquals("[roll]", sent.toString());
    }

    @Test
    public void dragsCheckersAndSendsTheMoveWhenTheDiceAreUsed() {
        board(START, "1:3:1:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:2:0:0:0");
        // Dragging from slot 17 to slot 20 moves 8 to 5 and uses the die 3. Nothing is sent while
        // the 1 is still unused. The second drag, 6 to 5, uses the 1 and sends both steps as one
        // command.
        drag(point(17), point(20));
        assertEquals(0, sent.size());
        drag(point(19), point(20));
        assertEquals("[move 8-5 6-5]", sent.toString());
    }

    @Test
    public void entersFromTheBarAndBearsOff() {
        // X on the bar with 3 and 4; position 3 is blocked.
        board("0:0:0:2:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:0:0", "1:3:4:0:0:1:1:1:0:-1:1:25:0:0:0:1:0:2:0:0:0");
        // Here slots equal point numbers. The drag to the blocked point 3 is refused, the checker
        // enters on 4 with the 4, and 12 to 15 uses the 3. All three steps end in one command.
        drag(board.getPlayerBarArea(), point(3));
        drag(board.getPlayerBarArea(), point(4));
        drag(point(12), point(15));
        // A bear-off position with 6 and 2: both checkers are dragged to the off area, and the
        // command names them as "off".
        board("0:5:5:5:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:-1:0:-2:0", "1:6:2:0:0:1:1:1:0:-1:1:25:0:12:0:0:0:2:0:0:0");
        drag(point(22), board.getBearOffArea());
        drag(point(24), board.getBearOffArea());
        // On the bar against a closed board no die can be used: the turn is handed on at once.
        board("0:2:2:2:2:2:2:0:0:0:0:0:-5:0:0:0:0:-3:0:-5:0:0:0:0:0:0", "1:3:4:0:0:1:1:1:0:-1:1:25:0:0:3:1:0:0:0:0:0");
        assertEquals("[move bar-4 12-15, move 22-off 24-off, move]", sent.toString());
    }

    @Test
    public void undoTakesBackTheMovesNotYetSent() {
        // The undone 8 to 5 leaves slot 17 with START's three checkers again. The command sent
        // afterwards holds only the new steps, 13-10 and 6-5.
        board(START, "1:3:1:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:2:0:0:0");
        drag(point(17), point(20));
        click(board.getUndoArea());
        assertEquals(3, board.posX1[17]);
        drag(point(12), point(15));
        drag(point(19), point(20));
        assertEquals("[move 13-10 6-5]", sent.toString());
    }

    @Test
    public void doublesFromTheCubeAndAnswersADouble() {
        board(START, "1:0:0:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        // The cube's first area offers a double. Each later answer needs its own double line from
        // the server first: clicking the offered cube accepts it, and the reject area refuses it.
        click(board.getCubeAreas()[0]);
        server.parseLine("bob doubles. Type 'accept' or 'reject'.");
        click(board.getOfferedCubeArea());
        server.parseLine("bob doubles. Type 'accept' or 'reject'.");
        click(board.getRejectArea());
        assertEquals("[double, accept, reject]", sent.toString());
    }

    @Test
    public void cubeMovesOffThePlayersSideOnceTheDiceAreRolled() {
        // bob owns the cube: it lies on the player's side only while the player may roll.
        board(START, "1:0:0:0:0:2:0:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        // Starts as an empty rectangle with negative size, so Rectangle.add turns the first
        // repainted region into the union rather than adding it to the origin.
        final Rectangle dirty = new Rectangle(0, 0, -1, -1);
        RepaintManager manager = RepaintManager.currentManager(board);
        // For the length of one board line, a replacement RepaintManager collects every area
        // repainted on the board and nothing else. The old manager is then restored so that later
        // painting works normally.
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c == board) {
                    dirty.add(new Rectangle(x, y, w, h));
                }
            }
        });
        board(START, "1:3:1:0:0:2:0:1:0:1:-1:0:25:0:0:0:0:2:0:0:0");
        RepaintManager.setCurrentManager(manager);
        // The union of repainted areas must cover the cube's second area once the dice are rolled,
        // so the cube drawn there is cleared when it moves away.
        assertTrue(dirty.toString(), dirty.contains(board.getCubeAreas()[1]));
    }

    @Test
    public void resignsAndAnswersAResignation() throws Exception {
        board(START, "-1:0:0:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        // Bob's offer to resign for 2 points sets resignState to 'g'. The click on the resign area
        // then accepts the offer.
        server.parseLine("bob wants to resign. You will win 2 points.");
        assertEquals('g', board.resignState);
        click(board.getResignArea());
        server.parseLine("bob rejects.");
        // The resign dialog is modal: its Gammon answer is given from another thread.
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    Window[] windows = Window.getWindows();
                    for (int j = 0; j < windows.length; j++) {
                        if (windows[j] instanceof JDialog && windows[j].isShowing()) {
                            JOptionPane pane = (JOptionPane) find((JDialog) windows[j], JOptionPane.class);
                            pane.setValue("Gammon");
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }.start();
        // The click has to run on the Swing thread, where the modal dialog handles events while it
        // waits. invokeAndWait returns only after the dialog has been answered and "resign g" has
        // been sent.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                click(board.getResignArea());
            }
        });
        assertEquals("[accept, resign g]", sent.toString());
    }

    @Test
    public void watcherSeesTheBoardButCannotPlay() {
        // A row for "me" with "-" as the opponent ends the user's match, so the user only watches.
        // The row at the end puts the match back for the tests that follow, but it is skipped if
        // an assertion fails.
        server.parseLine("5 me - - 0 0 1500.0 10 0 0 localhost client -");
        board(START, "1:0:0:0:0:1:1:1:0:1:-1:0:25:0:0:0:0:0:0:0:0");
        click(board.getRollArea());
        assertEquals(5, board.posX1[19]);
        assertTrue(sent.isEmpty() || !sent.contains("roll"));
        server.parseLine("5 me bob - 0 0 1500.0 10 0 0 localhost client -");
    }

    @Test
    public void boardOptionsChangeTheColours() throws Exception {
        // settings is private in MainFrame and is read by reflection. Changing greenColor and
        // calling refreshSettings should repaint the board in the new colour.
        java.lang.reflect.Field field = MainFrame.class.getDeclaredField("settings");
        field.setAccessible(true);
        Settings settings = (Settings) field.get(main);
        settings.greenColor = Color.blue;
        panel.refreshSettings();
        // The board is painted into an image of its own size. The pixel 5 to the left of and 5
        // below the offered cube area's top-left corner must then be blue.
        BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
        board.paint(image.getGraphics());
        Rectangle middle = board.getOfferedCubeArea();
        assertEquals(Color.blue.getRGB(), image.getRGB(middle.x - 5, middle.y + 5));
        assertFalse(board.getWidth() == 0);
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BoardStateTest {

    // Fields 32 to 52 after the 26 positions: turn, dice, cube, may double (2), was doubled,
    // colour, direction, home, bar, home counts, bar counts, can move, forced, crawford, redoubles.
    private static BoardState parse(String positions, String tail) {
        return BoardState.parse(("board:You:bob:5:1:3:" + positions + ":" + tail).split(":"));
    }

    private static void assertStart(BoardState state) {
        int[] expected = new int[26];
        expected[1] = 2;
        expected[12] = 5;
        expected[17] = 3;
        expected[19] = 5;
        expected[6] = -5;
        expected[8] = -3;
        expected[13] = -5;
        expected[24] = -2;
        for (int slot = 0; slot < 26; slot++) {
            assertEquals("slot " + slot, expected[slot], state.pointCounts[slot]);
        }
    }

    private static BoardState position(int[] points, int bar) {
        BoardState state = new BoardState();
        state.pointCounts = points;
        state.playerBarCount = bar;
        return state;
    }

    private static Vector dice(int a, int b) {
        Vector dice = new Vector();
        dice.addElement(new Integer(a));
        dice.addElement(new Integer(b));
        return dice;
    }

    private static Vector slots(int[] values) {
        Vector result = new Vector();
        for (int i = 0; i < values.length; i++) {
            result.addElement(new Integer(values[i]));
        }
        return result;
    }

    @Test
    public void boardLineOfOMovingDownIsSeenFromThePlayer() {
        // O (colour 1) plays from position 24 to 1: its 24 point is slot 1, its 6 point slot 19.
        BoardState state = parse("0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0",
                "1:3:1:0:0:2:1:0:0:1:-1:0:25:4:6:1:2:2:0:0:0");
        assertStart(state);
        assertEquals(3, state.playerDice[0]);
        assertEquals(1, state.playerDice[1]);
        assertEquals(0, state.opponentDice[0]);
        assertEquals(2, state.cubeValue);
        assertEquals(4, state.playerHomeCount);
        assertEquals(6, state.opponentHomeCount);
        assertEquals(1, state.playerBarCount);
        assertEquals(2, state.opponentBarCount);
        assertFalse(state.playerMovesUp);
        assertEquals(6, BoardState.position(19, -1));
    }

    @Test
    public void boardLineOfXMovingUpIsSeenFromThePlayer() {
        // The same positions read by X (colour -1), who plays from position 1 to 24: its
        // checkers are the negative counts, so it sees the same start from its own side.
        BoardState state = parse("0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0",
                "-1:0:0:5:2:1:1:1:0:-1:1:25:0:0:0:0:0:0:0:0:0");
        assertStart(state);
        assertEquals(0, state.playerDice[0]);
        assertEquals(5, state.opponentDice[0]);
        assertEquals(2, state.opponentDice[1]);
        assertTrue(state.playerMovesUp);
        assertEquals(19, BoardState.position(19, 1));
    }

    @Test
    public void opponentsPointIsBlockedAndABlotCanBeHit() {
        int[] points = new int[26];
        points[1] = 2;
        points[4] = -2;
        points[6] = -1;
        assertEquals(slots(new int[] {6}), position(points, 0).targets(dice(3, 5), 1));
    }

    @Test
    public void checkerOnTheBarMovesFirstAndEntersOnOpenPoints() {
        int[] points = new int[26];
        points[12] = 5;
        points[3] = -2;
        BoardState state = position(points, 1);
        assertEquals(0, state.targets(dice(3, 4), 12).size());
        assertEquals(slots(new int[] {4}), state.targets(dice(3, 4), 0));
        for (int slot = 1; slot < 7; slot++) {
            points[slot] = -2;
        }
        assertFalse(state.canMove(dice(3, 4)));
    }

    @Test
    public void bearingOffNeedsAllCheckersHomeAndTheFarthestForALargerDie() {
        int[] points = new int[26];
        points[18] = 1;
        points[20] = 2;
        points[23] = 1;
        BoardState state = position(points, 0);
        // A checker on slot 18 is outside home: nothing is borne off.
        assertEquals(slots(new int[] {24}), state.targets(dice(1, 2), 23));
        points[18] = 0;
        assertEquals(slots(new int[] {24, 25}), state.targets(dice(1, 2), 23));
        // A 6 bears off from slot 20, the farthest, but not from slot 23 while 20 is occupied.
        assertEquals(slots(new int[] {25}), state.targets(dice(6, 6), 20));
        assertEquals(0, state.targets(dice(6, 6), 23).size());
    }
}

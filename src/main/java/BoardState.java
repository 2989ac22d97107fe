import java.util.Vector;

/**
 * One position as the board panels draw it. Point counts are signed: positive for the player's
 * checkers, negative for the opponent's. Slot i (1 to 24) is the player's point 25 - i, so the
 * player moves from slot 1 towards slot 24 and bears off beyond it; slots 0 and 25 stay empty.
 */
class BoardState {
	int[] pointCounts;
	int playerBarCount;
	int opponentBarCount;
	int playerHomeCount;
	int opponentHomeCount;
	int[] playerDice;
	int[] opponentDice;
	int cubeValue;
	//the player owns the cube, or it is the player's roll: the cube then shows on the player's side
	boolean cubeOnPlayerSide;
	//a double has been offered and waits for its answer
	boolean doubleOffered;
	//an offer waits for the player's answer, so the reject area is shown
	boolean rejectVisible;
	//the player is to roll
	boolean rollDiceEnabled;
	//the opponent has offered to resign; resignState is 'n', 'g' or 'b'
	boolean resignPending;
	char resignState;
	//the board line counts its positions along the player's path (direction 1), so the point
	//numbers and direction images read from slot 1 upward
	boolean playerMovesUp;

	public BoardState() {
		pointCounts = new int[26];
		playerDice = new int[2];
		opponentDice = new int[2];
		resignState = ' ';
	}

	public BoardState(int[] pointCounts, int playerBarCount, int opponentBarCount, int playerHomeCount,
			int opponentHomeCount, int[] playerDice, int[] opponentDice, int cubeValue, boolean cubeOnPlayerSide,
			boolean doubleOffered, boolean rejectVisible, boolean rollDiceEnabled, boolean resignPending,
			char resignState, boolean playerMovesUp) {
		this.pointCounts = pointCounts;
		this.playerBarCount = playerBarCount;
		this.opponentBarCount = opponentBarCount;
		this.playerHomeCount = playerHomeCount;
		this.opponentHomeCount = opponentHomeCount;
		this.playerDice = playerDice;
		this.opponentDice = opponentDice;
		this.cubeValue = cubeValue;
		this.cubeOnPlayerSide = cubeOnPlayerSide;
		this.doubleOffered = doubleOffered;
		this.rejectVisible = rejectVisible;
		this.rollDiceEnabled = rollDiceEnabled;
		this.resignPending = resignPending;
		this.resignState = resignState;
		this.playerMovesUp = playerMovesUp;
	}

	/**
	 * The position of a board line (fields split on ':'), seen from the player: field 41 is the
	 * player's colour, the sign of the player's checkers in the positions of fields 6 to 31, field
	 * 42 the direction, fields 33 to 36 the dice, 37 the cube and 45 to 48 the checkers home and on
	 * the bar. The flags are left for the caller.
	 */
	static BoardState parse(String[] f) {
		BoardState result = new BoardState();
		int colour = Integer.parseInt(f[41]);
		int direction = Integer.parseInt(f[42]);
		for (int slot = 1; slot < 25; slot++) {
			result.pointCounts[slot] = colour * Integer.parseInt(f[6 + position(slot, direction)]);
		}
		result.playerDice[0] = Integer.parseInt(f[33]);
		result.playerDice[1] = Integer.parseInt(f[34]);
		result.opponentDice[0] = Integer.parseInt(f[35]);
		result.opponentDice[1] = Integer.parseInt(f[36]);
		result.cubeValue = Integer.parseInt(f[37]);
		result.playerHomeCount = Integer.parseInt(f[45]);
		result.opponentHomeCount = Integer.parseInt(f[46]);
		result.playerBarCount = Integer.parseInt(f[47]);
		result.opponentBarCount = Integer.parseInt(f[48]);
		result.playerMovesUp = direction == 1;
		return result;
	}

	//the board line's position of a slot
	static int position(int slot, int direction) {
		return direction == 1 ? slot : 25 - slot;
	}

	/**
	 * Where the player's checker on slot from (0 for the bar) may go with one of the dice: a slot
	 * from 1 to 24, or 25 to bear off. A point the opponent holds with two or more is blocked, a
	 * checker on the bar must come in before any other moves, and bearing off needs every checker
	 * in the home slots 19 to 24, with a larger die only when no checker is farther from home.
	 */
	Vector targets(Vector dice, int from) {
		Vector result = new Vector();
		if (playerBarCount > 0 && from != 0) {
			return result;
		}
		boolean allHome = playerBarCount == 0;
		boolean farther = false;
		for (int slot = 1; slot < 25; slot++) {
			allHome = allHome && (slot > 18 || pointCounts[slot] <= 0);
			farther = farther || (slot > 18 && slot < from && pointCounts[slot] > 0);
		}
		for (int i = 0; i < dice.size(); i++) {
			int to = from + ((Integer)dice.elementAt(i)).intValue();
			if (to > 25 && farther) {
				continue;
			}
			to = Math.min(to, 25);
			if ((to < 25 && pointCounts[to] < -1) || (to == 25 && !allHome) || result.contains(new Integer(to))) {
				continue;
			}
			result.addElement(new Integer(to));
		}
		return result;
	}

	//whether any checker of the player can still move
	boolean canMove(Vector dice) {
		for (int slot = 0; slot < 25; slot++) {
			if ((slot == 0 ? playerBarCount : pointCounts[slot]) > 0 && targets(dice, slot).size() > 0) {
				return true;
			}
		}
		return false;
	}
}

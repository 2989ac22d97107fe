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
	//the player may double (the cube is centred or the player's), or it is the player's roll
	boolean pointerOnLeft;
	//a double has been offered and waits for its answer
	boolean pointerOnRight;
	//an offer waits for the player's answer, so the reject area is shown
	boolean rejectVisible;
	//the player is to roll
	boolean rollDiceEnabled;
	//the opponent has offered to resign; resignState is 'n', 'g' or 'b'
	boolean resignPending;
	char resignState;
	//the board line counts its positions along the player's path (direction 1), so the point
	//numbers and direction images read from slot 1 upward
	boolean turnIsPlayer;

	public BoardState() {
		pointCounts = new int[26];
		playerDice = new int[2];
		opponentDice = new int[2];
		resignState = ' ';
	}

	public BoardState(int[] pointCounts, int playerBarCount, int opponentBarCount, int playerHomeCount,
			int opponentHomeCount, int[] playerDice, int[] opponentDice, int cubeValue, boolean pointerOnLeft,
			boolean pointerOnRight, boolean rejectVisible, boolean rollDiceEnabled, boolean resignPending,
			char resignState, boolean turnIsPlayer) {
		this.pointCounts = pointCounts;
		this.playerBarCount = playerBarCount;
		this.opponentBarCount = opponentBarCount;
		this.playerHomeCount = playerHomeCount;
		this.opponentHomeCount = opponentHomeCount;
		this.playerDice = playerDice;
		this.opponentDice = opponentDice;
		this.cubeValue = cubeValue;
		this.pointerOnLeft = pointerOnLeft;
		this.pointerOnRight = pointerOnRight;
		this.rejectVisible = rejectVisible;
		this.rollDiceEnabled = rollDiceEnabled;
		this.resignPending = resignPending;
		this.resignState = resignState;
		this.turnIsPlayer = turnIsPlayer;
	}
}

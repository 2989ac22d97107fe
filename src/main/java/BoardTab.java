import java.awt.BorderLayout;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Board tab. Holds the board panel that the settings choose, turns every board: line into a
 * BoardState for it, shows the players and the game events, and plays with the mouse through the
 * panel's hit areas. Commands go to the server through MainFrame.sendCommand.
 */
public class BoardTab extends JPanel implements MouseListener, MouseMotionListener {
	private static final String[] EVENT_TEXT = {
		"%1: rolled %2", "%1: moved %2", "%1: doubled", "%1: offers to resign, %2 points", "%1: accepted",
		"%1: gave up", "Opening roll: %1 and %2", "%1: won the game, %2 points", "Match with %1, %2 points",
		"%1: won the %2 point match", "Watching", "%1: won the opening roll with %2", "%1: rejected",
		"New game with %1", "Score: %1 %2", "%1: can't move", "The match was left or saved",
		"Match with %1 loaded"
	};

	private MainFrame mainFrame;
	private Settings settings;
	private BoardPanel board;
	private JLabel playersLabel;
	private JLabel eventLabel;

	//settings the board panel was built with
	private int style;
	private String theme;
	private int opacity;
	private boolean inverted;

	//the last board line and its fields
	private String boardLine;
	private String[] fields;
	//what the panel draws: the last board line plus the moves made locally
	private BoardState state = new BoardState();
	//player data from MainFrame and whether this client plays the match
	private Object[] playerData;
	private boolean playing;
	//names behind a pending double or resignation, and the points the resignation gives
	private String doubler;
	private String resigner;
	private int resignPoints;
	//dice not yet used this turn, and the moves made with them, each "from-to"
	private Vector dice = new Vector();
	private Vector moves = new Vector();
	//slot the dragged checker came from (0 the bar, -1 no drag) and where it may go
	private int dragFrom = -1;
	private Vector targets = new Vector();

	public BoardTab(MainFrame mainFrame, Settings settings) {
		super(new BorderLayout());
		this.mainFrame = mainFrame;
		this.settings = settings;
		playersLabel = new JLabel(" ");
		eventLabel = new JLabel(" ");
		add(playersLabel, BorderLayout.NORTH);
		add(eventLabel, BorderLayout.SOUTH);
		buildBoard();
	}

	//(re)build the board panel from the settings: board style 0 draws the image theme, any other
	//the textured board
	private void buildBoard() {
		if (board != null) {
			remove(board);
			board.refresh();
		}
		style = settings.boardStyle;
		theme = settings.boardTheme;
		opacity = settings.opacity;
		inverted = settings.invertBoard;
		if (style == 0) {
			board = new BackgammonPanel(theme, inverted, opacity);
		} else {
			board = new TexturedBoardPanel(inverted, opacity);
		}
		board.setItems(new Vector());
		board.addMouseListener(this);
		board.addMouseMotionListener(this);
		add(board, BorderLayout.CENTER);
		board.applySettings(settings);
		board.handleMove(state);
		revalidate();
		repaint();
	}

	public void applySettings(Settings settings) {
		this.settings = settings;
		refreshSettings();
	}

	//a new style, theme, opacity or side builds a new panel; otherwise the colours are read again
	public void refreshSettings() {
		if (settings.boardStyle != style || !settings.boardTheme.equals(theme) || settings.opacity != opacity
			|| settings.invertBoard != inverted) {
			buildBoard();
		} else {
			board.refresh();
			board.applySettings(settings);
			board.repaint();
		}
	}

	//data is the opponent's when a match starts (playing true) and the user's own when it ends
	public void setPlayers(Object[] data, boolean playing) {
		playerData = data;
		this.playing = playing;
		if (boardLine != null) {
			setBoardLine(boardLine);
		}
		showPlayers();
	}

	//every board: line arrives here
	public void setBoardLine(String line) {
		boardLine = line;
		fields = split(line);
		dice = new Vector();
		moves = new Vector();
		dragFrom = -1;
		boolean side = state.playerMovesUp;
		state = BoardState.parse(fields);
		if (playing && isPlayersTurn(fields) && state.playerDice[0] > 0) {
			for (int i = 0; i < (state.playerDice[0] == state.playerDice[1] ? 4 : 2); i++) {
				dice.addElement(new Integer(state.playerDice[i % 2]));
			}
		}
		setFlags();
		board.handleMove(state);
		//the point numbers follow the side, and only a full repaint draws them again
		if (state.playerMovesUp != side) {
			board.repaint();
		}
		showPlayers();
		//no die can be used: the turn is handed on at once
		if (dice.size() > 0 && !state.canMove(dice)) {
			sendMoves();
		}
	}

	public void showEvent(int type, String name, String data) {
		switch (type) {
		case 2:
			doubler = name;
			break;
		case 3:
			resigner = name;
			try {
				resignPoints = Integer.parseInt(data.trim());
			} catch (NumberFormatException ex) {
				resignPoints = 1;
			}
			break;
		case 4: case 5: case 7: case 8: case 9: case 12: case 13: case 16: case 17:
			doubler = null;
			resigner = null;
			break;
		}
		if ((type == 8 || type == 13) && board.isShowing()) {
			board.reset();
		}
		if (type >= 0 && type < EVENT_TEXT.length) {
			eventLabel.setText(EVENT_TEXT[type].replace("%1", name.trim()).replace("%2", data.trim()));
		}
		if (fields != null) {
			setFlags();
			board.handleMove(state);
		}
	}

	private void showPlayers() {
		StringBuffer text = new StringBuffer(" ");
		if (fields != null) {
			text.append(fields[1]).append(" ").append(fields[4]).append(" - ").append(fields[2]).append(" ")
				.append(fields[5]).append(", match to ").append(fields[3]).append("   ");
		}
		if (playerData != null) {
			text.append(playing ? "opponent" : "you").append(": rating ").append(playerData[0]).append(", experience ")
				.append(playerData[1]);
		}
		playersLabel.setText(text.toString());
	}

//***************************************BOARD LINE**************************************************************
	//fields 0 to 52 of a board line
	private static String[] split(String line) {
		StringTokenizer tokens = new StringTokenizer(line, ":");
		String[] result = new String[53];
		for (int i = 0; i < 53 && tokens.hasMoreTokens(); i++) {
			result[i] = tokens.nextToken();
		}
		return result;
	}

	//field 32 is 1 on the player's turn, -1 on the opponent's and 0 when the game is over, as
	//PositionHistory reads it
	private static boolean isPlayersTurn(String[] f) {
		return f[32].equals("1");
	}

	//the flags of the drawn state, from the board line and the pending offers
	private void setFlags() {
		int cube = Integer.parseInt(fields[37]);
		boolean doubled = doubler != null || !fields[40].equals("0");
		boolean doubledByOpponent = playing && (doubler != null ? doubler.equals(fields[2]) : doubled && !isPlayersTurn(fields));
		state.resignPending = resigner != null && resigner.equals(fields[2]);
		state.resignState = state.resignPending ? "ngb".charAt(Math.max(1, Math.min(3, resignPoints / cube)) - 1) : ' ';
		state.doubleOffered = doubled;
		state.rejectVisible = playing && (doubledByOpponent || state.resignPending);
		state.rollDiceEnabled = playing && isPlayersTurn(fields) && state.playerDice[0] == 0 && !doubled && !state.resignPending;
		state.cubeOnPlayerSide = state.rollDiceEnabled || (fields[38].equals("1") && cube > 1);
		//the offered cube shows the value it is turned to
		state.cubeValue = doubled ? 2 * cube : cube;
	}

//***************************************RULES**************************************************************
	//the die a move takes: the exact one, or to bear off the smallest that reaches
	private static Integer dieFor(Vector dice, int from, int to) {
		Integer best = null;
		for (int i = 0; i < dice.size(); i++) {
			int die = ((Integer)dice.elementAt(i)).intValue();
			if (die == to - from || (to == 25 && die > to - from && (best == null || die < best.intValue()))) {
				best = (Integer)dice.elementAt(i);
				if (die == to - from) {
					break;
				}
			}
		}
		return best;
	}

	//make one move on the drawn position; a single opponent checker is hit
	private void play(int from, int to) {
		dice.removeElement(dieFor(dice, from, to));
		if (to == 25) {
			state.playerHomeCount++;
		} else {
			if (state.pointCounts[to] == -1) {
				state.pointCounts[to] = 0;
				state.opponentBarCount++;
			}
			state.pointCounts[to]++;
		}
		int direction = Integer.parseInt(fields[42]);
		moves.addElement((from == 0 ? "bar" : String.valueOf(BoardState.position(from, direction))) + "-"
			+ (to == 25 ? "off" : String.valueOf(BoardState.position(to, direction))));
	}

	private void sendMoves() {
		StringBuffer command = new StringBuffer("move");
		for (int i = 0; i < moves.size(); i++) {
			command.append(" ").append(moves.elementAt(i));
		}
		dice = new Vector();
		mainFrame.sendCommand(command.toString());
	}

	//back to the position of the last board line, with all dice unused
	private void undo() {
		setBoardLine(boardLine);
	}

	private void send(String command) {
		mainFrame.sendCommand(command);
	}

	//accept or reject the pending double or resignation, which is then no longer pending
	private void answer(String command) {
		doubler = null;
		resigner = null;
		setFlags();
		board.handleMove(state);
		send(command);
	}

//***************************************MOUSE**************************************************************
	public void mousePressed(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		if (!playing || fields == null) {
			return;
		}
		if (state.rejectVisible) {
			if (board.getRejectArea().contains(x, y)) {
				answer("reject");
			} else if ((state.doubleOffered && board.getOfferedCubeArea().contains(x, y))
				|| (state.resignPending && board.getResignArea().contains(x, y))) {
				answer("accept");
			}
		} else if (state.rollDiceEnabled && fields[38].equals("1")
			&& (board.getCubeAreas()[0].contains(x, y) || board.getCubeAreas()[1].contains(x, y))) {
			send("double");
		} else if (state.rollDiceEnabled && board.getRollArea().contains(x, y)) {
			send("roll");
		} else if (moves.size() > 0 && board.getUndoArea().contains(x, y)) {
			undo();
		} else if (dice.size() > 0 && startDrag(x, y)) {
			return;
		} else if (board.getResignArea().contains(x, y)) {
			int kind = JOptionPane.showOptionDialog(this, "Resign this game?", "Resign", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, new String[] {"Normal", "Gammon", "Backgammon", "Cancel"}, "Cancel");
			if (kind >= 0 && kind < 3) {
				send("resign " + "ngb".charAt(kind));
			}
		}
	}

	//lift a checker from the bar or a point when it can go somewhere
	private boolean startDrag(int x, int y) {
		int from = -1;
		Polygon[] shapes = board.getPointShapes();
		if (state.playerBarCount > 0 && board.getPlayerBarArea().contains(x, y)) {
			from = 0;
		}
		for (int slot = 1; slot < 25 && state.playerBarCount == 0; slot++) {
			if (state.pointCounts[slot] > 0 && shapes[slot].getBounds().contains(x, y)) {
				from = slot;
			}
		}
		if (from < 0) {
			return false;
		}
		targets = state.targets(dice, from);
		if (targets.size() == 0) {
			return false;
		}
		dragFrom = from;
		if (from == 0) {
			state.playerBarCount--;
		} else {
			state.pointCounts[from]--;
		}
		board.setItems(targets);
		board.setHighlighted(true);
		board.setPosition(true, x, y);
		board.handleMove(state);
		return true;
	}

	public void mouseDragged(MouseEvent event) {
		if (dragFrom >= 0) {
			board.setPosition(true, event.getX(), event.getY());
			board.handleMove(state);
		}
	}

	//drop the checker on a target, or put it back
	public void mouseReleased(MouseEvent event) {
		if (dragFrom < 0) {
			return;
		}
		int to = -1;
		for (int i = 0; i < targets.size(); i++) {
			int slot = ((Integer)targets.elementAt(i)).intValue();
			if (slot == 25 ? board.getBearOffArea().contains(event.getX(), event.getY())
				: board.getPointShapes()[slot].getBounds().contains(event.getX(), event.getY())) {
				to = slot;
			}
		}
		if (to < 0 && dragFrom == 0) {
			state.playerBarCount++;
		} else if (to < 0) {
			state.pointCounts[dragFrom]++;
		} else {
			play(dragFrom, to);
		}
		dragFrom = -1;
		board.setPosition(false, event.getX(), event.getY());
		board.setHighlighted(false);
		board.setItems(new Vector());
		board.handleMove(state);
		if (to >= 0 && (dice.size() == 0 || !state.canMove(dice))) {
			sendMoves();
		}
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}
}

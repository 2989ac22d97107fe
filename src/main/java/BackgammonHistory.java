import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The history class for backgammon.
 * The class saves the backgammon positions. <br>
 * Every history entry is an array of two strings: the position string
 * and a visited flag ("1" for visited, "0" otherwise).
 */
public class BackgammonHistory {
	
	/**
	 * Index of the shown entry, from 0 to history.size() - 1.
	 */
	private int index;
	private String board = "";
	/**
	 * Each element is an Object[] holding a position string and a "1" or "0" visited flag. The
	 * constructor, reset and setHistory each leave at least one entry.
	 */
	private Vector history = new Vector();
	private StringTokenizer tokenizer;
	private DataOutputStream output;
	
	/**
	 * Constuctor. Creates and fill the history.
	 */
	public BackgammonHistory() {
		// The leading "board" field is skipped by both exporters, and every position string must
		// keep this colon-separated field order.
		board = "board:Player:Opponent:0:0:0:0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0:0:0:0:0:0:1:0:1:0:-1:1:25:0:0:0:0:0:2:5:0:0";
		history.addElement(new Object[]{board, "0"});
		index = 0;
	}

	/**
	 * Reset history. Add initial position into the history.
	 */
	public void reset() {
		// The initial position is entry 0; board may hold a position browsed to since.
		board = (String)(((Object[])history.elementAt(0))[0]);
		history.removeAllElements();
		history.addElement(new Object[]{board, "0"});
		index = 0;
	}
	
	/**
	 * Adds the newly accomplished position to the history.
	 * @param currentBoard a string with backgammon position.
	 * @param isVisited is the position visited.
	 */
	public void addPosition(String currentBoard, boolean isVisited) {
		board = currentBoard;
		history.add(new Object[]{currentBoard, isVisited ? "1" : "0"});
		// After this call entry 0 holds the same position as the newest entry, with its flag reset
		// to "0".
		setBoard(board);
		// If the view was on the previous last entry, it follows to the new one; otherwise it
		// stays where the user browsed to.
		if(getIndex() == getLastIndex() - 1) {
			index = history.size() - 1;
		}
	}
	
	/**
	 * Changes initial position and board variable.
	 * @param currentBoard string representation of the new position.
	 */
	public void setBoard(String currentBoard) {
		// Only entry 0 changes; the rest of the history and the current index are left as they
		// are.
		history.setElementAt(new Object[]{currentBoard, "0"}, 0);
		board = currentBoard;
	}

	/**
	 * Mark the position with index { index } as visited.
	 * @param index position index.
	 */
	private void markVisited(int index) {
		// The entry is replaced with a new array rather than having its flag set in place. After
		// setHistory, entry 0 and the last entry share one array object, so an in-place change
		// would mark both.
		history.setElementAt(new Object[]{((Object[])history.elementAt(index))[0], "1"}, index);
	}

	/**
	 * Mark the current position as visited.
	 */
	public void markCurrentVisited() {
		markVisited(index);
	}
	
	/**
	 * Returns a current position in the history.
	 * @return represented by a string position.
	 */
	public String getCurrentBoard() {
		return (String)(((Object[])history.elementAt(index))[0]);
	}
	
	/**
	 * Sets current index in the history.
	 * @param currentIndex a new value for index.
	 */
	public void setCurrentIndex(int currentIndex) {
		// currentIndex must lie from 0 to getLastIndex(), or elementAt throws.
		index = currentIndex;
		board = getCurrentBoard();
	}
	
	/**
	 * Shows the next position in the history.
	 * @return position string and updates index, by the way.
	 */
	public String next() {
		// Stepping past the last entry wraps to entry 0.
		if(index < history.size() - 1) {
			index++;
		}
		else {
			index = 0;
		}
		board = (String)(((Object[])history.elementAt(index))[0]);
		return board;
	}

	/**
	 * Shows the previous position in the history.
	 * @return position string and updates index, by the way.
	 */
	public String previous() {
		if(index > 0) {
			index--;
		}
		else {
			// Stepping back from entry 0 wraps to the last entry.
			index = history.size() - 1;
		}
		board = (String)(((Object[])history.elementAt(index))[0]);
		return board;
	}
	
	/**
	 * Shows the next visited position in the history.
	 * @return position string and updates index, by the way.
	 */
	public String nextVisitedPosition() {
		// From the last entry it wraps to entry 0 without checking its flag.
		if(index == history.size() - 1) {
			index = 0;
		}
		else {
			// If no later entry is marked visited, the loop leaves index on the last entry.
			for(int i = index + 1; i < history.size(); i++) {
				index = i;
				if(((String)(((Object[])history.elementAt(index))[1])).equals("1")) {
					break;
				}
			}
		}
		board = (String)(((Object[])history.elementAt(index))[0]);
		return board;
	}

	/**
	 * Shows the previous visited position in the history.
	 * @return position string and updates index, by the way.
	 */
	public String previousVisitedPosition() {
		if(index == 1) {
			index = 0;
		}
		else if(index == 0){
			// From entry 0 it wraps to the last entry without checking its flag.
			index = history.size() - 1;
		}
		else {
			// The scan stops at entry 1 and never looks at entry 0. When nothing earlier is
			// visited, index ends on 1.
			for(int i = index - 1; i > 0; i--) {
				index = i;
				if(((String)(((Object[])history.elementAt(index))[1])).equals("1")) {
					break;
				}
			}
		}
		board = (String)(((Object[])history.elementAt(index))[0]);
		return board;
	}
	
	/**
	 * Returns index of the current element in the history.
	 * @return current index.
	 */
	public int getIndex()  {
		return index;
	}
	
	/**
	 * Returns index of the last position in the history.
	 * @return last index.
	 */
	public int getLastIndex() {
		return history.size() - 1;
	}
	
	/**
	 * Sets some other history.
	 * @param newHistory new history.
	 */
	public void setHistory(Vector newHistory) {
		index = 0;
		if(!newHistory.isEmpty()) {
			// The given vector is adopted, not copied, and the insert below changes it, so the
			// caller sees the extra first element. Every element must be a two-string Object[]
			// like the ones this class creates. Entry 0 ends up as the very same array object as
			// the last entry.
			history = newHistory;
			//the last position becomes the initial entry as well
			history.insertElementAt(history.elementAt(history.size() - 1), 0);
		}
		else {
			reset();
		}
	}

	/**
	 * Exports the current position to a file.
	 * @param mode export mode (0-text diagramm
	 * 1-html table, 2-binary).
	 * @param positionFileToExport the file to write the position.
	 * @return true when the file was written; false when it was not, in mode 1 or on an error.
	 */
	public boolean exportPosition(int mode, File positionFileToExport) {
		// Any mode other than 1 or 2 writes the text diagram. Mode 1 only prints a notice and
		// writes no file.
		switch(mode) {
			case 0:
				return writeTextDiagram(getCurrentBoard(), positionFileToExport);
			case 1:
				exportHtml(getCurrentBoard(), positionFileToExport);
				return false;
			case 2:
				return writeBinaryPosition(getCurrentBoard(), positionFileToExport);
		    default:
		    	return writeTextDiagram(getCurrentBoard(), positionFileToExport);
		}
	}
	
	/**
	 * Writes current position to the file <i>positionFileToExport</i> in text format.
	 * @param iPosition current position, represented by a string.
	 * @param positionFileToExport the file to write the position.
	 */
	
	private boolean writeTextDiagram(String iPosition, File positionFileToExport) {
		try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(positionFileToExport)))
		{
			output = stream;
			
			String[] board = new String[52];
			int[] triangles = new int[26];
			int i, j;
			int iTopBar, iBottomBar;
	
			// StringTokenizer drops empty fields, so an empty name between two colons shifts every
			// later field by one. At least 52 fields, including the leading "board" tag, must be
			// present, or nextToken throws NoSuchElementException, which is not caught here. A
			// non-numeric count likewise throws NumberFormatException.
			tokenizer = new StringTokenizer(iPosition, ":", false);
			
			tokenizer.nextToken();//skip information about the board
			//Fill up the array this way:
			//board[0]-player, [1]-opponent, [2]-match length, [3] and [4]-scores
			board[0] = tokenizer.nextToken();
			board[1] = tokenizer.nextToken();
			board[2] = tokenizer.nextToken();
			board[3] = tokenizer.nextToken();
			board[4] = tokenizer.nextToken();
			
			//fill the triangles with checkers, they are stored in board[5] to board[30]
			for(i = 0; i < 26; i++) {
				board[i + 5] = tokenizer.nextToken();
			}
			
			board[31] = tokenizer.nextToken();
			board[32] = tokenizer.nextToken();
			board[33] = tokenizer.nextToken();
			board[34] = tokenizer.nextToken();
			board[35] = tokenizer.nextToken();
			board[36] = tokenizer.nextToken();
			board[37] = tokenizer.nextToken();
			board[38] = tokenizer.nextToken();
			board[39] = tokenizer.nextToken();
			board[40] = tokenizer.nextToken();
			board[41] = tokenizer.nextToken();
			board[42] = tokenizer.nextToken();
			board[43] = tokenizer.nextToken();
			board[44] = tokenizer.nextToken();
			board[45] = tokenizer.nextToken();
			board[46] = tokenizer.nextToken();
			board[47] = tokenizer.nextToken();
			board[48] = tokenizer.nextToken();
			board[49] = tokenizer.nextToken();
			board[50] = tokenizer.nextToken();
			// board[46] is the bar count drawn in the top half and board[47] the one drawn in the
			// bottom half.
			iTopBar = Integer.parseInt(board[46]);
			iBottomBar = Integer.parseInt(board[47]);
	
			for(i = 0; i < 26; i++) {
				// Positive counts are drawn as O and negative ones as X. Only triangles[1] to
				// triangles[24] appear in the point columns.
				triangles[i] = Integer.parseInt(board[i + 5]);
			}
	
			// writeBytes keeps only the low eight bits of each character, so names outside Latin-1
			// are altered. Lines end in CRLF.
			output.writeBytes(board[0] + " (" + 
							((board[40].equals("1")) 
									? "O"
									: "X") + ")" + " vs " +
							
							board[1] + " (" + 
							((board[40].equals("1")) 
									? "X"
									: "O") + ")");
			output.writeBytes("\r\n");
			output.writeBytes("\r\n");
			
			// board[31] picks the side on roll. "1" uses the dice in board[32] and board[33], and
			// "-1" uses board[34] and board[35]. If that first die is "0", the line shows
			// "doubles" when board[39] is "1", otherwise "on roll". Any other board[31] value
			// prints "No one's turn".
			output.writeBytes(" " + (
								(board[31].equals("1")) 
								? ((board[40].equals("1"))
										? "O"
										: "X") + ((!board[32].equals("0")) ?
											" to play (" + board[32] + " " + board[33] + ")"
											: 
											((board[39].equals("1")) ?
												" doubles"
												: 
												" on roll"))
								: ((board[31].equals("-1")) 
									? ((board[40].equals("1"))
											? "X" 
											: "O") + ((!board[34].equals("0")) ?
													" to play (" + board[34] + " " + board[35] + ")"
													:
													((board[39].equals("1")) ?
														" doubles"
														: " on roll"))
									: 
									"No one's turn")));
			output.writeBytes("\r\n");	
			// When board[41] is "1", the halves swap which one carries points 1 to 12. When
			// board[40] is "1", the O and X labels swap throughout.
			output.writeBytes(board[41].equals("1") ?
								" +12-11-10--9--8--7-------6--5--4--3--2--1-+"
								: 	
								" +13-14-15-16-17-18------19-20-21-22-23-24-+");

			// board[45] here and board[44] below are printed with a side label after the number
			// lines, but only when they are not "0".
			output.writeBytes(" " + ((board[45].equals("0")) ?
										" "
										: (((board[40].equals("1")) ?
													"X"
													: "O") + "(" + board[45] + ")")));
			
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			// The top half runs from point 12 down to 7, then from 6 down to 1. Each row k, from 1
			// to 5, shows a checker when the absolute count is at least k.
			for(j = 12; j > 6; j--) {
				output.writeBytes((
										(triangles[j] > 0) ?
												(" O")
												: ((triangles[j] < 0) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");		
			
			// The top bar fills from the middle outward, so this top row carries the count cell.
			// The rows below show O for more than 3, 2, 1 and 0 checkers.
			output.writeBytes(
							 ((iTopBar > 4) ? 
								((iTopBar > 5) ? 
										((iTopBar >= 10) ? 
												String.valueOf(iTopBar)
												: 
												(" " + String.valueOf(iTopBar))) 
												: 
												(" O")) 
												: 
												((iTopBar < -4) ?
														((iTopBar < -5) ? 
																((iTopBar <= -10) ?
																		String.valueOf(Math.abs(iTopBar))
																		: 
																		(" " + String.valueOf(Math.abs(iTopBar))))
																		: 
																		(" X")) 
																		: 
																		("  "))) 
												+ " ");		
			
			output.writeBytes("|");		
			for(j = 6; j > 0; j--) {
				output.writeBytes((
										(triangles[j] > 0) ?
												(" O")
												: ((triangles[j] < 0) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 12; j > 6; j--) {
				output.writeBytes((
										(triangles[j] > 1) ?
												(" O")
												: ((triangles[j] < -1) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");	
			output.writeBytes(((iTopBar > 3) ?
									(" O")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 6; j > 0; j--) {
				output.writeBytes((
										(triangles[j] > 1) ?
												(" O")
												: ((triangles[j] < -1) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("| J");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 12; j > 6; j--) {
				output.writeBytes((
										(triangles[j] > 2) ?
												(" O")
												: ((triangles[j] < -2) ?
														(" X")
														: ("  "))) + " ");
			}
			
			
			output.writeBytes("|");
			output.writeBytes(((iTopBar > 2) ?
									(" O")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 6; j > 0; j--) {
				output.writeBytes((
										(triangles[j] > 2) ?
												(" O")
												: ((triangles[j] < -2) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("| a");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 12; j > 6; j--) {
				output.writeBytes((
										(triangles[j] > 3) ?
												(" O")
												: ((triangles[j] < -3) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("|");
			output.writeBytes(((iTopBar > 1) ?
									(" O")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 6; j > 0; j--) {
				output.writeBytes((
										(triangles[j] > 3) ?
												(" O")
												: ((triangles[j] < -3) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("| v");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 12; j > 6; j--) {
				// The fifth row, next to the middle line, shows the count instead of a checker
				// once it exceeds 5. It is padded to two characters so the columns stay aligned: 7
				// prints " 7", 12 prints "12", and exactly 5 prints " O".
				output.writeBytes(
							 ((triangles[j] > 4) ? 
								((triangles[j] > 5) ? 
										((triangles[j] >= 10) ? 
												String.valueOf(triangles[j])
												: 
												(" " + String.valueOf(triangles[j]))) 
												: 
												(" O")) 
												: 
												((triangles[j] < -4) ?
														((triangles[j] < -5) ? 
																((triangles[j] <= -10) ?
																		String.valueOf(Math.abs(triangles[j]))
																		: 
																		(" " + String.valueOf(Math.abs(triangles[j]))))
																		: 
																		(" X")) 
																		: 
																		("  "))) 
												+ " ");
			}
			
			
			
			output.writeBytes("|");
			output.writeBytes(((iTopBar > 0) ?
									(" O")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 6; j > 0; j--) {
				output.writeBytes(
						 ((triangles[j] > 4) ? 
							((triangles[j] > 5) ? 
									((triangles[j] >= 10) ? 
											String.valueOf(triangles[j])
											: 
											(" " + String.valueOf(triangles[j]))) 
											: 
											(" O")) 
											: 
											((triangles[j] < -4) ?
													((triangles[j] < -5) ? 
															((triangles[j] <= -10) ?
																	String.valueOf(Math.abs(triangles[j]))
																	: 
																	(" " + String.valueOf(Math.abs(triangles[j]))))
																	: 
																	(" X")) 
																	: 
																	("  "))) 
											+ " ");
			}
			output.writeBytes("| a");
			output.writeBytes("\r\n");
			output.writeBytes("v|                  |BAR|                  | F");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			// The bottom half runs from 13 to 18, then from 19 to 24. It fills from the bottom
			// edge upward, so the count row comes first and the last row tests for any checker.
			for(j = 13; j < 19; j++) {
				output.writeBytes(
						 ((triangles[j] > 4) ? 
							((triangles[j] > 5) ? 
									((triangles[j] >= 10) ? 
											String.valueOf(triangles[j])
											: 
											(" " + String.valueOf(triangles[j]))) 
											: 
											(" O")) 
											: 
											((triangles[j] < -4) ?
													((triangles[j] < -5) ? 
															((triangles[j] <= -10) ?
																	String.valueOf(Math.abs(triangles[j]))
																	: 
																	(" " + String.valueOf(Math.abs(triangles[j]))))
																	: 
																	(" X")) 
																	: 
																	("  "))) 
											+ " ");
			}
			
			output.writeBytes("|");
			
			// The bottom bar is drawn as X and grows from the middle downward, ending in its count
			// cell.
			output.writeBytes(((iBottomBar > 0) ?
									(" X")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 19; j < 25; j++) {
				output.writeBytes(
						 ((triangles[j] > 4) ? 
							((triangles[j] > 5) ? 
									((triangles[j] >= 10) ? 
											String.valueOf(triangles[j])
											: 
											(" " + String.valueOf(triangles[j]))) 
											: 
											(" O")) 
											: 
											((triangles[j] < -4) ?
													((triangles[j] < -5) ? 
															((triangles[j] <= -10) ?
																	String.valueOf(Math.abs(triangles[j]))
																	: 
																	(" " + String.valueOf(Math.abs(triangles[j]))))
																	: 
																	(" X")) 
																	: 
																	("  "))) 
											+ " ");
			}
			
			output.writeBytes("| I");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 13; j < 19; j++) {
				output.writeBytes((
										(triangles[j] > 3) ?
												(" O")
												: ((triangles[j] < -3) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("|");
			output.writeBytes(((iBottomBar > 1) ?
									(" X")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 19; j < 25; j++) {
				output.writeBytes((
										(triangles[j] > 3) ?
												(" O")
												: ((triangles[j] < -3) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("| B");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 13; j < 19; j++) {
				output.writeBytes((
										(triangles[j] > 2) ?
												(" O")
												: ((triangles[j] < -2) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");
			output.writeBytes(((iBottomBar > 2) ?
									(" X")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 19; j < 25; j++) {
				output.writeBytes((
										(triangles[j] > 2) ?
												(" O")
												: ((triangles[j] < -2) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("| S");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 13; j < 19; j++) {
				output.writeBytes((
										(triangles[j] > 1) ?
												(" O")
												: ((triangles[j] < -1) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");
			output.writeBytes(((iBottomBar > 3) ?
									(" X")
									: ("  ")) + " ");
								
			output.writeBytes("|");
			
			for(j = 19; j < 25; j++) {
				output.writeBytes((
										(triangles[j] > 1) ?
												(" O")
												: ((triangles[j] < -1) ?
														(" X")
														: ("  "))) + " ");
			}
			
			output.writeBytes("|");
			output.writeBytes("\r\n");
			output.writeBytes(" |");
			
			for(j = 13; j < 19; j++) {
				output.writeBytes((
										(triangles[j] > 0) ?
												(" O")
												: ((triangles[j] < 0) ?
														(" X")
														: ("  "))) + " ");
			}
			output.writeBytes("|");
		
			output.writeBytes(
							 ((iBottomBar > 4) ? 
								((iBottomBar > 5) ? 
										((iBottomBar >= 10) ? 
												String.valueOf(iBottomBar)
												: 
												(" " + String.valueOf(iBottomBar))) 
												: 
												(" X")) 
												: 
												((iBottomBar < -4) ?
														((iBottomBar < -5) ? 
																((iBottomBar <= -10) ?
																		String.valueOf(Math.abs(iBottomBar))
																		: 
																		(" " + String.valueOf(Math.abs(iBottomBar))))
																		: 
																		(" X")) 
																		: 
																		("  "))) 
												+ " ");
		
			output.writeBytes("|");
			
			for(j = 19; j < 25; j++) {
				output.writeBytes((
										(triangles[j] > 0) ?
												(" O")
												: ((triangles[j] < 0) ?
														(" X")
														: ("  "))) + " ");
			}
		
			output.writeBytes("|");	
			
			
			output.writeBytes("\r\n");
			output.writeBytes(board[41].equals("1") ?
					" +13-14-15-16-17-18------19-20-21-22-23-24-+"
					: 	
					" +12-11-10--9--8--7-------6--5--4--3--2--1-+");
			
			output.writeBytes(" " + ((board[44].equals("0")) ?
					" "
					: (((board[40].equals("1")) ?
								"O"
								: "X") + "(" + board[44] + ")")));
			
			output.writeBytes("\r\n");
			
			// The two scores are board[3] and board[4], with board[2] in parentheses.
			output.writeBytes(" Score " +
					((board[40].equals("1")) 
							? "O-X"
							: "X-O") + ": " + 
							board[3] + "-" +
							board[4] + " (" +
							board[2] + ")");
			output.writeBytes("\r\n");
			
			output.writeBytes(" Cube: " + board[36]);
			// The owner is shown only when the cube value is not "1". When board[37] is "1", the
			// owner is the side named first in the header.
			output.writeBytes(((board[36].equals("1")) 
									? 
									"" 
									:
									(" (owned by " + 
											((board[37].equals("1")) 
													? 
													((board[40].equals("1"))
															? 
															"O"
															: "X")
											        : 
													((board[40].equals("1"))
															? 
															"X"
															: "O")) + ")")));
			output.writeBytes("\r\n");
			
			return true;
			
		} catch (FileNotFoundException fnfe) {
			System.out.println(fnfe.getMessage());
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());			
		}
		return false;
	}
	
	/**
	 * Creates a HTML tabular file.
	 * @param iPosition the string representation of the position.
	 * @param positionFileToExport the file where to save the table.
	 */
	private void exportHtml(String iPosition, File positionFileToExport) {
		System.out.println("HTML position file is not ready...");
	}

	/**
	 * Save the position in binary format. Each header value is written as a byte
	 * followed by a zero byte, the player names are written after their lengths,
	 * and the board is written as 52 values.
	 * @param iPosition the string representation of the position.
	 * @param positionFileToExport the file where to save the position.
	 */
	private boolean writeBinaryPosition(String iPosition, File positionFileToExport) {

		
		//position structure
		int nMatchTo				= 0; 
		int nScore0					= 1; 
		int nScore1					= 2; 
		int nCube					= 3;
		int nCubeOwner				= 4; 
		int nMove					= 5;
		int nCrawford				= 6;
		int nGameState				= 7;
		int nTurn					= 8;
		int nResignation			= 9;
		int nDice0					= 10;
		int nDice1					= 11;
		int RollState				= 12;
		int Autodoubles				= 13;
		int MoveType				= 14;
		int ScoreOff0				= 15;
		int ScoreOff1				= 16;
		int MatchID					= 17;
		int NameLength0				= 18; //player name
		int NameLength1				= 19; //opponent name
		int WinningMoney			= 20;
		int JacobyFlag				= 21;
		int Jets					= 22;
		int NumberBits				= 23;
		int iPlayer					= 24;
		int iOpponent				= 25;
		int StartOfBoard			= 26; //position is represented in 52 values
		
		// 26 header slots followed by 52 board values, two per point, 78 in all.
		int[] position = new int[78];
		
		String[] board = new String[52];

		tokenizer = new StringTokenizer(iPosition, ":", false);
		
		tokenizer.nextToken();//skip information about the board
		
		board[0] = tokenizer.nextToken();
		board[1] = tokenizer.nextToken();
		board[2] = tokenizer.nextToken();
		board[3] = tokenizer.nextToken();
		board[4] = tokenizer.nextToken();
		
		for(int i = 0; i < 26; i++) {
			board[i + 5] = tokenizer.nextToken();
		}
			
		board[31] = tokenizer.nextToken();
		board[32] = tokenizer.nextToken();
		board[33] = tokenizer.nextToken();
		board[34] = tokenizer.nextToken();
		board[35] = tokenizer.nextToken();
		board[36] = tokenizer.nextToken();
		board[37] = tokenizer.nextToken();
		board[38] = tokenizer.nextToken();
		board[39] = tokenizer.nextToken();
		board[40] = tokenizer.nextToken();
		board[41] = tokenizer.nextToken();
		board[42] = tokenizer.nextToken();
		board[43] = tokenizer.nextToken();
		board[44] = tokenizer.nextToken();
		board[45] = tokenizer.nextToken();
		board[46] = tokenizer.nextToken();
		board[47] = tokenizer.nextToken();
		board[48] = tokenizer.nextToken();
		board[49] = tokenizer.nextToken();
		board[50] = tokenizer.nextToken();
		
		// Slots that are not read from board[] get fixed constants.
		position[nMatchTo] = 126;
		position[nScore0] = 0;
		position[nScore1] = 0;
		position[nCube] = 1;
		position[nCubeOwner] = 0;
		position[nMove] = 0;
		position[nCrawford] = Integer.parseInt(board[36]);
		// The value is 1 when board[31] and board[40] are both "1" or both "-1". In every other
		// case, including no one on roll, it is 2.
		position[nGameState] = (board[31].equals("1") && board[40].equals("1")) ||
							  (board[31].equals("-1") && board[40].equals("-1")) ? 1 : 2;
		// The value is doubled when board[37] is not "0", so it is 1, 2 or 4.
		position[nTurn] = position[nGameState] * ((board[37].equals("0")) ? 1 : 2);
		position[nResignation] = Integer.parseInt(board[48]);
		position[nDice0] = 0;
		position[nDice1] = 0;		
		position[RollState] = 1;
		position[Autodoubles] = 1;
		position[MoveType] = 7;
		position[ScoreOff0] = Integer.parseInt(board[2]);
		position[ScoreOff1] = Integer.parseInt(board[3]);
		position[MatchID] = Integer.parseInt(board[4]);
		//names
		position[NameLength0] = board[0].length(); //player name length;
		position[NameLength1] = board[1].length(); //opponent name length
		position[WinningMoney] = 0;
		position[JacobyFlag] = 1;
		position[Jets] = 0;
		position[NumberBits] = 4;
		// This takes the first die of whichever side has rolled: board[32] unless it is "0",
		// otherwise board[34]. iOpponent does the same with board[33] and board[35].
		position[iPlayer] = (!board[32].equals("0")) ? Integer.parseInt(board[32]) 
													: Integer.parseInt(board[34]); 
		position[iOpponent] = (!board[33].equals("0")) ? Integer.parseInt(board[33]) 
													  : Integer.parseInt(board[35]); 
		
		int i, j;
		// Each of the 26 points is written twice with 20 added, so counts from -20 upward fit in
		// one unsigned byte. For example, -2 becomes 18 and 5 becomes 25. When board[41] is not
		// "0", the points are read in reverse order.
		for(i = 0, j = StartOfBoard; i < 26; i++, j += 2) {
			position[j] = 20 + ((board[41].equals("0")) ? 
								Integer.parseInt(board[5 + i]) 
								: 
								Integer.parseInt(board[30 - i]));
			position[j + 1] = 20 + ((board[41].equals("0")) ? 
									Integer.parseInt(board[5 + i]) 
									: 
									Integer.parseInt(board[30 - i]));
		}	
	
		try {
			
			if(!positionFileToExport.exists()) {
				positionFileToExport.createNewFile();
			}
			
			output = new DataOutputStream(new FileOutputStream(positionFileToExport));

			// File layout: slots 0 to 17 as a byte plus a zero byte, then each name as one length
			// byte and its raw characters, then slots 20 to 22 padded, then the NumberBits slot as
			// a bare byte, then the four characters "11: ", then slots 24 to 77 padded. With the
			// names "Player" and "Opponent" that is 36 + 7 + 9 + 6 + 1 + 4 + 108 = 171 bytes.
			for(i = 0; i < NameLength0; i++) {
				//write integer value as byte followed by a zero byte
				output.writeByte(position[i]);
				output.writeByte(0);
			}
			
			// The length is stored in one byte, so only its low eight bits survive.
			output.writeByte(position[NameLength0]);
			output.writeBytes(board[0]);
			output.writeByte(position[NameLength1]);
			output.writeBytes(board[1]);
			
			for(i = WinningMoney; i < NumberBits; i++) {
				output.writeByte(position[i]);
				output.writeByte(0);
			}
			output.writeByte(position[NumberBits]);
			output.writeBytes("11" + ":" + " ");
			for(i = iPlayer; i < StartOfBoard; i++) {
				output.writeByte(position[i]);
				output.writeByte(0);
			}
			for(; i < position.length; i++) {
				output.writeByte(position[i]);
				output.writeByte(0);
			}
			
			output.flush();
			output.close();
			return true;
				
		} catch (FileNotFoundException fnfe) {
			System.out.println(fnfe.getMessage());
		} 
		catch (IOException ioe) {
			System.out.println(ioe.getMessage());			
		}
		finally {
			// A failed write closes the file too. output is null until a first file is opened.
			if(output != null) {
				try {
					output.close();
				} catch (IOException ioe) {
				}
			}
		}
		return false;
	}
}

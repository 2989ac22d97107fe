/*
 * Keeps a list of backgammon-style positions, each a colon-separated string with a "1" or "0"
 * mark, and a cursor that steps forward and back with wrap-around or jumps to the next or previous
 * marked entry. Slot 0 is rewritten by every addPosition, so it holds the newest position rather
 * than the first. The history, currentIndex and position fields are kept in step by every method
 * that moves the cursor or replaces the list. The export methods read the entry under the cursor
 * and write it either as a text board diagram or as a fixed binary layout, and both writers reuse
 * the posSt and out fields.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class PositionHistory
{
	/**
	 * Each element is a two-slot Object[]: the position string and its mark, "1" or "0".
	 */
	private Vector history;
	/**
	 * This holds the last position added, set or stepped to.
	 */
	private String position = "";
	/**
	 * Cursor into history; the stepping methods keep it in 0..size-1, but setCurrentIndex stores
	 * any int unchecked.
	 */
	private int currentIndex;

	/**
	 * Both are replaced on each export, so they only hold the last writer's tokenizer and stream.
	 */
	private StringTokenizer posSt;
	private DataOutputStream out;

	public PositionHistory()
	{
		history = new Vector();

		// The writers read only the first 52 colon-separated tokens, so any tokens after that are
		// ignored.
		position = "board:Player:Opponent:0:0:0:0:-2:0:0:0:0:5:0:3:0:0:0:-5:5:0:0:0:-3:0:-5:0:0:0:0:2:0:0:0:0:0:0:1:0:1:0:-1:1:25:0:0:0:0:0:2:5:0:0";
		history.addElement(new Object[]
		{position, "0"});
		currentIndex = 0;
	}

	public void reset()
	{
		// Slot 0, the newest position, survives a reset as the only entry, with its mark cleared,
		// whichever position was stepped to since.
		position = (String) ((Object[]) history.elementAt(0))[0];
		// Slot 0 is read into position before clearing, since nothing is left to read afterwards.
		history.removeAllElements();
		history.addElement(new Object[]
		{position, "0"});
		currentIndex = 0;
	}

	/**
	 * Appends an entry, then copies pos into slot 0 unmarked, so the list gains an entry and slot
	 * 0 is replaced.
	 */
	public void addPosition(String pos, boolean marked)
	{
		position = pos;
		history.add(new Object[]
		{position, (marked) ? "1" : "0"});
		setStartPosition(pos);

		// If the current position was the last one before adding, move to the new last one
		// ---------------------------------------------------------------------------------
		if(getCurrentIndex() == getLastIndex() - 1)
		{
			currentIndex = history.size() - 1;
		}
	}

	public void setStartPosition(String pos)
	{
		// A new array replaces slot 0, so any mark it carried is dropped.
		history.setElementAt(new Object[]
		{pos, "0"}, 0);
		position = pos;
	}

	private void markEntry(int index)
	{
		// Builds a new array instead of changing the stored one, so a slot sharing its array with
		// another, as setHistory leaves slot 0 and the last slot, is marked alone.
		history.setElementAt(new Object[]
		{((Object[]) history.elementAt(index))[0], "1"}, index);
	}

	public void markCurrent()
	{
		markEntry(currentIndex);
	}

	public String getCurrentPosition()
	{
		// Reads from history, not from the position field.
		return (String) ((Object[]) history.elementAt(currentIndex))[0];
	}

	public void setCurrentIndex(int index)
	{
		// Out of range, the following read fails with ArrayIndexOutOfBoundsException from
		// elementAt.
		currentIndex = index;
		position = getCurrentPosition();
	}

	public String next()
	{
		// Wraps: with 4 entries, next from 3 goes to 0; previous below does the reverse, from 0 to
		// 3.
		if(currentIndex < history.size() - 1)
		{
			currentIndex++;
		}
		else
		{
			currentIndex = 0;
		}

		position = (String) ((Object[]) history.elementAt(currentIndex))[0];
		return position;
	}

	public String previous()
	{
		if(currentIndex > 0)
		{
			currentIndex--;
		}
		else
		{
			currentIndex = history.size() - 1;
		}

		position = (String) ((Object[]) history.elementAt(currentIndex))[0];
		return position;
	}

	public String nextMarked()
	{
		// From the last entry it wraps to 0 without checking any mark.
		if(currentIndex != history.size() - 1)
		{
			for(int i = currentIndex + 1; i < history.size(); i++)
			{
				// The cursor is set on every pass, so with no mark ahead it stops on the last
				// entry; with 5 entries, a mark on 3 and the cursor on 1, it tests 2 then stops on
				// 3.
				currentIndex = i;
				if(((String) ((Object[]) history.elementAt(currentIndex))[1]).equals("1"))
				{
					break;
				}
			}
		}
		else
		{
			currentIndex = 0;
		}

		position = (String) ((Object[]) history.elementAt(currentIndex))[0];
		return position;
	}

	public String previousMarked()
	{
		// Slot 0 is reached only from slot 1 or by this shortcut; the loop below stops at 1 and
		// never tests slot 0's mark.
		if(currentIndex == 1)
		{
			currentIndex = 0;
		}
		else if(currentIndex != 0)
		{
			// With no mark behind, the cursor ends on 1; from 4 with no marks it passes 3 and 2
			// and stops on 1, and a further call then goes to 0.
			for(int i = currentIndex - 1; i > 0; i--)
			{
				currentIndex = i;
				if(((String) ((Object[]) history.elementAt(currentIndex))[1]).equals("1"))
				{
					break;
				}
			}
		}
		else
		{
			currentIndex = history.size() - 1;
		}

		position = (String) ((Object[]) history.elementAt(currentIndex))[0];
		return position;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public int getLastIndex()
	{
		return history.size() - 1;
	}

	/**
	 * The caller's vector becomes the history itself, so the insert below changes it too, and the
	 * position field is left as it was.
	 */
	public void setHistory(Vector newHistory)
	{
		currentIndex = 0;
		if(!newHistory.isEmpty())
		{
			history = newHistory;
			// The last element's array goes in at 0 as well, so both slots share one array until
			// one is replaced.
			history.insertElementAt(history.elementAt(history.size() - 1), 0);
		}
		else
		{
			// An empty list falls back to reset, which keeps this object's current slot 0.
			this.reset();
		}
	}

	// ================================================================================

	// Functions below export the current position to a file
	// ================================================================================

	// Gives true when the file was written, and false when it was not: for format 1 or on an error.
	public boolean export(int format, File f_out)
	{
		switch(format)
		{
			case 0:
				return writeText(getCurrentPosition(), f_out);

			case 1:
				writeHtml(getCurrentPosition(), f_out);
				return false;

			case 2:
				return writeBinary(getCurrentPosition(), f_out);

			default:
				// Any number other than 1 or 2 writes text.
				return writeText(getCurrentPosition(), f_out);
		}
	}

	/**
	 * Tokens missing or not numeric raise NoSuchElementException or NumberFormatException, which
	 * are not caught; the file has already been opened and truncated by then.
	 */
	private boolean writeText(String pos, File f_out)
	{
		try(DataOutputStream stream = new DataOutputStream(new FileOutputStream(f_out)))
		{
			// The resource closes the stream on every exit, so out holds a closed stream
			// afterwards.
			out = stream;

			String[] s = new String[52];
			int[] b = new int[26];
			int playerBar;
			int opponentBar;

			// The first token is skipped; s[0..4] are the header, s[5..30] the 26 point counts,
			// s[31..50] the remaining fields, 52 tokens in all.
			posSt = new StringTokenizer(pos, ":", false);

			posSt.nextToken(); // Skip board
			s[0] = posSt.nextToken(); // Player
			s[1] = posSt.nextToken(); // Opponent
			s[2] = posSt.nextToken(); // Match length
			s[3] = posSt.nextToken(); // Score player
			s[4] = posSt.nextToken(); // Score opponent

			// Read in field points
			// --------------------
			for(int i = 0; i < 26; i++)
			{
				s[5 + i] = posSt.nextToken();
			}

			s[31] = posSt.nextToken(); // Turn
			s[32] = posSt.nextToken(); // Player die 1
			s[33] = posSt.nextToken(); // Player die 2
			s[34] = posSt.nextToken(); // Opponent die 1
			s[35] = posSt.nextToken(); // Opponent die 2
			s[36] = posSt.nextToken(); // Cube value
			s[37] = posSt.nextToken(); // Cube owner
			s[38] = posSt.nextToken();
			s[39] = posSt.nextToken(); // Doubled flag
			s[40] = posSt.nextToken(); // Player side
			s[41] = posSt.nextToken(); // Inverted board
			s[42] = posSt.nextToken();
			s[43] = posSt.nextToken();
			s[44] = posSt.nextToken();
			s[45] = posSt.nextToken();
			s[46] = posSt.nextToken(); // Player bar
			s[47] = posSt.nextToken(); // Opponent bar
			s[48] = posSt.nextToken();
			s[49] = posSt.nextToken();
			s[50] = posSt.nextToken();

			playerBar = Integer.parseInt(s[46]); // Player bar count
			opponentBar = Integer.parseInt(s[47]); // Opponent bar count

			for(int i = 0; i < 26; i++)
			{
				// b[i] is point i, positive for O checkers and negative for X; b[0] and b[25] are
				// never drawn.
				b[i] = Integer.parseInt(s[5 + i]);
			}

			// s[40] equal to "1" makes the player O and the opponent X; any other value swaps
			// them.
			out.writeBytes(s[0] + " (" + ((s[40].equals("1")) ? "O" : "X") + ")"
				+ " vs " + s[1] + " (" + ((s[40].equals("1")) ? "X" : "O") + ")");
			out.writeBytes("\r\n");
			out.writeBytes("\r\n");
			
			// Example: s[31] "1", s[40] "0", dice "3" and "5" gives " X to play (3 5)"; a zero
			// first die gives " doubles" if s[39] is "1", else " on roll"; a turn other than 1 or
			// -1 gives "No one's turn".
			out.writeBytes(" " +
					((s[31].equals("1")) ? (((s[40].equals("1")) ? "O" : "X") + ((!s[32].equals("0")) ? " to play (" + s[32] + " " + s[33] + ")" : ((s[39].equals("1")) ? " doubles" : " on roll"))) : ((s[31].equals("-1")) ? (((s[40].equals("1")) ? "X" : "O") + ((!s[34].equals("0")) ? " to play (" + s[34] + " " + s[35] + ")" : ((s[39].equals("1")) ? " doubles" : " on roll"))) : "No one's turn")));
			out.writeBytes("\r\n");

			// Write top border
			// ----------------
			out.writeBytes((s[41].equals("1")) ? " +12-11-10--9--8--7-------6--5--4--3--2--1-+" : " +13-14-15-16-17-18------19-20-21-22-23-24-+");
			// A non-zero s[45] adds the opponent's letter and its value, e.g. "X(2)"; the bottom
			// border does the same with s[44] and the player's letter.
			out.writeBytes(" " + ((s[45].equals("0")) ? " " : (((s[40].equals("1")) ? "X" : "O") + "(" + s[45] + ")")));
			out.writeBytes("\r\n");

			out.writeBytes(" |");

			// Each cell is three characters; the top half shows points 12 to 7, the bar, then 6 to
			// 1, and this first row draws a checker for any non-zero count.
			for(int i = 12; i > 6; i--)
			{
				out.writeBytes(((b[i] > 0) ? " O" : (b[i] < 0) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// ************************************
			// ******* BAR *******
			// ************************************
			out.writeBytes(((playerBar > 4) ? (playerBar > 5) ? (playerBar >= 10) ? String.valueOf(playerBar) : " " + String.valueOf(playerBar) : " O" : (playerBar < -4) ? (playerBar < -5) ? (playerBar <= -10) ? String.valueOf((Math.abs(playerBar))) : " " + String.valueOf((Math.abs(playerBar))) : " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 6; i > 0; i--)
			{
				out.writeBytes(((b[i] > 0) ? " O" : (b[i] < 0) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// Write 2nd row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			// Row thresholds rise by one per row (>1, >2, >3), so a point with 3 checkers fills
			// the first three rows.
			for(int i = 12; i > 6; i--)
			{
				out.writeBytes(((b[i] > 1) ? " O" : (b[i] < -1) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// *****************
			// ****** BAR ******
			// *****************
			out.writeBytes(((playerBar > 3) ? " O" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 6; i > 0; i--)
			{
				out.writeBytes(((b[i] > 1) ? " O" : (b[i] < -1) ? " X" : "  ") + " ");
			}

			// Each of the following rows ends with one letter in the right margin.
			out.writeBytes("| J");

			// Write 3rd row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 12; i > 6; i--)
			{
				out.writeBytes(((b[i] > 2) ? " O" : (b[i] < -2) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// **********************
			// ****** BAR ******
			// **********************
			out.writeBytes(((playerBar > 2) ? " O" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 6; i > 0; i--)
			{
				out.writeBytes(((b[i] > 2) ? " O" : (b[i] < -2) ? " X" : "  ") + " ");
			}

			out.writeBytes("| a");

			// Write 4th row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 12; i > 6; i--)
			{
				out.writeBytes(((b[i] > 3) ? " O" : (b[i] < -3) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// **********************
			// ****** BAR ******
			// **********************
			out.writeBytes(((playerBar > 1) ? " O" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 6; i > 0; i--)
			{
				out.writeBytes(((b[i] > 3) ? " O" : (b[i] < -3) ? " X" : "  ") + " ");
			}

			out.writeBytes("| v");

			// Write middle row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 12; i > 6; i--)
			{
				// The middle row shows a 5th checker, or the count itself above 5; a count like -7
				// prints as " 7", so the colour is not shown there.
				out.writeBytes(((b[i] > 4) ? (b[i] > 5) ? (b[i] >= 10) ? String.valueOf(b[i]) : " " + String.valueOf(b[i]) : " O" : (b[i] < -4) ? (b[i] < -5) ? (b[i] <= -10) ? String.valueOf((Math.abs(b[i]))) : " " + String.valueOf((Math.abs(b[i]))) : " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// **********************
			// ****** BAR ******
			// **********************
			out.writeBytes(((playerBar > 0) ? " O" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 6; i > 0; i--)
			{
				out.writeBytes(((b[i] > 4) ? (b[i] > 5) ? (b[i] >= 10) ? String.valueOf(b[i]) : " " + String.valueOf(b[i]) : " O" : (b[i] < -4) ? (b[i] < -5) ? (b[i] <= -10) ? String.valueOf((Math.abs(b[i]))) : " " + String.valueOf((Math.abs(b[i]))) : " X" : "  ") + " ");
			}

			out.writeBytes("| a");

			out.writeBytes("\r\n");

			// The separator row draws the bar column label between the halves.
			out.writeBytes("v|                  |BAR|                  | F");

			// Writing 1st row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			// Writing numbers
			for(int i = 13; i < 19; i++)
			{
				out.writeBytes(((b[i] > 4) ? (b[i] > 5) ? (b[i] >= 10) ? String.valueOf(b[i]) : " " + String.valueOf(b[i]) : " O" : (b[i] < -4) ? (b[i] < -5) ? (b[i] <= -10) ? String.valueOf((Math.abs(b[i]))) : " " + String.valueOf((Math.abs(b[i]))) : " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// ***********************
			// ***** BAR ******
			// ***********************
			out.writeBytes(((opponentBar > 0) ? " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 19; i < 25; i++)
			{
				out.writeBytes(((b[i] > 4) ? (b[i] > 5) ? (b[i] >= 10) ? String.valueOf(b[i]) : " " + String.valueOf(b[i]) : " O" : (b[i] < -4) ? (b[i] < -5) ? (b[i] <= -10) ? String.valueOf((Math.abs(b[i]))) : " " + String.valueOf((Math.abs(b[i]))) : " X" : "  ") + " ");
			}

			out.writeBytes("| I");

			// Writing 2nd row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 13; i < 19; i++)
			{
				out.writeBytes(((b[i] > 3) ? " O" : (b[i] < -3) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// ***********************
			// ****** BAR ******
			// ***********************
			out.writeBytes(((opponentBar > 1) ? " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 19; i < 25; i++)
			{
				out.writeBytes(((b[i] > 3) ? " O" : (b[i] < -3) ? " X" : "  ") + " ");
			}

			out.writeBytes("| B");

			// Write 3rd row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 13; i < 19; i++)
			{
				out.writeBytes(((b[i] > 2) ? " O" : (b[i] < -2) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// **********************
			// ****** BAR ******
			// **********************
			out.writeBytes(((opponentBar > 2) ? " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 19; i < 25; i++)
			{
				out.writeBytes(((b[i] > 2) ? " O" : (b[i] < -2) ? " X" : "  ") + " ");
			}

			out.writeBytes("| S");

			// Write 4th row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 13; i < 19; i++)
			{
				out.writeBytes(((b[i] > 1) ? " O" : (b[i] < -1) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// ***********************
			// ****** BAR ******
			// ***********************
			out.writeBytes(((opponentBar > 3) ? " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 19; i < 25; i++)
			{
				out.writeBytes(((b[i] > 1) ? " O" : (b[i] < -1) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// Write middle row
			out.writeBytes("\r\n");
			out.writeBytes(" |");

			for(int i = 13; i < 19; i++)
			{
				out.writeBytes(((b[i] > 0) ? " O" : (b[i] < 0) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// **********************
			// ****** BAR ******
			// **********************
			out.writeBytes(((opponentBar > 4) ? (opponentBar > 5) ? (opponentBar >= 10) ? String.valueOf(opponentBar) : " " + String.valueOf(opponentBar) : " X" : (opponentBar < -4) ? (opponentBar < -5) ? (opponentBar <= -10) ? String.valueOf((Math.abs(opponentBar))) : " " + String.valueOf((Math.abs(opponentBar))) : " X" : "  ") + " ");

			out.writeBytes("|");

			for(int i = 19; i < 25; i++)
			{
				out.writeBytes(((b[i] > 0) ? " O" : (b[i] < 0) ? " X" : "  ") + " ");
			}

			out.writeBytes("|");

			// Write bottom border
			// --------------------
			out.writeBytes("\r\n");
			out.writeBytes((s[41].equals("1")) ? " +13-14-15-16-17-18------19-20-21-22-23-24-+" : " +12-11-10--9--8--7-------6--5--4--3--2--1-+");

			out.writeBytes(" " + ((s[44].equals("0")) ? " " : (((s[40].equals("1")) ? "O" : "X") + "(" + s[44] + ")")));

			out.writeBytes("\r\n");
			
			// Example: side "0", scores 3 and 4, length 7 gives " Score X-O: 3-4 (7)".
			out.writeBytes(" Score " + ((s[40].equals("1")) ? "O-X" : "X-O") + ": " + s[3] + "-" + s[4] + " (" + s[2] + ")");
			out.writeBytes("\r\n");
			out.writeBytes(" Cube: " + s[36]);
			// A cube of "1" prints no owner; otherwise s[37] equal to "1" names the player's
			// letter and anything else the opponent's.
			out.writeBytes(((s[36].equals("1")) ? "" : (" (owned by " + ((s[37].equals("1")) ? ((s[40].equals("1")) ? "O" : "X") : ((s[40].equals("1")) ? "X" : "O")) + ")")));
			out.writeBytes("\r\n");

			return true;
		}
		catch(FileNotFoundException fnf)
		{
			System.out.println(fnf.getMessage());
		}
		catch(IOException ioe)
		{
			System.out.println(ioe.getMessage());
		}
		return false;
	}

	/**
	 * Writes nothing and leaves f_out untouched.
	 */
	private void writeHtml(String pos, File f_out)
	{
		System.out.println("HTML position file is not ready...");
	}

	private boolean writeBinary(String pos, File f_out)
	{
		int[] bytes = new int[78];
		String[] s = new String[52];

		// Tokens are parsed before the file is opened, so a short or non-numeric string throws
		// before f_out is touched.
		posSt = new StringTokenizer(pos, ":", false);

		posSt.nextToken(); // Skip board
		s[0] = posSt.nextToken(); // Player
		s[1] = posSt.nextToken(); // Opponent
		s[2] = posSt.nextToken(); // Match length
		s[3] = posSt.nextToken(); // Score player
		s[4] = posSt.nextToken(); // Score opponent

		// *******************************************
		// ***************** Field point ***************
		// *******************************************

		for(int i = 0; i < 26; i++)
		{
			s[5 + i] = posSt.nextToken();
		}

		s[31] = posSt.nextToken(); // Turn
		s[32] = posSt.nextToken(); // Player die 1
		s[33] = posSt.nextToken(); // Player die 2
		s[34] = posSt.nextToken(); // Opponent die 1
		s[35] = posSt.nextToken(); // Opponent die 2
		s[36] = posSt.nextToken(); // Cube value
		s[37] = posSt.nextToken(); // Cube owner
		s[38] = posSt.nextToken();
		s[39] = posSt.nextToken(); // Doubled flag
		s[40] = posSt.nextToken(); // Player side
		s[41] = posSt.nextToken(); // Inverted board
		s[42] = posSt.nextToken();
		s[43] = posSt.nextToken();
		s[44] = posSt.nextToken();
		s[45] = posSt.nextToken();
		s[46] = posSt.nextToken(); // Player bar
		s[47] = posSt.nextToken(); // Opponent bar
		s[48] = posSt.nextToken();
		s[49] = posSt.nextToken();
		s[50] = posSt.nextToken();

		bytes[0] = 126;
		bytes[1] = 0;
		bytes[2] = 0;
		bytes[3] = 1;
		bytes[4] = 0;
		bytes[5] = 0;
		bytes[6] = Integer.parseInt(s[36]);
		// 1 when the turn matches the player's side, both "1" or both "-1", otherwise 2.
		bytes[7] = ((s[31].equals("1") && s[40].equals("1")) || (s[31].equals("-1") && s[40].equals("-1"))) ? 1 : 2;
		// Doubles bytes[7] when the owner field is not "0": 2 becomes 4.
		bytes[8] = bytes[7] * ((s[37].equals("0")) ? 1 : 2);
		bytes[9] = Integer.parseInt(s[48]);
		bytes[10] = 0;
		bytes[11] = 0;
		bytes[12] = 1;
		bytes[13] = 1;
		bytes[14] = 7;
		bytes[15] = Integer.parseInt(s[2]);
		bytes[16] = Integer.parseInt(s[3]);
		bytes[17] = Integer.parseInt(s[4]);
		// writeByte keeps only the low eight bits, so a name longer than 255 characters gets a
		// wrapped length.
		bytes[18] = s[0].length();
		bytes[19] = s[1].length();
		bytes[20] = 0;
		bytes[21] = 1;
		bytes[22] = 0;
		bytes[23] = 4;
		// The player's die is used when non-zero, else the opponent's.
		bytes[24] = (!s[32].equals("0")) ? Integer.parseInt(s[32]) : Integer.parseInt(s[34]);
		bytes[25] = (!s[33].equals("0")) ? Integer.parseInt(s[33]) : Integer.parseInt(s[35]);

		for(int i = 0; i < 26; i++)
		{
			// Each point becomes two equal bytes of 20 plus its count, so -2 gives 18; with s[41]
			// not "0" the points are reversed, i = 0 reading s[30].
			bytes[26 + (i * 2)] = 20 + ((s[41].equals("0")) ? Integer.parseInt(s[5 + i]) : Integer.parseInt(s[30 - i]));
			bytes[26 + (i * 2) + 1] = 20 + ((s[41].equals("0")) ? Integer.parseInt(s[5 + i]) : Integer.parseInt(s[30 - i]));
		}

		try
		{

			if(!f_out.exists())
			{
				f_out.createNewFile();
			}

			out = new DataOutputStream(new FileOutputStream(f_out));

			// Each value takes two bytes, itself then zero, so a value under 256 reads back as a
			// little-endian 16-bit number; the file totals 157 bytes plus both name lengths.
			for(int i = 0; i < 18; i++)
			{
				out.writeByte(bytes[i]);
				out.writeByte(0);
			}

			out.writeByte(bytes[18]);
			out.writeBytes(s[0]);
			out.writeByte(bytes[19]);
			out.writeBytes(s[1]);

			for(int i = 20; i < 23; i++)
			{
				out.writeByte(bytes[i]);
				out.writeByte(0);
			}

			// bytes[23] is 4, the length of the "11: " that follows, just as each name is preceded
			// by its length.
			out.writeByte(bytes[23]);
			out.writeBytes("11: ");
			out.writeByte(bytes[24]);
			out.writeByte(0);
			out.writeByte(bytes[25]);
			out.writeByte(0);

			// Write the point data
			// --------------------

			for(int i = 26; i < 78; i++)
			{
				out.writeByte(bytes[i]);
				out.writeByte(0);
			}

			out.flush();
			out.close();
			return true;
		}
		catch(FileNotFoundException fnf)
		{
			System.out.println(fnf.getMessage());
		}
		catch(IOException ioe)
		{
			System.out.println(ioe.getMessage());
		}
		finally
		{
			// A failed write closes the file too. out is null until a first file is opened.
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException ioe)
				{
				}
			}
		}
		return false;
	}
}

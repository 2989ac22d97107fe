/*
 * Converts a colon-separated event log read from matches/internal into a numbered, two-column text
 * record, written to matches/jellyfish with the .mat extension. loadMatch reads the log one line
 * at a time and passes each record to processRecord. processRecord drops consecutive repeats and
 * sends the rest to handleEvent, which builds the current row in line and appends finished rows to
 * entries. handleEvent uses formatPlayers, formatScores, padTo and nextNumber to format each row.
 * Records must arrive in log order, because line, entries and the inherited counters carry state
 * from one record to the next. saveMatch writes entries, and loadMatch then clears them.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class MatchLogger extends MatchBase
{
        /**
         * Shared by formatPlayers, formatScores and parseScores. Each of them replaces it, so a
         * tokenizer must not be held across a call to another of these methods.
         */
        private StringTokenizer tokenizer;
        /**
         * writer and reader point at the open stream only inside the try blocks of saveMatch and
         * loadMatch. The try-with-resources closes that stream afterwards.
         */
        private BufferedWriter writer;
        private BufferedReader reader;

        /**
         * The first field of the most recent record, parsed as an int and passed to processRecord
         * as the event code. firstToken and secondToken hold the record's second and third fields.
         */
        private int pointLimit;
        private String firstToken;
        private String secondToken;
        private String outputFileName;
        private String fileExtension;

        /**
         * Written files go under outputDir, which the constructor creates. inputDir is only read
         * from and is never created here.
         */
        private String outputDir;
        private String inputDir;

	public MatchLogger()
	{
                super();

                // Replaces whatever list the superclass constructor left in entries, so every
                // logger starts with its own empty list.
                entries = new Vector();
                pointLimit = 0;
                firstToken = "";
                secondToken = "";
                outputFileName = "";
                fileExtension = ".mat";
                outputDir = new StringBuffer("matches").append(File.separator).append("jellyfish").toString();
                File dir = new File(outputDir);

                if (!dir.exists())
                   dir.mkdirs();

                inputDir = new StringBuffer("matches").append(File.separator).append("internal").toString();
	}

        public void loadMatch(String fileName)
        {
                String command = "";
                boolean fileRead = false;

                // Keeps the name up to its first dot and appends fileExtension, so game.txt
                // becomes game.mat. A name without a dot makes substring throw before any file is
                // opened.
                outputFileName =  new StringBuffer(fileName.substring(0,fileName.indexOf("."))).append(fileExtension).toString();

                try (BufferedReader in = new BufferedReader(new FileReader(new StringBuffer(inputDir).append(File.separator).append(fileName).toString())))
                {
                        reader = in;

                        // dispose of header
                        reader.readLine();

                        // The loop ends at end of input, when ready() reports nothing buffered, or
                        // at the first empty line. Records after a blank line are never processed.
                        while( reader.ready() && !fileRead )
                        {
                              command = reader.readLine();
                              if (command != null && command.length() > 0)
                              {
                                 tokenizer = new StringTokenizer(command,":");

                                 // For example, "6:Ann:Bob" gives code 6 with Ann and Bob. Missing
                                 // second or third fields become a single space, and a line made
                                 // only of colons yields no token, so the code defaults to 10.
                                 pointLimit = tokenizer.hasMoreTokens() ? Integer.parseInt(tokenizer.nextToken()) : 10;
                                 firstToken = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : " ";
                                 secondToken = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : " ";
                                 processRecord(pointLimit, firstToken, secondToken);
                              }
                              else
                                 fileRead = true;
                        }

                        // Reached only when the loop finishes without an exception, so a record
                        // that fails to parse leaves no .mat file.
                        saveMatch();
                }
                catch(FileNotFoundException e) { System.out.println(e.getMessage()); }
				catch(IOException e) { System.out.println(e.getMessage()); }
                catch(NumberFormatException e) { System.out.println(e.getMessage()); }
                finally
                {
                        // Clearing comes after saving, or after a failed load, so the next file
                        // starts empty.
                        entries.removeAllElements();
                }
        }

	/**
	 * A player of "?" stands for the previous record's player. A record with the same code and
	 * player as the one before it is ignored, so "1:Ann:x" followed by "1:?:y" handles only the
	 * first.
	 */
	public void processRecord(int move, String c, String m)
	{
		c = c.equals("?") ? lastPlayer : c;

		if (lastPoint != move || !lastPlayer.equals(c))
		{
			handleEvent(move, c, m);
			lastPoint = move;
			lastPlayer = c;
			lastValue = m;
		}
	}

        private void handleEvent(int type, String checker, String message)
        {
              // A row holds player one's action in the left column and player two's action in the
              // right column. Player one's action starts the row with a move number; player two's
              // action completes the row and pushes it onto entries.
              switch(type)
              {
                    // dice roll; the second player's roll continues the current line
                    case 0:
                        // Rolls and moves are ignored until a code 6 record sets inMatch.
                        if (inMatch)
                        {
                           if (checker.equals(playerOne))
                              line = nextNumber() + " " + formatPlayers(message) + " ";
                           else
                              line += formatPlayers(message) + " ";
                        }
                        break;
                    // checker moves
                    case 1:
                    case 15:
                        if (inMatch)
                        {
                           // After player one's move the row is padded out to lineWidth, so player
                           // two's move starts at the same column on every row.
                           line += formatScores(message);
                           if (checker.equals(playerOne))
                              line += padTo(line.length());
                           else
                           {
                              entries.add(line);
                              line = "";
                           }
                        }
 		    		    break;
                    // double
                    case 2:
                        if (inMatch)
                        {
                           // The cube value is reset to 1 at each game start, so successive
                           // doubles report 2, 4, 8 and so on.
                           cubeValue *= 2;
                           if (checker.equals(playerOne))
                           {
                              line = nextNumber() + " " + " Doubles => " + cubeValue;
                              line += padTo(line.length());
                           }
                           else
                           {
                              line += " Doubles => " + cubeValue;
                              entries.add(line);
                              line = "";
                           }
                        }
                        break;
                    // take
                    case 4:
                        if (inMatch)
                        {
                           if (checker.equals(playerOne))
                           {
                              line = nextNumber() + " " + " Takes";
                              line += padTo(line.length());
                           }
                           else
                           {
                              line += " Takes";
                              entries.add(line);
                              line = "";
                           }
                        }
                        break;
                    // drop
                    case 5:
                        if (inMatch)
                        {
                           if (checker.equals(playerOne))
                              line = nextNumber() + " " + " Drops";
                           else
                           {
                              line += " Drops";
                              entries.add(line);
                              line = "";
                           }
                        }
                        break;
                    // start of a new game
                    case 6:
                        inMatch = true;
                        moveNumber = 0;
                        gameNumber++;
					    cubeValue = 1;
					    // Whichever of the two names equals myName becomes playerOne, and the
					    // other becomes playerTwo. If neither matches, message becomes playerOne.
					    playerOne = checker.equals(myName) ? checker : message;
                        playerTwo = checker.equals(myName) ? message : checker;
                        // Adds an empty separator line, a " Game n" header, and a score line for
                        // both players.
                        entries.add("");
                        line = new StringBuffer(" Game ").append(gameNumber).toString();
                        entries.add(line);
                        line = new StringBuffer(" ").append(playerOne).append(" : ").append(myScore).toString();
                        // padTo(length+1) adds one space fewer than padTo(length). As a result,
                        // player two's name in the header starts one column left of player two's
                        // moves.
                        line += padTo(line.length()+1);
                        line += new StringBuffer(playerTwo).append(" : ").append(opponentScore).toString();
                        entries.add(line);
                        break;
                    // game won
                    case 7:
                        if (inMatch)
                        {
						   // A half-built row is flushed first, so the win text goes on a row of
						   // its own.
						   if ((lastPlayer.equals(playerTwo) || checker.equals(playerOne)) && line.length() > 0)
                           {
                              entries.add(line);
                              line = "";
                           }

                           // A win by playerTwo is padded into the right column. After a flush,
                           // line is empty and padTo(0) gives a full lineWidth of spaces.
                           line = checker.equals(playerTwo) ? line + padTo(line.length()) : line;
                           // Gives, for example, " Wins 1 point" or " Wins 2 points".
                           line += new StringBuffer(" Wins ").append(message).append(message.equals("1") ? " point" : " points").toString();
                           entries.add(line);
                        }
                        break;
                    // reset of the log and the scores
                    case 8:
                       entries.removeAllElements();
                       gameNumber = 0;
                       myScore = 0;
                       opponentScore = 0;
                       break;
                    // match won
                    case 9:
                       if (inMatch)
                       {
                          line += " and the match";
                          // Case 7 adds line to entries but does not clear it. This rewrites that
                          // win row as "... Wins n points and the match".
                          entries.setElementAt(line, (entries.size()>0 ? entries.size()-1 : 0));
                          // The match-length header is placed first, above every game, for example
                          // " 5 point match".
                          entries.insertElementAt(new StringBuffer(" ").append(message).append(" point match").toString(),0);
                          inMatch = false;
                          myScore = 0;
                          opponentScore = 0;
                          line = "";
                          gameNumber = 0;
                       }
                       break;
                    // match aborted
   		        case 10:
		    		if (inMatch)
                       {
                        line = "";
                        gameNumber = 0;
                        moveNumber = 0;
                        myScore = 0;
                        opponentScore = 0;
	                    // Drops every row of the unfinished match, so the saved file holds nothing
	                    // from it.
	                    entries.removeAllElements();
			            inMatch = false;
		    		}

		    		break;
                    // dice roll; every roll starts a new numbered line
                    case 11:
                        if (inMatch)
                        {
                           line = nextNumber();
                           // Player two's roll is padded into the right column of its own numbered
                           // row.
                           line += checker.equals(playerOne) ? " " : padTo(line.length());
                           line += formatPlayers(message) + " ";
                        }
                        break;
                    // own name
                    case 13:
                       myName = checker;
                       break;
                    // scores
                    case 14:
						parseScores(checker, message);
                        break;
	                default:
                     break;
		    }
        }

        private String formatPlayers(String playerName)
        {
                tokenizer = new StringTokenizer(playerName," ");
                // Joins the first two space-separated tokens and adds a colon, so "6 3" becomes
                // "63:". A value with fewer than two tokens throws NoSuchElementException.
                return new StringBuffer(tokenizer.nextToken()).append(tokenizer.nextToken()).append(":").toString();
        }

	private String formatScores(String c)
	{
		String f = "";
		try
		{
				String from = "";
				int startField = 0;
		    	            int endField = 0;
		    		tokenizer = new StringTokenizer(c, " ");
				while (tokenizer.hasMoreTokens())
				{
				   	from = tokenizer.nextToken();
					StringTokenizer move = new StringTokenizer(from,"-");
		            		// "bar" or "b" counts as point 25, and "off" or "o" counts as point 0.
		            		startField = Integer.parseInt((!(from = move.nextToken()).equals("bar") && !from.equals("b")) ? from : "25" );
		            		endField = Integer.parseInt(!(from = move.nextToken()).equals("off") && !from.equals("o") ? from : "0" );

					// A move that goes upward, or that drops more than 6 points, is counted from
					// the other side of the board. For example, "1-7" becomes 24/18 and "bar-3"
					// becomes 25/22, while "24-18" and "6-off" stay 24/18 and 6/0.
					if ((startField < endField) || ((startField - endField) > 6))
					{
					   	startField = (startField == 25) ? 25 : 25 - startField;
					   	endField = (endField == 0) ? 0 : 25 - endField;
					}
					f =  new StringBuffer(f).append(" ").append(startField).append("/").append(endField).toString();
				}
				// Removes the leading space added before the first move, so "24-18 13-11" gives
				// "24/18 13/11".
				return f.trim();
		}
		catch(NumberFormatException e) { System.out.println(new StringBuffer(String.valueOf(e.getMessage())).append("  ").append(c).toString()); }
		catch(NoSuchElementException n) { System.out.println(new StringBuffer("no such elem ").append(c).append(n.getMessage()).toString()); }
		// After a parse error the moves converted before the bad token are still returned, with a
		// leading space.
		return f;
	}

        private String padTo(int pos)
        {
                String padString = "";
                // Adds lineWidth minus pos spaces. A pos at or beyond lineWidth adds nothing.
                for (int i=pos; i < lineWidth; i++)
                     padString = new StringBuffer(padString).append(" ").toString();

                return padString;
        }

        private String nextNumber()
        {
                moveNumber++;
                // Right-aligns the number in three characters, so 7 gives "  7)", 42 gives " 42)"
                // and 123 gives "123)".
                String numberString =  moveNumber > 99 ? new StringBuffer().append(moveNumber).toString() :
                                       moveNumber > 9 ? new StringBuffer(" ").append(moveNumber).toString() :
                                       new StringBuffer("  ").append(moveNumber).toString();
                return new StringBuffer(numberString).append(")").toString();
        }

        private void parseScores(String s1, String s2)
	{
		try
		{
			   	tokenizer = new StringTokenizer(s1,"-");
			   	// Each argument is "name-score". The score goes to myScore when the name equals
			   	// myName and to opponentScore otherwise. With myName Ann, ("Ann-3","Bob-1") sets 3
			   	// and 1.
			   	if (tokenizer.nextToken().equals(myName))
			      	     myScore = Integer.parseInt(tokenizer.nextToken());
				else
			             opponentScore = Integer.parseInt(tokenizer.nextToken());
			   	tokenizer = new StringTokenizer(s2,"-");
			   	if (tokenizer.nextToken().equals(myName))
			   	     myScore = Integer.parseInt(tokenizer.nextToken());
				else
			     	     opponentScore = Integer.parseInt(tokenizer.nextToken());
		}
		catch(NumberFormatException n) { System.out.println(new StringBuffer("Error in score: ").append(n.getMessage()).toString()); }
	}

        private void saveMatch()
	{
            	// The file name comes from the last loadMatch call and is joined to outputDir.
            	try (BufferedWriter out = new BufferedWriter(new FileWriter(new StringBuffer(outputDir).append(File.separator).append(outputFileName).toString())))
            	{
                		// Overwrites any file of the same name, and lines end in CRLF. Write
                		// errors are printed, and the file is closed.
                		writer = out;
                		// Each entry is cast to String, and each one is written as its own line.
                		for (int i=0; i < entries.size(); i++)
          	   	         writer.write(new StringBuffer((String)entries.elementAt(i)).append("\r\n").toString());
                		writer.flush();
		}
            	  catch(FileNotFoundException e) { System.out.println(e.getMessage()); }
            	  catch(IOException i) { System.out.println(i.getMessage()); }
	}
}

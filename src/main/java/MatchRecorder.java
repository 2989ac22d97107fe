/*
 * Converts a stored match event file into a two-column text transcript. loadMatchFile reads
 * matches/internal/<name>, skipping its first line, and splits each later line on ':' into type,
 * name and data. It passes them through recordEvent, which drops repeats, to appendEvent.
 * appendEvent builds the pending half-line in lastMove and pushes finished lines into moveHistory.
 * writeOutput then writes moveHistory to matches/jellyfish under the same base name with a .mat
 * extension. Event 13 must set ownName before event 6 starts a game, because player order and
 * scores are keyed on it.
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

/**
 * A text line holds player1's half and then player2's half. A player1 event starts the line with a
 * number and pads it to column padColumn. A player2 event finishes the line and pushes it to
 * moveHistory. Apart from start, clear, own name and score, events are ignored while recording is
 * false.
 */
public class MatchRecorder extends MatchSettings {
  /**
   * Shared by loadMatchFile, formatDice, formatPointPairs and parseScores, and each of them
   * replaces it. loadMatchFile takes all three fields before calling recordEvent, so the helpers
   * reassigning it loses nothing.
   */
  private StringTokenizer tokenizer;
  private BufferedWriter writer;
  private BufferedReader reader;
  private int eventType = 0;
  private String eventName = "";
  private String eventData = "";
  /**
   * Set in loadMatchFile and read only by writeOutput, so the two must run in that order.
   */
  private String outputName = "";
  private String matchExtension = ".mat";
  private String jellyfishDir;
  private String internalDir;

  /**
   * Only the output directory is created, and the result of mkdirs is ignored. If matches/internal
   * is missing, loads fail with a printed FileNotFoundException.
   */
  public MatchRecorder() {
    moveHistory = new Vector();
    this.jellyfishDir = "matches" + File.separator + "jellyfish"; //{os-specific separator}
    File dir = new File(this.jellyfishDir);
    if (!dir.exists()) dir.mkdirs();
    this.internalDir = "matches" + File.separator + "internal"; //{os-specific separator}
  }

  public void loadMatchFile(String fileName) {
    String inputLine = "";
    boolean eofMatch = false;
    // The base name ends at the first dot, so "a.b.txt" gives "a.mat". A name with no dot makes
    // substring(0, -1) throw before the try, and that exception is not caught.
    this.outputName = fileName.substring(0, fileName.indexOf("."))+matchExtension;
    try (BufferedReader in = new BufferedReader(new FileReader(this.internalDir + File.separator + fileName))) {
      reader = in;
      inputLine = reader.readLine(); //Ignore the first line
      // Reading stops at the first empty line or at end of stream. Everything after a blank line
      // is ignored.
      while(reader.ready() && !eofMatch){
        inputLine = reader.readLine();
        if (inputLine == null || inputLine.length()==0) {
          eofMatch = true;
          continue;
        }
        tokenizer = new StringTokenizer(inputLine, ":", false);
        // StringTokenizer merges adjacent colons, so "1::x" gives name "x" and data " ". A line of
        // only colons has no tokens and becomes type 10, an abort. A non-numeric type throws
        // NumberFormatException, which ends the load without writing output.
        this.eventType = tokenizer.hasMoreTokens() ? Integer.parseInt(tokenizer.nextToken()) : 10;
        this.eventName = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : " ";
        this.eventData = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : " ";
        recordEvent(this.eventType, this.eventName, this.eventData);
      }
      // Reached only if every line parsed. A NoSuchElementException from formatDice or parseScores
      // is not among the catches and leaves the method, though finally still clears the history.
      writeOutput();
    }
    catch (FileNotFoundException fnf) { System.out.println(fnf.getMessage()); }
    catch (IOException e) { System.out.println(e.getMessage()); }
    catch (NumberFormatException ne) { System.out.println(ne.getMessage()); }
    finally {
      // Only the history is cleared, after a failed load too. Scores, names, recording and the
      // last event carry over into the next file.
      moveHistory.removeAllElements();
    }
  }

  /**
   * A name of "?" stands for the previous event's player. An event is dropped when its type and
   * resolved name both equal the last one's, whatever its data. appendEvent runs before
   * lastEventName is updated, so case 7 still sees the previous player.
   */
  public void recordEvent(int eventType, String name, String data) {
    String moveName = name.equals("?") ? this.lastEventName : name;
    if (this.lastEventType != eventType || !this.lastEventName.equals(moveName)) { //In case of repeat messages
      this.appendEvent(eventType, moveName, data);
      this.lastEventType = eventType;
      this.lastEventName = moveName;
      this.lastEventData = data;
    }
  }

  private void appendEvent(int eventType, String moveName, String data) {
    switch (eventType) {
      // A player1 roll opens a numbered line, for example "  3) 64: ". A player2 roll is appended
      // to the pending line.
      case 0: // dice roll
        if (this.recording) {
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.nextMoveNumber();
            this.lastMove = this.lastMove+" ";
            this.lastMove = this.lastMove+formatDice(data);
            this.lastMove = this.lastMove+" ";
          }
          else {
            this.lastMove = this.lastMove+formatDice(data);
            this.lastMove = this.lastMove+" ";
          }
        }
        break;

      case 1: // checker move
      case 15:
        if (this.recording) {
          // Player1's moves are padded out to padColumn and stay pending. Player2's moves complete
          // the line and reset lastMove.
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.lastMove+formatPointPairs(data);
            this.lastMove = this.lastMove+this.makePadding(this.lastMove.length());
          }
          else {
            this.lastMove = this.lastMove+formatPointPairs(data);
            this.moveHistory.add(this.lastMove);
            this.lastMove = "";
          }
        }
        break;

      case 2: // double
        if (this.recording) {
          // The cube doubles before it is printed, so the first double after a game start shows
          // "Doubles => 2".
          this.cubeValue *= 2;
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.nextMoveNumber();
            this.lastMove = this.lastMove+" ";
            this.lastMove = this.lastMove+" Doubles => "+this.cubeValue;
            this.lastMove = this.lastMove+this.makePadding(this.lastMove.length());
          }
          else {
            this.lastMove = this.lastMove+" Doubles => "+this.cubeValue;
            this.moveHistory.add(this.lastMove);
            this.lastMove = "";
          }
        }
        break;

      case 4: // take
        if (this.recording) {
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.nextMoveNumber();
            this.lastMove = this.lastMove+" ";
            this.lastMove = this.lastMove+" Takes";
            this.lastMove = this.lastMove+this.makePadding(this.lastMove.length());
          }
          else {
            this.lastMove = this.lastMove+" Takes";
            this.moveHistory.add(this.lastMove);
            this.lastMove = "";
          }
        }
        break;

      case 5: // drop
        if (this.recording) {
          // Unlike the other player1 branches, a drop is neither padded nor flushed. It stays
          // pending until case 7 pushes it.
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.nextMoveNumber();
            this.lastMove = this.lastMove+" ";
            this.lastMove = this.lastMove+" Drops";
          }
          else {
            this.lastMove = this.lastMove+" Drops";
            this.moveHistory.add(this.lastMove);
            this.lastMove = "";
          }
        }
        break;

      case 6: // game start
        this.recording = true;
        this.moveCount = 0;
        this.gameIndex++;
        this.cubeValue = 1;
        // The player matching ownName becomes player1. If neither matches, data becomes player1
        // and moveName player2.
        this.player1Name = moveName.equals(this.ownName) ? moveName : data;
        this.player2Name = moveName.equals(this.ownName) ? data : moveName;
        this.moveHistory.add(""); // Blank line before the game header
        this.lastMove = " Game "+gameIndex;
        this.moveHistory.add(this.lastMove);
        this.lastMove = " "+this.player1Name+" : "+this.player1Score;
        // Padding to length+1 starts player2's name one column before padColumn. For example, "
        // alice : 0" (10 chars) with padColumn 30 gets 19 spaces, so the name starts at index 29.
        this.lastMove = this.lastMove+this.makePadding(this.lastMove.length()+1);
        this.lastMove = this.lastMove+this.player2Name+" : "+this.player2Score;
        this.moveHistory.add(this.lastMove);
        break;

      case 7: // game won
        if (this.recording) {
          // A pending half-line is flushed when the previous event was player2's or when player1
          // wins. The win text then starts a fresh line.
          if (lastEventName.equals(player2Name) || moveName.equals(player1Name)) {
            if (this.lastMove.length() > 0) { //Flush a pending line first
              this.moveHistory.add(this.lastMove);
              this.lastMove = "";
            }
          }
          if (moveName.equals(player2Name)) {
            // A player2 win is padded into the right column. On an empty lastMove that is
            // padColumn spaces.
            this.lastMove = this.lastMove+this.makePadding(this.lastMove.length());
          }
          // The wins line is kept in lastMove after being added, because case 9 appends to it and
          // overwrites the last history entry.
          this.lastMove = this.lastMove+" Wins "+data+(data.equals("1") ? " point" : " points");
          this.moveHistory.add(this.lastMove);
        }
        break;

      case 8: // clear the recorded match
        // Clears history and scores but leaves recording, moveCount and lastMove as they were.
        this.moveHistory.removeAllElements();
        this.gameIndex = 0;
        player1Score = 0;
        player2Score = 0;
        break;

      case 9: // match won
        if (this.recording) {
          this.lastMove = this.lastMove+" and the match";
          this.moveHistory.setElementAt(this.lastMove, this.moveHistory.size() > 0 ? this.moveHistory.size()-1 : 0);
          // Puts the match-length header at the top, for example " 5 point match", above the first
          // game's blank line.
          this.moveHistory.insertElementAt(" "+data+" point match", 0);
          this.recording = false;
          player1Score = 0;
          player2Score = 0;
          this.lastMove = "";
          this.gameIndex = 0;
        }
        break;

      case 10: // match aborted
        if (this.recording) {
          this.lastMove = "";
          this.gameIndex = 0;
          moveCount = 0;
          player1Score = 0;
          player2Score = 0;
          this.moveHistory.removeAllElements();
          this.recording = false;
        }
        break;

      case 11: // dice roll starting a new line
        if (this.recording) {
          if (moveName.equals(this.player1Name)) {
            this.lastMove = this.nextMoveNumber();
            this.lastMove = this.lastMove+" ";
            this.lastMove = this.lastMove+formatDice(data);
            this.lastMove = this.lastMove+" ";
          }
          else {
            // A player2 roll on its own line gets the next number, then padding so the dice land
            // in the right column.
            this.lastMove = nextMoveNumber();
            this.lastMove = this.lastMove+this.makePadding(this.lastMove.length());
            this.lastMove = this.lastMove+formatDice(data);
            this.lastMove = this.lastMove+" ";
          }
        }
        break;

      case 13: // own name
        this.ownName = moveName;
        break;

      case 14: // score
        // Handled even while not recording, so scores arriving between games appear in the next
        // game header.
        this.parseScores(moveName, data);
        break;
    }
  }

  private String formatDice(String diceData) {
    this.tokenizer = new StringTokenizer(diceData, " ", false);
    // Concatenates the first two space-separated tokens, so "6 4" gives "64:". Fewer than two
    // tokens throws NoSuchElementException, which is not caught here.
    return this.tokenizer.nextToken()+this.tokenizer.nextToken()+":";
  }

  // Turns "from-to" pairs into "from/to", seen from the moving player's side
  private String formatPointPairs(String ptData) {
    String pointLabel = "";
    try {
      String fromPoint = "";
      int fromRange = 0;
      int toRange = 0;
      this.tokenizer = new StringTokenizer(ptData, " ", false);
      while (this.tokenizer.hasMoreTokens()) {
        fromPoint = this.tokenizer.nextToken();
        StringTokenizer moveToken = new StringTokenizer(fromPoint, "-", false);

        fromPoint = moveToken.nextToken();
        // "bar" or "b" counts as point 25.
        fromRange = fromPoint.equals("bar") || fromPoint.equals("b") ? 25 : Integer.parseInt(fromPoint);

        fromPoint = moveToken.nextToken();
        toRange = fromPoint.equals("off") || fromPoint.equals("o") ? 0 : Integer.parseInt(fromPoint);

        // A move running upward or farther than six points is mirrored to the mover's side,
        // keeping 25 and 0. "1-7" becomes 24/18 and "bar-3" becomes 25/22, while "6-off" stays
        // 6/0.
        if (fromRange < toRange || fromRange-toRange > 6) {
          fromRange = fromRange==25 ? 25 : 25-fromRange;
          toRange = toRange==0 ? 0 : 25-toRange;
        }
        pointLabel = pointLabel+" ";
        pointLabel = pointLabel+fromRange;
        pointLabel = pointLabel+"/";
        pointLabel = pointLabel+toRange;
      }
      return pointLabel.trim();
    }
    catch (NumberFormatException nfx) { System.out.println(nfx.getMessage()+"  "+ptData); }
    catch (NoSuchElementException me) { System.out.println("no such elem "+ptData+me.getMessage()); }
    // On a parse error, the pairs built so far are returned untrimmed, with a leading space.
    return pointLabel;
  }

  private String makePadding(int limit) {
    String padding = "";
    // This pads with spaces up to column padColumn. With padColumn 30 and length 12 it gives 18
    // spaces. A length of padColumn or more gives "".
    for (int i=limit;i<this.padColumn;padding=padding+" ",i++);
    return padding;
  }

  private String nextMoveNumber() {
    this.moveCount++;
    // The number is right-aligned to three characters: 1 gives "  1)", 42 gives " 42)" and 100
    // gives "100)". Game start resets moveCount, so numbering restarts each game.
    return ((moveCount>99) ? moveCount+"" : (moveCount>9) ? " "+moveCount : "  "+moveCount)+")";
  }

  private void parseScores(String nameScore1, String nameScore2) {
    try {
      this.tokenizer = new StringTokenizer(nameScore1, "-", false);
      // Each argument is "name-score". A name other than ownName always goes to player2, so
      // "bob-3" with ownName alice sets player2Score to 3. A missing '-' throws
      // NoSuchElementException, which is not caught here.
      if (this.tokenizer.nextToken().equals(this.ownName)) player1Score = Integer.parseInt(this.tokenizer.nextToken());
      else player2Score = Integer.parseInt(this.tokenizer.nextToken());
      this.tokenizer = new StringTokenizer(nameScore2, "-", false);
      if (this.tokenizer.nextToken().equals(this.ownName)) player1Score = Integer.parseInt(this.tokenizer.nextToken());
      else player2Score = Integer.parseInt(this.tokenizer.nextToken());
    }
    catch (NumberFormatException nfe) {
      System.out.println("Error in score: "+nfe.getMessage());
    }
  }

  private void writeOutput() {
    // FileWriter uses the platform's default charset. The directory is the one the constructor
    // created.
    try (BufferedWriter out = new BufferedWriter(new FileWriter(this.jellyfishDir+File.separator+this.outputName))) {
     writer = out;
      for (int i=0;i<moveHistory.size();i++) {
       // Lines end in CRLF on every platform, and an existing file is overwritten. Other I/O
       // errors are printed too, and the file is closed.
       writer.write(((String)moveHistory.elementAt(i))+"\r\n");
      }
      writer.flush();
    }
    catch (FileNotFoundException filex) {
      System.out.println(filex.getMessage());
    }
    catch (IOException ioex) { System.out.println(ioex.getMessage()); }
  }
}

/*
 * Replays a saved match log into a list of board snapshots. Each snapshot is an Object pair: a
 * colon-joined string starting with board, and a flag that is 1 for a new game and 0 otherwise.
 * load turns each line into an id, a1, a2 record and takes the match length from the last id 9
 * record. It takes names and scores from id 14 records and the start from the first id 6 record.
 * It then walks the records from that start, changing per-player point arrays, bar and off counts
 * and the shared fields array, and serialize turns fields into a snapshot after each relevant
 * record; load resets all of this state when it begins.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SavedMatchReader
{
    /**
     * Running scores, set from the id 14 record and raised by each id 7 record.
     */
    private int myScore = 0;
    private int opponentScore = 0;
    /**
     * Checkers per point, counted from each player's own side from 1 to 24; index 0 is not used as
     * a point, since 0 in a move means the bar.
     */
    private int[] myPoints = new int[26];
    private int[] opponentPoints = new int[26];
    private int myOff = 0;
    private int opponentOff = 0;
    private int myBar = 0;
    private int opponentBar = 0;

    /**
     * entries holds the snapshots load returns; records holds the parsed lines as String arrays of
     * id, a1 and a2.
     */
    private Vector entries;
    private Vector records;

    private String myName = "";
    private String opponentName = "";
    private String matchLength = "0";
    private StringTokenizer tokenizer;

    /**
     * Index of the first id 6 record, where the replay begins, or 0 when there is none.
     */
    private int startIndex = 0;
    private int temp = 0;
    private boolean finished = false;

    private JFrame parent;
    private BufferedReader reader;
    private File file;
    /**
     * Board state as 53 strings that serialize writes into each snapshot; 7 to 30 hold points 1 to
     * 24, and 45 to 48 hold the off and bar counts.
     */
    private String[] fields = new String[53];

    public SavedMatchReader()
    {
        entries = new Vector();
        records = new Vector();
    }

    public SavedMatchReader(JFrame parent)
    {
        this.parent = parent;
        entries = new Vector();
        records = new Vector();
    }

    /**
     * The first line must start with "JavaFIBS". Each later line is "id:a1:a2", and reading stops
     * at the first empty line. A missing file gives an empty result; a read error shows its
     * message and gives an empty result too. Every id must parse as an integer, or load throws
     * NumberFormatException. Each load starts afresh, so a reader can load again.
     */
    public Vector load(String filename)
    {
        finished = false;
        entries = new Vector();
        records = new Vector();
        startIndex = 0;
        matchLength = "0";
        myScore = opponentScore = 0;
        myName = opponentName = "";
        try
        {
            String id = "";
            String[] record;

            String text = "";
            String a1 = "";
            String a2 = "";

            file = new File(filename);

            if (file.exists())
            {
                reader =
                    new BufferedReader(new FileReader(file.getAbsolutePath()));

                String line = reader.readLine(); //check for version

                if (line == null || !line.startsWith("JavaFIBS"))
                {
                    reader.close();
                    JOptionPane.showMessageDialog(
                        parent, "This format is not supported.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                    return entries;
                }

                while (reader.ready() && !finished)
                {
                    line = reader.readLine();

                    if (line != null && line.length() > 0)
                    {
                        tokenizer = new StringTokenizer(line, ":", false);

                        // A line made only of colons yields no token, so it gets id 10, which no
                        // replay case handles.
                        if (tokenizer.hasMoreTokens())
                            id = tokenizer.nextToken();
                        else
                            id = "10";

                        if (tokenizer.hasMoreTokens())
                            a1 = tokenizer.nextToken();
                        else
                            a1 = " ";

                        if (tokenizer.hasMoreTokens())
                            a2 = tokenizer.nextToken();
                        else
                            a2 = " ";

                        record = new String[] {id, a1, a2};
                        records.add(record);
                    }
                    else
                        finished = true;
                }
                reader.close();
            }
        }
        catch (FileNotFoundException FNFEx) {}
        catch (IOException IOEx)
        {
            try
            {
                reader.close();
            }
            catch (IOException closeEx) {}
            JOptionPane.showMessageDialog(
                parent, IOEx.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return entries;
        }

        // Scans from the end, so the last id 9 record sets the length.
        for (int i = records.size() - 1; i >= 0; i--)
        {
            //Find match length
            if (Integer.parseInt(((String[])records.elementAt(i))[0]) == 9)
            {
                matchLength = ((String[])records.elementAt(i))[2];
                break;
            }
        }

        // In an id 14 record, a1 and a2 are each name-score, for example x-3 and y-1.
        for (int i = 0; i < records.size(); i++)
        {
            //Get match score
            if (Integer.parseInt(((String[])records.elementAt(i))[0]) == 14)
                parseNames(((String[])records.elementAt(i))[1],
                           ((String[])records.elementAt(i))[2]);

            //Get starting point
            if (Integer.parseInt(((String[])records.elementAt(i))[0]) == 6)
            {
                // myName still comes from the id 14 record here; if id 14 gives A-3 and B-1 but id
                // 6 lists B first, myScore becomes 1 and opponentScore 3.
                if (((String[])records.elementAt(i))[2].equals(myName))
                {
                    //Swap scores if the players are listed the other way round
                    temp = myScore;
                    myScore = opponentScore;
                    opponentScore = temp;
                }

                // From here on, myName is the player the id 6 record lists first, and every replay
                // case compares a1 against it.
                myName = ((String[])records.elementAt(i))[1];
                opponentName = ((String[])records.elementAt(i))[2];
                startIndex = i;
                break;
            }
        }

        //Set initial values for board fields
        resetState();

        // The first record visited is the start record itself, which takes case 6, so the list
        // begins with a reset board flagged 1.
        for (int i = startIndex; i < records.size(); i++)
        {
            // temp is reused here for the record id after serving as the swap variable above.
            temp = Integer.parseInt(((String[])records.elementAt(i))[0]);

            switch (temp)
            {
                //Initial die roll
                case 0:

                    //fall through
                case 11:
                    // a2 must hold two space-separated tokens, or nextToken throws
                    // NoSuchElementException out of load.
                    tokenizer = new StringTokenizer(
                        ((String[])records.elementAt(i))[2], " ", false);

                    // When a1 is myName, the tokens go into 33 and 34 and 32 becomes 1; for the
                    // other player they go into 35 and 36 and 32 becomes -1.
                    if (((String[])records.elementAt(i))[1].equals(myName))
                    {
                        fields[33] = tokenizer.nextToken();
                        fields[34] = tokenizer.nextToken();
                        fields[35] = "0";
                        fields[36] = "0";
                        fields[32] = "1";
                    }
                    else
                    {
                        fields[35] = tokenizer.nextToken();
                        fields[36] = tokenizer.nextToken();
                        fields[33] = "0";
                        fields[34] = "0";
                        fields[32] = "-1";
                    }
                    entries.add(new Object[] {serialize(), "0"});
                    // Cleared after the snapshot so that later snapshots do not carry these
                    // values.
                    fields[33] = "0";
                    fields[34] = "0";
                    fields[35] = "0";
                    fields[36] = "0";
                break;

                case 1:

                    // After the moves, 32 is set to the other player's sign: -1 after my moves and
                    // 1 after the opponent's.
                    if (((String[])records.elementAt(i))[1].equals(myName))
                    {
                        applyMoves(true, ((String[])records.elementAt(i))[2]);
                        fields[32] = "-1";
                    }
                    else
                    {
                        applyMoves(false, ((String[])records.elementAt(i))[2]);
                        fields[32] = "1";
                    }
                    updateBoardFields();
                    entries.add(new Object[] {serialize(), "0"});
                break;

                case 2:

                    if (((String[])records.elementAt(i))[1].equals(myName))
                        fields[32] = "1";
                    else
                        fields[32] = "-1";

                    // These values last for this one snapshot only; afterwards 40 goes back to 0,
                    // and 38 and 39 go back to 1.
                    fields[40] = "1";
                    fields[38] = "0";
                    fields[39] = "0";
                    entries.add(new Object[] {serialize(), "0"});
                    fields[40] = "0";
                    fields[38] = "1";
                    fields[39] = "1";
                break;

                case 4:

                    // Doubles field 37 each time, for example 1 to 2 to 4; no snapshot is added,
                    // so the change first shows in the next one.
                    fields[37] = String.valueOf(Integer.parseInt(fields[37]) * 2);

                    if (((String[])records.elementAt(i))[1].equals(myName))
                    {
                        fields[38] = "1";
                        fields[39] = "0";
                    }
                    else
                    {
                        fields[38] = "0";
                        fields[39] = "1";
                    }
                break;

                //New game
                case 6:

                    // Restarts the board but keeps the names and the running scores.
                    resetState();
                    entries.add(new Object[] {serialize(), "1"});
                break;

                case 7:

                    if (((String[])records.elementAt(i))[1].equals(myName))
                    {
                        // All 15 of that player's checkers count as off, and a2 holds the points
                        // won, so myScore 2 and a2 3 put 5 in field 4.
                        myBar = 0;
                        myOff = 15;

                        for (int j = 0; j < 25; j++)
                        {
                            myPoints[j] = 0;
                        }

                        myScore += Integer.parseInt(
                                    ((String[])records.elementAt(i))[2]);
                        fields[4] = String.valueOf(myScore);
                    }
                    else
                    {
                        opponentBar = 0;
                        opponentOff = 15;

                        for (int j = 0; j < 25; j++)
                        {
                            opponentPoints[j] = 0;
                        }

                        opponentScore += Integer.parseInt(
                                    ((String[])records.elementAt(i))[2]);
                        fields[5] = String.valueOf(opponentScore);
                    }

                    fields[32] = "0";
                    updateBoardFields();
                    entries.add(new Object[] {serialize(), "0"});
                break;

                case 15:

                    // Flips 32 between 1 and -1 and clears the tokens of the side it leaves; a
                    // value of 0 is not 1, so it becomes 1.
                    if (fields[32].equals("1"))
                    {
                        fields[32] = "-1";
                        fields[33] = "0";
                        fields[34] = "0";
                    }
                    else
                    {
                        fields[32] = "1";
                        fields[35] = "0";
                        fields[36] = "0";
                    }
                    entries.add(new Object[] {serialize(), "0"});
                break;
            }
        }
        return entries;
    }

    //Set regular values for the board fields
    private void resetState()
    {
        // Copies the names, length and scores into fields, so load calls it only after both scans;
        // case 6 calls it again between games.
        myPoints = new int[25];
        opponentPoints = new int[25];

        // Each side starts with 2, 5, 3 and 5 checkers on points 1, 12, 17 and 19 of its own
        // numbering, 15 in all.
        myPoints[1] = 2;
        myPoints[12] = 5;
        myPoints[17] = 3;
        myPoints[19] = 5;

        opponentPoints[1] = 2;
        opponentPoints[12] = 5;
        opponentPoints[17] = 3;
        opponentPoints[19] = 5;
        opponentOff = 0;
        myOff = 0;
        opponentBar = 0;
        myBar = 0;
        fields[0] = "board";
        fields[1] = myName;
        fields[2] = opponentName;
        fields[3] = matchLength;
        fields[4] = String.valueOf(myScore);
        fields[5] = String.valueOf(opponentScore);
        fields[6] = "0";

        for (int i = 7; i < 31; i++)
            fields[i] = "0";

        fields[31] = "0";
        fields[32] = "0";
        fields[33] = "0";
        fields[34] = "0";
        fields[35] = "0";
        fields[36] = "0";
        fields[37] = "1";
        fields[38] = "1";
        fields[39] = "1";
        fields[40] = "0";
        fields[41] = "1";
        fields[42] = "1";
        fields[43] = "0";
        fields[44] = "25";
        fields[45] = "0";
        fields[46] = "0";
        fields[47] = "0";
        fields[48] = "0";
        fields[49] = "0";
        fields[50] = "0";
        fields[51] = "0";
        fields[52] = "0";
        updateBoardFields();
    }

    //Fill in point states
    private void updateBoardFields()
    {
        for (int i = 1; i < 25; i++)
        {
            fields[i + 6] = (myPoints[i] > 0) ?
                String.valueOf(myPoints[i]) : (opponentPoints[25 - i] > 0) ?
                String.valueOf(-opponentPoints[25 - i]) : "0";
        }

        fields[45] = String.valueOf(myOff);
        fields[46] = String.valueOf(opponentOff);
        fields[47] = String.valueOf(myBar);
        fields[48] = String.valueOf(opponentBar);
    }

    //Calculate board state after a series of moves has been carried out
    private void applyMoves(boolean isMine, String moves)
    {
        int currentPoint = 0;
        int destPoint = 0;

        String point = "";

        // moves holds space-separated from-to pairs such as 24-18; a source of bar or b means 0,
        // and a target of off or o means 25; a pair with no dash makes the second nextToken throw
        // NoSuchElementException.
        tokenizer = new StringTokenizer(moves, " ", false);

        while (tokenizer.hasMoreTokens())
        {
            StringTokenizer toks = new StringTokenizer(
                tokenizer.nextToken(), "-", false);

            point = toks.nextToken();

            currentPoint = Integer.parseInt(
                (point.equals("bar") || point.equals("b")) ? "0" : point);

            point = toks.nextToken();
            destPoint = Integer.parseInt(
                (point.equals("off") || point.equals("o")) ? "25" : point);

            // A move written downwards, or spanning more than six points, is renumbered to 25
            // minus each point, with 0 and 25 left as they are. For example, 24-18 becomes 1 to 7,
            // 6-off becomes 19 to 25 and bar-22 becomes 0 to 3, while 1-7 stays.
            if (currentPoint > destPoint || destPoint - currentPoint > 6)
            {
                currentPoint = (currentPoint == 0) ? 0 : 25 - currentPoint;
                destPoint = (destPoint == 25) ? 25 : 25 - destPoint;
            }

            if (isMine)
            {
                //My move
                if (currentPoint == 0)
                    myBar--;
                else
                    myPoints[currentPoint]--;

                if (destPoint == 25)
                    myOff++;
                else
                    myPoints[destPoint]++;

                //Check for capture
                if (opponentPoints[25 - destPoint] > 0)
                {
                    // My destination d is the opponent's point 25 - d, so a move to 7 checks
                    // opponentPoints[18], and one checker there goes to the opponent's bar.
                    opponentPoints[25 - destPoint]--;
                    opponentBar++;
                }
            }
            else
            {
                //My opponent's move
                if (currentPoint == 0)
                    opponentBar--;
                else
                    opponentPoints[currentPoint]--;

                if (destPoint == 25)
                    opponentOff++;
                else
                    opponentPoints[destPoint]++;

                //Check for capture
                if (myPoints[25 - destPoint] > 0)
                {
                    // Same capture rule seen from the opponent's side: their destination d is my
                    // point 25 - d.
                    myPoints[25 - destPoint]--;
                    myBar++;
                }
            }
        }
    }

    //Set player names and match score
    private void parseNames(String myNameScore, String opponentNameScore)
    {
        // Both are "name-score", so a name containing '-' splits wrongly. A non-numeric score
        // leaves the earlier score in place.
        try
        {
            tokenizer = new StringTokenizer(myNameScore, "-", false);
            myName = tokenizer.nextToken();
            myScore = Integer.parseInt(tokenizer.nextToken());
            tokenizer = new StringTokenizer(opponentNameScore, "-", false);
            opponentName = tokenizer.nextToken();
            opponentScore = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException NFEx) {}
    }

    //Encode field values as a string
    private String serialize()
    {
        // Joins all 53 fields with colons, giving board, then myName, opponentName and the match
        // length, and so on.
        String s = fields[0];

        for (int i = 1; i < fields.length; i++)
        {
            s += ":" + fields[i];
        }
        return s;
    }
}

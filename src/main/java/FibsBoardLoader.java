/*
 * Reads a saved match file whose first line starts with JavaFIBS and whose other lines are colon
 * separated type, name and data records, and replays them into a list of board snapshots. loadFile
 * first collects the raw records, then finds the match length and the player names and points. It
 * then walks on from the first new match record, changing checker counts, values, turn and cube
 * fields through applyMove and updateBoardFields. After each step that emits, serialize joins the
 * 53 board fields into one colon separated string. All working state lives in fields, which
 * loadFile resets before each load.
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

/**
 * This class will parse the given FIBS formatted file in memory, containing a
 * saved match.
 */
public class FibsBoardLoader
{
    private int player1Points = 0;
    private int player2Points = 0;
    /**
     * Checker counts per point, counted from that player's own side. resetBoard replaces both
     * arrays with 25 slot arrays, where indices 1 to 24 are points.
     */
    private int[] player1Checkers = new int[26];
    private int[] player2Checkers = new int[26];
    private int player1BornOff = 0;
    private int player2BornOff = 0;
    private int player1OnBar = 0;
    private int player2OnBar = 0;
    private Vector outputRecords;
    private Vector rawRecords;
    private String player1Name = "";
    private String player2Name = "";
    private String matchLength = "0";
    /**
     * Shared by loadFile, applyMove and parsePlayers; each use builds a fresh tokenizer before
     * reading from it.
     */
    private StringTokenizer tokenizer;
    private int startIndex = 0;
    /**
     * Scratch value, used both for swapping points and for the record type in the replay switch.
     */
    private int temp = 0;
    private boolean endOfFile = false;
    /**
     * The board as strings, joined by serialize. Slots: 0 the word board, 1 and 2 names, 3 match
     * length, 4 and 5 points, 7 to 30 board points 1 to 24, 32 the side to move (1, -1 or 0), 33
     * to 36 two values per player, 37 a value doubled on each take, and 45 to 48 born off and bar
     * counts.
     */
    private String[] boardFields = new String[53];
    private BufferedReader reader;
    private File file;
    private JFrame parentFrame;

    /**
     * Standard constructor
     */
    public FibsBoardLoader( )
    {
        outputRecords = new Vector( );
        rawRecords = new Vector( );
    }

    /**
     * Constructor to specify a parent frame
     *
     * @param parentframe The frame to use as parent in dialogs
     */
    public FibsBoardLoader( JFrame parentframe )
    {
        parentFrame = parentframe;
        outputRecords = new Vector( );
        rawRecords = new Vector( );
    }

    /**
     * Load a FIBS formatted file
     *
     * Each load starts afresh, so a loader can load again. A read error shows its message and
     * gives no board states.
     *
     * @param filename The filename of the file to load
     * @return the board states, each an Object[] of the board string and a flag
     */
    public Vector loadFile( String filename )
    {
        // State from a previous load is cleared first, because names and points feed resetBoard
        // and the swap below.
        endOfFile = false;
        outputRecords = new Vector( );
        rawRecords = new Vector( );
        startIndex = 0;
        matchLength = "0";
        player1Points = player2Points = 0;
        player1Name = player2Name = "";
        try
        {
            String type = "";
            String name = "";
            String data = "";
            file = new File( filename );
            if ( file.exists( ) )
            {
                reader = new BufferedReader( new FileReader( file.getAbsolutePath( ) ) );
                String line = reader.readLine( );
                // A different first line, or an empty file, is rejected with a message and yields
                // no snapshots.
                if ( line != null && line.startsWith( "JavaFIBS" ) )
                {
                    // Reading stops at the first empty line, or once ready reports nothing more to
                    // read.
                    while ( reader.ready( ) && !endOfFile )
                    {
                        line = reader.readLine( );
                        // read a line and read the tokens from that line in an array
                        if ( line != null && line.length( ) > 0 )
                        {
                            // StringTokenizer skips empty fields, so in a line like 1::x the x
                            // becomes the name. A line without a type gets 10, which the replay
                            // ignores, and a missing name or data becomes a single space.
                            tokenizer = new StringTokenizer( line, ":", false );
                            type = tokenizer.hasMoreTokens( ) ?
                                    tokenizer.nextToken( )
                                    : "10";
                            name = tokenizer.hasMoreTokens( ) ?
                                    tokenizer.nextToken( )
                                    : " ";
                            data = tokenizer.hasMoreTokens( ) ?
                                    tokenizer.nextToken( )
                                    : " ";
                            rawRecords.add( new String[]
                            {
                                type, name, data
                            } );
                        } // if
                        else
                            endOfFile = true;
                    } // while
                    reader.close( );
                } // if
                else
                {
                    reader.close( );
                    JOptionPane.showMessageDialog( parentFrame,
                                                   "This format is not supported.",
                                                   "Error",
                                                   JOptionPane.ERROR_MESSAGE );
                    return outputRecords;
                }
            }
        } // try
        catch ( FileNotFoundException fnfe )
        {
        }
        catch ( IOException ioe )
        {
            try
            {
                reader.close( );
            }
            catch ( IOException closeException )
            {
            }
            // Snapshots are built only after reading, so outputRecords is still empty here.
            JOptionPane.showMessageDialog( parentFrame, ioe.getMessage( ), "Error", JOptionPane.ERROR_MESSAGE );
            return outputRecords;
        }
        // The last type 9 record sets the match length, hence the backward scan. A type field that
        // is not a number makes parseInt throw out of loadFile.
        for ( int i = rawRecords.size( ) - 1; i >= 0; i-- )
            if ( Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 0 ] ) == 9 )
            {
                matchLength = ( (String[]) rawRecords.elementAt( i ) )[ 2 ];
                break;
            }
        for ( int i = 0; i < rawRecords.size( ); i++ )
        {
            // Type 14 records give names and points as name-points pairs; the first type 6 record
            // then fixes the player order and where replay starts.
            if ( Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 0 ] ) == 14 )
                parsePlayers( ( (String[]) rawRecords.elementAt( i ) )[ 1 ], ( (String[]) rawRecords.elementAt( i ) )[ 2 ] );
            if ( Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 0 ] ) == 6 )
            {
                // Example: type 14 gave A with 3 and B with 1. A type 6 record with name B and
                // data A swaps the points, so B becomes player 1 with 1 and A becomes player 2
                // with 3.
                if ( ( (String[]) rawRecords.elementAt( i ) )[ 2 ].equals( player1Name ) )
                {
                    temp = player1Points;
                    player1Points = player2Points;
                    player2Points = temp;
                }
                player1Name = ( (String[]) rawRecords.elementAt( i ) )[ 1 ];
                player2Name = ( (String[]) rawRecords.elementAt( i ) )[ 2 ];
                // Replay starts at this record, so its case 6 below emits the first snapshot.
                // Without any type 6 record, replay starts at index 0 with whatever names type 14
                // gave, or empty names.
                startIndex = i;
                break;
            } // if
        } // for
        // Builds the starting board with the names and points just found, so every field is set
        // before serialize runs.
        resetBoard( );
        // Each snapshot is an Object[] of the serialized board and a flag that is 1 only for a new
        // match and 0 otherwise.
        for ( int i = startIndex; i < rawRecords.size( ); i++ )
        {
            temp = Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 0 ] );
            switch ( temp )
            {
                case  0 : // start new game
                case 11 : // starting values
                    // The data must hold at least two space separated values, or nextToken throws.
                    // The named player's pair goes to 33 and 34 for player 1 or to 35 and 36 for
                    // player 2. The other pair is zeroed and 32 marks the named player.
                    tokenizer = new StringTokenizer( ( (String[]) rawRecords.elementAt( i ) )[ 2 ], " ", false );
                    if ( ( (String[]) rawRecords.elementAt( i ) )[ 1 ].equals( player1Name ) )
                    {
                        boardFields[ 33 ] = tokenizer.nextToken( );
                        boardFields[ 34 ] = tokenizer.nextToken( );
                        boardFields[ 35 ] = "0";
                        boardFields[ 36 ] = "0";
                        boardFields[ 32 ] = "1";
                    }
                    else
                    {
                        boardFields[ 35 ] = tokenizer.nextToken( );
                        boardFields[ 36 ] = tokenizer.nextToken( );
                        boardFields[ 33 ] = "0";
                        boardFields[ 34 ] = "0";
                        boardFields[ 32 ] = "-1";
                    }
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "0"
                    } );
                    // The values appear only in this one snapshot and are cleared for the next.
                    boardFields[ 33 ] = "0";
                    boardFields[ 34 ] = "0";
                    boardFields[ 35 ] = "0";
                    boardFields[ 36 ] = "0";
                    break;
                case 1 : // do moves
                    // After a move the turn passes to the other side, so a player 1 move leaves
                    // field 32 at -1.
                    if ( ( (String[]) rawRecords.elementAt( i ) )[ 1 ].equals( player1Name ) )
                    {
                        applyMove( true, ( (String[]) rawRecords.elementAt( i ) )[ 2 ] );
                        boardFields[ 32 ] = "-1";
                    }
                    else
                    {
                        applyMove( false, ( (String[]) rawRecords.elementAt( i ) )[ 2 ] );
                        boardFields[ 32 ] = "1";
                    }
                    // applyMove changes only the count arrays, so the fields must be refreshed
                    // before serializing.
                    updateBoardFields( );
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "0"
                    } );
                    break;
                case 2 : // player to double
                    // The doubler gets the turn. The snapshot shows field 40 set and fields 38 and
                    // 39 cleared; afterwards those three go back to 0, 1 and 1.
                    if ( ( (String[]) rawRecords.elementAt( i ) )[ 1 ].equals( player1Name ) )
                        boardFields[ 32 ] = "1";
                    else
                        boardFields[ 32 ] = "-1";
                    boardFields[ 40 ] = "1";
                    boardFields[ 38 ] = "0";
                    boardFields[ 39 ] = "0";
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "0"
                    } );
                    boardFields[ 40 ] = "0";
                    boardFields[ 38 ] = "1";
                    boardFields[ 39 ] = "1";
                    break;
                case 4 : // player to take
                    // Each take doubles field 37, e.g. 1, then 2, then 4. The taker's flag, 38 for
                    // player 1 or 39 for player 2, is set and the other is cleared. No snapshot is
                    // emitted here.
                    boardFields[ 37 ] = String.valueOf( Integer.parseInt( boardFields[ 37 ] ) * 2 );
                    if ( ( (String[]) rawRecords.elementAt( i ) )[ 1 ].equals( player1Name ) )
                    {
                        boardFields[ 38 ] = "1";
                        boardFields[ 39 ] = "0";
                    }
                    else
                    {
                        boardFields[ 38 ] = "0";
                        boardFields[ 39 ] = "1";
                    }
                    break;
                case 6 : // new match
                    // A later new match rebuilds the board with the same names and with the points
                    // accumulated from type 7 records.
                    resetBoard( );
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "1"
                    } );
                    break;
                case 7 : // wins ...
                    // The winner is shown with all 15 checkers born off and none on the board or
                    // bar. The data field is added to the winner's points, e.g. 2 added to 3 gives
                    // 5 in field 4 or 5. Field 32 becomes 0, so no side is to move.
                    if ( ( (String[]) rawRecords.elementAt( i ) )[ 1 ].equals( player1Name ) )
                    {
                        player1OnBar = 0;
                        player1BornOff = 15;
                        for ( int j = 0; j < 25; j++ )
                            player1Checkers[ j ] = 0;
                        player1Points += Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 2 ] );
                        boardFields[ 4 ] = String.valueOf( player1Points );
                    }
                    else
                    {
                        player2OnBar = 0;
                        player2BornOff = 15;
                        for ( int j = 0; j < 25; j++ )
                            player2Checkers[ j ] = 0;
                        player2Points += Integer.parseInt( ( (String[]) rawRecords.elementAt( i ) )[ 2 ] );
                        boardFields[ 5 ] = String.valueOf( player2Points );
                    }
                    boardFields[ 32 ] = "0";
                    updateBoardFields( );
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "0"
                    } );
                    break;
                case 15 : // switch to next movement
                    // Passes the turn and clears the values of the side that had it. Going from 1
                    // to -1 clears 33 and 34; any other value of 32 becomes 1 and clears 35 and
                    // 36.
                    if ( boardFields[ 32 ].equals( "1" ) )
                    {
                        boardFields[ 32 ] = "-1";
                        boardFields[ 33 ] = "0";
                        boardFields[ 34 ] = "0";
                    }
                    else
                    {
                        boardFields[ 32 ] = "1";
                        boardFields[ 35 ] = "0";
                        boardFields[ 36 ] = "0";
                    }
                    outputRecords.add( new Object[]
                    {
                        serialize( ), "0"
                    } );
                    break;
                // Other types, such as 9, 10 and 14, were either handled before replay or are
                // ignored.
                default : // do nothing
                    break;
            } // switch
        } // for
        return outputRecords;
    }

    /**
     * Puts the checkers in their starting position and resets all board fields
     */
    private void resetBoard( )
    {
        // Indices 1 to 24 are points counted from the owner's side, and index 0 stays empty. Each
        // side starts with 15 checkers: 2 on point 1, 5 on 12, 3 on 17 and 5 on 19.
        player1Checkers = new int[ 25 ];
        player2Checkers = new int[ 25 ];
        player1Checkers[ 1 ] = 2;
        player1Checkers[ 12 ] = 5;
        player1Checkers[ 17 ] = 3;
        player1Checkers[ 19 ] = 5;
        player2Checkers[ 1 ] = 2;
        player2Checkers[ 12 ] = 5;
        player2Checkers[ 17 ] = 3;
        player2Checkers[ 19 ] = 5;
        player2BornOff = 0;
        player1BornOff = 0;
        player2OnBar = 0;
        player1OnBar = 0;
        // Every one of the 53 fields is assigned below, so none is null when serialize runs after
        // this.
        boardFields[ 0 ] = "board";
        boardFields[ 1 ] = player1Name;
        boardFields[ 2 ] = player2Name;
        boardFields[ 3 ] = matchLength;
        boardFields[ 4 ] = String.valueOf( player1Points );
        boardFields[ 5 ] = String.valueOf( player2Points );
        boardFields[ 6 ] = "0";
        for ( int j = 7; j < 31; j++ )
            boardFields[ j ] = "0";
        boardFields[ 31 ] = "0";
        boardFields[ 32 ] = "0";
        boardFields[ 33 ] = "0";
        boardFields[ 34 ] = "0";
        boardFields[ 35 ] = "0";
        boardFields[ 36 ] = "0";
        boardFields[ 37 ] = "1";
        boardFields[ 38 ] = "1";
        boardFields[ 39 ] = "1";
        boardFields[ 40 ] = "0";
        boardFields[ 41 ] = "1";
        boardFields[ 42 ] = "1";
        boardFields[ 43 ] = "0";
        boardFields[ 44 ] = "25";
        boardFields[ 45 ] = "0";
        boardFields[ 46 ] = "0";
        boardFields[ 47 ] = "0";
        boardFields[ 48 ] = "0";
        boardFields[ 49 ] = "0";
        boardFields[ 50 ] = "0";
        boardFields[ 51 ] = "0";
        boardFields[ 52 ] = "0";
        updateBoardFields( );
    }

    /**
     * Copies the checker positions, born off and bar counts into the board fields
     */
    private void updateBoardFields( )
    {
        // Point i from player 1's side is point 25 - i for player 2, so one field per point holds
        // player 1's count as positive or player 2's as negative. Example: at i = 1 player 1 has
        // 2, so field 7 is 2; at i = 24 player 1 has none and player 2 has 2 on its point 1, so
        // field 30 is -2.
        for ( int i = 1; i < 25; i++ )
        {
            boardFields[ 6 + i ] = player1Checkers[ i ] > 0 ?
                              String.valueOf( player1Checkers[ i ] )
                              : player2Checkers[ 25 - i ] > 0 ?
                                        String.valueOf( -player2Checkers[ 25 - i ] )
                                        : "0";
        }
        boardFields[ 45 ] = String.valueOf( player1BornOff );
        boardFields[ 46 ] = String.valueOf( player2BornOff );
        boardFields[ 47 ] = String.valueOf( player1OnBar );
        boardFields[ 48 ] = String.valueOf( player2OnBar );
    }

    /**
     * Applies the moves of one player to the checker positions
     *
     * @param isPlayer1 true for the first player, false for the second
     * @param data the moves, separated by spaces, each as from-to
     */
    private void applyMove( boolean isPlayer1, String data )
    {
        String substring = "";
        int point1;
        int point2;
        // Each space separated token is from-to, and a token without a dash makes nextToken throw.
        // bar or b stands for 0, and off or o stands for 25.
        tokenizer = new StringTokenizer( data, " ", false );
        while ( tokenizer.hasMoreTokens( ) )
        {
            substring = tokenizer.nextToken( );
            StringTokenizer tokenizer2 = new StringTokenizer( substring, "-", false );
            String from = tokenizer2.nextToken( );
            String to = tokenizer2.nextToken( );

            point1 = Integer.parseInt(
                    ( from.equals( "bar" )
                      || from.equals( "b" ) ) ?
                    "0" : from );
            point2 = Integer.parseInt(
                    ( to.equals( "off" )
                      || to.equals( "o" ) ) ?
                    "25" : to );
            // A move that goes backwards, or further than 6, is taken as written in the other
            // side's numbering and mirrored by 25 - p, keeping 0 and 25. Example: 24-18 becomes
            // 1-7, and bar-20 becomes 0-5.
            if ( ( point1 > point2 )
                 || ( point2 - point1 > 6 ) )
            {
                point1 = ( point1 == 0 ) ?
                        0 : 25 - point1;
                point2 = ( point2 == 25 ) ?
                        25 : 25 - point2;
            }
            if ( isPlayer1 )
            {
                if ( point1 == 0 )
                    player1OnBar--;
                else
                    player1Checkers[ point1 ]--;
                if ( point2 == 25 )
                    player1BornOff++;
                else
                    player1Checkers[ point2 ]++;
                // Landing on a point where the opponent has a checker, at the opponent's mirrored
                // index, moves one opponent checker to its bar. For example, player 1 reaching its
                // point 20 checks player 2's point 5.
                if ( player2Checkers[ 25 - point2 ] > 0 )
                {
                    player2Checkers[ 25 - point2 ]--;
                    player2OnBar++;
                }
            } // if
            else
            {
                if ( point1 == 0 )
                    player2OnBar--;
                else
                    player2Checkers[ point1 ]--;
                if ( point2 == 25 )
                    player2BornOff++;
                else
                    player2Checkers[ point2 ]++;
                if ( player1Checkers[ 25 - point2 ] > 0 )
                {
                    player1Checkers[ 25 - point2 ]--;
                    player1OnBar++;
                } // if
            } // else
        } // while
    } // method

    /**
     * Reads the names and points of both players, each given as name-points
     *
     * @param player1 String
     * @param player2 String
     */
    private void parsePlayers( String player1, String player2 )
    {
        // Each argument is name-points, and the name ends at the first dash. A part with no dash
        // throws out of this method. A points part that is not a number stops the parse there,
        // keeping whatever was set before it.
        try
        {
            tokenizer = new StringTokenizer( player1, "-", false );
            player1Name = tokenizer.nextToken( );
            player1Points = Integer.parseInt( tokenizer.nextToken( ) );
            tokenizer = new StringTokenizer( player2, "-", false );
            player2Name = tokenizer.nextToken( );
            player2Points = Integer.parseInt( tokenizer.nextToken( ) );
        } // try
        catch ( NumberFormatException e )
        {
        }
    }

    /**
     * Joins the board fields into one colon separated string
     *
     * @return String
     */
    private String serialize( )
    {
        // Joins all 53 fields with field 0 first and no leading colon, giving e.g. board:A:B:5:...
        String output = boardFields[ 0 ];
        for ( int i = 1; i < boardFields.length; i++ )
            output += ":" + boardFields[ i ];
        return output;
    }
}

/*
 * Holds match state as protected fields with default values for subclasses: player names and
 * scores, cube value and owner, game index, move history, timing values and the last recorded
 * event.
 */
import java.util.Vector;

/**
 * Basic class that remembers the gamestate.
 */
public abstract class MatchSettings
{
    // Player info
    protected String player1Name = "plyr1";
    protected String player2Name = "plyr2";
    protected int player1Score = 0;
    protected int player2Score = 0;
    // Match Info
    protected int cubeValue = 1;
    protected String cubeOwner = "0";
    protected int gameIndex = 0;
    protected Vector moveHistory;
    protected String lastMove = "";
    protected int clockSeconds = 60;
    protected int padColumn = 33;
    protected int warningTime = 5;
    // Other
    protected int moveCount = 0;
    protected String ownName = "";
    protected boolean recording = false;
    /**
     * Starts at 10, the same type FibsBoardLoader gives a record with no type token.
     */
    protected int lastEventType = 10;
    protected String lastEventName = "?";
    protected String lastEventData = "";
}

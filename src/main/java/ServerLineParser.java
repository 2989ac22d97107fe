/*
 * Turns each line of text from the server into calls on a MainFrame listener. parseLine is the
 * entry point: a line whose first token starts with "board:" or is one of the codes "1" to "19"
 * goes to a dedicated handler that gets the rest of the line. Any other line is buffered between
 * codes 3 and 4, fed into a multi-line user-info block, or walked word by word by the state
 * machine in parseGeneralLine. Many handlers show a line's first sentence and pass the remainder
 * back into parseLine, so one server line can produce several listener calls. All handlers share
 * the tokenizer field and the collecting and inInfoBlock flags, so results depend on lines
 * arriving in order.
 */
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// Parser for incoming server lines: decodes number-prefixed protocol messages
// and free-form plain-text lines, then routes each result to the client's listener.

public class ServerLineParser {
    // ── Instance state ─────────────────────────────────────────────────────────

    MainFrame listener;
    /**
     * Set by code 3 and cleared by code 4. While true, lines that carry no code or board prefix
     * are appended to pendingText instead of being parsed. Coded lines are still dispatched
     * because their checks come first.
     */
    private boolean collecting;
    /**
     * Set when parseFinger sees an "Information about" line and cleared by either email line.
     * While true and not collecting, uncoded lines go straight to parseFinger, so every line in
     * between is added to infoText.
     */
    private boolean inInfoBlock;
    /**
     * Buffered lines, each ending in '\n'. stopCollecting shows them as one message and then
     * empties the buffer.
     */
    private String pendingText;
    /**
     * Raw text of the current user-info block, passed to onUserInfo together with infoFields and
     * then cleared.
     */
    private String infoText;
    /**
     * Values read from the info block: 0 name, 1 and 2 the login and logout dates as reformatted
     * by parseFinger, 3 a Double and 4 an Integer from the rating line, 5 the email token, 6 the
     * token after the login date. The same array object is passed to the listener on every call
     * and is reset to "" when the next block starts.
     */
    private Object[] infoFields;
    /**
     * Shared by almost every handler, and each one replaces it. The loop in parseGeneralLine still
     * reads it afterwards, but every state that calls a tokenizing handler also sets handled, so
     * the loop stops first.
     */
    StringTokenizer tokenizer;
    /**
     * First token of the most recent line given to parseLine, including the remainders that
     * handlers pass back in.
     */
    String lastToken;

    public ServerLineParser(MainFrame mainFrame) {
        lastToken = "";
        // Seven slots, matching indices 0 to 6 written by parseFinger.
        infoFields = new Object[7];
        listener = mainFrame;
        collecting = false;
        pendingText = "";
        infoText = "";
    }

    // ── Top-level dispatcher ───────────────────────────────────────────────────

    public void parseLine(String s) {
        // Delimiters are returned as tokens. A line that starts with a space therefore yields " "
        // as its first token, matches no code, and ends up in parseGeneralLine, where spaces are
        // plain separators. The remainders passed back in from split sentences rely on this.
        tokenizer = new StringTokenizer(s," ",true);
        // An empty line has no tokens and is dropped without any listener call.
        if (tokenizer.hasMoreTokens() && s.length() > 0) {
            lastToken = tokenizer.nextToken();
            // Board lines are checked before the collecting and info-block flags, so they are
            // never buffered.
            if (lastToken.startsWith("board:")) { // board state line
                parseBoard(s);
            } else if (lastToken.equals("1")) {
                // One-digit codes cut two characters, the code and its space: "1 alice 12345 h"
                // becomes "alice 12345 h". A line holding only the code makes substring throw out
                // of parseLine.
                parseOwnLogin(s.substring(2));
            } else if (lastToken.equals("2")) {
                parseOwnToggles(s.substring(2));
            } else if (lastToken.equals("3")) {
                startCollecting();
            } else if (lastToken.equals("4")) {
                stopCollecting();
            } else if (lastToken.equals("5")) {
                parsePlayerRow(s.substring(2));
            } else if (lastToken.equals("6")) {
                onPlayerListEnd();
            } else if (lastToken.equals("7")) {
                parsePlayerLoggedIn(s.substring(2));
            } else if (lastToken.equals("8")) {
                parsePlayerLoggedOut(s.substring(2));
            } else if (lastToken.equals("9")) {
                parseMessage(s.substring(2));
            } else if (lastToken.equals("10")) {
                // Two-digit codes cut three characters. For example, "10 text" passes "text".
                relayMessageDelivered(s.substring(3));
            } else if (lastToken.equals("11")) {
                relayMessageSaved(s.substring(3));
            } else if (lastToken.equals("12")) {
                parseSay(s.substring(3));
            } else if (lastToken.equals("13")) {
                parseShout(s.substring(3));
            } else if (lastToken.equals("14")) {
                parseWhisper(s.substring(3));
            } else if (lastToken.equals("15")) {
                parseKibitz(s.substring(3));
            } else if (lastToken.equals("16")) {
                parseOwnSay(s.substring(3));
            } else if (lastToken.equals("17")) {
                relayOwnShout(s.substring(3));
            } else if (lastToken.equals("18")) {
                relayOwnWhisper(s.substring(3));
            } else if (lastToken.equals("19")) {
                relayOwnKibitz(s.substring(3));
            } else if (collecting) { // buffer lines while collecting
                pendingText = pendingText + s + '\n';
            } else if (inInfoBlock) {
                parseFinger(s);
            } else {
                parseGeneralLine(s);
            }
        }
    }

    // ── Protocol command handlers ─────────────────────────────────────────────

    private void parseBoard(String s) {
        // Colons and spaces both separate fields here, and the first token is "board" itself, so
        // one board has 53 tokens.
        tokenizer = new StringTokenizer(s,": ",false);
        // Takes "board" plus the next 51 fields and appends "0" as the 53rd field. The cut is
        // exact only when the first board uses single ':' separators and its last field is one
        // character long. The rest of the line, expected to start with "board:", is dispatched
        // again and can split further.
        if (tokenizer.countTokens() > 53) { // line carries more than one board: handle the first, re-parse the rest
            String firstFields = "";
            for (int i = 1; i < 53 && tokenizer.hasMoreTokens(); i++) {
                firstFields = firstFields + tokenizer.nextToken() + ":";
            }
            String firstBoard = firstFields + "0";
            listener.onBoardLine(firstBoard);
            parseLine(s.substring(firstBoard.length()));
        } else {
            listener.onBoardLine(s);
        }
    }

    private void parseOwnLogin(String s) {
        // Expects name, a numeric value and a third token. Long.valueOf throws
        // NumberFormatException on a non-number, and a missing token throws
        // NoSuchElementException; neither is caught here.
        tokenizer = new StringTokenizer(s," ",false);
        String name = tokenizer.nextToken();
        long lastLogin = Long.valueOf(tokenizer.nextToken()).longValue();
        String host = tokenizer.nextToken();
        listener.onLoggedIn(name,lastLogin,host);
    }

    private void parseOwnToggles(String s) {
        // Reads 21 tokens in all. The first token is skipped, then flags are read in groups of 8,
        // 4, 2 and 2, with one token skipped after each group. Any token other than exactly "0"
        // counts as true.
        boolean booleanflags[] = new boolean[16];
        tokenizer = new StringTokenizer(s," ",false);
        // Leading token before the first group of flags, not stored.
        tokenizer.nextToken();
        booleanflags[0] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[1] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[2] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[3] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[4] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[5] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[6] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[7] = tokenizer.nextToken().equals("0")?false:true;
        tokenizer.nextToken();
        booleanflags[8] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[9] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[10] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[11] = tokenizer.nextToken().equals("0")?false:true;
        tokenizer.nextToken();
        booleanflags[12] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[13] = tokenizer.nextToken().equals("0")?false:true;
        tokenizer.nextToken();
        booleanflags[14] = tokenizer.nextToken().equals("0")?false:true;
        booleanflags[15] = tokenizer.nextToken().equals("0")?false:true;
        // Trailing token after the last group, consumed but not stored. If the line is shorter,
        // nextToken throws before applyToggles runs.
        tokenizer.nextToken();
        listener.applyToggles(booleanflags);
    }

    private void startCollecting() {
        collecting = true;
    }

    /**
     * Also runs without a prior code 3, in which case an empty string is shown.
     */
    private void stopCollecting() {
        collecting = false;
        // Category 6 is also what parseGeneralLine uses for lines it cannot place.
        listener.showSystemMessage(pendingText, 6);
        pendingText = "";
    }

    private void parsePlayerRow(String s) {
        // Filled only when exactly 11 tokens follow the name. A row of any other length is dropped
        // without a listener call.
        String as[] = new String[11];
        tokenizer = new StringTokenizer(s," ",false);
        String s1 = tokenizer.nextToken();
        if (tokenizer.countTokens() == 11) {
            for (int i = 0; i < 11 && tokenizer.hasMoreTokens(); i++) {
                as[i] = tokenizer.nextToken();
            }
            listener.onPlayerStatus(s1,as);
        }
    }

    private void onPlayerListEnd() {
        listener.setPlayerListLoaded(true);
    }

    private void parsePlayerLoggedIn(String s) {
        String name = "";
        String rest = "";
        // Because delimiters are returned, the single token after the name is the separating
        // space. Concatenating the rest keeps the original spacing, so "bob x  y" gives name "bob"
        // and rest "x  y". A line holding only a name throws on the second nextToken.
        tokenizer = new StringTokenizer(s," ",true);
        name = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) rest = rest + tokenizer.nextToken();
        listener.onPlayerLogin(name,rest);
    }

    private void parsePlayerLoggedOut(String s) {
        String s1 = "";
        String s2 = "";
        // Same splitting as parsePlayerLoggedIn: first word, then the rest with its spacing kept.
        tokenizer = new StringTokenizer(s," ",true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onPlayerLogout(s1,s2);
    }

    private void parseMessage(String s) {
        String s1 = "";
        String s2 = "";
        // Layout is sender, space, number, space, then free text. "alice 42 hi there" gives
        // "alice", 42 and "hi there". A non-numeric second word throws NumberFormatException out
        // of parseLine.
        tokenizer = new StringTokenizer(s," ", true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        long l = Long.valueOf(tokenizer.nextToken()).longValue();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onMessage(s1,l,s2);
    }

    private void relayMessageDelivered(String s) {
        // The text after the code is passed on unchanged, with no further parsing.
        listener.onMessageDelivered(s);
    }

    private void relayMessageSaved(String s) {
        listener.onMessageSaved(s);
    }

    private void parseSay(String s) {
        String s1 = "";
        String s2 = "";
        // The first word becomes the speaker and the rest is kept verbatim. The same pattern
        // repeats for shout, whisper, kibitz and code 16.
        tokenizer = new StringTokenizer(s," ",true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onSay(s1,s2);
    }

    private void parseShout(String s) {
        String s1 = "";
        String s2 = "";
        tokenizer = new StringTokenizer(s," ",true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onShout(s1,s2);
    }

    private void parseWhisper(String s) {
        String s1 = "";
        String s2 = "";
        // Uses a local tokenizer, so unlike its sibling handlers this one leaves the shared field
        // untouched.
        StringTokenizer stringtokenizer = new StringTokenizer(s," ",true);
        s1 = stringtokenizer.nextToken();
        stringtokenizer.nextToken();
        while (stringtokenizer.hasMoreTokens()) s2 = s2 + stringtokenizer.nextToken();
        listener.onWhisper(s1,s2);
    }

    private void parseKibitz(String s) {
        String s1 = "";
        String s2 = "";
        tokenizer = new StringTokenizer(s," ",true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onKibitz(s1,s2);
    }

    private void parseOwnSay(String s) {
        String s1 = "";
        String s2 = "";
        // Code 16 goes to onTellSent with the first word and the remaining text.
        tokenizer = new StringTokenizer(s," ",true);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) s2 = s2 + tokenizer.nextToken();
        listener.onTellSent(s1,s2);
    }

    private void relayOwnShout(String s) {
        listener.showShoutSent(s);
    }

    private void relayOwnWhisper(String s) {
        listener.showWhisperSent(s);
    }

    private void relayOwnKibitz(String s) {
        listener.showKibitzSent(s);
    }

    private void parseToggleMessage(String s) {
        // Receives the text after "** " and compares it against whole sentences. Any sentence not
        // listed here makes no call, and the line is shown afterwards by state 1 either way.
        if (s.equals("You're now ready to invite or join someone.")) {
            listener.setReadyMode(true);
        } else if (s.equals("You're now refusing to play with someone.")) {
            listener.setReadyMode(false);
        } else if (s.equals("You won't hear what other players shout.")) {
            listener.setSilentMode(true);
        } else if (s.equals("You will hear what other players shout.")) {
            listener.setSilentMode(false);
        } else if (s.equals("You won't be notified when new users log in.")) {
            // This sentence sends a command through the listener rather than setting a mode.
            listener.sendCommand("toggle notify");
        } else if (s.equals("You'll be notified when new users log in.")) {
            listener.setNotifyMode(true);
        } else if (s.equals("You will be informed about starting and ending matches.")) {
            listener.setReportMode(true);
        } else if (s.equals("You won't be informed about starting and ending matches.")) {
            listener.setReportMode(false);
        } else if (s.equals("Forced moves won't be done automatically.")) {
            listener.setAutomove(false);
        } else if (s.equals("Forced moves will be done automatically.")) {
            listener.setAutomove(true);
        }
    }

    // Walks the words of a plain-text line through a small state machine;
    // each state either hands the line to a handler or picks the next state.
    private void parseGeneralLine(String s) {
        // Becomes true once a listener call has consumed the line. If the words run out first, the
        // line is shown with category 6 after the loop.
        boolean handled = false;
        tokenizer = new StringTokenizer(s," ",false);
        // State numbers are only labels. Moving to 100 means the next word, whatever it is,
        // triggers the generic display; if no word is left, the final fallback shows the line
        // instead.
        int state = 0;
        while (tokenizer.hasMoreTokens() && !handled) {
            String s2 = tokenizer.nextToken();
            switch (state) {
                case 0:
                    // For example, "** You're now ready ..." is handed to parseToggleMessage, then
                    // state 1 reads "You're" and moves to 53. Reading "now" rather than "not",
                    // state 53 shows the line with category 0.
                    if (s2.equals("**")) {
                        parseToggleMessage(s.substring(3));
                        state = 1;
                    } else if (s2.equals("You're")) {
                        state = 3;
                    } else if (s2.equals("It's")) {
                        state = 5;
                    } else if (s2.equals("O:") || s2.equals("X:") || s2.equals("turn:")) {
                        listener.showSystemMessage(s, 1);
                        handled = true;
                    } else {
                        // Any other first word, typically a player name, moves the machine to 8,
                        // where the second word decides the case.
                        state = 8;
                    }
                    break;
                case 3:
                    // "away." and any other word both end in the generic display. Only "now"
                    // continues.
                    if (s2.equals("away.")) {
                        state = 100;
                    } else if (s2.equals("now")) {
                        state = 2;
                    } else {
                        state = 100;
                    }
                    break;
                // Reached from "You're now" and from "<name> stop". For example, "You stop
                // watching x" goes 0 to 8 to 2 and sends event 10 when it reads "watching".
                case 2:
                    if (s2.equals("watching")) {
                        listener.onGameEvent(10, " ", " ");
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 5:
                    if (s2.equals("your")) {
                        state = 14;
                    } else {
                        state = 100;
                    }
                    break;
                case 14:
                    // The first 38 characters are shown and the rest is parsed as a new line.
                    // Shorter lines are shown whole. The sound plays after any recursive parsing
                    // has finished.
                    if (s2.equals("turn.")) {
                        if (s.length() > 38) {
                            listener.showSystemMessage(s.substring(0, 38), 2);
                            parseLine(s.substring(38));
                        } else {
                            listener.showSystemMessage(s, 2);
                        }
                        listener.playSound(2);
                        handled = true;
                    } else if (s2.equals("turn")) {
                        // Splits after the first '.'. "It's your turn to move. alice rolls 3 1"
                        // shows the first sentence and re-parses " alice rolls 3 1", leading space
                        // included.
                        if (s.length() > s.indexOf(".") + 1) {
                            listener.showSystemMessage(s.substring(0, s.indexOf(".") + 1), 2);
                            parseLine(s.substring(s.indexOf(".") + 1));
                        } else {
                            listener.showSystemMessage(s, 2);
                        }
                        listener.playSound(2);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 17:
                    // Reached through 8, 16 and 17, that is "<w1> in <w3> point ...". The word in
                    // position three is accepted without checking.
                    if (s2.equals("point")) {
                        parseScore(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 11:
                    // Reached from "<name> is". "watching you." reports a spectator; any word
                    // other than X, O or "watching" moves to 18, which expects "in".
                    if (s2.equals("X") || s2.equals("O")) {
                        listener.showSystemMessage(s, 2);
                        handled = true;
                    } else if (s2.equals("watching")) {
                        // Reads the next word directly. A line that ends at "watching" throws
                        // NoSuchElementException out of parseLine.
                        s2 = tokenizer.nextToken();
                        if (s2.equals("you.")) {
                            relayWatch(s, true);
                            listener.showSystemMessage(s, 7);
                            handled = true;
                        } else {
                            state = 100;
                        }
                    } else {
                        state = 18;
                    }
                    break;
                case 18:
                    if (s2.equals("in")) {
                        listener.showSystemMessage(s, 1);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                // Second word of a line whose first word did not start a known pattern. The
                // branches either consume the line now or choose a deeper state.
                case 8:
                    if (s2.equals("has")) {
                        state = 57;
                    } else if (s2.equals("are")) {
                        state = 58;
                    } else if (s2.equals("waves") || s2.equals("wave")) {
                        parseWave(s);
                        handled = true;
                    } else if (s2.equals("about")) {
                        parseFinger(s);
                        handled = true;
                    } else if (s2.equals("stop")) {
                        state = 2;
                    } else if (s2.equals("stops")) {
                        state = 19;
                    } else if (s2.equals("starts")) {
                        state = 4;
                    } else if (s2.equals("is")) {
                        state = 11;
                    } else if (s2.equals("can't")) {
                        state = 15;
                    } else if (s2.equals("wants") || s2.equals("want")) {
                        state = 12;
                    } else if (s2.equals("roll") || s2.equals("rolls")) {
                        parseRoll(s, false);
                        handled = true;
                    } else if (s2.equals("rolled")) {
                        parseRoll(s, true);
                        handled = true;
                    } else if (s2.equals("moves")) {
                        parseMoves(s, false, false);
                        handled = true;
                    } else if (s2.equals("move")) {
                        listener.showSystemMessage(s, 1);
                        handled = true;
                    } else if (s2.startsWith("doubles.") || s2.startsWith("double.")) {
                        parseDoublingOffer(s);
                        handled = true;
                    } else if (s2.equals("accepts") || s2.equals("accept")) {
                        state = 10;
                    } else if (s2.equals("reject") || s2.equals("reject.") || s2.equals("makes") || s2.equals("make") || s2.equals("score") || s2.equals("make") || s2.equals("length:") || s2.equals("matchlength")) {
                        listener.showSystemMessage(s, 1);
                        handled = true;
                    } else if (s2.equals("for")) {
                        // Tests the whole line's start, which is its first word, not the word just
                        // read.
                        if (s.startsWith("points")) {
                            listener.showSystemMessage(s, 1);
                        } else {
                            listener.showSystemMessage(s, 6);
                        }
                        handled = true;
                    } else if (s2.equals("give") || s2.equals("gives")) {
                        // Event 5 carries the first word. The line is then split after its first
                        // '.', the way several branches do it.
                        listener.onGameEvent(5, s.substring(0,s.indexOf(" ")), "");
                        if (s.length() > s.indexOf(".") + 1) {
                            listener.showSystemMessage(s.substring(0,s.indexOf(".") + 1), 1);
                            parseLine(s.substring(s.indexOf(".") + 1));
                        } else {
                            listener.showSystemMessage(s, 1);
                        }
                        handled = true;
                    } else if (s2.equals("rejects") || s2.equals("rejects.")) {
                        parseRejection(s);
                        handled = true;
                    } else if (s2.equals("wins") || s2.equals("win")) {
                        state = 6;
                    } else if (s2.equals("back.")) {
                        state = 100;
                    } else if (s2.equals("off:")) {
                        parseMoves(s, false, true);
                        handled = true;
                    } else if (s2.equals("a")) {
                        state = 20;
                    } else if (s2.equals("in")) {
                        state = 16;
                    } else if (s2.equals("only")) {
                        if (s.length() > s.indexOf(".") + 1) {
                            parseMoves(s.substring(0,s.indexOf(".") + 1), true, false);
                            parseLine(s.substring(s.indexOf(".") + 1));
                        } else {
                            parseMoves(s, true, false);
                        }
                        handled = true;
                    } else if (s2.equals("cube")) {
                        // If nothing follows the first '.', the line is consumed without any
                        // listener call.
                        if (s.length() > s.indexOf(".") + 1) {
                            listener.showSystemMessage(s.substring(0, s.indexOf(".") + 1), 1);
                            parseLine(s.substring(s.indexOf(".") + 1));
                        }
                        handled = true;
                    } else if (s2.equals("'join'")) {
                        parseJoinCommand(s);
                        handled = true;
                    } else if (s2.equals("'join")) {
                        handled = true;
                    } else {
                        // "<w1> <w2> has joined you" is matched through 61, 62 and 63, where the
                        // word must be exactly "you".
                        state = 61;
                    }
                    break;
                case 61:
                    if (s2.equals("has")) {
                        state = 62;
                    } else {
                        state = 100;
                    }
                    break;
                case 62:
                    if (s2.equals("joined")) {
                        state = 63;
                    } else {
                        state = 100;
                    }
                    break;
                case 63:
                    if (s2.equals("you")) {
                        listener.showSystemMessage(s, 3);
                        parseJoinYou(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 19:
                    // Stays in 19 until some later word equals "watching". If none does, the final
                    // fallback shows the line with category 6.
                    if (s2.equals("watching")) {
                        listener.showSystemMessage(s, 7);
                        handled = true;
                    }
                    break;
                case 13:
                    // Reached through "wants to" or "want to".
                    if (s2.equals("play") || s2.equals("resume")) {
                        parseInvitation(s);
                        handled = true;
                    } else if (s2.equals("resign.")) {
                        parseResignation(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 100:
                    // Only reached when at least one more word exists after the state switched to
                    // 100. The ending check selects event 16 and category 4.
                    if (s.endsWith("The game was saved.")) {
                        listener.onGameEvent(16, " ", " ");
                        listener.showSystemMessage(s, 4);
                    } else {
                        listener.showSystemMessage(s, 6);
                    }
                    handled = true;
                    break;
                case 21:
                    // Needs the words "a new game" starting at word two.
                    if (s2.equals("game")) {
                        parseNewGame(s);
                        listener.showSystemMessage(s, 2);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 9:
                    // Reached from "** Player <name> has", since state 1 skips the name token
                    // itself.
                    if (s2.equals("joined")) {
                        listener.showSystemMessage(s, 3);
                        parseJoin(s);
                        handled = true;
                    } else if (s2.equals("left")) {
                        listener.onGameEvent(16, " ", " ");
                        listener.showSystemMessage(s, 4);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 12:
                    if (s2.equals("to")) {
                        state = 13;
                    } else {
                        state = 100;
                    }
                    break;
                case 20:
                    if (s2.equals("new")) {
                        state = 21;
                    } else {
                        state = 100;
                    }
                    break;
                case 59:
                    // Matches "<w> are now playing"; the "** You are now playing" form is routed
                    // through 52 and 54 instead.
                    if (s2.equals("playing")) {
                        listener.showSystemMessage(s, 3);
                        parseLoadedMatch(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 55:
                    if (s2.equals("playing")) {
                        state = 56;
                    } else {
                        state = 100;
                    }
                    break;
                case 56:
                    // From "** You are now playing". "a" and "an" pick two extractors that read
                    // different word positions.
                    if (s2.equals("a")) {
                        listener.showSystemMessage(s, 3);
                        parseStartMatch(s);
                        handled = true;
                    } else if (s2.equals("an")) {
                        listener.showSystemMessage(s, 3);
                        parseStartMatchAn(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 6:
                    // "<name> wins a ..." is shown with category 0 and sends no event.
                    if (s2.equals("a")) {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    } else if (s2.equals("the")) {
                        listener.showSystemMessage(s, 2);
                        // Reads one word beyond "the": "game" means a game win, anything else a
                        // match win. A line ending at "the" throws NoSuchElementException out of
                        // parseLine.
                        s2 = tokenizer.nextToken();
                        if (s2.equals("game")) {
                            parseGameWin(s);
                        } else {
                            parseMatchWin(s);
                        }
                        handled = true;
                    } else {
                        // Any word after "win"/"wins" other than "a" or "the" sends the first
                        // sentence to parseWinPoints.
                        if (s.length() > s.indexOf(".") + 1) {
                            parseWinPoints(s.substring(0, s.indexOf(".") + 1));
                            parseLine(s.substring(s.indexOf(".") + 1));
                        } else {
                            parseWinPoints(s);
                        }
                        handled = true;
                    }
                    break;
                case 4:
                    // From "<name> starts". The watcher is reported with spectator false, the
                    // opposite of the "is watching you." case.
                    if (s2.equals("watching")) {
                        relayWatch(s, false);
                        listener.showSystemMessage(s, 7);
                        handled = true;
                    } else if (s2.equals("X") || s2.equals("O")) {
                        listener.showSystemMessage(s, 2);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 57:
                    // "<name> has joined you." is handled by parseLoadedMatchShort, which acts
                    // only if the line ends with the loaded-match sentence.
                    if (s2.equals("joined")) {
                        state = 60;
                    } else {
                        state = 100;
                    }
                    break;
                case 60:
                    if (s2.equals("you.")) {
                        listener.showSystemMessage(s, 3);
                        parseLoadedMatchShort(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                case 58:
                    if (s2.equals("now")) {
                        state = 59;
                    } else {
                        state = 100;
                    }
                    break;
                case 50:
                    // "** There is no ..." is shown with category 4. Any other continuation gets
                    // category 0.
                    if (s2.equals("is")) {
                        state = 51;
                    } else {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    }
                    break;
                case 51:
                    if (s2.equals("no")) {
                        listener.showSystemMessage(s, 4);
                        handled = true;
                    } else {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    }
                    break;
                case 52:
                    // Words following "** You": "can't" and "terminated" use category 4, "are now
                    // playing" continues to 55, and anything else gets category 0.
                    if (s2.equals("can't")) {
                        listener.showSystemMessage(s, 4);
                        handled = true;
                    } else if (s2.equals("are")) {
                        state = 54;
                    } else if (s2.equals("terminated")) {
                        listener.onGameEvent(16, " ", " ");
                        listener.showSystemMessage(s, 4);
                        handled = true;
                    } else {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    }
                    break;
                case 53:
                    // "** You're not ..." is shown with category 4; anything else after "You're"
                    // gets category 0.
                    if (s2.equals("not")) {
                        listener.showSystemMessage(s, 4);
                        handled = true;
                    } else {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    }
                    break;
                case 54:
                    if (s2.equals("now")) {
                        state = 55;
                    } else {
                        state = 100;
                    }
                    break;
                case 1:
                    if (s2.equals("Player")) {
                        // Skips the player name, so the next word read must be "has".
                        s2 = tokenizer.nextToken();
                        state = 7;
                    } else if (s2.equals("There")) {
                        state = 50;
                    } else if (s2.equals("Unknown") || s2.equals("'say'")) {
                        listener.showSystemMessage(s, 5);
                        handled = true;
                    } else if (s2.equals("You")) {
                        state = 52;
                    } else if (s2.equals("You're")) {
                        state = 53;
                    } else {
                        listener.showSystemMessage(s, 0);
                        handled = true;
                    }
                    break;
                case 7:
                    if (s2.equals("has")) {
                        state = 9;
                    } else {
                        state = 100;
                    }
                    break;
                case 16:
                    // Any third word is accepted.
                    state = 17;
                    break;
                case 10:
                    if (s2.equals("and")) {
                        parseAcceptAndWin(s);
                        handled = true;
                    } else if (s2.equals("the")) {
                        listener.onGameEvent(4, s.substring(0, s.indexOf(" ")), "");
                        handled = true;
                    }
                    // This runs after whichever branch matched above, so event 4 or parseAcceptAndWin
                    // happens before the line is shown and its tail re-parsed. The line counts as
                    // handled in every case.
                    if (s.length() > s.indexOf(".") + 1) {
                        listener.showSystemMessage(s.substring(0,s.indexOf(".") + 1), 1);
                        parseLine(s.substring(s.indexOf(".") + 1));
                    } else {
                        listener.showSystemMessage(s, 1);
                    }
                    handled = true;
                    break;
                case 15:
                    // Requires the exact word "move." after "can't".
                    if (s2.equals("move.")) {
                        parseCantMove(s);
                        handled = true;
                    } else {
                        state = 100;
                    }
                    break;
                default:
                    System.out.println("No parse: " + s);
                    break;
            }
        }
        // Catches lines whose words ran out before any state consumed them, for example a one-word
        // line.
        if (handled == false && s.length() != 0) {
            listener.showSystemMessage(s, 6);
        }
    }

    // ── Free-text line parsers ────────────────────────────────────────────────

    private void parseCantMove(String s) {
        // Event 15 carries the first word. A line only reaches here after a second word has been
        // read, so indexOf(" ") is never -1.
        listener.onGameEvent(15, s.substring(0, s.indexOf(" ")), " ");
        listener.showSystemMessage(s, 1);
    }

    private void parseJoinCommand(String s) {
        listener.showSystemMessage(s, 2);
        // Shows the line and asks the listener to send a join.
        listener.sendJoin();
    }

    private void parseInvitation(String s) {
        tokenizer = new StringTokenizer(s," ",false);
        String name = tokenizer.nextToken();
        // Skips words two to five and takes the sixth as the length: "bob wants to play a 5 ..."
        // gives "bob" and "5".
        for (int i = 1; i < 5; i++) {
            tokenizer.nextToken();
        }

        String length = tokenizer.nextToken();
        listener.onMatchRequest(name,length);
    }

    private void parseRoll(String s, boolean openingRoll) {
        // The line is shown before parsing, so a malformed roll is still displayed. Its exceptions
        // are printed to standard output and then discarded.
        listener.showSystemMessage(s, 1);
        String s3 = "";
        String s4 = "";
        String s7 = "";
        String s8 = "0";
        int i = 0;
        int j = 0;
        try {
            // Spaces, periods and commas all separate. "alice rolls 3 and 5." gives event 0 with
            // "alice" and "3 5".
            tokenizer = new StringTokenizer(s," .,",false);
            // "alice rolled 6, bob rolled 2." gives i=6 and j=2, then event 6 with both names and
            // event 11 with "alice" and "6 2". Equal rolls send no event.
            if (openingRoll) {
                s3 = tokenizer.nextToken();
                tokenizer.nextToken(); // skip the "rolled"
                s8 = tokenizer.nextToken();
                i = Integer.parseInt(s8);
                s4 = tokenizer.nextToken();
                tokenizer.nextToken();
                s8 = tokenizer.nextToken();
                j = Integer.parseInt(s8);
                if (i != j) {
                    listener.onGameEvent(6, s3, s4);
                    listener.onGameEvent(11, i > j ? s3 : s4, i + " " + j);
                }
            } else {
                s3 = tokenizer.nextToken();
                tokenizer.nextToken(); // skip "roll" or "rolls"
                s8 = tokenizer.nextToken();
                i = Integer.parseInt(s8);
                tokenizer.nextToken();
                s8 = tokenizer.nextToken();
                j = Integer.parseInt(s8);
                listener.onGameEvent(0, s3, i + " " + j);
            }
        } catch (NumberFormatException numberformatexception) {
            System.out.println(numberformatexception.getMessage());
        } catch (NoSuchElementException nosuchelementexception) {
            System.out.println(s);
            System.out.println(nosuchelementexception.getMessage());
        }
    }

    private void parseMoves(String s, boolean lookingForOf, boolean pairs) {
        listener.showSystemMessage(s, 1);
        try {
            // Spaces and periods separate, so a trailing '.' never reaches moveList.
            tokenizer = new StringTokenizer(s," .",false);
            String moveList = "";
            String who = "?";
            String s3;
            String s4;
            if (!lookingForOf) {
                who = tokenizer.nextToken();
                // The mover is the first word unless the second word is "off:", in which case the
                // mover is "?".
                who = tokenizer.nextToken().equals("off:") ? "?" : who;
            } else {
                // The "only" form skips its first five words and reports the mover as "?".
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
            }
            if (!pairs) {
                // Every remaining token is appended with a leading space. "alice moves 8-5 6-5."
                // gives " 8-5 6-5".
                while (tokenizer.hasMoreTokens()) {
                    moveList = moveList + " " + tokenizer.nextToken();
                }
            } else {
                s3 = "";
                s4 = "";
                while (tokenizer.hasMoreTokens()) {
                    // Takes tokens two at a time and stops at the first pair isScorePair rejects,
                    // including a lone last token paired with "". The original text is kept, so "x
                    // off: 6 o 5 o" gives " 6-o 5-o".
                    s3 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
                    s4 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
                    if (!isScorePair(s3, s4)) {
                        break;
                    }
                    moveList = moveList + " " + s3 + "-" + s4;
                }
            }
            listener.onGameEvent(1, who, moveList);
        } catch (NoSuchElementException nosuchelementexception) {
            System.out.println(s);
            System.out.println(nosuchelementexception.getMessage());
        }
    }

    private boolean isScorePair(String s, String s1) {
        // Maps "bar" to 0 and "o" to 25 only for this check. The caller's strings are not changed.
        String s2 = s.equals("bar") ? "0" : s;
        s1 = s1.equals("o") ? "25" : s1;
        try {
            Integer.parseInt(s2);
            Integer.parseInt(s1);
            return true;
        } catch (NumberFormatException numberformatexception) {
            return false;
        }
    }

    private void parseDoublingOffer(String s) {
        // The whole line is shown when nothing follows the first '.' or when it ends with the
        // accept-or-reject prompt.
        if (s.length() <= s.indexOf('.') + 1 || s.endsWith(" Type 'accept' or 'reject'.")) {
            listener.showSystemMessage(s, 1);
        } else {
            // When a space follows the first '.', the cut is made at the second '.'; otherwise at
            // the first. The remainder is parsed again, and event 2 is sent only after that.
            if (s.charAt(s.indexOf('.') + 1) == ' ') {
                listener.showSystemMessage(s.substring(0, s.indexOf('.', s.indexOf('.') + 1) + 1), 1);
                parseLine(s.substring(s.indexOf('.', s.indexOf('.') + 1) + 1));
            } else {
                listener.showSystemMessage(s.substring(0, s.indexOf('.') + 1), 1);
                parseLine(s.substring(s.indexOf('.') + 1));
            }
        }
        listener.onGameEvent(2, s.substring(0, s.indexOf(" ")), " ");
    }

    private void parseResignation(String s) {
        String s1 = "";
        String s6 = "";
        listener.showSystemMessage(s, 1);
        // First word, then six more skipped, then the eighth word: "bob wants to resign. a b c N"
        // gives "bob" and "N". The skips guard against a short line, but the final read still
        // throws.
        tokenizer = new StringTokenizer(s," ",false);
        s1 = tokenizer.nextToken();
        for (int i = 1; i <= 6; i++) {
            if (tokenizer.hasMoreTokens()) tokenizer.nextToken();
        }

        s6 = tokenizer.nextToken();
        listener.onGameEvent(3, s1, s6);
    }

    private void parseRejection(String s) {
        listener.showSystemMessage(s, 1);
        // Event 12 carries the first word.
        listener.onGameEvent(12, s.substring(0,s.indexOf(" ")), " ");
    }

    private void parseMatchWin(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ",false);
        s1 = tokenizer.nextToken();
        // True only for the exact word "win"; "wins" gives false.
        boolean won = tokenizer.nextToken().equals("win");
        tokenizer.nextToken();
        // Reads the fourth and seventh words. "alice win the w4 w5 w6 w7" logs w7 and w4, then
        // sends event 9 with "alice" and "w4".
        s2 = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        s3 = tokenizer.nextToken();
        // The match is logged only while in a match; event 9 is sent either way.
        if (listener.isInMatch()) listener.logMatchEvent(s3, s2, won);
        listener.onGameEvent(9, s1, s2);
    }

    private void relayWatch(String s, boolean spectator) {
        tokenizer = new StringTokenizer(s," ",false);
        // Only the first word is used, as the watcher's name.
        String s1 = tokenizer.nextToken();
        listener.onPlayerWatching(s1, spectator);
    }

    private void parseWave(String s) {
        tokenizer = new StringTokenizer(s," ",false);
        String s1 = tokenizer.nextToken();
        // Removes the first word and one following space.
        s = s.substring(s1.length() + 1);
        // For one fixed sender name, the text is replaced by a fixed phrase.
        listener.showWaveLine(s1, s1.equals("Cthulhu") ? "waves its tentacles." : s);
    }

    private void parseFinger(String s) {
        // Every line is appended, even lines that match none of the prefixes below.
        infoText = infoText + s + "\n";
        tokenizer = new StringTokenizer(s," ",false);
        if (s.startsWith("Information about")) {
            inInfoBlock = true;
            for (int i = 0; i < infoFields.length; i++) {
                infoFields[i] = "";
            }
            tokenizer.nextToken();
            tokenizer.nextToken();
            // Switches the delimiters to space and colon, so "Information about alice:" yields
            // "alice" without the colon.
            infoFields[0] = tokenizer.nextToken(" :");
        } else if (s.startsWith("  Last login:")) {
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            // Skips three words, then keeps the first three characters of the fourth word plus the
            // next three words. A fourth word shorter than three characters throws.
            infoFields[1] = tokenizer.nextToken().substring(0, 3) + " " + tokenizer.nextToken() + " " + tokenizer.nextToken() + " " + tokenizer.nextToken();
            tokenizer.nextToken();
            // Skips one more word and stores the following one.
            infoFields[6] = tokenizer.nextToken();
        } else if (s.startsWith("  Last logout:")) {
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            infoFields[2] = tokenizer.nextToken().substring(0, 3) + " " + tokenizer.nextToken() + " " + tokenizer.nextToken() + " " + tokenizer.nextToken();
        } else if (s.startsWith("  Rating:")) {
            tokenizer.nextToken();
            // A non-numeric rating or count throws NumberFormatException out of parseLine.
            infoFields[3] = new Double(tokenizer.nextToken());
            tokenizer.nextToken();
            infoFields[4] = new Integer(tokenizer.nextToken());
        } else if (s.startsWith("  Email address:")) {
            tokenizer.nextToken();
            tokenizer.nextToken();
            infoFields[5] = tokenizer.nextToken();
            inInfoBlock = false;
            // Ends the block and hands over the collected text with the field array.
            listener.onUserInfo(infoText, infoFields);
            infoText = "";
        } else if (s.startsWith("  No email address.")) {
            // Ends the block without setting slot 5, which keeps the "" from the reset.
            inInfoBlock = false;
            listener.onUserInfo(infoText, infoFields);
            infoText = "";
        }
    }

    private void parseJoin(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ", false);
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "** Player alice has joined you for a 5 ..." gives s2 = "alice" (third word) and s1 =
        // "5" (ninth word).
        s2 = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        s1 = tokenizer.nextToken();
        listener.onGameEvent(8, s2, s1);
    }

    private void parseJoinYou(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ", false);
        tokenizer.nextToken();
        s2 = tokenizer.nextToken();
        // A fixed string in place of the ninth-word value that parseJoin reads.
        s1 = "9999";
        listener.onGameEvent(8, s2, s1);
    }

    private void parseStartMatch(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ", false);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "** You are now playing a 5 x y with bob" takes "5" from word seven and "bob" from word
        // eleven.
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        s3 = tokenizer.nextToken();
        s2 = s1;
        listener.onGameEvent(8, s3, s2);
    }

    private void parseStartMatchAn(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ", false);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "** You are now playing an x y with bob" takes "bob" from word ten and sends the fixed
        // "9999".
        s3 = tokenizer.nextToken();
        s2 = "9999";
        listener.onGameEvent(8, s3, s2);
    }

    private void parseLoadedMatch(String s) {
        if (s.endsWith("Your running match was loaded.")) {
            String s1 = " ";
            String s2 = "";
            // With periods as delimiters too, "You are now playing with bob. Your running match
            // was loaded." gives "bob" as word six.
            tokenizer = new StringTokenizer(s, " .", false);
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            s2 = tokenizer.nextToken();
            listener.onGameEvent(17, s2, "");
        }
    }

    private void parseLoadedMatchShort(String s) {
        if (s.endsWith("Your running match was loaded.")) {
            String s1 = " ";
            String s2 = "";
            tokenizer = new StringTokenizer(s, " .", false);
            // "bob has joined you. Your running match was loaded." gives "bob".
            s2 = tokenizer.nextToken();
            listener.onGameEvent(17, s2, "");
        }
    }

    private void parseNewGame(String s) {
        String s1 = "";
        tokenizer = new StringTokenizer(s," .",false);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "Starting a new game with bob." gives "bob", with the period removed because '.' is a
        // delimiter.
        s1 = tokenizer.nextToken();
        listener.onGameEvent(13, s1, " ");
    }

    private void parseGameWin(String s) {
        String s1 = "";
        String s2 = "";
        // First and seventh words; parseWinPoints and parseAcceptAndWin also send event 7.
        tokenizer = new StringTokenizer(s," ",false);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "bob wins the game and gets 1 point." gives "bob" and "1".
        s2 = tokenizer.nextToken();
        listener.onGameEvent(7, s1, s2);
    }

    private void parseWinPoints(String s) {
        String s1 = "";
        String s2 = "";
        tokenizer = new StringTokenizer(s," ",false);
        // Receives only the first sentence. "alice wins 2 points." gives "alice" and "2".
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        s2 = tokenizer.nextToken();
        listener.onGameEvent(7, s1, s2);
        listener.showSystemMessage(s, 2);
    }

    private void parseAcceptAndWin(String s) {
        String s1 = "";
        String s5 = "";
        tokenizer = new StringTokenizer(s," ",false);
        s1 = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // "bob accepts and wins 4 points." gives "bob" and "4", taken from the first and fifth
        // words.
        s5 = tokenizer.nextToken();
        listener.onGameEvent(7, s1, s5);
    }

    private void parseScore(String s) {
        String s1 = "";
        String s2 = "";
        String s3 = "";
        tokenizer = new StringTokenizer(s," ",false);
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        // Skips five words and sends the sixth and seventh. "w1 in w3 point w5 alice 2" gives
        // "alice" and "2".
        s1 = tokenizer.nextToken();
        s2 = tokenizer.nextToken();
        listener.onGameEvent(14, s1, s2);
    }
}

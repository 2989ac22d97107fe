// Stand-in server: a plain local stand-in for the internet backgammon server, so that the client's
// code can run on this machine. It is not a rebuilt server. It sends only the lines the client
// parses (ServerLineParser, ServerConnection, RegistrationDialog) and accepts what the client sends.
// Accounts, messages and matches live in memory. Moves are applied as given, with no rule checks
// beyond keeping the board consistent.
// Start from the repository root: java stubs/StandInServer.java 4321  (listens on 127.0.0.1 only)

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Runs a local server in memory that answers the client's commands, with one thread per
 * connection. Each Client thread works through its connection in order: the "login: " prompt, an
 * optional guest registration, then a loop of commands. Each command runs while holding LOCK, so
 * the shared account and online maps and every Match change one at a time. A match moves through
 * the phases ROLL, MOVE, DOUBLED, RESIGN and OVER, and every change of phase is sent out again as
 * board lines to the players and their watchers. Several match rules of the public server are left
 * out here, as the comments below note.
 */
public class StandInServer {
    static final Object LOCK = new Object();
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Client> online = new LinkedHashMap<>();
    static final Random random = new Random();
    static final int[] diceCounts = new int[7];
    static final String[] TOGGLES = {"allowpip", "autoboard", "autodouble", "automove", "bell", "crawford",
        "double", "greedy", "moreboards", "moves", "notify", "ratings", "ready", "report", "silent"};
    static final String DEFAULT_ON = " allowpip autoboard crawford double moreboards notify ready ";
    static final int ROLL = 0, MOVE = 1, DOUBLED = 2, RESIGN = 3, OVER = 4;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4321;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
        while (true) new Client(server.accept()).start();
    }

    static long now() { return System.currentTimeMillis() / 1000L; }
    static Client find(String name) { return online.get(name.toLowerCase()); }
    static String fmt(double d) { return String.format(Locale.US, "%.2f", d); }
    static String points(int n) { return n + (n == 1 ? " point" : " points"); }
    static String lengthText(int len) { return len == 0 ? "an unlimited match" : "a " + len + " point match"; }
    static String date(long secs) { return new SimpleDateFormat("EEEE, MMMM dd HH:mm yyyy", Locale.US).format(new Date(secs * 1000L)); }
    static int die() { int d = 1 + random.nextInt(6); diceCounts[d]++; return d; }
    static void rowToAll(Client x) { for (Client c : online.values()) c.send(x.row()); }
    static String noOne(String name) {
        return accounts.containsKey(name.toLowerCase()) ? "** " + name + " is not logged in right now."
            : "** There is no one called " + name + ".";
    }

    static class Account {
        final String name, password;
        String email = "", lastHost = "localhost";
        double rating = 1500.0;
        int experience;
        long lastLogin, lastLogout;
        final Map<String, Boolean> toggles = new LinkedHashMap<>();
        final Map<String, String> settings = new TreeMap<>();
        final List<String> messages = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
            for (String t : TOGGLES) toggles.put(t, DEFAULT_ON.contains(" " + t + " "));
        }

        boolean on(String t) { return toggles.get(t); }
    }

    /** One match between p[0] (X, moves from point 1 to 24) and p[1] (O, moves from 24 to 1). */
    static class Match {
        final Client[] p = new Client[2];
        final int length; // 0 = unlimited
        final int[] score = new int[2], bar = new int[2], off = new int[2], dice = new int[2];
        final boolean[] joined = new boolean[2];
        int[] pos = new int[26]; // points 1..24: O's checkers positive, X's negative
        int cube, owner, turn, phase, resigner, resignPoints, resumePhase;

        Match(Client a, Client b, int length) { p[0] = a; p[1] = b; this.length = length; }

        int index(Client c) { return p[0] == c ? 0 : 1; }
        static int sign(int p) { return p == 0 ? -1 : 1; }
        static int dir(int p) { return p == 0 ? 1 : -1; }
        /**
         * The cube is offered whenever the owner allows it, with no check for the Crawford game.
         * The public server does not allow doubling in the Crawford game of a match when the
         * crawford toggle is on, which it is by default. Here that toggle is stored but never
         * read.
         */
        boolean mayDouble(int p) { return owner == -1 || owner == p; }

        void reset() {
            pos = new int[26];
            pos[1] = -2; pos[12] = -5; pos[17] = -3; pos[19] = -5;
            pos[24] = 2; pos[13] = 5; pos[8] = 3; pos[6] = 5;
            bar[0] = bar[1] = off[0] = off[1] = 0;
            cube = 1; owner = -1;
        }

        /** Points the winner p gets for a finished game: single, gammon or backgammon, times the cube. */
        int gameValue(int p) {
            int l = 1 - p;
            if (off[l] > 0) return cube;
            boolean back = bar[l] > 0;
            for (int i = 1; i <= 6; i++) if (pos[p == 0 ? 25 - i : i] * sign(l) > 0) back = true;
            return cube * (back ? 3 : 2);
        }

        /**
         * Applies the moves of player p ("13-9", "bar-20", "6-off"), all or none. Points are the
         * board line's numbers; a move that runs backwards for p, or enters or bears off from
         * further than 6, is read in p's own numbering (25 - point), as the client's loaders do.
         */
        String apply(int p, String[] moves) {
            int[] np = pos.clone(), nb = bar.clone(), no = off.clone();
            int s = sign(p);
            for (String mv : moves) {
                String[] ab = mv.toLowerCase().split("-");
                if (ab.length != 2) return "Can't read the move " + mv + ".";
                boolean fromBar = ab[0].equals("bar") || ab[0].equals("b"), toOff = ab[1].equals("off") || ab[1].equals("o");
                int a, b;
                try {
                    a = fromBar ? (p == 0 ? 0 : 25) : Integer.parseInt(ab[0]);
                    b = toOff ? (p == 0 ? 25 : 0) : Integer.parseInt(ab[1]);
                } catch (NumberFormatException e) {
                    return "Can't read the move " + mv + ".";
                }
                int d = (b - a) * dir(p);
                if (d <= 0 || ((fromBar || toOff) && d > 6)) {
                    if (!fromBar) a = 25 - a;
                    if (!toOff) b = 25 - b;
                    d = (b - a) * dir(p);
                }
                if (d <= 0 || (!fromBar && (a < 1 || a > 24)) || (!toOff && (b < 1 || b > 24))) return "Can't move " + mv + ".";
                if (fromBar ? nb[p] == 0 : np[a] * s <= 0)
                    return "Move " + mv + ": there is no checker of yours " + (fromBar ? "on the bar." : "on " + a + ".");
                if (!toOff && -np[b] * s >= 2) return "Move " + mv + ": point " + b + " is held by your opponent.";
                if (fromBar) nb[p]--; else np[a] -= s;
                if (toOff) no[p]++;
                else {
                    if (np[b] == -s) { np[b] = 0; nb[1 - p]++; }
                    np[b] += s;
                }
            }
            pos = np; bar[0] = nb[0]; bar[1] = nb[1]; off[0] = no[0]; off[1] = no[1];
            return null;
        }

        /** The 53-field board line (board style 3) seen from player v. */
        String boardLine(int v) {
            int o = 1 - v;
            boolean mine = phase != OVER && turn == v, rolled = phase == MOVE;
            StringBuilder b = new StringBuilder("board:").append(p[v].name()).append(':').append(p[o].name())
                .append(':').append(length == 0 ? 9999 : length).append(':').append(score[v]).append(':').append(score[o]);
            for (int i = 0; i < 26; i++) b.append(':').append(pos[i]);
            int[] f = {phase == OVER ? 0 : mine ? 1 : -1,
                mine && rolled ? dice[0] : 0, mine && rolled ? dice[1] : 0, !mine && rolled ? dice[0] : 0, !mine && rolled ? dice[1] : 0,
                cube, mayDouble(v) ? 1 : 0, mayDouble(o) ? 1 : 0, phase == DOUBLED ? 1 : 0,
                v == 0 ? -1 : 1, dir(v), v == 0 ? 25 : 0, v == 0 ? 0 : 25, off[v], off[o], bar[v], bar[o],
                mine && rolled ? (dice[0] == dice[1] ? 4 : 2) : 0, 0, 0, 0};
            for (int x : f) b.append(':').append(x);
            return b.toString();
        }
    }

    interface Text { String of(Client c, int view); }

    /** Sends a line to both players and to everyone watching one of them, seen from view 0 or 1. */
    static void toGame(Match m, Text t) {
        for (Client c : new ArrayList<>(online.values())) {
            int v = c == m.p[0] ? 0 : c == m.p[1] ? 1 : c.watching != null && c.watching.match == m ? m.index(c.watching) : -1;
            String s = v < 0 ? null : t.of(c, v);
            if (s != null) c.send(s);
        }
    }

    static void boards(Match m) { toGame(m, (c, v) -> m.boardLine(v)); }

    static void startGame(Match m) {
        m.reset();
        m.joined[0] = m.joined[1] = false;
        toGame(m, (c, v) -> "Starting a new game with " + m.p[1 - v].name() + ".");
        int a, b;
        do {
            int x = a = die(), y = b = die();
            toGame(m, (c, v) -> m.p[0].name() + " rolled " + x + ", " + m.p[1].name() + " rolled " + y + ".");
        } while (a == b);
        m.turn = a > b ? 0 : 1;
        m.dice[0] = a;
        m.dice[1] = b;
        m.phase = MOVE;
        toGame(m, (c, v) -> m.p[m.turn].name() + " makes the first move.");
        boards(m);
        m.p[m.turn].send("It's your turn to move.");
    }

    static void nextTurn(Match m) {
        m.turn = 1 - m.turn;
        m.phase = ROLL;
        boards(m);
        m.p[m.turn].send(m.mayDouble(m.turn) ? "It's your turn. Please roll or double." : "It's your turn to roll.");
    }

    static void winGame(Match m, int w, int pts, boolean announce) {
        if (announce) toGame(m, (c, v) -> m.p[w].name() + " wins the game and gets " + points(pts) + ".");
        m.score[w] += pts;
        m.phase = OVER;
        String what = m.length == 0 ? "unlimited" : m.length + " point";
        toGame(m, (c, v) -> "score in " + what + " match: " + m.p[v].name() + "-" + m.score[v] + " " + m.p[1 - v].name() + "-" + m.score[1 - v]);
        boards(m);
        if (m.length > 0 && m.score[w] >= m.length) endMatch(m, w);
        else for (Client c : m.p) c.send("Type 'join' if you want to play the next game, type 'leave' if you don't.");
    }

    static void endMatch(Match m, int w) {
        Client win = m.p[w], lose = m.p[1 - w];
        String score = m.score[w] + "-" + m.score[1 - w];
        toGame(m, (c, v) -> (c == win ? "You win the " : win.name() + " wins the ") + m.length + " point match " + score + " .");
        Account aw = win.account, al = lose.account;
        // The public server estimates the upset chance as 1 / (10^(D*sqrt(N)/2000) + 1) and then
        // moves the ratings by 4*sqrt(N) times that chance. This stub leaves out the match-length
        // term and divides by 400 instead. Both give the same result for equal ratings: a 5 point
        // match moves each rating by 4*sqrt(5)*0.5, about 4.47. For unequal ratings the results
        // differ.
        double change = 4 * Math.sqrt(m.length) * (1 - 1 / (1 + Math.pow(10, (al.rating - aw.rating) / 400.0)));
        aw.rating += change;
        al.rating -= change;
        aw.experience += m.length;
        al.experience += m.length;
        for (Client c : online.values())
            if (c != win && c != lose && c.account.on("report"))
                c.send(win.name() + " wins a " + m.length + " point match against " + lose.name() + " " + score + " .");
        win.match = lose.match = null;
        rowToAll(win);
        rowToAll(lose);
    }

    /** Ends a match that one player leaves (leave command or logout). */
    static void abandon(Match m, Client leaver) {
        toGame(m, (c, v) -> c == leaver ? "** You terminated the game." : "** Player " + leaver.name() + " has left the game.");
        // The match is dropped outright. The public server saves a match that a player leaves, so
        // the same pair can go on with it later by using invite without a length. Here nothing is
        // saved, and "show saved" always reports none.
        for (Client c : m.p) { c.match = null; rowToAll(c); }
    }

    static class Client extends Thread {
        final Socket socket;
        OutputStream out;
        BufferedReader in;
        Account account;
        String token = "-", awayText = "";
        boolean loggedIn, away;
        long loginTime, lastActive;
        Match match;
        Client watching;
        final Map<String, Integer> invites = new HashMap<>(); // inviter's key -> length, 0 = unlimited
        final Set<String> blinded = new HashSet<>();

        Client(Socket socket) { this.socket = socket; }

        String name() { return account.name; }
        String key() { return account.name.toLowerCase(); }
        boolean hears(Client from) { return !blinded.contains(from.key()); }
        Client opponent() { return match.p[1 - match.index(this)]; }
        String flag(String t) { return account.on(t) ? "1" : "0"; }
        void send(String line) { write(line + "\r\n"); }
        void write(String text) {
            try { out.write(text.getBytes(StandardCharsets.ISO_8859_1)); out.flush(); } catch (IOException e) { }
        }

        public void run() {
            try {
                out = socket.getOutputStream();
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                send("Local stand-in backgammon server.");
                String line;
                while (login() && (line = in.readLine()) != null) {
                    if ((line = line.trim()).isEmpty()) continue;
                    synchronized (LOCK) {
                        if (!loggedIn) break;
                        lastActive = now();
                        command(line);
                    }
                }
            } catch (IOException e) {
            } finally {
                synchronized (LOCK) { logout(); }
                try { socket.close(); } catch (IOException e) { }
            }
        }

        /** The "login: " prompt, until logged in: a login line, or "guest" for the registration dialogue. */
        boolean login() throws IOException {
            while (account == null) {
                write("login: ");
                String line;
                do {
                    if ((line = in.readLine()) == null) return false;
                } while ((line = line.trim()).isEmpty());
                // The client reads "login: " byte by byte: a CR must follow it, not a bare LF.
                send("");
                if (line.equalsIgnoreCase("guest")) { register(); return false; }
                String[] w = line.split(" +", 5);
                if (w.length < 5 || !w[0].equalsIgnoreCase("login")) {
                    send("** Please log in with: login <client> 1008 <name> <password>, or type guest to register.");
                    continue;
                }
                synchronized (LOCK) {
                    Account a = accounts.get(w[3].toLowerCase());
                    if (a == null || !a.password.equals(w[4])) { send("** Login incorrect: unknown name or wrong password."); return false; }
                    welcome(a, w[1]);
                }
            }
            return true;
        }

        /** The guest dialogue, with the prompts RegistrationDialog waits for. */
        void register() throws IOException {
            send("Welcome, guest. Choose your name with: name <yourname>");
            send("ONE USERNAME PER PERSON ONLY!!!");
            String name = null, line;
            while (name == null) {
                write("> ");
                if ((line = in.readLine()) == null || (line = line.trim()).equalsIgnoreCase("bye")) return;
                String n = line.toLowerCase().startsWith("name ") ? line.substring(5).trim() : null;
                if (n == null) {
                    send("** Please choose your name with: name <yourname>");
                } else if (!n.matches("[A-Za-z_]+")) {
                    send("");
                    send("** Your name may only contain letters and the unserscore character _ .");
                } else synchronized (LOCK) {
                    if (accounts.containsKey(n.toLowerCase())) send("** Please use another name.");
                    else name = n;
                }
            }
            while (true) {
                send("");
                send("Your name will be " + name + ".");
                send("Type in no password and hit Enter/Return if you want to change it now.");
                write("Please give your password: ");
                String p1 = in.readLine();
                if (p1 == null || (p1 = p1.trim()).isEmpty()) return;
                write("\r\nPlease retype your password: ");
                String p2 = in.readLine();
                if (p2 == null) return;
                send("");
                if (!p1.equals(p2.trim())) {
                    send("** The two passwords were not identical.");
                } else if (p1.length() < 4) {
                    send("** Your password must have at least 4 characters.");
                } else {
                    synchronized (LOCK) {
                        if (accounts.containsKey(name.toLowerCase())) { send("** Please use another name."); return; }
                        accounts.put(name.toLowerCase(), new Account(name, p1));
                    }
                    send("You are registered.");
                    return;
                }
            }
        }

        void welcome(Account a, String clientToken) {
            Client old = find(a.name);
            if (old != null) {
                old.send("** You are logged in again from another place. Bye.");
                old.logout();
                try { old.socket.close(); } catch (IOException e) { }
            }
            account = a;
            token = clientToken;
            loggedIn = true;
            loginTime = lastActive = now();
            send("1 " + a.name + " " + (a.lastLogin == 0 ? loginTime : a.lastLogin) + " " + a.lastHost);
            a.lastLogin = loginTime;
            send("2 " + a.name + " " + flag("allowpip") + " " + flag("autoboard") + " " + flag("autodouble") + " "
                + flag("automove") + " 0 " + flag("bell") + " " + flag("crawford") + " " + flag("double") + " "
                + a.experience + " " + flag("greedy") + " " + flag("moreboards") + " " + flag("moves") + " "
                + flag("notify") + " " + fmt(a.rating) + " " + flag("ratings") + " " + flag("ready") + " none "
                + flag("report") + " " + flag("silent") + " UTC");
            send("3");
            send("+--------------------------------------------------------------+");
            send("| Local stand-in server for trying the client on this machine. |");
            send("| Accounts and messages are kept in memory only.               |");
            send("+--------------------------------------------------------------+");
            send("4");
            online.put(key(), this);
            for (Client c : online.values()) send(c.row());
            send("6");
            for (String m : a.messages) send(m);
            a.messages.clear();
            for (Client c : online.values()) {
                if (c == this) continue;
                c.send("7 " + a.name + " " + a.name + " logs in.");
                c.send(row());
            }
        }

        /** 5 name opponent watching ready away rating experience idle login hostname client email */
        String row() {
            return "5 " + name() + " " + (match == null ? "-" : opponent().name()) + " " + (watching == null ? "-" : watching.name())
                + " " + flag("ready") + " " + (away ? 1 : 0) + " " + fmt(account.rating) + " " + account.experience + " "
                + (now() - lastActive) + " " + loginTime + " localhost " + token + " " + (account.email.isEmpty() ? "-" : account.email);
        }

        void logout() {
            if (!loggedIn) return;
            if (match != null) abandon(match, this);
            loggedIn = false;
            online.remove(key());
            account.lastLogout = now();
            for (Client c : online.values()) {
                c.invites.remove(key());
                c.send("8 " + name() + " " + name() + " logs out.");
            }
            for (Client c : online.values()) {
                if (c.watching != this) continue;
                c.send("You stop watching " + name() + ".");
                c.watching = null;
                rowToAll(c);
            }
        }

        void command(String line) {
            int sp = line.indexOf(' ');
            String verb = (sp < 0 ? line : line.substring(0, sp)).toLowerCase(), rest = sp < 0 ? "" : line.substring(sp + 1).trim();
            String[] a = rest.isEmpty() ? new String[0] : rest.split(" +");
            switch (verb) {
                case "say" -> say(rest);
                case "tell" -> tell(a, rest, false);
                case "message" -> tell(a, rest, true);
                case "shout" -> shout(rest);
                case "whisper" -> gameChat(rest, false);
                case "kibitz", "k" -> gameChat(rest, true);
                case "blind" -> blind(a);
                case "toggle" -> toggle(a);
                case "set" -> set(a, rest);
                case "away" -> away(rest);
                case "back" -> back();
                case "whois" -> { if (a.length == 0) send("** Whois whom?"); else whois(a[0]); }
                case "who" -> who(a);
                case "address" -> address(a);
                case "rating" -> rating(a);
                case "show" -> show(a);
                case "average" -> average();
                case "dicetest" -> dicetest();
                case "invite" -> invite(a);
                case "join" -> join(a);
                case "roll" -> roll();
                case "move" -> move(a);
                case "double" -> doubleCube();
                case "accept" -> accept();
                case "reject" -> reject();
                case "resign" -> resign(a);
                case "leave" -> { if (match == null) send("** You're not playing."); else abandon(match, this); }
                case "board" -> board();
                case "watch" -> watch(a);
                case "unwatch" -> unwatch();
                case "look" -> look(a);
                case "bye", "quit", "exit", "logout" -> {
                    send("Goodbye.");
                    try { socket.close(); } catch (IOException e) { }
                }
                default -> send("** Unknown command: " + line);
            }
        }

        // ── Chat ──────────────────────────────────────────────────────────────

        boolean empty(String text) {
            if (text.isEmpty()) send("** You didn't say anything.");
            return text.isEmpty();
        }

        void say(String text) {
            if (match == null) { send("** You're not playing, so you can't say anything."); return; }
            if (empty(text)) return;
            if (opponent().hears(this)) opponent().send("12 " + name() + " " + text);
            send("16 " + opponent().name() + " " + text);
        }

        /** tell sends 12 to the player and 16 to the sender; message sends 9, or saves it (10/11). */
        void tell(String[] a, String rest, boolean message) {
            if (a.length == 0) { send("** " + (message ? "Message" : "Tell") + " whom?"); return; }
            String text = rest.substring(a[0].length()).trim();
            Client c = find(a[0]);
            Account acc = accounts.get(a[0].toLowerCase());
            if (empty(text)) return;
            if (message && acc != null) {
                String line = "9 " + name() + " " + now() + " " + text;
                if (c == null) acc.messages.add(line);
                else if (c.hears(this)) c.send(line);
                send((c == null ? "11 " : "10 ") + acc.name);
            } else if (c == null) {
                send(noOne(a[0]));
            } else {
                if (c.hears(this)) c.send("12 " + name() + " " + text);
                send("16 " + c.name() + " " + text);
                if (c.away) send(c.name() + " is away: " + c.awayText);
            }
        }

        void shout(String text) {
            if (empty(text)) return;
            for (Client c : online.values())
                if (c != this && !c.account.on("silent") && c.hears(this)) c.send("13 " + name() + " " + text);
            send("17 " + text);
        }

        /** whisper reaches the watchers of the game, kibitz the players too. */
        void gameChat(String text, boolean kibitz) {
            Match m = match != null ? match : watching != null ? watching.match : null;
            if (m == null) { send("** You're not watching or playing."); return; }
            if (empty(text)) return;
            toGame(m, (c, v) -> c == this || !c.hears(this) || (!kibitz && c.match == m) ? null : (kibitz ? "15 " : "14 ") + name() + " " + text);
            send((kibitz ? "19 " : "18 ") + text);
        }

        void blind(String[] a) {
            Client c = a.length == 0 ? null : find(a[0]);
            if (c == null) send(a.length == 0 ? "** Blind whom?" : noOne(a[0]));
            else if (blinded.remove(c.key())) send("** You unblind " + c.name() + ".");
            else { blinded.add(c.key()); send("** You blind " + c.name() + "."); }
        }

        // ── Settings and information ──────────────────────────────────────────

        void toggle(String[] a) {
            if (a.length == 0) {
                send("The current settings are:");
                for (String t : TOGGLES) send(String.format("%-12s %s", t, account.on(t) ? "YES" : "NO"));
            }
            for (String t0 : a) {
                String t = t0.toLowerCase();
                if (!account.toggles.containsKey(t)) { send("** Don't know how to toggle " + t0 + "."); continue; }
                boolean v = !account.on(t);
                // Only the flag is stored. No code reads automove, so forced moves are never
                // played automatically, unlike on the public server when this toggle is on.
                account.toggles.put(t, v);
                send(switch (t) {
                    case "ready" -> v ? "** You're now ready to invite or join someone." : "** You're now refusing to play with someone.";
                    case "silent" -> v ? "** You won't hear what other players shout." : "** You will hear what other players shout.";
                    case "notify" -> v ? "** You'll be notified when new users log in." : "** You won't be notified when new users log in.";
                    case "report" -> v ? "** You will be informed about starting and ending matches." : "** You won't be informed about starting and ending matches.";
                    case "automove" -> v ? "** Forced moves will be done automatically." : "** Forced moves won't be done automatically.";
                    default -> "** The toggle " + t + " is now " + (v ? "on." : "off.");
                });
                if (t.equals("ready")) rowToAll(this);
            }
        }

        void set(String[] a, String rest) {
            if (a.length == 0) {
                send("Settings of variables:");
                for (Map.Entry<String, String> e : account.settings.entrySet()) send(e.getKey() + ": " + e.getValue());
            } else if (a.length == 1) {
                String v = account.settings.get(a[0].toLowerCase());
                send("Value of '" + a[0] + "' is " + (v == null ? "not set." : v + "."));
            } else {
                String v = rest.substring(a[0].length()).trim();
                account.settings.put(a[0].toLowerCase(), v);
                send("Value of '" + a[0] + "' set to " + v + ".");
            }
        }

        /** "away" alone lists who is away; with a text it marks this player away. */
        void away(String text) {
            if (text.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (Client c : online.values()) if (c.away) names.add(c.name() + " is away: " + c.awayText);
                send(names.isEmpty() ? "None of the users is away." : "The following users are away:");
                for (String s : names) send(s);
                return;
            }
            away = true;
            awayText = text;
            send("You're away. Please type 'back'");
            rowToAll(this);
        }

        void back() {
            if (!away) { send("** You're not away."); return; }
            away = false;
            awayText = "";
            send("Welcome back.");
            rowToAll(this);
        }

        /** The block parseFinger reads, from "Information about" to the email line. */
        void whois(String name) {
            Account a = accounts.get(name.toLowerCase());
            if (a == null) { send(noOne(name)); return; }
            Client c = find(name);
            send("Information about " + a.name + ":");
            if (a.lastLogin > 0) send("  Last login:  " + date(a.lastLogin) + " from " + a.lastHost);
            if (c != null) {
                send("  Still logged in. " + (now() - c.lastActive) + " seconds idle.");
                if (c.match != null) send("  Playing with " + c.opponent().name() + ".");
                if (c.watching != null) send("  Watching " + c.watching.name() + ".");
                if (c.away) send("  Away: " + c.awayText);
            } else if (a.lastLogout > 0) {
                send("  Last logout:  " + date(a.lastLogout));
            }
            send("  Rating: " + fmt(a.rating) + " Experience: " + a.experience);
            send(a.email.isEmpty() ? "  No email address." : "  Email address: " + a.email);
        }

        void who(String[] a) {
            for (Client c : online.values()) if (a.length == 0 || c.key().equals(a[0].toLowerCase())) send(c.row());
            send("6");
        }

        void address(String[] a) {
            if (a.length != 1 || a[0].indexOf('@') < 1) { send("** Please give an email address: address <name@host>"); return; }
            account.email = a[0];
            send("Your email address is '" + a[0] + "'.");
            rowToAll(this);
        }

        void rating(String[] a) {
            Account acc = a.length == 0 ? account : accounts.get(a[0].toLowerCase());
            send(acc == null ? noOne(a[0]) : "Rating of " + acc.name + ": " + fmt(acc.rating) + ", experience " + acc.experience + ".");
        }

        void show(String[] a) {
            String what = a.length == 0 ? "" : a[0].toLowerCase();
            List<String> lines = new ArrayList<>();
            for (Client c : online.values()) {
                Match m = c.match;
                if (what.equals("games") && m != null && m.p[0] == c)
                    lines.add(m.p[0].name() + " - " + m.p[1].name() + " (" + (m.length == 0 ? "unlimited" : m.length + " point")
                        + " match, " + m.score[0] + "-" + m.score[1] + ")");
                if (what.equals("watchers") && c.watching != null) lines.add(c.name() + " watches " + c.watching.name() + ".");
            }
            if (what.equals("saved")) lines.add("No saved games.");
            else if (what.equals("games") && lines.isEmpty()) lines.add("No games are being played.");
            else if (what.equals("watchers") && lines.isEmpty()) lines.add("No one watches a game.");
            else if (lines.isEmpty()) lines.add("** Don't know how to show that. Try: show saved, show games, show watchers.");
            for (String s : lines) send(s);
        }

        void average() {
            double sum = 0;
            for (Client c : online.values()) sum += c.account.rating;
            send("Average rating of the " + online.size() + " players logged in: " + fmt(sum / online.size()) + ".");
        }

        void dicetest() {
            String[] faces = {"", "ones", "twos", "threes", "fours", "fives", "sixes"};
            int n = 0;
            StringBuilder b = new StringBuilder();
            for (int i = 1; i <= 6; i++) {
                n += diceCounts[i];
                b.append(' ').append(faces[i]).append(' ').append(diceCounts[i]).append(i < 6 ? "," : ".");
            }
            send("Dice test over " + n + " dice rolled on this server:" + b);
        }

        // ── Matches ───────────────────────────────────────────────────────────

        void invite(String[] a) {
            Client c = a.length == 0 ? null : find(a[0]);
            int len = -1;
            try { len = a.length < 2 ? -1 : a[1].equalsIgnoreCase("unlimited") ? 0 : Integer.parseInt(a[1]); } catch (NumberFormatException e) { }
            if (c == null) send(a.length == 0 ? "** Invite whom?" : noOne(a[0]));
            else if (c == this) send("** You can't invite yourself.");
            else if (match != null) send("** You're already playing.");
            else if (c.match != null) send("** " + c.name() + " is already playing.");
            else if (!c.account.on("ready")) send("** " + c.name() + " is refusing games.");
            else if (a.length < 2) send("** There's no saved match with " + c.name() + ". Please give a match length.");
            else if (len < 0 || len > 99) send("** Invalid match length: " + a[1]);
            else {
                c.invites.put(key(), len);
                c.send(name() + " wants to play " + lengthText(len) + " with you.");
                c.send("Type 'join " + name() + "' to accept.");
                send("** You invited " + c.name() + " to " + lengthText(len) + ".");
            }
        }

        /** "join name" starts an invited match; "join" alone starts the next game of it. */
        void join(String[] a) {
            if (a.length == 0) {
                if (match == null || match.phase != OVER) { send("** Error: join whom?"); return; }
                match.joined[match.index(this)] = true;
                if (match.joined[0] && match.joined[1]) startGame(match);
                else send("** Please wait for " + opponent().name() + " to join too.");
                return;
            }
            Client c = find(a[0]);
            Integer len = c == null ? null : invites.get(c.key());
            if (len == null) { send("** " + a[0] + " didn't invite you."); return; }
            if (match != null) { send("** You're already playing."); return; }
            if (c.match != null) { send("** " + c.name() + " is already playing."); return; }
            Match m = new Match(c, this, len);
            c.match = match = m;
            invites.clear();
            c.invites.clear();
            send("** You are now playing " + lengthText(len) + " with " + c.name());
            c.send("** Player " + name() + " has joined you for " + lengthText(len) + ".");
            for (Client o : online.values())
                if (o != this && o != c && o.account.on("report")) o.send(c.name() + " and " + name() + " start " + lengthText(len) + ".");
            rowToAll(c);
            rowToAll(this);
            startGame(m);
        }

        Match myTurn(int phase, String what) {
            if (match == null) send("** You're not playing.");
            else if (match.turn != match.index(this) || match.phase != phase) send("** It's not your turn to " + what + ".");
            else return match;
            return null;
        }

        void roll() {
            Match m = myTurn(ROLL, "roll the dice");
            if (m == null) return;
            m.dice[0] = die();
            m.dice[1] = die();
            m.phase = MOVE;
            toGame(m, (c, v) -> name() + " rolls " + m.dice[0] + " and " + m.dice[1] + ".");
            boards(m);
        }

        /** "move a-b ..." applies the moves; "move" alone passes the turn when no move can be made. */
        void move(String[] a) {
            Match m = myTurn(MOVE, "move");
            if (m == null) return;
            int p = m.index(this);
            String error = a.length == 0 ? null : m.apply(p, a);
            if (error != null) { send("** " + error); return; }
            toGame(m, (c, v) -> name() + (a.length == 0 ? " can't move." : " moves " + String.join(" ", a).toLowerCase() + " ."));
            if (m.off[p] == 15) winGame(m, p, m.gameValue(p), true);
            else nextTurn(m);
        }

        void doubleCube() {
            Match m = myTurn(ROLL, "double");
            if (m == null) return;
            int p = m.index(this);
            if (!m.mayDouble(p)) { send("** You can't double, your opponent owns the cube."); return; }
            m.phase = DOUBLED;
            toGame(m, (c, v) -> name() + (c == m.p[1 - p] ? " doubles. Type 'accept' or 'reject'." : " doubles."));
            boards(m);
        }

        void accept() {
            Match m = match;
            int p = m == null ? -1 : m.index(this);
            if (m != null && m.phase == DOUBLED && m.turn != p) {
                m.cube *= 2;
                m.owner = p;
                m.phase = ROLL;
                toGame(m, (c, v) -> name() + " accepts the double.");
                boards(m);
                m.p[m.turn].send("It's your turn to roll.");
            } else if (m != null && m.phase == RESIGN && m.resigner != p) {
                int pts = m.resignPoints;
                toGame(m, (c, v) -> c == this ? "You accept and win " + points(pts) + "." : name() + " accepts and wins " + points(pts) + ".");
                winGame(m, p, pts, false);
            } else {
                send("** There's nothing to accept.");
            }
        }

        void reject() {
            Match m = match;
            int p = m == null ? -1 : m.index(this);
            if (m != null && m.phase == DOUBLED && m.turn != p) {
                toGame(m, (c, v) -> name() + " gives up.");
                winGame(m, m.turn, m.cube, true);
            } else if (m != null && m.phase == RESIGN && m.resigner != p) {
                m.phase = m.resumePhase;
                toGame(m, (c, v) -> name() + " rejects. The game continues.");
                boards(m);
            } else {
                send("** There's nothing to reject.");
            }
        }

        /** resign n|g|b offers the opponent 1, 2 or 3 times the cube. */
        void resign(String[] a) {
            Match m = match;
            int k = a.length == 0 ? 0 : "ngb".indexOf(Character.toLowerCase(a[0].charAt(0))) + 1;
            if (m == null) { send("** You're not playing."); return; }
            if (m.phase != ROLL && m.phase != MOVE) { send("** You can't resign now."); return; }
            if (k == 0) { send("** Please resign with: resign n, resign g or resign b."); return; }
            Client o = opponent();
            m.resumePhase = m.phase;
            m.phase = RESIGN;
            m.resigner = m.index(this);
            m.resignPoints = k * m.cube;
            String w = points(m.resignPoints);
            toGame(m, (c, v) -> c == this ? "You want to resign. " + o.name() + " will win " + w + "."
                : name() + " wants to resign. " + (c == o ? "You will win " + w + ". Type 'accept' or 'reject'." : o.name() + " will win " + w + "."));
        }

        void board() {
            Client c = match != null ? this : watching != null && watching.match != null ? watching : null;
            send(c == null ? "** You're not playing or watching." : c.match.boardLine(c.match.index(c)));
        }

        void watch(String[] a) {
            Client c = a.length == 0 ? null : find(a[0]);
            if (c == null) { send(a.length == 0 ? "** Watch whom?" : noOne(a[0])); return; }
            if (c == this) { send("** You can't watch yourself."); return; }
            watching = c;
            send("You're now watching " + c.name() + ".");
            c.send(name() + " is watching you.");
            rowToAll(this);
            if (c.match != null) send(c.match.boardLine(c.match.index(c)));
        }

        void unwatch() {
            if (watching == null) { send("** You're not watching."); return; }
            send("You stop watching " + watching.name() + ".");
            watching.send(name() + " stops watching you.");
            watching = null;
            rowToAll(this);
        }

        void look(String[] a) {
            Client c = a.length == 0 ? this : find(a[0]);
            if (c == null) send(noOne(a[0]));
            else if (c.match == null) send("** " + c.name() + " is not playing.");
            else send(c.match.boardLine(c.match.index(c)));
        }
    }
}

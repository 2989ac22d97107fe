/*
 * Runs the main window of a desktop client for the FIBS game server. One MainFrame object builds
 * the menus, tool bar, split panes, board and player tabs, friend and villain lists and three
 * styled output panes, and it listens to all of them. Commands the user types or clicks go out
 * through sendCommand into the ServerConnection queue. Server events arrive through the public
 * on... methods, which update the panes, tables, board, private player windows and the match log.
 * The login name, match flags, opponent, pending whois names and open player windows are fields of
 * this one object and are shared by every callback. Settings supplies geometry, fonts, toggles and
 * look and feel at startup, and saveWindowState, switchUser and confirmExit write them back.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This one object is the action, key, window and component listener for every control it builds,
 * so actionPerformed and windowClosing tell sources apart by comparing event.getSource() with the
 * stored fields. It is also the FilenameFilter used when sizing a detached board window. Every
 * widget field is filled by the init methods the constructor calls, so methods that touch widgets
 * need construction to have finished.
 */
public class MainFrame
    implements
    ActionListener,
    KeyListener,
    WindowListener,
    ComponentListener,
    FilenameFilter
{

    /**
     * Outgoing command queue. sendCommandEcho is the only method here that enqueues. connect and
     * disconnect start and stop it with the host and port from settings.
     */
    private ServerConnection connection;
    /**
     * The parser is built first because the connection is constructed with it. Both are given this
     * frame.
     */
    private ServerLineParser parser;
    /**
     * Per-user preferences. In this class useProxy is read as the sound switch, useCustomFont as
     * the status bar switch, debugMode as auto login, autoReconnect as notify, showIdle as game
     * text, showCountry as sent commands, showEmail as autogreet, showHost as autothanks and
     * showClient as full system output. fileName holds the login name and userName the remembered
     * password.
     */
    private Settings settings;
    /**
     * Gets each rating snapshot, match result and game event, and is handed to StatisticsDialog.
     */
    private MatchLog matchLog;

    /**
     * Sounds are loaded only while sound is on: at startup, from the Sound item and in
     * applyPreferences. They are closed when sound is switched off or the user changes.
     */
    private SoundPlayer sound;
    /**
     * The whole login line, kept so resendLogin can send it again. The constructor's auto login,
     * showLoginDialog and showNewUserDialog build it, and it stays empty until one of them runs.
     */
    private String loginCommand = "";
    /**
     * Set from onLoggedIn. onPlayerStatus compares each status row with it to find the user's own
     * row, and onTellSent labels the user's lines in private windows with it.
     */
    private String currentUser = "";
    /**
     * Set in onLoggedIn and by setLoggedIn. sendCommandEcho shows echoed commands only while this
     * is true, so commands sent before login are never echoed.
     */
    private boolean loggedIn;
    /**
     * Cleared by every setConnected call. While it is false, each of the user's own status rows
     * also logs the rating into the match log.
     */
    private boolean playerListLoaded;
    /**
     * The user's own experience and rating, overwritten from fields[5] and fields[4] of each own
     * status row.
     */
    private int experience;
    private double rating;
    /**
     * Marks a match in progress; see onPlayerStatus.
     */
    private boolean inMatch;
    /**
     * Taken from fields[0] of the latest own status row that named an opponent. Nothing resets it
     * when a match ends, so %Opponent, auto thanks and the kibitz blind check go on using the last
     * opponent.
     */
    private String opponent = "";
    /**
     * True from the status row that starts a match until the next board line. onBoardLine needs
     * it, together with greetPending, before it sends the greeting.
     */
    private boolean playing;
    /**
     * True when the last own status row handled outside a match named someone in fields[1].
     * isObserving reports it, and setConnected(false) uses it to choose the closing game event.
     */
    private boolean watching;
    /**
     * Set by game event type 6 and cleared in onBoardLine.
     */
    private boolean greetPending;

    /**
     * mainPanel holds the tool bar at the top and centerPanel in the middle. centerPanel's grid
     * has the split panes at row 0, the input panel at row 2 and, while shown, the status bar at
     * row 3.
     */
    private JPanel mainPanel;
    private JPanel centerPanel;

    /**
     * These Style fields are scratch references reused while styles are built. The styles
     * themselves live in the output panes under their names, and styleFor looks them up by those
     * names.
     */
    private Style shoutStyle;

    private Style sayStyle;

    private Style friendStyle;

    private Style errorStyle;

    /**
     * Package-visible top-level window, created in initMainFrame. The dialogs, windows and option
     * panes opened here are parented to it.
     */
    JFrame frame;

    /**
     * These four positions are written by saveDividers just before a look-and-feel switch and read
     * back by restoreDividers right after it.
     */
    private int mainDividerPos;
    private int rightDividerPos;
    private int leftDividerPos;
    private int sidebarDividerPos;

    /**
     * Lives in centerPanel only while the Status Bar item is on. While hidden it is outside the
     * frame's component tree, which is why refreshLookAndFeel updates it on its own.
     */
    private StatusBar statusBar;


    private JMenuBar menuBar;
    private JMenu appMenu;
    private JMenu commandMenu;
    private JMenu toggleMenu;
    private JMenu preferencesMenu;
    private JMenu lookAndFeelMenu;
    private JMenuItem connectItem;
    private JMenuItem disconnectItem;
    private JMenuItem newUserItem;
    private JMenuItem aboutItem;
    private JMenuItem changeUserItem;
    private JMenuItem exitItem;

    /**
     * Automove has no tool bar twin, so only this menu item shows the automove toggle.
     */
    private JCheckBoxMenuItem automoveItem;

    /**
     * Silent, notify, ready, report, game text and sent commands each have a tool bar twin. Both
     * controls must show the same state, so the set...Mode methods and actionPerformed update the
     * pair.
     */
    private JCheckBoxMenuItem silentItem;
    private JCheckBoxMenuItem notifyItem;
    private JCheckBoxMenuItem readyItem;
    private JCheckBoxMenuItem reportItem;
    private JCheckBoxMenuItem gameTextItem;
    private JCheckBoxMenuItem sentCommandsItem;

    private JMenuItem ratingsItem;

    private JMenuItem savedGamesItem;


    private JMenuItem ongoingGamesItem;

    private JMenuItem watchersItem;

    private JMenuItem playersAwayItem;

    private JMenuItem emailItem;
    private JMenuItem averageItem;
    private JMenuItem diceTestItem;

    private JMenuItem boardPrefsItem;

    private JMenuItem serverItem;

    private JMenuItem logGamesItem;

    private JMenuItem matchConverterItem;


    private JMenuItem buttonsItem;

    private JMenuItem fontsItem;

    /**
     * Sound and System Area write their settings flag in actionPerformed. Status Bar and Auto
     * Login are copied into settings only by saveWindowState.
     */
    private JCheckBoxMenuItem soundItem;
    private JCheckBoxMenuItem statusBarItem;
    private JCheckBoxMenuItem autoLoginItem;
    private JCheckBoxMenuItem systemAreaItem;


    /**
     * lookGroup lets at most one of the four look-and-feel items be selected. Windows and Mac/Aqua
     * start disabled and are enabled only when the system look-and-feel class matches.
     */
    private JRadioButtonMenuItem metalItem;

    private JRadioButtonMenuItem macItem;

    private JRadioButtonMenuItem motifItem;

    private JRadioButtonMenuItem windowsItem;

    private ButtonGroup lookGroup;
    private JMenuItem statisticsItem;
    private JMenu toolsMenu;
    private JMenu helpMenu;
    private JMenuItem contentsItem;
    private JMenuItem profileItem;
    private JMenuItem declineItem;
    private JMenu otherMenu;
    private JPanel commandPanel;
    /**
     * The selected entry decides the prefix keyPressed puts on typed text. Choosing Tell also adds
     * the recipient box to the input row.
     */
    private JComboBox commandTypeBox;
    /**
     * An editable history of recent chat partners, kept newest first by addRecipient. Its editor
     * text is the target of a Tell.
     */
    private JComboBox recipientBox;
    /**
     * Single text field for everything typed. keyPressed sends its text on Enter, and the
     * constructor and look-and-feel refresh put focus back on it.
     */
    private HistoryTextField commandField;
    private JPanel inputPanel;
    private JToolBar toolBar;
    /**
     * The ready, report and silent buttons only ask the server to toggle. Their shown state is
     * later set again from applyToggles and own status rows.
     */
    private JToggleButton readyButton;
    private JToggleButton notifyButton;
    private JToggleButton silentButton;
    private JToggleButton reportButton;
    private JToggleButton gameTextButton;
    private JToggleButton sentCommandsButton;
    private JToggleButton autogreetButton;
    private JToggleButton autothanksButton;
    private JToggleButton awayButton;
    /**
     * Selected means connected or connecting. setConnected sets it, and leaveMessage,
     * openPlayerWindow and the whois button use it as their online test.
     */
    private JToggleButton connectButton;
    private JToggleButton playersWindowButton;
    private JToggleButton boardWindowButton;
    /**
     * Programmable JButtons read from the user's files. When one is clicked, its action command is
     * macro-expanded and sent.
     */
    private Vector userButtons;


    /**
     * Friend names, colours, ratings and status. Each friend name is also a style name in
     * chatOutput and gameOutput, so lines naming a friend are coloured.
     */
    private FriendsTable friendList;

    private JPanel friendsPanel;

    private JScrollPane friendsScroll;
    private JTabbedPane sidebarTabs;
    private JToolBar friendsToolBar;
    private JButton addFriendButton;
    private JButton deleteFriendButton;
    private JButton colourButton;
    private JButton messageButton;
    private JButton chatButton;
    private JButton whoisButton;
    /**
     * Names whose chat, shouts, waves and messages are dropped. They are also blinded when they
     * watch or kibitz during a match.
     */
    private VillainList villainList;

    private JPanel villainsPanel;

    private JScrollPane villainsScroll;
    private JToolBar villainsToolBar;

    private JButton addVillainButton;

    private JButton deleteVillainButton;

    /**
     * System pane, the first sidebar tab. With System Area Full Output on, chat and game lines are
     * also copied here.
     */
    private StyledOutput systemOutput;
    /**
     * Separate windows for a detached player list or board. Each is null until first opened and is
     * kept after it is disposed.
     */
    private JFrame playersWindow;
    private JFrame boardWindow;
    /**
     * mainSplit is vertical, with leftSplit above rightSplit. leftSplit, rightSplit and
     * sidebarSplit are the other dividers saved in settings.
     */
    private JSplitPane mainSplit;
    private JSplitPane rightSplit;
    private JSplitPane leftSplit;
    private JTabbedPane mainTabs;
    private JSplitPane sidebarSplit;
    private JScrollPane inviteScroll;
    /**
     * The graphical board. It stays the same object whether it sits in the Board tab or in
     * boardWindow.
     */
    private BoardTab boardPanel;
    private UserListPanel playerList;
    /**
     * Pending invitations. A row goes when its player logs out or sends a new status row.
     */
    private InviteTable matchRequests;
    /**
     * chatOutput takes says, whispers, kibitzes, tells and messages. gameOutput takes shouts,
     * logins, logouts and waves.
     */
    private StyledOutput chatOutput;
    private StyledOutput gameOutput;

    /**
     * PlayerWindow objects. addPlayerWindow keeps at most one per player name, and several
     * handlers route a sender's text into that window.
     */
    private Vector playerWindows;

    /**
     * Names whose whois reply has not come back yet. requestFriendWhois replaces the list, and
     * onUserInfo removes each name as its reply arrives.
     */
    private ArrayList pendingWhois = new ArrayList();

    /**
     * Fixed colours set once in initColors and copied into named styles. Changing these fields
     * after the init...Styles methods run does not recolour the panes.
     */
    private Color sayColor;
    private Color whisperColor;
    private Color kibitzColor;
    private Color messageColor;
    private Color shoutColor;
    private Color friendColor;
    private Color youColor;
    private Color grayedColor;
    private Color errorColor;
    private Color infoColor;
    private Color gameColor;
    private Color commandColor;



    /**
     * Order matters here. The look and feel is installed before any component exists, and the
     * style panes and player list exist before the sidebar loads friends. The frame appears only
     * after its geometry is restored, and auto login runs last.
     */
    public MainFrame()
    {
        parser = new ServerLineParser(this);
        // The connection is constructed with the parser made on the line above, so the parser must
        // come first.
        connection = new ServerConnection(this, parser);
        settings = new Settings();
        matchLog = new MatchLog();
        sound = new SoundPlayer();

        // Sound on at startup requires the sounds to load. If they fail, the flag is turned off,
        // and initMenus later creates the Sound item unchecked.
        if (settings.useProxy) {
            if (!sound.loadSounds()) {
                settings.useProxy = false;
            }
        }

        // Installed before any widget is created, so every component is built with this look and
        // feel and needs no tree update.
        setLookAndFeel(settings.osType);
        centerPanel = new JPanel(new GridBagLayout());
        mainPanel = new JPanel(new BorderLayout());

        // initColors must precede the three style builders. initMenus must precede initMainFrame
        // because the frame takes menuBar. initSystemStyles must precede initSidebar because the
        // sidebar's first tab is systemOutput.
        initColors();
        initMenus();
        initMainFrame();
        initToolBar();
        initCommandPanel();
        initGameTextStyles();
        initChatStyles();
        initSystemStyles();

        // Created after the other init calls, but before setConnected, which writes to it.
        statusBar = new StatusBar();

        // Must exist before initSidebar, since loading friends calls addFriendEntry, which looks
        // each friend up in the player list.
        playerList = new UserListPanel(this, settings);
        initSidebar();
        matchRequests = new InviteTable(this, settings);

        inviteScroll = new JScrollPane(matchRequests);
        // The scroll pane makes the viewport the table's parent. Giving it the table's background
        // colours the empty area below the rows the same way.
        matchRequests.getParent().setBackground(matchRequests.getBackground());

        boardPanel = new BoardTab(this, settings);

        mainTabs = new JTabbedPane();
        mainTabs.setRequestFocusEnabled(false);
        // Board sits at tab index 0 and Players at 1. The detach methods put the panels back in
        // these slots when their windows close.
        mainTabs.insertTab("Board", IconLoader.loadIcon(IconLoader.CAMEO_BOARD_ICON), boardPanel, "Graphical board", 0);
        mainTabs.insertTab("Players", IconLoader.loadIcon(IconLoader.PLAYER_PUMPKIN_ICON), playerList, "Players on FIBS", 1);

        // Layout: mainSplit holds leftSplit above rightSplit. leftSplit has the main tabs beside
        // sidebarSplit, which stacks the invitations above the sidebar. rightSplit has chat output
        // beside game output.
        sidebarSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, inviteScroll, sidebarTabs);
        sidebarSplit.setOneTouchExpandable(true);
        rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, chatOutput, gameOutput);
        rightSplit.setOneTouchExpandable(true);
        leftSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, mainTabs, sidebarSplit);
        leftSplit.setOneTouchExpandable(true);

        // A vertical split: the tabs and sidebar above, chat and game output below.
        mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, leftSplit, rightSplit);
        mainSplit.setOneTouchExpandable(true);

        // None of the splits or tabs take focus on click, so keyboard focus stays in commandField.
        mainSplit.setRequestFocusEnabled(false);
        rightSplit.setRequestFocusEnabled(false);
        leftSplit.setRequestFocusEnabled(false);
        sidebarSplit.setRequestFocusEnabled(false);
        mainTabs.setRequestFocusEnabled(false);

        // The split panes take all extra space (weights 1, 1). The input panel stretches only
        // horizontally at row 2, and row 3 is kept for the status bar.
        GridBagHelper.place(centerPanel, mainSplit, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);
        GridBagHelper.place(centerPanel, inputPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
        // The status bar is shown only when its settings flag is on. The Status Bar item and
        // applyPreferences add or remove it later.
        if (settings.useCustomFont) {
            GridBagHelper.place(centerPanel, statusBar, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
        }

        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        // Must be created before setConnected, which walks this list.
        playerWindows = new Vector();
        // Puts the menus, buttons, status text and title into their offline state before the frame
        // is first shown.
        setConnected(false);
        // rowOffset and columnOffset are the x and y of the frame. The divider mapping below
        // (sidebarSplit to wideDialogHeight, rightSplit to dialogHeight, leftSplit to
        // wideDialogWidth, mainSplit to dialogWidth) must match applyPreferences and
        // saveWindowState.
        frame.setLocation(settings.rowOffset, settings.columnOffset);
        // The frame's size is restored before the dividers are set, because a divider location in
        // pixels is measured inside the frame.
        frame.setSize(settings.panelWidth, settings.panelHeight);
        sidebarSplit.setDividerLocation(settings.wideDialogHeight);
        rightSplit.setDividerLocation(settings.dialogHeight);
        leftSplit.setDividerLocation(settings.wideDialogWidth);
        mainSplit.setDividerLocation(settings.dialogWidth);
        // The board gets its settings before the frame becomes visible, so it is never drawn with
        // defaults.
        boardPanel.applySettings(settings);
        frame.setVisible(true);
        // Requests focus after setVisible, once the field is showing.
        commandField.requestFocus();
        // Auto login needs the Auto Login flag, a remembered password and a user name. If any is
        // missing, the user connects through the dialog instead.
        if (settings.debugMode && settings.userName.length() > 0 && settings.fileName.length() > 0) {
            // The login line is built the same way in showLoginDialog and showNewUserDialog,
            // and the three copies must stay identical apart from the last field. Here that field
            // is settings.userName, which showLoginDialog fills with the password only when the
            // user chose to be remembered.
            loginCommand = "login " + (char)(60 + settings.logLevel) + settings.platform + LoginHasher.hash(settings.password, settings.email) + "!" + " 1008 " + settings.fileName + " " + settings.userName;
            // The connection starts with loginCommand already built, so resendLogin has a line
            // ready to send.
            connect();
        }
    }

    public static void main(String[] args)
    {
        // The whole window is built on the Swing event thread, which is where Swing components
        // must be created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new MainFrame();
            }
        });
    }

    /**
     * Called once per successful login. It marks the session logged in, adopts the server's
     * spelling of the name as the settings user, greets in the system pane and then asks for
     * friend whois data.
     */
    public void onLoggedIn(String name, long lastLogin, String host)
    {
        Date date = Calendar.getInstance().getTime();
        // lastLogin is in seconds and Date wants milliseconds, so 1200 becomes 1200000.
        date.setTime(1000L * lastLogin);
        loggedIn = true;
        currentUser = name;
        // Stored in settings so that later saves and the window title use the name the server
        // confirmed.
        settings.fileName = name;
        showSystemMessage("Welcome " + name + "!", 6);
        showSystemMessage("Your last login was " + date.toString() + " from " + host, 6);
        sendCommand("set boardstyle 3");
        playSound(17);
        statusBar.updateStatus(1, "On-Line", IconLoader.loadIcon(IconLoader.INFORMATION_ICON));
        // Sent after loggedIn is set, though with echo off, so these whois lines never show in the
        // system pane.
        requestFriendWhois();
    }

    /**
     * Takes the server's toggle flags by index, so the array needs at least 16 entries because
     * index 15 is read. Ready, silent, report and automove follow indices 13, 15, 14 and 3.
     */
    public void applyToggles(boolean toggles[])
    {
        setReadyMode(toggles[13]);
        setSilentMode(toggles[15]);
        setReportMode(toggles[14]);
        setAutomove(toggles[3]);
        // Only toggles that are off are named, each followed by a space. Example: toggles[9]
        // false, [1] true, [11] false gives "toggle moreboards notify ".
        String command = "toggle " + (toggles[9] ? "" : "moreboards ") + (toggles[1] ? "" : "autoboard ") + (toggles[11] ? "" : "notify ");
        // Nothing is sent when all three are already on.
        if (!toggles[9] || !toggles[1] || !toggles[11]) {
            sendCommand(command);
        }
    }

    /**
     * A status row for any player. fields[0] is the opponent or "-", fields[1] the watched player
     * or "-", fields[2] the ready flag, fields[4] the rating and fields[5] the experience. Only
     * the user's own row changes match state. Every row updates the player table and friend list
     * and drops that player's invitation.
     */
    public void onPlayerStatus(String name, String fields[])
    {
        if (name.equals(currentUser)) {
            // Double.valueOf and Integer.parseInt throw NumberFormatException if these fields are
            // not numeric, before any match state is touched.
            rating = Double.valueOf(fields[4]).doubleValue();
            experience = Integer.parseInt(fields[5]);
            // Ready shows only when the flag is "1" and there is no opponent. Flag "1" with
            // opponent "p1" shows not ready.
            setReadyMode(fields[2].equals("1") && fields[0].equals("-"));
            if (!fields[0].equals("-"))
            {
                // This runs for every own row with an opponent, in or out of a match, so opponent
                // follows the latest name.
                opponent = fields[0];
            }
            // inMatch is switched on the first time an opponent appears and off once fields[0] is
            // back to "-", so the start-of-match steps run once per match rather than on every row.
            if (!isInMatch()) {
                // Match start: the board is set up for the opponent, a board is requested, the
                // Board tab comes forward, the rating is logged and a sound plays.
                if (!fields[0].equals("-")) {
                    opponent = fields[0];
                    // The opponent's data is read from the player table here. If the opponent has
                    // no row there yet, the board gets whatever getPlayerData returns for an
                    // unknown name.
                    boardPanel.setPlayers(playerList.getPlayerData(opponent), true);
                    setInMatch(true);
                    playing = true;
                    // playing is set before "board" is sent, so the first board line that comes
                    // back can trigger the greeting in onBoardLine.
                    sendCommand("board");
                    mainTabs.setSelectedIndex(mainTabs.indexOfTab("Board"));
                    matchLog.logRating(settings, fields[4], fields[5]);
                    playSound(8);
                }
                // Start of watching, checked only outside a match. A board is requested and game
                // event 10 goes to the board, the log and the status bar.
                if (!watching && !fields[1].equals("-"))
                {
                    sendCommand("board");
                    mainTabs.setSelectedIndex(mainTabs.indexOfTab("Board"));
                    onGameEvent(10, " ", " ");
                }
                // Recomputed on every own row outside a match, so watching ends as soon as
                // fields[1] returns to "-".
                watching = !fields[1].equals("-");
            } else
            if (fields[0].equals("-"))
            {
                if (isInMatch()) {
                    // When the match ends, the board goes back to the user's own player data, and
                    // the final rating is logged.
                    boardPanel.setPlayers(playerList.getPlayerData(currentUser), false);
                    matchLog.logRating(settings, fields[4], fields[5]);
                }
                setInMatch(false);
                playing = false;
            }
            // Before the player list is marked loaded, own rows log the rating. If such a row also
            // starts a match, the rating is logged twice.
            if (!isPlayerListLoaded())
            {
                matchLog.logRating(settings, fields[4], fields[5]);
            }
        }
        // Every row, the user's own included, refreshes the player table and the friend rating.
        updatePlayerInfo(name, fields);
        // Sending a status row removes that player's pending invitation, so invitations never
        // outlive a change of status.
        matchRequests.removePlayer(name);
    }

    /**
     * Writes the login line with the name in its own style. line must contain name because the
     * split uses its first occurrence; without it indexOf gives -1 and substring throws. The line
     * is shown only with Notify on or for friends.
     */
    public void onPlayerLogin(String name, String line)
    {
        if (notifyButton.isSelected() || friendList.hasFriend(name)) {
            gameOutput.append(line.substring(0, line.indexOf(name)), gameOutput.styleFor(""));
            gameOutput.append(name, gameOutput.styleFor(name));
            gameOutput.append(line.substring(line.indexOf(name) + name.length()) + "\n", gameOutput.styleFor(""));
            // The copy to the system pane also uses gameOutput's styles, so friend colours match
            // those in the game pane.
            if (systemAreaItem.isSelected()) {
                systemOutput.append(line.substring(0, line.indexOf(name)), gameOutput.styleFor(""));
                systemOutput.append(name, gameOutput.styleFor(name));
                systemOutput.append(line.substring(line.indexOf(name) + name.length()) + "\n", gameOutput.styleFor(""));
            }
        }
        // The friend sound plays even with Notify off, while the line itself is shown either way
        // for friends.
        if (friendList.hasFriend(name)) {
            playSound(11);
        }
        // A private window for this player is enabled again. The loop stops at the first match,
        // since there is at most one per name.
        for (int i = 0; i < playerWindows.size(); i++) {
            if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
            {
                ((PlayerWindow)playerWindows.elementAt(i)).setEnabled(true);
                break;
            }
        }

    }

    /**
     * line must contain name here too, for the same substring split. After the optional notice,
     * the player leaves the friend status, the player table and the invitation table, and any
     * private window is disabled.
     */
    public void onPlayerLogout(String name, String line)
    {
        if (notifyButton.isSelected() || friendList.hasFriend(name)) {
            gameOutput.append(line.substring(0, line.indexOf(name)), gameOutput.styleFor(""));
            gameOutput.append(name, gameOutput.styleFor(name));
            gameOutput.append(line.substring(line.indexOf(name) + name.length()) + "\n", gameOutput.styleFor(""));
            if (systemAreaItem.isSelected()) {
               systemOutput.append(line.substring(0, line.indexOf(name)), gameOutput.styleFor(""));
               systemOutput.append(name, gameOutput.styleFor(name));
               systemOutput.append(line.substring(line.indexOf(name) + name.length()) + "\n", gameOutput.styleFor(""));
            }
        }
        // The logout time is recorded for any name. What happens when the name is not a friend is
        // up to FriendsTable.
        friendList.setLogoutTime(name);
        playerList.removePlayer(name);
        matchRequests.removePlayer(name);

        // The window stays in playerWindows while disabled, so it can be enabled again by the next
        // login.
        for (int i = 0; i < playerWindows.size(); i++) {
            if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
            {
                ((PlayerWindow)playerWindows.elementAt(i)).setEnabled(false);
                break;
            }
        }

    }

    /**
     * Stored messages from non-villains go to the chat pane as "Message from name: text". A
     * villain's message is dropped without a sound.
     */
    public void onMessage(String sender, long time, String text)
    {
        // This villain check, like the ones in onSay, onShout, onWhisper, onKibitz and
        // showWaveLine, is exact and uses VillainList.contains.
        if (!villainList.contains(sender)) {
            chatOutput.append("Message", chatOutput.styleFor("%message"));
            chatOutput.append(" from ", chatOutput.styleFor(""));
            chatOutput.append(sender, chatOutput.styleFor(sender));

            chatOutput.append(": " + text + "\n", chatOutput.styleFor(""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append("Message", chatOutput.styleFor("%message"));
                systemOutput.append(" from ", chatOutput.styleFor(""));
                systemOutput.append(sender, chatOutput.styleFor(sender));

                systemOutput.append(": " + text + "\n", chatOutput.styleFor(""));
            }
            // Sound 3 is the one onSay, onWhisper and onKibitz also play.
            playSound(3);
        }
    }

    /**
     * Confirms a message was delivered at once, in the same "Message" style as onMessage.
     */
    public void onMessageDelivered(String name)
    {
        chatOutput.append("Message", chatOutput.styleFor("%message"));
        chatOutput.append(" delivered to ", chatOutput.styleFor(""));
        chatOutput.append(name, chatOutput.styleFor(name));
        chatOutput.append(".\n", chatOutput.styleFor(""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("Message", chatOutput.styleFor("%message"));
            systemOutput.append(" delivered to ", chatOutput.styleFor(""));
            systemOutput.append(name, chatOutput.styleFor(name));

            systemOutput.append(".\n", chatOutput.styleFor(""));
        }
    }

    public void onMessageSaved(String name)
    {
        chatOutput.append("Message", chatOutput.styleFor("%message"));
        chatOutput.append(" to ", chatOutput.styleFor(""));
        chatOutput.append(name, chatOutput.styleFor(name));
        chatOutput.append(" was saved.\n", chatOutput.styleFor(""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("Message", chatOutput.styleFor("%message"));
            systemOutput.append(" to ", chatOutput.styleFor(""));
            systemOutput.append(name, chatOutput.styleFor(name));

            systemOutput.append(" was saved.\n", chatOutput.styleFor(""));
        }
    }

    /**
     * A say from a non-villain. If a private window for the sender is open, the text also goes
     * there and is grayed in the main pane, so it reads as already shown.
     */
    public void onSay(String name, String text)
    {
        boolean found = false;
        if (!villainList.contains(name)) {
            // The search stops at the first match. addPlayerWindow keeps names unique, so there is
            // at most one.
            for (int i = 0; i < playerWindows.size(); i++) {
                if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
                {
                    ((PlayerWindow)playerWindows.elementAt(i)).addMessage(name, text);
                    found = true;
                    break;
                }
            }

            chatOutput.append(name, chatOutput.styleFor(name));
            chatOutput.append(" says: ", chatOutput.styleFor("%say"));
            // Only the message text is grayed. The name keeps its friend colour and the verb keeps
            // the say colour.
            chatOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append(name, chatOutput.styleFor(name));
                systemOutput.append(" says: ", chatOutput.styleFor("%say"));
                systemOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            }
            // The sender moves to the top of the recipient box, so a Tell reply needs no typing.
            addRecipient(name);
            playSound(3);
        }

    }

    /**
     * Shouts go to the game pane. Silent hides them except those whose name is "JavaFIBS", and
     * villains are hidden even then.
     */
    public void onShout(String name, String text)
    {
        if (!villainList.contains(name) && (!silentButton.isSelected() || name.equals("JavaFIBS"))) {
            gameOutput.append(name, gameOutput.styleFor(name));
            gameOutput.append(" shouts: ", gameOutput.styleFor("%shout"));
            gameOutput.append(text + "\n", gameOutput.styleFor(""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append(name, gameOutput.styleFor(name));
                systemOutput.append(" shouts: ", gameOutput.styleFor("%shout"));
                systemOutput.append(text + "\n", gameOutput.styleFor(""));
            }
        }

    }

    /**
     * Same flow as onSay, with the whisper colour for the verb.
     */
    public void onWhisper(String name, String text)
    {
        boolean found = false;
        if (!villainList.contains(name)) {
            for (int i = 0; i < playerWindows.size(); i++) {
                if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
                {
                    ((PlayerWindow)playerWindows.elementAt(i)).addMessage(name, text);
                    found = true;
                    break;
                }
            }

            chatOutput.append(name, chatOutput.styleFor(name));
            chatOutput.append(" whispers: ", chatOutput.styleFor("%whisper"));
            chatOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append(name, chatOutput.styleFor(name));
                systemOutput.append(" whispers: ", chatOutput.styleFor("%whisper"));
                systemOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            }
            addRecipient(name);
            playSound(3);
        }
    }

    /**
     * Same flow as onSay, with the kibitz colour. Afterwards a villain who is not the current
     * opponent is blinded while a match runs.
     */
    public void onKibitz(String name, String text)
    {
        boolean found = false;
        if (!villainList.contains(name)) {
            for (int i = 0; i < playerWindows.size(); i++) {
                if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
                {
                    ((PlayerWindow)playerWindows.elementAt(i)).addMessage(name, text);
                    found = true;
                    break;
                }
            }

            chatOutput.append(name, chatOutput.styleFor(name));
            chatOutput.append(" kibitzes: ", chatOutput.styleFor("%kibitz"));
            chatOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append(name, chatOutput.styleFor(name));
                systemOutput.append(" kibitzes: ", chatOutput.styleFor("%kibitz"));
                systemOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
            }
            addRecipient(name);
            playSound(3);
        }
        // Checked apart from the display block, so a villain's kibitz is both hidden and answered
        // with blind. The opponent is never blinded, even when listed as a villain.
        if (inMatch && !opponent.equals(name) && villainList.contains(name)) {
            sendCommand("blind " + name);
        }
    }

    /**
     * Echo of the user's own tell. Its text goes into the recipient's private window under
     * currentUser and is grayed in the chat pane when such a window exists.
     */
    public void onTellSent(String name, String text)
    {
        boolean found = false;
        for (int i = 0; i < playerWindows.size(); i++) {
            if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
            {
                ((PlayerWindow)playerWindows.elementAt(i)).addMessage(currentUser, text);
                found = true;
                break;
            }
        }

        // The "%you" and "%say" styles are looked up in chatOutput, where initChatStyles defined
        // them.
        chatOutput.append("You", chatOutput.styleFor("%you"));
        chatOutput.append(" tell ", chatOutput.styleFor("%say"));

        chatOutput.append(name + ": ", chatOutput.styleFor(name));
        chatOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("You", chatOutput.styleFor("%you"));
            systemOutput.append(" tell ", chatOutput.styleFor("%say"));

            systemOutput.append(name + ": ", chatOutput.styleFor(name));
            systemOutput.append(text + "\n", chatOutput.styleFor(found ? "%grayed" : ""));
        }
        addRecipient(name);
    }

    /**
     * Echo of the user's own shout, in gameOutput with the "%youshout" style defined in
     * initGameTextStyles.
     */
    public void showShoutSent(String text)
    {
        gameOutput.append("You", gameOutput.styleFor("%youshout"));
        gameOutput.append(" shout: ", gameOutput.styleFor("%shout"));
        gameOutput.append(text + "\n", gameOutput.styleFor(""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("You", gameOutput.styleFor("%youshout"));
            systemOutput.append(" shout: ", gameOutput.styleFor("%shout"));
            systemOutput.append(text + "\n", gameOutput.styleFor(""));
        }
    }


    /**
     * Echo of the user's own whisper in the chat pane. Unlike onWhisper, it has no window routing
     * and no graying.
     */
    public void showWhisperSent(String text)
    {
        chatOutput.append("You", chatOutput.styleFor("%you"));
        chatOutput.append(" whisper: ", chatOutput.styleFor("%whisper"));
        chatOutput.append(text + "\n", chatOutput.styleFor(""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("You", chatOutput.styleFor("%you"));
            systemOutput.append(" whisper: ", chatOutput.styleFor("%whisper"));
            systemOutput.append(text + "\n", chatOutput.styleFor(""));
        }
    }

    /**
     * Echo of the user's own kibitz, laid out like showWhisperSent.
     */
    public void showKibitzSent(String text)
    {
        chatOutput.append("You", chatOutput.styleFor("%you"));
        chatOutput.append(" kibitz: ", chatOutput.styleFor("%kibitz"));
        chatOutput.append(text + "\n", chatOutput.styleFor(""));
        if (systemAreaItem.isSelected()) {
            systemOutput.append("You", chatOutput.styleFor("%you"));
            systemOutput.append(" kibitz: ", chatOutput.styleFor("%kibitz"));
            systemOutput.append(text + "\n", chatOutput.styleFor(""));
        }
    }

    /**
     * pendingWhois holds the names whose whois reply is still awaited from requestFriendWhois.
     * Each such reply updates the friend table once and is then consumed. Any other whois reply
     * goes to the system area.
     */
    public void onUserInfo(String line, Object row[])
    {
        if (pendingWhois.contains(row[0])) {
            pendingWhois.remove(row[0]);
            friendList.updateFromRow(row);
        } else
        {
            showSystemMessage(line, 6);
        }
    }

    /**
     * Asks the server for whois data on each stored friend, so onUserInfo can fill in their
     * status. Called once per login from onLoggedIn.
     */
    private void requestFriendWhois()
    {
        // The list is replaced, not merged, so replies still pending from an earlier login stop
        // counting.
        pendingWhois = friendList.getAllNames();
        String friend;
        // The update clause sends the whois for the name just read by the body. With friends a and
        // b, "whois a" and then "whois b" are enqueued, both without echo.
        for (Iterator it = pendingWhois.iterator(); it.hasNext(); sendCommandEcho("whois " + friend, false)) {
            friend = (String)it.next();
        }

    }

    /**
     * Another player started watching. A villain is blinded during a match, or at any time when
     * force is true, and the watch sound plays for everyone.
     */
    public void onPlayerWatching(String name, boolean force)
    {
        if (villainList.contains(name) && (isInMatch() || force)) {
            sendCommand("blind " + name);
        }
        playSound(12);
    }

    /**
     * Wave lines from villains are hidden like their chat.
     */
    public void showWaveLine(String name, String text)
    {
        if (!villainList.contains(name)) {
            gameOutput.append(name, gameOutput.styleFor(name));
            gameOutput.append(" " + text + "\n", gameOutput.styleFor(""));
            if (systemAreaItem.isSelected()) {
                systemOutput.append(name, gameOutput.styleFor(name));
                systemOutput.append(" " + text + "\n", gameOutput.styleFor(""));
            }
        }
    }

    /**
     * The login name lives in settings.fileName. This returns it, not currentUser.
     */
    public String getUserName()
    {
        return settings.fileName;
    }

    /**
     * The same row array that onMatchRequest and addFriendEntry index into.
     */
    public Object[] getPlayerInfo(String name)
    {
        return playerList.getPlayerData(name);
    }

    /**
     * Each set...Mode method updates the twin controls together. setSelected fires no ActionEvent,
     * so these calls never reach actionPerformed and never send a toggle back to the server.
     */
    public void setSilentMode(boolean selected)
    {
        silentButton.setSelected(selected);
        silentItem.setSelected(selected);
    }

    public void setNotifyMode(boolean selected)
    {
        notifyButton.setSelected(selected);
        notifyItem.setSelected(selected);
    }

    public void setReportMode(boolean selected)
    {
        reportButton.setSelected(selected);
        reportItem.setSelected(selected);
    }

    public void setReadyMode(boolean selected)
    {
        readyButton.setSelected(selected);
        readyItem.setSelected(selected);
    }

    public void setAutomove(boolean selected)
    {
        automoveItem.setSelected(selected);
    }

    /**
     * setConnected clears this on every call. Setting it back to true is left to the caller.
     */
    public void setPlayerListLoaded(boolean playerListLoaded)
    {
        this.playerListLoaded = playerListLoaded;
    }

    public boolean isPlayerListLoaded()
    {
        return playerListLoaded;
    }

    /**
     * Logs the finished match against the stored opponent. With Auto Thanks on, the leave text,
     * macro-expanded, is told to that opponent.
     */
    public void logMatchEvent(String score, String length, boolean won)
    {
        matchLog.logMatchResult(settings, opponent, score, length, won);
        if (autothanksButton.isSelected()) {
            // expandMacros runs at send time, so %Opponent becomes the current value of opponent.
            sendCommand("tell " + opponent + " " + expandMacros(settings.leaveText));
        }
    }

    /**
     * Connect, New User and Change User are enabled only while offline, and server commands only
     * while online. Both paths clear playerListLoaded.
     */
    public void setConnected(boolean connected)
    {
        // Connect, Change User and New User are enabled exactly when disconnected. The server
        // command items follow connected.
        connectItem.setEnabled(!connected);
        disconnectItem.setEnabled(connected);
        changeUserItem.setEnabled(!connected);
        connectButton.setSelected(connected);
        newUserItem.setEnabled(!connected);
        emailItem.setEnabled(connected);
        toggleMenu.setEnabled(connected);
        savedGamesItem.setEnabled(connected);
        ongoingGamesItem.setEnabled(connected);
        watchersItem.setEnabled(connected);
        playersAwayItem.setEnabled(connected);
        ratingsItem.setEnabled(connected);
        otherMenu.setEnabled(connected);
        // Cleared on both connect and disconnect, so each session reloads the list from scratch as
        // far as the match-log rule in onPlayerStatus is concerned.
        setPlayerListLoaded(false);
        // Going offline clears Away, disables every private window and marks the status bar
        // Off-Line. A running match or watch is then closed on the board.
        if (!connected) {
            awayButton.setSelected(false);
            for (int i = 0; i < playerWindows.size(); i++) {
                ((PlayerWindow)playerWindows.elementAt(i)).setEnabled(false);
            }

            statusBar.updateStatus(1, "Off-Line", IconLoader.loadIcon(IconLoader.INFORMATION_ICON));
            // A match in progress is closed with game event 16, and watching with game event 10.
            // The match test comes first, so a match takes priority.
            if (isInMatch()) {
                onGameEvent(16, " ", " ");
            } else if (isObserving()) {
                onGameEvent(10, " ", " ");
            }
            frame.setTitle("JavaFIBS 2001 - " + settings.fileName + " (offline)");
        } else {
            // Windows are re-enabled before clearRows. After the clear, containsPlayer would no
            // longer find any name.
            for (int i = 0; i < playerWindows.size(); i++) {
                if (playerList.containsPlayer(((PlayerWindow)playerWindows.elementAt(i)).getPlayerName()))
                {
                    ((PlayerWindow)playerWindows.elementAt(i)).setEnabled(true);
                }
            }

            // Player rows and friend status from the old session are dropped, ready to be refilled
            // by new status rows.
            playerList.clearRows();
            friendList.clearStatus();
            frame.setTitle("JavaFIBS 2001 - " + settings.fileName);
        }
    }

    public void setLoggedIn(boolean loggedIn)
    {
        this.loggedIn = loggedIn;
    }

    public void setInMatch(boolean inMatch)
    {
        this.inMatch = inMatch;
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public boolean isInMatch()
    {
        return inMatch;
    }

    public boolean isObserving()
    {
        return watching;
    }

    /**
     * type selects the colour, the icon and whether the status bar changes. 0 is info, 1 and 2 are
     * game text shown only with Game Text on, 3 board, 4 warning, 5 error, 6 plain with no status
     * change, 7 watch, and 8 a sent command. Any other type shows nothing.
     */
    public void showSystemMessage(String text, int type)
    {
        String line;
        switch (type) {
        case 0:
            // Status slot 2 holds messages. Slot 1 holds the connection state, and slot 0 holds
            // game text.
            statusBar.updateStatus(2, text, IconLoader.loadIcon(IconLoader.INFORMATION_ICON));
            // Every branch ends its line with "\r\n".
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor("%info"));
            break;

        case 1:
            // Types 1 and 2 are dropped from both the status bar and the pane while Game Text is
            // off.
            if (gameTextButton.isSelected()) {
                statusBar.updateStatus(0, text, IconLoader.loadIcon(IconLoader.EMPTY_ICON));
                line = text + "\r\n";
                systemOutput.append(line, systemOutput.styleFor("%game"));
            }
            break;

        case 2:
            if (gameTextButton.isSelected()) {
                statusBar.updateStatus(0, text, IconLoader.loadIcon(IconLoader.EMPTY_ICON));
                line = text + "\r\n";
                systemOutput.append(line, systemOutput.styleFor("%game"));
            }
            break;

        case 3:
            statusBar.updateStatus(2, text, IconLoader.loadIcon(IconLoader.CAMEO_BOARD_ICON));
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor(""));
            break;

        case 4:
            statusBar.updateStatus(2, text, IconLoader.loadIcon(IconLoader.WARNING_ICON));
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor("%error"));
            break;

        case 5:
            statusBar.updateStatus(2, text, IconLoader.loadIcon(IconLoader.ERROR_ICON));
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor("%error"));
            break;

        // Type 6 touches only the pane, which suits long, routine output such as whois lines and
        // invitation notices.
        case 6:
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor(""));
            break;

        case 7:
            statusBar.updateStatus(2, text, IconLoader.loadIcon(IconLoader.CAMEO_WATCH_ICON));
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor(""));
            break;

        // Type 8 is used by sendCommandEcho for the "-> " echo, in the command colour.
        case 8:
            line = text + "\r\n";
            systemOutput.append(line, systemOutput.styleFor("%command"));
            break;
        }

    }

    /**
     * The normal send path. It always asks for an echo, which sendCommandEcho shows only when
     * logged in and Sent Commands is on.
     */
    public void sendCommand(String command)
    {
        sendCommandEcho(command, true);
    }

    public void sendCommandEcho(String command, boolean echo)
    {
        // The command is enqueued whether or not the echo is shown. Echo only controls the
        // system-pane copy.
        connection.enqueue(command, echo);
        if (isLoggedIn() && sentCommandsButton.isSelected() && echo) {
            showSystemMessage("-> " + command, 8);
        }
    }

    /**
     * Connecting uses the host and port in settings at the moment of the call, so a change made in
     * the Server dialog counts from the next connect.
     */
    public void connect()
    {
        connection.connect(settings.serverHost, settings.serverPort);
    }

    public void disconnect()
    {
        connection.disconnect();
    }

    /**
     * Login dialog flow. OK stores the name and the remember choice, keeps the password only when
     * it is to be remembered, builds the login line and starts connecting. Cancel leaves the
     * Connect button unselected.
     */
    private void showLoginDialog()
    {
        LoginDialog loginDialog = new LoginDialog(frame, settings);
        loginDialog.setVisible(true);
        // The result is read right after setVisible(true), so this code expects the dialog to
        // block until it closes.
        if (loginDialog.getResult() == LoginDialog.RESULT_OK) {
            settings.fileName = loginDialog.getUsername();
            // The remember choice is kept in settings.soundEnabled, and settings.userName gets the
            // password only when remember is on.
            settings.soundEnabled = loginDialog.isRemember();
            settings.userName = loginDialog.isRemember() ? loginDialog.getPassword() : "";
            // The login line here ends with the password from the dialog, so the session works
            // whether or not it is remembered.
            loginCommand = "login " + (char)(60 + settings.logLevel) + settings.platform + LoginHasher.hash(settings.password, settings.email) + "!" + " 1008 " + settings.fileName + " " + loginDialog.getPassword();
            connect();
            statusBar.updateStatus(1, "Connecting", IconLoader.loadIcon(IconLoader.WALL_CONNECT_ICON));
        } else {
            // Cancelling when Connect was clicked would leave the toggle showing connected, so it
            // is cleared here.
            connectButton.setSelected(false);
        }
        // The dialog is disposed on both paths once its values have been read.
        loginDialog.dispose();
    }

    /**
     * The dialog is parented to the detached players window when it is visible, so it opens over
     * that window. Otherwise it opens over the main frame.
     */
    public JDialog createInfoDialog(String title, String text)
    {
        return new AutoInviteDialog((playersWindow != null) && playersWindow.isVisible() ? ((java.awt.Frame) (playersWindow)) : ((java.awt.Frame) (frame)), title, text);
    }

    /**
     * Registration goes straight to login. On OK the new name and password are stored and used in
     * the login line, then the client connects.
     */
    public void showNewUserDialog()
    {
        RegistrationDialog newUserDialog = new RegistrationDialog(frame, settings.serverHost, settings.serverPort);
        newUserDialog.show();
        // The registration result is compared with LoginDialog.RESULT_OK.
        if (newUserDialog.getResult() == LoginDialog.RESULT_OK) {
            settings.fileName = newUserDialog.getUsername();
            settings.userName = newUserDialog.getPassword();
            loginCommand = "login " + (char)(60 + settings.logLevel) + settings.platform + LoginHasher.hash(settings.password, settings.email) + "!" + " 1008 " + settings.fileName + " " + settings.userName;
            connect();
        }
        newUserDialog.dispose();
    }

    /**
     * Yes hides the frame, disconnects and saves the window, player list, settings, buttons,
     * friends and villains before ending the process. No and Cancel leave everything running.
     */
    public void confirmExit()
    {
        int answer = JOptionPane.showConfirmDialog(frame, "Are you sure you want to exit JavaFIBS?", "Exit", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            frame.setVisible(false);
            frame.dispose();
            connection.disconnect();
            // Without a user name nothing is saved, so a session that never had a user writes no
            // files.
            if (settings.fileName.length() > 0) {
                saveWindowState();
                playerList.saveSettings();
                FriendFileWriter.saveMainSettings(settings);
                FriendFileWriter.saveButtons(settings, userButtons);
                friendList.exportFriends();
                villainList.save();
            }
            // Ends the JVM with status 1 after saving.
            System.exit(1);
        }
    }

    /**
     * Brings the Board tab forward by title. If the board is detached and its tab is gone,
     * indexOfTab returns -1.
     */
    public void showBoardTab()
    {
        mainTabs.setSelectedIndex(mainTabs.indexOfTab("Board"));
    }

    /**
     * Each board line goes to the board panel. If a match just started, event 6 has armed
     * greetPending and Autogreet is on, the greeting is sent first.
     */
    public void onBoardLine(String boardLine)
    {
        // The greeting needs event 6 to have arrived before this board line. If the board line
        // comes first, the flags below are cleared and that match gets no greeting.
        if (greetPending && playing && autogreetButton.isSelected()) {
            sendCommand("k " + expandMacros(settings.greetingText));
        }
        boardPanel.setBoardLine(boardLine);
        // Both flags are cleared after any board line, so at most one greeting goes out per match
        // start.
        greetPending = playing = false;
    }

    public void sendJoin()
    {
        sendCommand("join");
    }

    /**
     * An invitation from a player who is not flagged in the table. A row is added, the length is
     * described in the system pane, a join hint follows and a sound plays.
     */
    public void onMatchRequest(String name, String length)
    {
        if (!playerList.isFlagged(name)) {
            Object data[] = playerList.getPlayerData(name);
            // getPlayerData row layout: [0] rating as Double, [1] experience as Integer, [2] and
            // [3] Strings. A class that does not match throws ClassCastException.
            matchRequests.addPlayerRow(name, length, (Double)data[0], (Integer)data[1], (String)data[2], (String)data[3]);
            // "saved" and "unlimited" get their own wording. Any other length reads as points: "5"
            // gives "a 5-point match".
            if (length.equals("saved")) {
                showSystemMessage(name + " wants to resume a saved match with you.", 6);
            } else
            if (length.equals("unlimited")) {
                showSystemMessage(name + " wants to play an unlimited match with you.", 6);
            } else
            {
                showSystemMessage(name + " wants to play a " + length + "-point match with you.", 6);
            }
            showSystemMessage("Type 'join " + name + "' to accept.", 6);
            playSound(5);
        }
    }

    /**
     * Every sound in this class goes through here, so the Sound item silences all of them at once.
     */
    public void playSound(int soundId)
    {
        if (soundItem.isSelected()) {
            sound.playSound(soundId);
        }
    }





    /**
     * A PlayerInfo is built from the row. Its status and rating then update the friend entry,
     * which handles names that are not friends in its own way.
     */
    private void updatePlayerInfo(String name, String fields[])
    {
        PlayerInfo playerInfo = new PlayerInfo(name, fields);
        playerList.updatePlayer(playerInfo);
        friendList.updateRating(name, playerInfo.status, playerInfo.rating);
    }

    /**
     * Sends the stored login line again through the normal queue. If no login line has been built
     * yet, it sends the empty string.
     */
    public void resendLogin()
    {
        sendCommand(loginCommand);
    }

    /**
     * Opens a private window only if none exists for this name, so repeated chat clicks reuse one
     * window.
     */
    public void addPlayerWindow(String name)
    {
        boolean found = false;
        for (int i = 0; i < playerWindows.size(); i++) {
            if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
            {
                found = true;
                break;
            }
        }

        if (!found) {
            playerWindows.addElement(new PlayerWindow(frame, this, name, settings));
        }
    }

    /**
     * Forgets the window for name. Only the first match is removed, since names are unique in the
     * list.
     */
    public void removePlayerWindow(String name)
    {
        for (int i = 0; i < playerWindows.size(); i++) {
            if (((PlayerWindow)playerWindows.elementAt(i)).getPlayerName().equals(name))
            {
                playerWindows.removeElementAt(i);
                break;
            }
        }

    }

    /**
     * Detaching moves playerList into its own window and turns the Players tab off. Closing
     * disposes that window and inserts the Players tab again.
     */
    public void setPlayersWindowOpen(boolean open)
    {
        if (open) {
            playersWindow = new JFrame("JavaFIBS Players");
            playersWindow.setIconImage(IconLoader.loadIcon(IconLoader.PLAYER_PUMPKIN_ICON).getImage());
            // The new window takes the size of the tab area it leaves.
            playersWindow.setSize(mainTabs.getWidth(), mainTabs.getHeight());
            // Centred on the main frame with integer halves. Frame at (100, 50) sized 800x600 with
            // a 512x495 window gives (244, 103).
            playersWindow.setLocation((frame.getLocation().x + (frame.getSize().width / 2)) - playersWindow.getSize().width / 2, (frame.getLocation().y + (frame.getSize().height / 2)) - playersWindow.getSize().height / 2);
            playersWindow.addWindowListener(this);
            // The Board tab is selected first, so the tab being taken away is never the selected
            // one.
            mainTabs.setSelectedIndex(mainTabs.indexOfTab("Board"));
            mainTabs.setEnabledAt(mainTabs.indexOfTab("Players"), false);
            // Adding playerList to the window's content pane removes it from mainTabs, since a
            // Swing component has a single parent. That is why closing has to insert the tab
            // again.
            playersWindow.getContentPane().add(playerList);
            playersWindow.setVisible(true);
        } else {
            playersWindow.setVisible(false);
            playersWindow.dispose();
            // Index 1 when a tab remains, otherwise 0. This keeps Players after Board when the
            // board is docked, or first when it is detached too.
            mainTabs.insertTab("Players", IconLoader.loadIcon(IconLoader.PLAYER_PUMPKIN_ICON), playerList, "Players on FIBS", mainTabs.getComponentCount() > 0 ? 1 : 0);
        }
        // Keeps the toggle in step when the window is closed from its title bar rather than from
        // the button.
        playersWindowButton.setSelected(open);
    }

    /**
     * Same detach and dock flow as the players window, for the board. The window size comes from
     * the theme's background image when one is found.
     */
    public void setBoardWindowOpen(boolean open)
    {
        if (open) {
            boardWindow = new JFrame("JavaFIBS Board");
            boardWindow.setIconImage(IconLoader.loadIcon(IconLoader.CAMEO_BOARD_ICON).getImage());
            // Relative to the working directory: boards/<boardTheme>/.
            String boardDir = "boards" + File.separator + settings.boardTheme + File.separator;
            // list(this) uses accept, so only names starting with "background." come back. null
            // means the folder is missing or unreadable.
            String backgrounds[] = (new File(boardDir)).list(this);
            if (backgrounds != null && backgrounds.length > 0) {
                Icon icon = new ImageIcon(boardDir + backgrounds[0]);
                // The first match in list order sets the size. A 500x400 image with a 25-pixel
                // toggle button gives a 512x495 window.
                boardWindow.setSize(icon.getIconWidth() + 12, icon.getIconHeight() + boardWindowButton.getHeight() + 70);
            } else
            {
                // With no background file, the window takes the tab area's size, like the players
                // window.
                boardWindow.setSize(mainTabs.getWidth(), mainTabs.getHeight());
            }
            boardWindow.setLocation((frame.getLocation().x + (frame.getSize().width / 2)) - boardWindow.getSize().width / 2, (frame.getLocation().y + (frame.getSize().height / 2)) - boardWindow.getSize().height / 2);
            boardWindow.addWindowListener(this);
            // Players is selected before the Board tab is disabled and removed, so the tab area
            // never shows a gap.
            mainTabs.setSelectedIndex(mainTabs.indexOfTab("Players"));
            mainTabs.setEnabledAt(mainTabs.indexOfTab("Board"), false);
            // This takes boardPanel out of mainTabs, for the single-parent reason given in
            // setPlayersWindowOpen.
            boardWindow.getContentPane().add(boardPanel);
            boardWindow.setVisible(true);
        } else {
            boardWindow.setVisible(false);
            boardWindow.dispose();
            // Board returns at index 0, where the constructor first put it.
            mainTabs.insertTab("Board", IconLoader.loadIcon(IconLoader.CAMEO_BOARD_ICON), boardPanel, "Graphical Board", 0);
        }
        boardWindowButton.setSelected(open);
    }

    /**
     * Handed on from the player list.
     */
    public String getPointsText()
    {
        return playerList.getPointsText();
    }

    /**
     * Replaces five tokens in order: the selected player, the selected friend, the current
     * opponent, the selected villain and the selected inviter. With opponent "p1", "tell %Opponent
     * thanks" becomes "tell p1 thanks".
     */
    public String expandMacros(String text)
    {
        // An empty selection turns its token into whatever the list returns for no selection.
        String expanded = replaceAll(text, "%Player", playerList.getSelectedName());
        expanded = replaceAll(expanded, "%Friend", friendList.getSelectedName());
        expanded = replaceAll(expanded, "%Opponent", opponent);
        expanded = replaceAll(expanded, "%Villain", villainList.getSelectedName());
        expanded = replaceAll(expanded, "%Inviter", matchRequests.getSelectedName());
        return expanded;
    }

    /**
     * Replaces every occurrence of token, scanning from the start each time. Trace: "%Player vs
     * %Player" with "p1" first gives "p1 vs %Player" (index 0), then "p1 vs p1" (index 6). Text
     * without the token is returned unchanged.
     */
    public String replaceAll(String text, String token, String replacement)
    {
        String result = text;
        StringBuffer buffer = new StringBuffer(text);
        // result always equals the buffer's contents after each step, so an index found in result
        // is valid in the buffer.
        for (; result.indexOf(token) != -1; result = buffer.replace(result.indexOf(token), result.indexOf(token) + token.length(), replacement).toString()) {
        }
        return result;
    }

    /**
     * Builds the top-level frame around mainPanel. menuBar must already exist, which is why
     * initMenus runs first.
     */
    private void initMainFrame()
    {
        frame = new JFrame("JavaFIBS 2001");
        frame.setIconImage(IconLoader.loadIcon(IconLoader.JAVAFIBS_ICON).getImage());
        frame.setJMenuBar(menuBar);
        // Closing the frame goes through windowClosing and confirmExit instead of ending at once.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // The frame's listeners route closing to windowClosing and resizing to componentResized.
        frame.addWindowListener(this);
        frame.getContentPane().add(mainPanel);
        frame.addComponentListener(this);
        // Starts with the offline title. setConnected and switchUser keep the "JavaFIBS 2001 -
        // name" pattern.
        frame.setTitle("JavaFIBS 2001 - " + settings.fileName + " (offline)");
    }

    /**
     * Builds the menu bar. Each item reports to actionPerformed and takes no focus, and the
     * server-only items start disabled until setConnected enables them.
     */
    private void initMenus()
    {
        connectItem = new JMenuItem("Connect...");
        disconnectItem = new JMenuItem("Disconnect");
        newUserItem = new JMenuItem("New User...");
        changeUserItem = new JMenuItem("Change User...");
        aboutItem = new JMenuItem("About");
        exitItem = new JMenuItem("Exit");
        automoveItem = new JCheckBoxMenuItem("Automove");
        // Notify, Game Text, Sent Commands, Status Bar, Sound, Auto Login and System Area start
        // from their settings flags. The rest start off.
        notifyItem = new JCheckBoxMenuItem("Notify", settings.autoReconnect);
        readyItem = new JCheckBoxMenuItem("Ready");
        reportItem = new JCheckBoxMenuItem("Report");
        silentItem = new JCheckBoxMenuItem("Silent");
        gameTextItem = new JCheckBoxMenuItem("Game Text", settings.showIdle);
        sentCommandsItem = new JCheckBoxMenuItem("Sent Commands", settings.showCountry);
        ratingsItem = new JMenuItem("Ratings (Top 20)");
        savedGamesItem = new JMenuItem("Saved Games");
        ongoingGamesItem = new JMenuItem("Ongoing Games");
        watchersItem = new JMenuItem("Watchers");
        playersAwayItem = new JMenuItem("Players Away");
        emailItem = new JMenuItem("E-Mail Address...");
        averageItem = new JMenuItem("Averge");
        diceTestItem = new JMenuItem("Dicetest");
        boardPrefsItem = new JMenuItem("Board...");
        serverItem = new JMenuItem("Server...");
        logGamesItem = new JMenuItem("Log Games...");
        profileItem = new JMenuItem("Profile...");
        declineItem = new JMenuItem("Decline Message...");
        buttonsItem = new JMenuItem("Programmable Buttons...");
        fontsItem = new JMenuItem("Fonts...");
        statusBarItem = new JCheckBoxMenuItem("Status Bar", settings.useCustomFont);
        soundItem = new JCheckBoxMenuItem("Sound", settings.useProxy);
        autoLoginItem = new JCheckBoxMenuItem("Auto Login", settings.debugMode);
        systemAreaItem = new JCheckBoxMenuItem("System Area Full Output", settings.showClient);

        // Each radio item starts selected when the look and feel installed in the constructor has
        // that name. Mac and Windows match by prefix, Metal and Motif exactly.
        metalItem = new JRadioButtonMenuItem("Metal", UIManager.getLookAndFeel().getName().equals("Metal"));
        macItem = new JRadioButtonMenuItem("Mac/Aqua", UIManager.getLookAndFeel().getName().startsWith("Mac"));
        motifItem = new JRadioButtonMenuItem("CDE/Motif", UIManager.getLookAndFeel().getName().equals("CDE/Motif"));
        windowsItem = new JRadioButtonMenuItem("Windows", UIManager.getLookAndFeel().getName().startsWith("Windows"));

        // Metal and Motif are always offered. Windows and Mac/Aqua stay off unless the check at
        // the end of this method enables them.
        metalItem.setEnabled(true);
        motifItem.setEnabled(true);
        windowsItem.setEnabled(false);
        macItem.setEnabled(false);
        matchConverterItem = new JMenuItem("Match Converter...");
        statisticsItem = new JMenuItem("Statistics...");
        contentsItem = new JMenuItem("Contents...");
        lookGroup = new ButtonGroup();
        lookGroup.add(metalItem);
        lookGroup.add(motifItem);
        lookGroup.add(windowsItem);
        lookGroup.add(macItem);
        appMenu = new JMenu("JavaFIBS");
        appMenu.add(connectItem);
        appMenu.add(disconnectItem);
        appMenu.addSeparator();
        appMenu.add(newUserItem);
        appMenu.addSeparator();
        appMenu.add(changeUserItem);
        appMenu.addSeparator();
        appMenu.add(aboutItem);
        appMenu.addSeparator();
        appMenu.add(exitItem);
        toggleMenu = new JMenu("Toggle");
        toggleMenu.add(automoveItem);
        toggleMenu.add(readyItem);
        toggleMenu.add(notifyItem);
        toggleMenu.add(reportItem);
        toggleMenu.add(silentItem);
        toggleMenu.add(gameTextItem);
        toggleMenu.add(sentCommandsItem);
        otherMenu = new JMenu("Other Commands");
        otherMenu.add(averageItem);
        otherMenu.add(diceTestItem);
        commandMenu = new JMenu("Command");
        commandMenu.add(toggleMenu);
        commandMenu.addSeparator();
        commandMenu.add(savedGamesItem);
        commandMenu.add(ongoingGamesItem);
        commandMenu.add(ratingsItem);
        commandMenu.add(watchersItem);
        commandMenu.add(playersAwayItem);
        commandMenu.addSeparator();
        commandMenu.add(emailItem);
        commandMenu.addSeparator();
        commandMenu.add(otherMenu);
        lookAndFeelMenu = new JMenu("Look & Feel");
        lookAndFeelMenu.add(metalItem);
        lookAndFeelMenu.add(motifItem);
        lookAndFeelMenu.add(windowsItem);
        lookAndFeelMenu.add(macItem);
        preferencesMenu = new JMenu("Preferences");
        preferencesMenu.add(serverItem);
        preferencesMenu.add(boardPrefsItem);
        preferencesMenu.add(fontsItem);
        preferencesMenu.add(logGamesItem);
        preferencesMenu.add(profileItem);
        preferencesMenu.add(declineItem);
        preferencesMenu.add(buttonsItem);
        preferencesMenu.addSeparator();
        preferencesMenu.add(lookAndFeelMenu);
        preferencesMenu.addSeparator();
        preferencesMenu.add(soundItem);
        preferencesMenu.add(statusBarItem);
        preferencesMenu.add(autoLoginItem);
        preferencesMenu.add(systemAreaItem);
        toolsMenu = new JMenu("Tools");
        toolsMenu.add(matchConverterItem);
        toolsMenu.add(statisticsItem);
        helpMenu = new JMenu("Help");
        helpMenu.add(contentsItem);
        menuBar = new JMenuBar();
        menuBar.add(appMenu);
        menuBar.add(commandMenu);
        menuBar.add(preferencesMenu);

        menuBar.add(toolsMenu);
        menuBar.add(helpMenu);
        connectItem.addActionListener(this);
        newUserItem.addActionListener(this);
        changeUserItem.addActionListener(this);
        disconnectItem.addActionListener(this);
        aboutItem.addActionListener(this);
        exitItem.addActionListener(this);
        ratingsItem.addActionListener(this);
        watchersItem.addActionListener(this);
        playersAwayItem.addActionListener(this);
        savedGamesItem.addActionListener(this);
        ongoingGamesItem.addActionListener(this);
        statisticsItem.addActionListener(this);
        automoveItem.addActionListener(this);
        readyItem.addActionListener(this);
        silentItem.addActionListener(this);
        reportItem.addActionListener(this);
        notifyItem.addActionListener(this);
        gameTextItem.addActionListener(this);
        sentCommandsItem.addActionListener(this);
        emailItem.addActionListener(this);
        averageItem.addActionListener(this);
        diceTestItem.addActionListener(this);
        boardPrefsItem.addActionListener(this);
        serverItem.addActionListener(this);
        logGamesItem.addActionListener(this);
        profileItem.addActionListener(this);
        declineItem.addActionListener(this);
        buttonsItem.addActionListener(this);
        statusBarItem.addActionListener(this);
        soundItem.addActionListener(this);
        fontsItem.addActionListener(this);
        systemAreaItem.addActionListener(this);
        matchConverterItem.addActionListener(this);
        contentsItem.addActionListener(this);
        metalItem.addActionListener(this);
        motifItem.addActionListener(this);
        windowsItem.addActionListener(this);
        macItem.addActionListener(this);
        connectItem.setRequestFocusEnabled(false);
        newUserItem.setRequestFocusEnabled(false);
        changeUserItem.setRequestFocusEnabled(false);
        disconnectItem.setRequestFocusEnabled(false);
        aboutItem.setRequestFocusEnabled(false);
        exitItem.setRequestFocusEnabled(false);
        ratingsItem.setRequestFocusEnabled(false);
        watchersItem.setRequestFocusEnabled(false);
        playersAwayItem.setRequestFocusEnabled(false);
        savedGamesItem.setRequestFocusEnabled(false);
        ongoingGamesItem.setRequestFocusEnabled(false);
        emailItem.setRequestFocusEnabled(false);
        averageItem.setRequestFocusEnabled(false);
        diceTestItem.setRequestFocusEnabled(false);
        automoveItem.setRequestFocusEnabled(false);
        readyItem.setRequestFocusEnabled(false);
        silentItem.setRequestFocusEnabled(false);
        reportItem.setRequestFocusEnabled(false);
        notifyItem.setRequestFocusEnabled(false);
        gameTextItem.setRequestFocusEnabled(false);
        sentCommandsItem.setRequestFocusEnabled(false);
        boardPrefsItem.setRequestFocusEnabled(false);
        serverItem.setRequestFocusEnabled(false);
        profileItem.setRequestFocusEnabled(false);
        declineItem.setRequestFocusEnabled(false);
        buttonsItem.setRequestFocusEnabled(false);
        statusBarItem.setRequestFocusEnabled(false);
        soundItem.setRequestFocusEnabled(false);
        autoLoginItem.setRequestFocusEnabled(false);
        fontsItem.setRequestFocusEnabled(false);
        systemAreaItem.setRequestFocusEnabled(false);
        metalItem.setRequestFocusEnabled(false);
        motifItem.setRequestFocusEnabled(false);
        windowsItem.setRequestFocusEnabled(false);
        macItem.setRequestFocusEnabled(false);
        contentsItem.setRequestFocusEnabled(false);
        // The same items setConnected(true) enables, so the menus match the offline state before
        // the frame is first shown.
        toggleMenu.setEnabled(false);
        savedGamesItem.setEnabled(false);
        ongoingGamesItem.setEnabled(false);
        ratingsItem.setEnabled(false);
        watchersItem.setEnabled(false);
        playersAwayItem.setEnabled(false);
        emailItem.setEnabled(false);
        otherMenu.setEnabled(false);

        // The Windows item is offered only when the system look and feel is the Windows class, and
        // Mac/Aqua only for either Apple class.
        if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            windowsItem.setEnabled(true);
        } else if (UIManager.getSystemLookAndFeelClassName().equals("com.apple.mrj.swing.MacLookAndFeel") || UIManager.getSystemLookAndFeelClassName().equals("apple.laf.AquaLookAndFeel")) {
            macItem.setEnabled(true);
        }

    }

    /**
     * Builds the input row. The type combo goes in column 0 and the command field in column 2,
     * with column 1 left free for the recipient box.
     */
    private void initCommandPanel()
    {
        commandPanel = new JPanel(new GridBagLayout());
        // A field with a history of typed lines, 12 columns wide.
        commandField = new HistoryTextField(12);
        commandTypeBox = new JComboBox(new String[] {
            "Command", "Kibitz", "Say", "Shout", "Tell", "Whisper"
        });
        commandTypeBox.setSelectedIndex(0);
        commandTypeBox.setEditable(false);
        // The combo's height is matched to the text field, so the input row has one even height.
        commandTypeBox.setPreferredSize(new Dimension(commandTypeBox.getPreferredSize().width, commandField.getPreferredSize().height));
        commandTypeBox.setMaximumSize(new Dimension(commandTypeBox.getMaximumSize().width, commandField.getMaximumSize().height));
        recipientBox = new JComboBox();
        // Shows up to five recent names before scrolling.
        recipientBox.setMaximumRowCount(5);
        recipientBox.setEditable(true);
        recipientBox.setPreferredSize(commandField.getPreferredSize());
        recipientBox.setMaximumSize(commandField.getMaximumSize());
        inputPanel = new JPanel(new GridBagLayout());
        // Weight 0 keeps the combo at its preferred width. The command field (weight 1) takes the
        // rest of the row.
        GridBagHelper.place(inputPanel, commandTypeBox, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
        GridBagHelper.place(inputPanel, commandField, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
        commandTypeBox.addActionListener(this);
        commandTypeBox.setRequestFocusEnabled(false);
        // Enter and the Ctrl shortcuts are handled in keyPressed on this field only.
        commandField.addKeyListener(this);
    }

    /**
     * Builds the main tool bar and groups its toggle buttons with separators. The programmable
     * buttons are added at the end.
     */
    private void initToolBar()
    {
        toolBar = new JToolBar();
        connectButton = new JToggleButton(IconLoader.loadIcon(IconLoader.WALL_CONNECT_ICON));
        connectButton.setMargin(new Insets(1, 1, 1, 1));
        connectButton.setToolTipText("Connect");
        readyButton = new JToggleButton(IconLoader.loadIcon(IconLoader.READY_ICON));
        readyButton.setMargin(new Insets(1, 1, 1, 1));
        readyButton.setToolTipText("Set yourself ready to play");
        // Notify, Game Text, Sent Commands, Autogreet and Autothanks start from the same settings
        // flags as their menu twins.
        notifyButton = new JToggleButton(IconLoader.loadIcon(IconLoader.WALL_NOTIFY_ICON), settings.autoReconnect);
        notifyButton.setMargin(new Insets(1, 1, 1, 1));
        notifyButton.setToolTipText("Show notify when players enter and leave");
        silentButton = new JToggleButton(IconLoader.loadIcon(IconLoader.CAMEO_SILENT_ICON));
        silentButton.setMargin(new Insets(1, 1, 1, 1));
        silentButton.setToolTipText("Don't listen to shouts");
        reportButton = new JToggleButton(IconLoader.loadIcon(IconLoader.GAME_REPORT_ICON));
        reportButton.setMargin(new Insets(1, 1, 1, 1));
        reportButton.setToolTipText("Show report of starting and ending games");
        gameTextButton = new JToggleButton(IconLoader.loadIcon(IconLoader.GAME_TEXT_ICON), settings.showIdle);
        gameTextButton.setMargin(new Insets(1, 1, 1, 1));
        gameTextButton.setToolTipText("View game text when people roll and move");
        sentCommandsButton = new JToggleButton(IconLoader.loadIcon(IconLoader.CAMEO_SEND_ICON), settings.showCountry);
        sentCommandsButton.setMargin(new Insets(1, 1, 1, 1));
        sentCommandsButton.setToolTipText("Show commands sent to the server");
        autogreetButton = new JToggleButton(IconLoader.loadIcon(IconLoader.WALL_GREET_ICON), settings.showEmail);
        autogreetButton.setMargin(new Insets(1, 1, 1, 1));
        autogreetButton.setToolTipText("Autogreet opponent at match start");
        autothanksButton = new JToggleButton(IconLoader.loadIcon(IconLoader.CAMEO_THANK_ICON), settings.showHost);
        autothanksButton.setMargin(new Insets(1, 1, 1, 1));
        autothanksButton.setToolTipText("Auto thank opponent after match");
        awayButton = new JToggleButton(IconLoader.loadIcon(IconLoader.AWAY_ICON));
        awayButton.setMargin(new Insets(1, 1, 1, 1));
        awayButton.setToolTipText("Set yourself away");
        playersWindowButton = new JToggleButton(IconLoader.loadIcon(IconLoader.PLAYER_TABLEWIN_ICON));
        playersWindowButton.setMargin(new Insets(1, 1, 1, 1));
        playersWindowButton.setToolTipText("Put player table in a separate window");
        boardWindowButton = new JToggleButton(IconLoader.loadIcon(IconLoader.BOARDWIN_ICON));
        boardWindowButton.setMargin(new Insets(1, 1, 1, 1));
        boardWindowButton.setToolTipText("Put board in a separate window");
        toolBar.add(connectButton);
        toolBar.addSeparator();
        toolBar.addSeparator();
        toolBar.add(readyButton);
        toolBar.addSeparator();
        toolBar.add(silentButton);
        toolBar.addSeparator();
        toolBar.add(notifyButton);
        toolBar.add(reportButton);
        toolBar.add(gameTextButton);
        toolBar.add(sentCommandsButton);
        toolBar.addSeparator();
        toolBar.add(autogreetButton);
        toolBar.add(autothanksButton);
        toolBar.addSeparator();
        toolBar.add(awayButton);
        toolBar.addSeparator();
        toolBar.add(playersWindowButton);
        toolBar.add(boardWindowButton);
        toolBar.addSeparator();
        // Glue pushes anything added later to the right, such as the programmable buttons.
        toolBar.add(Box.createGlue());
        connectButton.addActionListener(this);
        readyButton.addActionListener(this);
        reportButton.addActionListener(this);
        silentButton.addActionListener(this);
        notifyButton.addActionListener(this);
        gameTextButton.addActionListener(this);
        sentCommandsButton.addActionListener(this);
        autogreetButton.addActionListener(this);
        autothanksButton.addActionListener(this);
        awayButton.addActionListener(this);
        playersWindowButton.addActionListener(this);
        boardWindowButton.addActionListener(this);
        connectButton.setRequestFocusEnabled(false);
        readyButton.setRequestFocusEnabled(false);
        reportButton.setRequestFocusEnabled(false);
        silentButton.setRequestFocusEnabled(false);
        notifyButton.setRequestFocusEnabled(false);
        gameTextButton.setRequestFocusEnabled(false);
        sentCommandsButton.setRequestFocusEnabled(false);
        autogreetButton.setRequestFocusEnabled(false);
        autothanksButton.setRequestFocusEnabled(false);
        awayButton.setRequestFocusEnabled(false);
        playersWindowButton.setRequestFocusEnabled(false);
        boardWindowButton.setRequestFocusEnabled(false);
        // Must run after the glue is added, so the user's buttons sit after it.
        loadUserButtons();
    }

    /**
     * Reads this user's programmable buttons from file and adds them to the tool bar.
     */
    private void loadUserButtons()
    {
        userButtons = new Vector();
        // The Vector made on the line above is replaced by the one read from file.
        userButtons = FriendFileWriter.readButtons(settings);
        addUserButtons();
    }

    /**
     * Takes the current programmable buttons off the tool bar before applyPreferences loads a new
     * set. Their listeners stay attached.
     */
    private void removeUserButtons()
    {
        for (int i = 0; i < userButtons.size(); i++) {
            toolBar.remove((JButton)userButtons.elementAt(i));
        }

    }

    /**
     * Appends each programmable button and routes its clicks to actionPerformed's fallback branch.
     * Example: with 13 buttons, separators follow the 6th and 12th.
     */
    private void addUserButtons()
    {
        for (int i = 0; i < userButtons.size(); i++) {
            toolBar.add((JButton)userButtons.elementAt(i));
            ((JButton)userButtons.elementAt(i)).addActionListener(this);
            // separator after every sixth button
            if (i % 6 == 5) {
                toolBar.addSeparator();
            }
        }

        // Lays the tool bar out again so buttons added after the frame is showing appear.
        toolBar.validate();
    }

    /**
     * Builds the sidebar tabs (System, Friends, Villains) with their small tool bars, then loads
     * this user's friends and villains from file.
     */
    private void initSidebar()
    {
        sidebarTabs = new JTabbedPane();
        sidebarTabs.setRequestFocusEnabled(false);
        friendsPanel = new JPanel(new BorderLayout());
        friendList = new FriendsTable(this, settings);
        friendsScroll = new JScrollPane(friendList);
        // The viewport takes the table's background, as in the constructor for the invitation
        // table.
        friendList.getParent().setBackground(friendList.getBackground());
        villainsPanel = new JPanel(new BorderLayout());
        villainList = new VillainList(this, settings);
        villainsScroll = new JScrollPane(villainList);
        villainList.getParent().setBackground(villainList.getBackground());
        addFriendButton = new JButton(IconLoader.loadIcon(IconLoader.SMILEYS_HAPPY_ICON));
        addFriendButton.setMargin(new Insets(1, 1, 1, 1));
        addFriendButton.setToolTipText("Add new friend");
        deleteFriendButton = new JButton(IconLoader.loadIcon(IconLoader.SMILEYS_REMOVE_ICON));
        deleteFriendButton.setMargin(new Insets(1, 1, 1, 1));
        deleteFriendButton.setToolTipText("Delete friend");
        messageButton = new JButton(IconLoader.loadIcon(IconLoader.MESSAGEBOARD_ICON));
        messageButton.setMargin(new Insets(1, 1, 1, 1));
        messageButton.setToolTipText("Leave message for friend");
        colourButton = new JButton(IconLoader.loadIcon(IconLoader.PREFS_COLOR_ICON));
        colourButton.setMargin(new Insets(1, 1, 1, 1));
        colourButton.setToolTipText("Change colour of friend");
        chatButton = new JButton(IconLoader.loadIcon(IconLoader.CHAT_ICON));
        chatButton.setMargin(new Insets(1, 1, 1, 1));
        chatButton.setToolTipText("Chat with friend");
        whoisButton = new JButton(IconLoader.loadIcon(IconLoader.SMILEYS_QUERYFACE_ICON));
        whoisButton.setMargin(new Insets(1, 1, 1, 1));
        whoisButton.setToolTipText("Whois friend");
        addVillainButton = new JButton(IconLoader.loadIcon(IconLoader.SMILEYS_ANGRY_ICON));
        addVillainButton.setMargin(new Insets(1, 1, 1, 1));
        addVillainButton.setToolTipText("Add new villain");
        deleteVillainButton = new JButton(IconLoader.loadIcon(IconLoader.SMILEYS_REMOVE_ICON));
        deleteVillainButton.setMargin(new Insets(1, 1, 1, 1));
        deleteVillainButton.setToolTipText("Delete villain");
        addFriendButton.setRequestFocusEnabled(false);
        deleteFriendButton.setRequestFocusEnabled(false);
        colourButton.setRequestFocusEnabled(false);
        messageButton.setRequestFocusEnabled(false);
        chatButton.setRequestFocusEnabled(false);
        whoisButton.setRequestFocusEnabled(false);
        addVillainButton.setRequestFocusEnabled(false);
        deleteVillainButton.setRequestFocusEnabled(false);
        addFriendButton.addActionListener(this);
        deleteFriendButton.addActionListener(this);
        colourButton.addActionListener(this);
        messageButton.addActionListener(this);
        chatButton.addActionListener(this);
        whoisButton.addActionListener(this);
        addVillainButton.addActionListener(this);
        deleteVillainButton.addActionListener(this);
        friendsToolBar = new JToolBar();
        friendsToolBar.setFloatable(false);
        friendsToolBar.add(addFriendButton);
        friendsToolBar.add(colourButton);
        friendsToolBar.add(deleteFriendButton);
        friendsToolBar.addSeparator();
        friendsToolBar.add(chatButton);
        friendsToolBar.add(messageButton);
        friendsToolBar.addSeparator();
        friendsToolBar.add(whoisButton);
        villainsToolBar = new JToolBar();
        villainsToolBar.setFloatable(false);
        villainsToolBar.add(addVillainButton);
        villainsToolBar.add(deleteVillainButton);
        friendsPanel.add(friendsToolBar, BorderLayout.NORTH);
        friendsPanel.add(friendsScroll, BorderLayout.CENTER);
        villainsPanel.add(villainsToolBar, BorderLayout.NORTH);
        villainsPanel.add(villainsScroll, BorderLayout.CENTER);
        // systemOutput must already exist here. initSystemStyles runs before this method in the
        // constructor.
        sidebarTabs.insertTab("System", IconLoader.loadIcon(IconLoader.CHAT_SYSTEM_ICON), systemOutput, "System output", 0);
        sidebarTabs.insertTab("Friends", IconLoader.loadIcon(IconLoader.SMILEYS_HAPPY_ICON), friendsPanel, "Friends", 1);
        sidebarTabs.insertTab("Villains", IconLoader.loadIcon(IconLoader.SMILEYS_ANGRY_ICON), villainsPanel, "Villains", 2);
        // Each entry is {name, Color, Double rating}. addFriendEntry also gives each one a named
        // style in both output panes.
        Vector vector = FriendFileWriter.loadFriends(settings);
        for (int i = 0; i < vector.size(); i++) {
            addFriendEntry((String)((Object[])vector.elementAt(i))[0], (Color)((Object[])vector.elementAt(i))[1], (Double)((Object[])vector.elementAt(i))[2]);
        }

        vector.removeAllElements();
        // Villain names pass through addVillain, which skips empty names.
        Vector vector1 = FriendFileWriter.loadVillains(settings);
        for (int k = 0; k < vector1.size(); k++) {
            addVillain((String)vector1.elementAt(k));
        }

        vector1 = null;
    }

    /**
     * Sets the colours the style builders read. It must run before them.
     */
    private void initColors()
    {
        sayColor = new Color(200, 0, 0);
        whisperColor = new Color(0, 170, 120);
        kibitzColor = new Color(0, 0, 200);
        messageColor = new Color(50, 150, 0);
        shoutColor = new Color(190, 10, 150);
        friendColor = new Color(0, 0, 200);
        youColor = new Color(150, 0, 50);
        grayedColor = Color.lightGray;
        errorColor = new Color(150, 0, 0);
        infoColor = new Color(0, 0, 150);
        gameColor = new Color(0, 120, 0);
        commandColor = Color.gray;
    }

    /**
     * Creates the game pane and its fixed styles. The "%" names keep them apart from friend
     * styles, which use the bare player name.
     */
    private void initGameTextStyles()
    {
        gameOutput = new StyledOutput();
        // refreshFonts must use the same font fields for each pane: chatFontName
        // for game output, fontName for chat, monoFontName for the system area.
        gameOutput.setFont(new Font(settings.chatFontName, Font.PLAIN, settings.listFontSize));
        // Each style starts from the default style of the default StyleContext, so only the
        // foreground differs.
        shoutStyle = gameOutput.addStyle("%shout", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(shoutStyle, shoutColor);
        shoutStyle = gameOutput.addStyle("%youshout", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(shoutStyle, youColor);
        shoutStyle = gameOutput.addStyle("%shoutfriend", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(shoutStyle, friendColor);
    }

    /**
     * Creates the chat pane with the say, kibitz, whisper, message, friend, "you" and grayed
     * styles used by the chat handlers.
     */
    private void initChatStyles()
    {
        chatOutput = new StyledOutput();
        chatOutput.setFont(new Font(settings.fontName, Font.PLAIN, settings.smallFontSize));
        sayStyle = chatOutput.addStyle("%say", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, sayColor);
        sayStyle = chatOutput.addStyle("%kibitz", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, kibitzColor);
        sayStyle = chatOutput.addStyle("%whisper", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, whisperColor);
        sayStyle = chatOutput.addStyle("%message", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, messageColor);
        sayStyle = chatOutput.addStyle("%chatfriend", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, friendColor);
        sayStyle = chatOutput.addStyle("%you", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, youColor);
        sayStyle = chatOutput.addStyle("%grayed", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(sayStyle, grayedColor);
    }

    /**
     * Creates the system pane with the error, info, game and command styles used by
     * showSystemMessage.
     */
    private void initSystemStyles()
    {
        systemOutput = new StyledOutput();
        systemOutput.setFont(new Font(settings.monoFontName, Font.PLAIN, settings.fontSize));
        errorStyle = systemOutput.addStyle("%error", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(errorStyle, errorColor);
        errorStyle = systemOutput.addStyle("%info", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(errorStyle, infoColor);
        errorStyle = systemOutput.addStyle("%game", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(errorStyle, gameColor);
        errorStyle = systemOutput.addStyle("%command", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(errorStyle, commandColor);
    }

    /**
     * Applies the current settings fonts to the three panes and every private window, which use
     * the chat pane's font.
     */
    private void refreshFonts()
    {
        systemOutput.setFont(new Font(settings.monoFontName, Font.PLAIN, settings.fontSize));
        chatOutput.setFont(new Font(settings.fontName, Font.PLAIN, settings.smallFontSize));
        gameOutput.setFont(new Font(settings.chatFontName, Font.PLAIN, settings.listFontSize));
        // Open private windows are updated here. Windows opened later take their font from
        // settings when they are built.
        for (int i = 0; i < playerWindows.size(); i++) {
            ((PlayerWindow)playerWindows.elementAt(i)).setFont(new Font(settings.fontName, Font.PLAIN, settings.smallFontSize));
        }

    }

    /**
     * Moves name to the top of the recipient list with no duplicate. When the editor already shows
     * that name, the list is left as it is, so the current target is not disturbed. Example: list
     * [a, b], name b gives [b, a].
     */
    public void addRecipient(String name)
    {
        // The editor text, not the selected item, is what keyPressed uses as the Tell target.
        if (!((JTextField)recipientBox.getEditor().getEditorComponent()).getText().equals(name)) {
            recipientBox.removeItem(name);
            recipientBox.insertItemAt(name, 0);
        }
    }

    /**
     * Records all four divider positions so a look-and-feel switch can put them back.
     */
    private void saveDividers()
    {
        leftDividerPos = leftSplit.getDividerLocation();
        rightDividerPos = rightSplit.getDividerLocation();
        mainDividerPos = mainSplit.getDividerLocation();
        sidebarDividerPos = sidebarSplit.getDividerLocation();
    }

    /**
     * Puts the dividers back in the order leftSplit, rightSplit, mainSplit, sidebarSplit.
     */
    private void restoreDividers()
    {
        leftSplit.setDividerLocation(leftDividerPos);
        rightSplit.setDividerLocation(rightDividerPos);
        mainSplit.setDividerLocation(mainDividerPos);
        sidebarSplit.setDividerLocation(sidebarDividerPos);
    }

    /**
     * Re-applies the installed look and feel to every component, including those outside the
     * frame's tree, then repaints the table viewports.
     */
    private void refreshLookAndFeel()
    {
        // Focus goes back to the command field before the UI is rebuilt.
        commandField.requestFocus();

        SwingUtilities.updateComponentTreeUI(frame);
        // The recipient box and status bar are outside the frame's tree while hidden, so they need
        // their own update or they would come back in the old look.
        if (!recipientBox.isShowing()) {
            SwingUtilities.updateComponentTreeUI(recipientBox);
        }
        if (!statusBar.isShowing()) {
            SwingUtilities.updateComponentTreeUI(statusBar);
        }
        // Private windows are separate windows, so updateComponentTreeUI(frame) does not reach
        // them.
        for (int i = 0; i < playerWindows.size(); i++) {
            SwingUtilities.updateComponentTreeUI((PlayerWindow)playerWindows.elementAt(i));
        }

        playerList.refreshUi();
        matchRequests.refreshPopupUI();
        // A detached players or board window is updated only while showing. A hidden one keeps its
        // old look.
        if ((playersWindow != null) && playersWindow.isShowing()) {
            SwingUtilities.updateComponentTreeUI(playersWindow);
        }
        if ((boardWindow != null) && boardWindow.isShowing()) {
            SwingUtilities.updateComponentTreeUI(boardWindow);
        }
        // A new look and feel can change table backgrounds, so the viewports copy them again.
        villainList.getParent().setBackground(villainList.getBackground());
        friendList.getParent().setBackground(friendList.getBackground());
        matchRequests.getParent().setBackground(matchRequests.getBackground());
    }

    /**
     * Makes the window match the current settings after a user change. It sets the look and feel
     * if needed, user buttons, fonts, toggles, sound, status bar, geometry and board, and reloads
     * friends and villains.
     */
    private void applyPreferences()
    {
        // The look and feel is reinstalled unless the installed one already matches
        // settings.osType (0 Metal, 1 Motif, 2 Windows, 3 Mac). Installed Metal with osType 0
        // skips this. Installed Metal with osType 1 switches to Motif.
        if (!UIManager.getLookAndFeel().getName().startsWith("Windows") || (settings.osType != 2)) {
            if (!UIManager.getLookAndFeel().getName().equals("Metal") || (settings.osType != 0)) {
                if (!UIManager.getLookAndFeel().getName().equals("CDE/Motif") || (settings.osType != 1)) {
                    if (!UIManager.getLookAndFeel().getName().startsWith("Mac") || (settings.osType != 3)) {
                        setLookAndFeel(settings.osType);
                        refreshLookAndFeel();
                    }
                }
            }
        }
        // The old user's buttons are removed before the new user's are read, so sets never pile
        // up.
        removeUserButtons();
        loadUserButtons();
        // The player list reloads its own saved settings for the new user.
        playerList.restoreSettings();
        refreshFonts();
        matchRequests.applyFont(settings.boardFontName, settings.tableFontSize);
        friendList.applyFont(settings.boardFontName, settings.tableFontSize);
        villainList.applyFont(settings.boardFontName, settings.tableFontSize);
        notifyButton.setSelected(settings.autoReconnect);
        notifyItem.setSelected(settings.autoReconnect);
        gameTextButton.setSelected(settings.showIdle);
        gameTextItem.setSelected(settings.showIdle);
        sentCommandsButton.setSelected(settings.showCountry);
        sentCommandsItem.setSelected(settings.showCountry);
        autogreetButton.setSelected(settings.showEmail);
        autothanksButton.setSelected(settings.showHost);
        systemAreaItem.setSelected(settings.showClient);
        autoLoginItem.setSelected(settings.debugMode);
        soundItem.setSelected(settings.useProxy);
        // Sounds are loaded only when the new user has sound on. A load failure here is not
        // reported.
        if (settings.useProxy) {
            sound.loadSounds();
        }

        statusBarItem.setSelected(settings.useCustomFont);
        // Adds or removes the status bar to match the flag, then validates centerPanel.
        if (settings.useCustomFont) {
            GridBagHelper.place(centerPanel, statusBar, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
        } else {
            centerPanel.remove(statusBar);
        }
        centerPanel.validate();
        metalItem.setSelected(UIManager.getLookAndFeel().getName().equals("Metal"));
        motifItem.setSelected(UIManager.getLookAndFeel().getName().equals("CDE/Motif"));
        windowsItem.setSelected(UIManager.getLookAndFeel().getName().startsWith("Windows"));
        macItem.setSelected(UIManager.getLookAndFeel().getName().startsWith("Mac"));
        // Window position and size come first, then the four dividers from the same fields the
        // constructor uses.
        frame.setLocation(settings.rowOffset, settings.columnOffset);
        frame.setSize(settings.panelWidth, settings.panelHeight);
        mainSplit.setDividerLocation(settings.dialogWidth);
        rightSplit.setDividerLocation(settings.dialogHeight);
        leftSplit.setDividerLocation(settings.wideDialogWidth);
        sidebarSplit.setDividerLocation(settings.wideDialogHeight);
        boardPanel.refreshSettings();
        // friendList was cleared in switchUser before this call, so the new user's friends start
        // from an empty table.
        Vector vector = FriendFileWriter.loadFriends(settings);
        for (int i = 0; i < vector.size(); i++) {
            addFriendEntry((String)((Object[])vector.elementAt(i))[0], (Color)((Object[])vector.elementAt(i))[1], (Double)((Object[])vector.elementAt(i))[2]);
        }

        vector.removeAllElements();
        Vector vector1 = FriendFileWriter.loadVillains(settings);
        for (int j = 0; j < vector1.size(); j++) {
            addVillain((String)vector1.elementAt(j));
        }

        vector1 = null;
    }

    /**
     * Installs the look and feel for code 0 Metal, 1 Motif, 2 Windows or 3 the system look and
     * feel. Any other code changes nothing, and existing components keep their old UI until
     * refreshLookAndFeel runs.
     */
    private void setLookAndFeel(int lookAndFeel)
    {
        try {
            switch (lookAndFeel) {
            case 0:
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                break;

            case 1:
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                break;

            case 2:
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                break;

            case 3:
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                break;
            }
        }
        catch (ClassNotFoundException ex) {
            // Each failure only prints and keeps the look and feel that was installed before.
            System.out.println("Class Not Found");
            ex.printStackTrace();
        }
        catch (InstantiationException ex) {
            System.out.println("Instantiation Exception");
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex) {
            System.out.println("Illegal Access");
            ex.printStackTrace();
        }
        catch (UnsupportedLookAndFeelException ex) {
            System.out.println("Unsupported LookAndFeel");
            ex.printStackTrace();
        }
    }

    /**
     * Saves everything for the current user, resets settings, loads the named user's files and
     * applies them to the open window. The client is expected to be offline, since Change User is
     * enabled only then.
     */
    private void switchUser(String userName)
    {
        // Geometry is read into settings before anything is removed, so the saved layout is the
        // one the user saw.
        saveWindowState();
        // Removed so applyPreferences can add it again or leave it off, depending on the new
        // user's flag.
        if (settings.useCustomFont) {
            centerPanel.remove(statusBar);
        }
        // Sound is closed while the old settings still say it was open.
        if (settings.useProxy) {
            sound.close();
        }
        // Friend styles are removed while friendList still knows the names. After clearAll the
        // names are gone.
        for (Iterator it = friendList.getAllNames().iterator(); it.hasNext();)
        {
            String friend = (String)it.next();
            chatOutput.removeStyle(friend);
            gameOutput.removeStyle(friend);
        }

        // Save order: player list, main settings, buttons, friends, then villains, all under the
        // old fileName.
        playerList.saveSettings();
        FriendFileWriter.saveMainSettings(settings);
        FriendFileWriter.saveButtons(settings, userButtons);
        friendList.exportFriends();
        // Must come after exportFriends, or an empty friend list would be saved.
        friendList.clearAll();
        villainList.save();
        // Defaults first, then the new name, then the load, so fields the user's file does not set
        // fall back to defaults.
        settings.resetDefaults();
        settings.fileName = userName;
        // The fileName set just above selects which user's settings are read.
        FriendFileWriter.loadMainSettings(settings);
        villainList.load();
        // Friends are reloaded inside applyPreferences, after the clear above.
        applyPreferences();
        // Saved once more, so the new user's file exists even if it was only just created from
        // defaults.
        FriendFileWriter.saveMainSettings(settings);
        frame.setTitle("JavaFIBS 2001 - " + userName + " (offline)");
    }

    /**
     * Single dispatcher for every button, menu item and combo box. The first source that matches
     * wins, and unknown sources fall through to the programmable-button loop at the end.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Also reached from the Ctrl shortcuts in keyPressed, since setSelectedItem on a JComboBox
        // fires an ActionEvent.
        if (event.getSource().equals(commandTypeBox)) {
            String type = (String)commandTypeBox.getSelectedItem();
            commandField.requestFocus();
            if (type.equals("Tell")) {
                // Added only when not already showing. Column 1 of the input grid sits between the
                // combo and the field.
                if (!recipientBox.isShowing()) {
                    GridBagHelper.place(inputPanel, recipientBox, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
                    inputPanel.validate();
                }
            } else
            if (recipientBox.isShowing()) {
                inputPanel.remove(recipientBox);
                inputPanel.validate();
            }
            inputPanel.repaint();
        } else
        if (event.getSource().equals(connectButton)) {
            // The button's new state decides the action. Selecting opens the login dialog, and
            // deselecting disconnects.
            if (connectButton.isSelected()) {
                showLoginDialog();
            } else {
                disconnect();
            }
        } else
        if (event.getSource().equals(readyButton)) {
            // Only the request is sent here. The ready state shown comes back from the server in
            // status rows and applyToggles.
            sendCommand("toggle ready");
        } else
        if (event.getSource().equals(reportButton)) {
            sendCommand("toggle report");
        } else
        if (event.getSource().equals(silentButton)) {
            sendCommand("toggle silent");
        } else
        if (event.getSource().equals(notifyButton)) {
            // Notify is local to the client. The choice goes to settings and the menu twin, and no
            // command is sent.
            showSystemMessage("** You " + (notifyButton.isSelected() ? "will" : "won't") + " be notified when new users log in.", 0);
            settings.autoReconnect = notifyButton.isSelected();
            notifyItem.setSelected(notifyButton.isSelected());
        } else
        if (event.getSource().equals(gameTextButton)) {
            showSystemMessage("** You " + (gameTextButton.isSelected() ? "will" : "won't") + " see when players roll and move.", 0);
            settings.showIdle = gameTextButton.isSelected();
            gameTextItem.setSelected(gameTextButton.isSelected());
        } else
        if (event.getSource().equals(sentCommandsButton)) {
            showSystemMessage("** You " + (sentCommandsButton.isSelected() ? "will" : "won't") + " see the commands sent to FIBS.", 0);
            settings.showCountry = sentCommandsButton.isSelected();
            sentCommandsItem.setSelected(sentCommandsButton.isSelected());
        } else
        if (event.getSource().equals(autogreetButton)) {
            // Turning Autogreet on asks for the greeting text. Turning it off keeps the stored
            // text for next time.
            if (autogreetButton.isSelected()) {
                new JOptionPane();
                // Cancel returns null, which unselects the button so it stays off.
                Object input = JOptionPane.showInputDialog(frame, "Greet opponent with", "Autogreet", JOptionPane.QUESTION_MESSAGE, null, null, settings.greetingText);
                if (input == null) {
                    autogreetButton.setSelected(false);
                } else
                {
                    settings.greetingText = (String)input;
                }
            }
            // Stored after a possible cancel, so a cancelled prompt saves the off state.
            settings.showEmail = autogreetButton.isSelected();
        } else
        if (event.getSource().equals(autothanksButton)) {
            if (autothanksButton.isSelected()) {
                new JOptionPane();
                Object input = JOptionPane.showInputDialog(frame, "Thank opponent afterwards with", "Auto thanks", JOptionPane.QUESTION_MESSAGE, null, null, settings.leaveText);
                if (input == null) {
                    autothanksButton.setSelected(false);
                } else
                {
                    settings.leaveText = (String)input;
                }
            }
            settings.showHost = autothanksButton.isSelected();
        } else
        if (event.getSource().equals(awayButton)) {
            // OK sends "away <text>" and keeps the text as the next default. Cancel leaves the
            // button off and sends nothing. Deselecting sends "back".
            if (awayButton.isSelected()) {
                new JOptionPane();
                Object input = JOptionPane.showInputDialog(frame, "Set away message", "Away", JOptionPane.QUESTION_MESSAGE, null, null, settings.byeText);
                if (input == null) {
                    awayButton.setSelected(false);
                } else
                {
                    settings.byeText = (String)input;
                    sendCommand("away " + settings.byeText);
                }
            } else
            {
                sendCommand("back");
            }
        } else
        if (event.getSource().equals(systemAreaItem)) {
            // With full output on, the main divider is pushed to the bottom, collapsing the chat
            // and game panes. The handlers already copy their lines to the system pane.
            settings.showClient = systemAreaItem.isSelected();
            if (systemAreaItem.isSelected()) {
                mainSplit.setDividerLocation(mainSplit.getSize().height);
            }
        } else
        if (event.getSource().equals(playersWindowButton)) {
            setPlayersWindowOpen(playersWindowButton.isSelected());
        } else
        if (event.getSource().equals(boardWindowButton)) {
            setBoardWindowOpen(boardWindowButton.isSelected());
        } else
        if (event.getSource().equals(connectItem)) {
            showLoginDialog();
        } else
        if (event.getSource().equals(disconnectItem)) {
            disconnect();
        } else
        if (event.getSource().equals(newUserItem)) {
            showNewUserDialog();
        } else
        if (event.getSource().equals(changeUserItem)) {
            // The choices are the names in workingDir/user that DirectoryFilter keeps, with the
            // current user preselected.
            Object input = JOptionPane.showInputDialog(frame, "Change the current user to", "Change User", JOptionPane.QUESTION_MESSAGE, null, (new File(settings.workingDir + File.separator + "user")).list(new DirectoryFilter()), settings.fileName);
            // Choosing the current user again does nothing, which avoids a needless save and
            // reload.
            if (input != null && !((String)input).equals(settings.fileName)) {
                switchUser((String)input);
            }
        } else
        if (event.getSource().equals(aboutItem)) {
            JOptionPane.showMessageDialog(frame, "JavaFIBS 2001 v1.009\nCopyright \u00a9 1999-2005, John Doe\njdoe@mail.example\nhttp://www.homepage.example/~jdoe/\n", "About", JOptionPane.PLAIN_MESSAGE, new ImageIcon("images" + File.separator + "about.gif"));
        } else
        if (event.getSource().equals(exitItem)) {
            confirmExit();
        } else
        if (event.getSource().equals(ratingsItem)) {
            sendCommand("rating");
        } else
        if (event.getSource().equals(savedGamesItem)) {
            sendCommand("show saved");
        } else
        if (event.getSource().equals(ongoingGamesItem)) {
            sendCommand("show games");
        } else
        if (event.getSource().equals(watchersItem)) {
            sendCommand("show watchers");
        } else
        if (event.getSource().equals(playersAwayItem)) {
            sendCommand("away");
        } else
        if (event.getSource().equals(averageItem)) {
            sendCommand("average");
        } else
        if (event.getSource().equals(diceTestItem)) {
            sendCommand("dicetest");
        } else
        if (event.getSource().equals(emailItem)) {
            new JOptionPane();
            Object input = JOptionPane.showInputDialog(frame, "Change E-Mail Address to", "E-Mail", JOptionPane.QUESTION_MESSAGE, null, null, "");
            // An address is accepted when it has no space and an "@" after the first character.
            // "a@b" passes, "@b" and "a b@c" fail. Cancel also shows the error.
            if (input != null && ((String)input).indexOf(" ") == -1 && ((String)input).indexOf("@") > 0) {
                sendCommand("address " + (String)input);
            } else
            {
                showSystemMessage("** You did not enter a valid E-Mail address.", 5);
            }
        } else
        if (event.getSource().equals(statisticsItem)) {
            (new StatisticsDialog(frame, matchLog, settings)).setVisible(true);
        } else
        if (event.getSource().equals(readyItem)) {
            sendCommand("toggle ready");
        } else
        if (event.getSource().equals(reportItem)) {
            sendCommand("toggle report");
        } else
        if (event.getSource().equals(silentItem)) {
            sendCommand("toggle silent");
        } else
        if (event.getSource().equals(notifyItem)) {
            showSystemMessage("** You " + (notifyItem.isSelected() ? "will" : "won't") + " be notified when new users log in.", 0);
            notifyButton.setSelected(notifyItem.isSelected());
            settings.autoReconnect = notifyItem.isSelected();
        } else
        if (event.getSource().equals(gameTextItem)) {
            showSystemMessage("** You " + (gameTextItem.isSelected() ? "will" : "won't") + " see when players roll and move.", 0);
            gameTextButton.setSelected(gameTextItem.isSelected());
            settings.showIdle = gameTextItem.isSelected();
        } else
        if (event.getSource().equals(automoveItem)) {
            sendCommand("toggle automove");
        } else
        if (event.getSource().equals(sentCommandsItem)) {
            showSystemMessage("** You " + (sentCommandsItem.isSelected() ? "will" : "won't") + " see the commands sent to FIBS.", 0);
            sentCommandsButton.setSelected(sentCommandsItem.isSelected());
            settings.showCountry = sentCommandsItem.isSelected();
        } else
        if (event.getSource().equals(boardPrefsItem)) {
            // isConfirmed is read right after construction. The board is refreshed only when the
            // dialog reports a confirmed change.
            BoardOptionsDialog boardOptionsDialog = new BoardOptionsDialog(frame, settings);
            if (boardOptionsDialog.isConfirmed()) {
                boardPanel.refreshSettings();
            }
            boardOptionsDialog.dispose();
        } else
        if (event.getSource().equals(serverItem)) {
            new ServerDialog(frame, settings);
        } else
        if (event.getSource().equals(logGamesItem)) {
            new LogGamesDialog(frame, settings);
        } else
        if (event.getSource().equals(matchConverterItem)) {
            new MatchConverterDialog(frame);
        } else
        if (event.getSource().equals(metalItem)) {
            // Each look-and-feel item saves the dividers, switches, refreshes the UI, restores the
            // dividers and then records the code in settings.osType for the next start.
            saveDividers();
            setLookAndFeel(0);
            refreshLookAndFeel();
            restoreDividers();
            settings.osType = 0;
        } else
        if (event.getSource().equals(motifItem)) {
            saveDividers();
            setLookAndFeel(1);
            refreshLookAndFeel();
            restoreDividers();
            settings.osType = 1;
        } else
        if (event.getSource().equals(windowsItem)) {
            saveDividers();
            setLookAndFeel(2);
            refreshLookAndFeel();
            restoreDividers();
            settings.osType = 2;
        } else
        if (event.getSource().equals(macItem)) {
            saveDividers();
            setLookAndFeel(3);
            refreshLookAndFeel();
            restoreDividers();
            settings.osType = 3;
        } else
        if (event.getSource().equals(addFriendButton)) {
            addFriend();
        } else
        if (event.getSource().equals(deleteFriendButton)) {
            removeFriend(friendList.getSelectedName());
        } else
        if (event.getSource().equals(colourButton)) {
            // A colour change needs a selected friend. Delete, message and chat pass the selection
            // on and check it themselves.
            if (friendList.getSelectedName().length() > 0) {
                changeFriendColour(friendList.getSelectedName());
            }
        } else
        if (event.getSource().equals(messageButton)) {
            leaveMessage(friendList.getSelectedName());
        } else
        if (event.getSource().equals(chatButton)) {
            openPlayerWindow(friendList.getSelectedName());
        } else
        if (event.getSource().equals(whoisButton)) {
            String friend = friendList.getSelectedName();
            // Whois from the sidebar needs a selection and a connection, and unlike
            // requestFriendWhois it is echoed.
            if (friend.length() > 0 && connectButton.isSelected()) {
                sendCommand("whois " + friend);
            }
        } else
        if (event.getSource().equals(addVillainButton)) {
            // The name is trimmed, and addVillain then ignores an empty result.
            Object input = JOptionPane.showInputDialog(frame, "Add villain", "Villain", JOptionPane.QUESTION_MESSAGE, null, null, "");
            if (input != null) {
                addVillain(((String)input).trim());
            }
        } else
        if (event.getSource().equals(deleteVillainButton)) {
            String villain = villainList.getSelectedName();
            villainList.remove(villain);
        } else
        if (event.getSource().equals(profileItem)) {
            ProfileDialog profileDialog = new ProfileDialog(frame, settings);
            profileDialog.dispose();
        } else
        if (event.getSource().equals(declineItem)) {
            Object input = JOptionPane.showInputDialog(frame, "Decline invitations with", "Decline invitation", JOptionPane.QUESTION_MESSAGE, null, null, settings.declineText);
            // An empty or blank answer keeps the old decline text, and cancel does too.
            if (input != null && ((String)input).trim().length() > 0) {
                settings.declineText = (String)input;
            }
        } else {
            // Result 1 swaps in the dialog's buttons: the old ones leave the tool bar and the new
            // ones are added and wired. Any other result keeps the current set.
            if (event.getSource().equals(buttonsItem)) {
                ProgrammableButtonsDialog buttonsDialog = new ProgrammableButtonsDialog(frame, userButtons);
                int result = buttonsDialog.getResult();
                switch (result) {
                case 1:
                    for (int j = 0; j < userButtons.size(); j++) {
                        toolBar.remove((JButton)userButtons.elementAt(j));
                    }

                    userButtons = buttonsDialog.getButtons();
                    addUserButtons();
                    break;
                }
                buttonsDialog.dispose();
            } else
            if (event.getSource().equals(fontsItem)) {
                // The font dialog edits settings. The panes, tables and private windows then pick
                // the fonts up from there.
                new FontDialog(frame, settings);
                refreshFonts();
                playerList.setTableFont(settings.boardFontName, settings.tableFontSize);
                matchRequests.applyFont(settings.boardFontName, settings.tableFontSize);
                friendList.applyFont(settings.boardFontName, settings.tableFontSize);
                villainList.applyFont(settings.boardFontName, settings.tableFontSize);
            } else
            if (event.getSource().equals(statusBarItem)) {
                if (statusBarItem.isSelected()) {
                    GridBagHelper.place(centerPanel, statusBar, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0);
                } else
                {
                    centerPanel.remove(statusBar);
                }
                centerPanel.validate();
            } else
            if (event.getSource().equals(soundItem)) {
                // Sound can be switched on only when the sounds load. On failure the item is
                // unchecked again and an error is shown, so useProxy is saved as off.
                if (soundItem.isSelected()) {
                    if (!sound.loadSounds()) {
                        soundItem.setSelected(false);
                        JOptionPane.showMessageDialog(frame, "Audio device is not available.", "Audio unavailable", JOptionPane.ERROR_MESSAGE);
                    }
                } else
                {
                    sound.close();
                }
                settings.useProxy = soundItem.isSelected();
            } else
            if (event.getSource().equals(contentsItem)) {
                new ManualFrame(frame);
            } else {
                // Fallback for programmable buttons: the clicked button's action command is
                // macro-expanded and sent like a typed command.
                for (int k = 0; k < userButtons.size(); k++)
                {
                    if (event.getSource().equals((JButton)userButtons.elementAt(k))) {
                        sendCommand(expandMacros(((JButton)userButtons.elementAt(k)).getActionCommand()));
                    }
                }

            }
        }
    }

    /**
     * The main frame's close button asks before exiting, because the frame does nothing on close
     * by itself. Closing a detached window docks its panel again.
     */
    public void windowClosing(WindowEvent event)
    {
        if (event.getSource().equals(frame)) {
            confirmExit();
        } else
        if (event.getSource().equals(playersWindow)) {
            setPlayersWindowOpen(false);
        } else
        if (event.getSource().equals(boardWindow)) {
            setBoardWindowOpen(false);
        }
    }

    public void windowActivated(WindowEvent event)
    {
    }

    public void windowOpened(WindowEvent event)
    {
    }

    public void windowClosed(WindowEvent event)
    {
    }

    public void windowDeiconified(WindowEvent event)
    {
    }

    public void windowDeactivated(WindowEvent event)
    {
    }

    public void windowIconified(WindowEvent event)
    {
    }

    /**
     * With full system output on, every resize moves the main divider back to the bottom, so the
     * hidden panes stay collapsed.
     */
    public void componentResized(ComponentEvent event)
    {
        if (systemAreaItem.isSelected()) {
            mainSplit.setDividerLocation(mainSplit.getSize().height);
        }
    }

    public void componentHidden(ComponentEvent event)
    {
    }

    public void componentMoved(ComponentEvent event)
    {
    }

    /**
     * Does the same when the frame is shown.
     */
    public void componentShown(ComponentEvent event)
    {
        if (systemAreaItem.isSelected()) {
            mainSplit.setDividerLocation(mainSplit.getSize().height);
        }
    }

    /**
     * Enter sends the field's text with the prefix for the chosen type and clears the field.
     * Ctrl+S, K, Y, W, X and T pick Say, Kibitz, Shout, Whisper, Command and Tell.
     */
    public void keyPressed(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // An empty field on Enter sends nothing, but the key is still consumed.
        if (keyCode == KeyEvent.VK_ENTER) {
            if (commandField.getText().length() > 0) {
                String text = commandField.getText();
                String type = (String)commandTypeBox.getSelectedItem();
                String recipient = ((JTextField)recipientBox.getEditor().getEditorComponent()).getText();
                String prefix = "";
                // A Tell uses the recipient box's editor text. Tell with recipient "p1" and text
                // "hi" sends "tell p1 hi".
                if (type.equals("Tell")) {
                    prefix = "tell " + recipient + " ";
                } else
                if (type.equals("Kibitz") || type.equals("Whisper") || type.equals("Say") || type.equals("Shout")) {
                    // Kibitz, Whisper, Say and Shout send the combo's word as the command, so "hi"
                    // with Say becomes "Say hi". Command sends the text alone.
                    prefix = type + " ";
                }
                String command = prefix + text;
                commandField.setText("");
                sendCommand(command);
            }
            // Consuming Enter keeps the field from acting on it further.
            event.consume();
        } else
        if (keyCode == KeyEvent.VK_S && event.isControlDown()) {
            // Each shortcut selects a combo entry, which runs the combo branch of actionPerformed
            // and shows or hides the recipient box.
            commandTypeBox.setSelectedItem("Say");
        } else
        if (keyCode == KeyEvent.VK_K && event.isControlDown()) {
            commandTypeBox.setSelectedItem("Kibitz");
        } else
        if (keyCode == KeyEvent.VK_Y && event.isControlDown()) {
            commandTypeBox.setSelectedItem("Shout");
        } else
        if (keyCode == KeyEvent.VK_W && event.isControlDown()) {
            commandTypeBox.setSelectedItem("Whisper");
        } else
        if (keyCode == KeyEvent.VK_X && event.isControlDown()) {
            commandTypeBox.setSelectedItem("Command");
        } else
        if (keyCode == KeyEvent.VK_T && event.isControlDown()) {
            commandTypeBox.setSelectedItem("Tell");
        }
    }

    public void keyReleased(KeyEvent event)
    {
    }

    public void keyTyped(KeyEvent event)
    {
    }

    /**
     * The board sees every event first. Type 6 arms the greeting that onBoardLine sends, and the
     * status bar is updated last.
     */
    public void onGameEvent(int eventType, String name, String data)
    {
        boardPanel.showEvent(eventType, name, data);
        matchLog.logGameEvent(settings, eventType, name, data);
        // Only event 6 changes state in this class. Every other type just passes through to the
        // board, log and status bar.
        switch(eventType) {
        case 6:
            greetPending = true;
            break;
        }
        // Called last, so the status bar shows the activity after board and log have handled it.
        statusBar.setActivity(eventType);
    }

    /**
     * Copies frame geometry, divider positions and the Status Bar and Auto Login choices into
     * settings. It is called before each save in confirmExit and switchUser.
     */
    public void saveWindowState()
    {
        // Game event 10 goes to the board, match log and status bar before anything is stored.
        onGameEvent(10, " ", " ");
        // x goes to rowOffset and y to columnOffset, the pair the constructor and applyPreferences
        // pass to setLocation.
        settings.rowOffset = frame.getLocation().x;
        settings.columnOffset = frame.getLocation().y;
        settings.panelWidth = frame.getWidth();
        settings.panelHeight = frame.getHeight();
        settings.dialogWidth = mainSplit.getDividerLocation();
        settings.dialogHeight = rightSplit.getDividerLocation();
        settings.wideDialogWidth = leftSplit.getDividerLocation();
        settings.wideDialogHeight = sidebarSplit.getDividerLocation();
        settings.useCustomFont = statusBarItem.isSelected();
        settings.debugMode = autoLoginItem.isSelected();
    }

    /**
     * Exact name lookup in the friend table. onPlayerLogin and onPlayerLogout call the table
     * directly.
     */
    public boolean isFriend(String name)
    {
        return friendList.hasFriend(name);
    }

    public Color getFriendColour(String name)
    {
        return friendList.getColour(name);
    }

    /**
     * Prompts for a name and adds it in blue with rating 1500. A blank name is ignored inside
     * addFriendEntry.
     */
    public void addFriend()
    {
        Object input = JOptionPane.showInputDialog(frame, "Add friend", "Friend", JOptionPane.QUESTION_MESSAGE, null, null, "");
        if (input != null) {
            addFriendEntry(((String)input).trim(), Color.blue, new Double(1500D));
        }
    }

    /**
     * Adds a friend to the table and registers a style named after the friend in both the chat and
     * game panes, so their name turns the given colour. An empty name adds nothing, but the frame
     * still repaints.
     */
    public void addFriendEntry(String name, Color color, Double friendRating)
    {
        if (name.length() > 0) {
            friendList.addFriend(name, color, friendRating);
            // An online friend at once gets status from data[4] and rating from data[0]. Others
            // keep the given rating until a status row arrives.
            if (playerList.containsPlayer(name)) {
                Object data[] = playerList.getPlayerData(name);
                friendList.updateRating(name, (String)data[4], (Double)data[0]);
            }
            // addStyle under an existing name replaces the style, which lets changeFriendColour
            // reuse this pattern.
            friendStyle = gameOutput.addStyle(name, StyleContext.getDefaultStyleContext().getStyle("default"));
            StyleConstants.setForeground(friendStyle, color);
            friendStyle = chatOutput.addStyle(name, StyleContext.getDefaultStyleContext().getStyle("default"));
            StyleConstants.setForeground(friendStyle, color);
        }
        frame.repaint();
    }

    /**
     * The table entry and both named styles are removed together, so the name stops being coloured
     * in both panes.
     */
    public void removeFriend(String name)
    {
        friendList.removeFriend(name);
        chatOutput.removeStyle(name);
        gameOutput.removeStyle(name);
    }

    /**
     * The chooser starts from the selected friend's colour. Cancel returns null and changes
     * nothing, and OK updates the table and both pane styles.
     */
    public void changeFriendColour(String name)
    {
        Color color = JColorChooser.showDialog(frame, "Select colour", friendList.getColour(friendList.getSelectedName()));
        if (color != null) {
            friendList.setColour(name, color);
            friendStyle = gameOutput.addStyle(name, StyleContext.getDefaultStyleContext().getStyle("default"));
            StyleConstants.setForeground(friendStyle, color);
            friendStyle = chatOutput.addStyle(name, StyleContext.getDefaultStyleContext().getStyle("default"));
            StyleConstants.setForeground(friendStyle, color);
        }
    }

    /**
     * Needs a name and a connection. OK sends "message <name> <text>", even with empty text.
     */
    public void leaveMessage(String name)
    {
        if (name.length() > 0 && connectButton.isSelected()) {
            // Cancel sends nothing.
            Object input = JOptionPane.showInputDialog(frame, "Leave message to " + name, "Message", JOptionPane.PLAIN_MESSAGE, null, null, "");
            if (input != null) {
                sendCommand("message " + name + " " + (String)input);
            }
        }
    }

    /**
     * Opens a private window only for an online player, while connected, with a non-empty name.
     */
    public void openPlayerWindow(String name)
    {
        if (name.length() > 0 && connectButton.isSelected() && playerList.containsPlayer(name)) {
            addPlayerWindow(name);
        }
    }

    public boolean isVillain(String name)
    {
        return villainList.contains(name);
    }

    /**
     * Ignores empty names. Callers trim user input before passing it in.
     */
    public void addVillain(String name)
    {
        if (name.length() > 0) {
            villainList.add(name);
        }
    }

    /**
     * FilenameFilter for the board folder. It keeps files whose names start with "background.",
     * such as "background.gif".
     */
    public boolean accept(File dir, String name)
    {
        return name.startsWith("background.");
    }

}

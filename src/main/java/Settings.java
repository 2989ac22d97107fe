/*
 * Holds the client's preferences as public fields that other code reads and writes directly.
 * Construction fills every field through resetDefaults, then asks FriendFileWriter for a stored
 * file name and calls its load with this object only when that name is non-empty. Several defaults
 * depend on the environment the program runs in: the current directory, the os.name system
 * property and the screen size, each read again whenever defaults are reset.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;

public class Settings {

	public float version;
	
	/**
	 * Empty after a reset; the constructor replaces it with the result of
	 * FriendFileWriter.readFileName, which the constructor allows to be null.
	 */
	public String fileName;
	public String userName;
	public boolean soundEnabled;
	public String password;
	public String email;
	public int logLevel;
	public String platform;
	public String workingDir;
	public String serverHost;
	public int serverPort;
	public String monoFontName;
	public String fontName;
	public String chatFontName;
	public String boardFontName;
	public int fontSize;
	public int smallFontSize;
	public int listFontSize;
	public int tableFontSize;
	public Color greenColor;
	public Color brownColor;
	public Color creamColor;
	public Color whiteColor;
	public Color blackColor;	
	public Color tealColor;
	public Color lightColor;
	public Color tintColor;
	public Color redTintColor;
	public Color yellowTintColor;
	public Color darkColor;
	public Color yellowColor;
	public Color blackFrameColor;
	public String streaksTexture;
	public String marbleLightTexture;
	public String marbleDarkTexture;
	public String leatherBrownTexture;
	public String leatherBlueTexture;
	public String spatchWhiteTexture;
	public String marbleRedTexture;
	public String spatchBlueTexture;
	public String marbleRedTexture2;
	public String marbleWhiteTexture;
	public String marbleRedTexture3;
	public String marbleDarkTexture2;
	public String textureDir;
	public boolean showTimes;
	public boolean showRatings;
	public boolean showCoordinates;
	public boolean showPips;
	public boolean showStatusBar;
	public boolean autoRoll;
	public boolean confirmMoves;
	public boolean showLog;
	public boolean hideWarnings;
	public boolean blinkTurn;
	public boolean allowUndo;
	public boolean allowRedo;
	public boolean autoLogin;
	public String boardTheme;
	public boolean soundMuted;
	public int boardStyle;
	public int opacity;
	public int windowWidth;
	public boolean showMenuBar;
	public boolean showToolBar;
	public String greetingText;
	public String byeText;
	public String leaveText;
	public String declineText;
	public boolean compactMode;
	public boolean fullScreen;
	public boolean stretchBoard;
	public boolean invertBoard;
	public boolean showChatTime;
	public boolean autoSaveMatch;
	public boolean autoReconnect;
	public boolean showIdle;
	public boolean showCountry;
	public boolean showEmail;
	public boolean showHost;
	public boolean showClient;
	public boolean sortByRating;
	public boolean sortByName;
	public boolean sortByStatus;
	public boolean sortByExp;
	public boolean useProxy;
	public boolean debugMode;

	/**
	 * Platform code from detectPlatform: 2 for Windows, 3 for Mac, 0 otherwise.
	 */
	public int osType;
	public int rowOffset;
	public int columnOffset;
	public int panelWidth;
	public int panelHeight;
	public int dialogWidth;
	public int dialogHeight;
	public int wideDialogWidth;
	public int wideDialogHeight;
	public boolean useCustomFont;
	public String ratingLabel;
	public String resumeLabel;
	public String nameLabel;
	public String genderLabel;
	public String statusLabel;
	public String ratingColumnLabel;
	public String expLabel;
	public String idleLabel;
	public String countryLabel;
	public String emailLabel;
	public String hostLabel;
	public String clientLabel;
	public String opponentLabel;
	public String noteOne;
	public String noteTwo;
	public String noteThree;
	public String noteFour;
	public int boardWidth;
	public int boardHeight;
	public int borderWidth;
	public int borderHeight;
	public int pointWidth;
	public int pointHeight;
	public int checkerSize;
	public int chatWidth;
	public int chatHeight;
	public int listWidth;
	public int listHeight;
	public int tableWidth;
	public int tableHeight;
	public int infoWidth;
	public int infoHeight;

	public Settings() {

		// Defaults run first so that every field has a value when no stored file name is found.
		resetDefaults();

		// Load stored settings over the defaults
		this.fileName = FriendFileWriter.readFileName( this );

		// A null or empty name skips loading and leaves the defaults in place.
		if( this.fileName != null && this.fileName.length() > 0 )
			FriendFileWriter.load( this );
	}

	/**
	 * Restores every field to its default and can be called again after construction, which also
	 * clears fileName, userName and password; it only sets fields and writes nothing to disk.
	 */
	public void resetDefaults() {
		version = 1.003f;
		
		fileName = "";
		userName = "";
		soundEnabled = false;
		password = "";
		email = "";
		logLevel = 3;
		platform = "NT";
		// The absolute form of an empty relative path is the process's current directory, so this
		// records the directory the program runs from.
		workingDir = new File( "" ).getAbsolutePath();
		serverHost = "fibs.com";
		// Default server host and port; both are plain public fields, so later code can replace
		// them.
		serverPort = 4321;
		// Logical Java font names, which every Java runtime maps to an installed font.
		monoFontName = "Monospaced";
		fontName = "SansSerif";
		chatFontName = "SansSerif";
		boardFontName = "SansSerif";
		fontSize = 11;
		smallFontSize = 12;
		listFontSize = 12;
		tableFontSize = 11;
		greetingText = "Hi!";
		leaveText = "Thanks for playing.";
		byeText = "I'll be back!";
		declineText = "Sorry, not now. Thanks for the invitation.";

		// new Color(int) reads the low 24 bits as red, green and blue and makes the color fully
		// opaque.
		brownColor = new Color( 0xAF884E );
		creamColor = new Color( 0xD3BD91 );
		greenColor = new Color( 0x006129 );
		whiteColor = Color.white;
		blackColor = Color.black;
		tealColor = new Color( 0x891414 );
		lightColor = Color.white;
		tintColor = new Color( 0x522A00 );
		redTintColor = new Color( 0x471700 );
		yellowTintColor = new Color( 0xFFF0F0 );
		darkColor = Color.black;
		yellowColor = Color.yellow;
		blackFrameColor = Color.black;

		leatherBrownTexture = "textures" + File.separator + "leather_brown.gif";
		leatherBlueTexture = "textures" + File.separator + "leather_blue.gif";
		streaksTexture = "textures" + File.separator + "streaks.gif";
		spatchWhiteTexture = "textures" + File.separator + "spatch_white.gif";
		marbleRedTexture = "textures" + File.separator + "marble_red.gif";
		spatchBlueTexture = "textures" + File.separator + "spatch_blue.gif";
		// Several texture fields share the same image files.
		marbleRedTexture2 = "textures" + File.separator + "marble_red.gif";
		marbleLightTexture = "textures" + File.separator + "marble_light.gif";
		marbleDarkTexture = "textures" + File.separator + "marble_dark.gif";
		marbleWhiteTexture = "textures" + File.separator + "marble_white.gif";
		marbleRedTexture3 = "textures" + File.separator + "marble_red.gif";
		marbleDarkTexture2 = "textures" + File.separator + "marble_dark.gif";

		textureDir = "textures";
		showTimes = true;
		showRatings = true;
		showCoordinates = true;
		showPips = true;
		showStatusBar = true;
		autoRoll = true;
		confirmMoves = true;
		showLog = true;
		hideWarnings = true;
		blinkTurn = true;
		allowUndo = true;
		allowRedo = true;
		autoLogin = false;
		boardTheme = "marble";
		soundMuted = false;
		boardStyle = 1;
		windowWidth = 400;
		opacity = 255;
		compactMode = false;
		fullScreen = false;
		stretchBoard = false;
		invertBoard = false;
		showChatTime = true;
		autoSaveMatch = false;
		autoReconnect = false;
		showIdle = false;
		showCountry = false;
		showEmail = false;
		showHost = false;
		showClient = false;
		sortByRating = true;
		sortByName = true;
		sortByStatus = true;
		sortByExp = true;
		useProxy = false;
		debugMode = false;
		osType = detectPlatform();
		rowOffset = 0;
		columnOffset = 0;

		// Smaller sizes for screens narrower than 840 pixels.
		panelWidth = Toolkit.getDefaultToolkit().getScreenSize().width < 840 ? Toolkit.getDefaultToolkit().getScreenSize().width : 840;
		// Together with the width rule above, the panel is capped at 840 by 700 and shrinks to the
		// screen below that. An 800 by 600 screen gives 800 by 600, and 1000 by 750 or 1280 by 1024
		// gives 840 by 700. Width and height are tested separately.
		panelHeight = Toolkit.getDefaultToolkit().getScreenSize().height < 700 ? Toolkit.getDefaultToolkit().getScreenSize().height : 700;

		// Dialog sizes have two tiers chosen by screen width alone: below 1024 pixels wide a
		// dialog is 395 by 400, otherwise 435 by 420, so an 800 by 1200 screen still gets the
		// small tier.
		dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width < 1024 ? 395 : 435;
		dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().width < 1024 ? 400 : 420;

		// Same width test for the wide dialog: 450 by 100 below 1024 pixels, otherwise 480 by 120.
		wideDialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width < 1024 ? 450 : 480;
		wideDialogHeight = Toolkit.getDefaultToolkit().getScreenSize().width < 1024 ? 100 : 120;

		useCustomFont = false;
		ratingLabel = "Rating";
		resumeLabel = "resume";
		nameLabel = "Name";
		genderLabel = "Gender";
		statusLabel = "Status";
		ratingColumnLabel = "Rating";
		expLabel = "Exp";
		idleLabel = "Idle";
		countryLabel = "Country";
		emailLabel = "E-Mail";
		hostLabel = "Host";
		clientLabel = "Client";
		opponentLabel = "Opponent";

		noteOne = "";
		noteTwo = "";
		noteThree = "";
		noteFour = "";

		// Fixed layout sizes which, unlike the panel and dialog sizes above, do not depend on the
		// screen.
		boardWidth = 100;
		boardHeight = 40;
		borderWidth = 50;
		borderHeight = 60;
		pointWidth = 50;
		pointHeight = 40;
		checkerSize = 80;
		chatWidth = 150;
		chatHeight = 150;
		listWidth = 90;
		listHeight = 100;
		tableWidth = 100;
		tableHeight = 100;
		infoWidth = 100;
		infoHeight = 100;
	}

	/**
	 * Maps os.name by case-sensitive substring: a name containing Windows gives 2, else one
	 * containing Mac gives 3, else 0, which also covers a missing property; "Windows 10" gives 2
	 * and "Linux" gives 0.
	 */
	private int detectPlatform() {
		String os = System.getProperty( "os.name" );
		int platform = 0;

		if( os != null && os.indexOf( "Windows" ) != -1 ) {
			platform = 2;
		} else if( os != null && os.indexOf( "Mac" ) != -1 ) {
			platform = 3;
		} else {  // Assume Linux / Unix instead.
			platform = 0;
		}

		return platform;
	}
}

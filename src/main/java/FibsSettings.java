/*
 * Holds the client's settings as public fields with built-in defaults: login and proxy details,
 * server address, fonts, canned message texts, colors, texture paths, display switches,
 * screen-dependent sizes and UI labels. The field initializers and resetDefaults assign the same
 * values. resetDefaults touches every field except sendGreeting and sendFarewell. The constructor
 * runs resetDefaults, then takes the last user's name from StartupHelper. It loads that user's
 * settings only when the name is non-empty. Other code reads and writes the fields directly, with
 * no access methods.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;

public class FibsSettings {
  /**
   * Every default below is repeated in resetDefaults. A changed or added default must be changed
   * in both places, or a reset object will differ from a new one.
   */
  public float version = 1.0030f;
  /**
   * The constructor overwrites loginName with whatever StartupHelper.loadLastUser returns, so this
   * empty value only lasts until that call.
   */
  public String loginName = "";
  public String loginPassword = "";
  /**
   * Proxy details are kept as plain strings. Nothing in this class reads them.
   */
  public boolean useProxy = false;
  public String proxyHost = "";
  public String proxyUser = "";
  public int maxRetries = 3;
  /**
   * A fixed default, not read from the os.name property. The detected platform goes into osCode
   * instead.
   */
  public String osName = "NT";
  /**
   * An empty relative path resolves against the process's current directory, so this holds the
   * directory the JVM was started in, as an absolute path.
   */
  public String workingDir = new File("").getAbsolutePath();
  public String serverHost = "fibs.com";
  public int serverPort = 4321;
  public String monoFontName = "Monospaced";
  public String sansFontName = "SansSerif";
  public String uiFontName = "SansSerif";
  public String headerFontName = "SansSerif";
  public int monoFontSize = 11;
  public int sansFontSize = 12;
  public int uiFontSize = 12;
  public int smallFontSize = 11;
  /**
   * These two have no initializer and are not set in resetDefaults. They start false and keep any
   * later value across a reset.
   */
  public boolean sendGreeting;
  public boolean sendFarewell;
  /**
   * Canned chat texts. Only their defaults are set here.
   */
  public String greetingText = "Hi!";
  public String thanksText = "Thanks for playing.";
  public String brbText = "I'll be back!";
  public String declineText = "Sorry, not now. Thanks for the invitation.";
  /**
   * Each Color is built from a 24-bit RGB int, which java.awt.Color gives full opacity.
   */
  public Color brownColor = new Color(0xaf884e);
  public Color blueColor = new Color(0xd3bd91);
  public Color greenColor = new Color(0x006129);
  public Color whiteColor = Color.white;
  public Color blackColor = Color.black;
  public Color slateColor = new Color(0x891414);
  public Color lightTextColor = Color.white;
  public Color redColor = new Color(0x522a00);
  public Color darkRedColor = new Color(0x471700);
  public Color creamColor = new Color(0xfff0f0);
  public Color shadowColor = Color.black;
  public Color highlightColor = Color.yellow;
  public Color outlineColor = Color.black;
  /**
   * Texture paths are relative and built with the platform separator, for example
   * textures/streaks.gif on Unix and textures\streaks.gif on Windows. They resolve against the
   * current directory, the same place as workingDir.
   */
  public String streaksTexture = "textures" + File.separator + "streaks.gif";
  public String marbleLightTexture = "textures" + File.separator + "marble_light.gif";
  public String marbleDarkTexture = "textures" + File.separator + "marble_dark.gif";
  public String leatherBrownTexture = "textures" + File.separator + "leather_brown.gif";
  public String leatherBlueTexture = "textures" + File.separator + "leather_blue.gif";
  public String spatchWhiteTexture = "textures" + File.separator + "spatch_white.gif";
  public String marbleRedTexture = "textures" + File.separator + "marble_red.gif";
  public String spatchBlueTexture = "textures" + File.separator + "spatch_blue.gif";
  public String marbleRedAltTexture = "textures" + File.separator + "marble_red.gif";
  public String marbleWhiteTexture = "textures" + File.separator + "marble_white.gif";
  public String marbleRedTextureB = "textures" + File.separator + "marble_red.gif";
  public String marbleDarkTextureB = "textures" + File.separator + "marble_dark.gif";
  /**
   * textureDir uses the same folder name as the path prefixes above. Changing one does not change
   * the other.
   */
  public String textureDir = "textures";
  /**
   * Display and behaviour switches. Only their default values are set in this class.
   */
  public boolean soundEnabled = true;
  public boolean animationsEnabled = true;
  public boolean showTooltips = true;
  public boolean showStatusBar = true;
  public boolean autoLogin = true;
  public boolean showPlayerList = true;
  public boolean showChatPane = true;
  public boolean showMatchLog = true;
  public boolean confirmMoves = true;
  public boolean showRatings = true;
  public boolean showCountry = true;
  public boolean showIdle = true;
  public boolean useTextures = false;
  public String boardTheme = "marble";
  public boolean verboseLog = false;
  public int defaultMatchLength = 1;
  public int defaultWidth = 400;
  public int alphaLevel = 255;
  public boolean showTimer = false;
  public boolean showDice = false;
  public boolean allowUndo = false;
  public boolean allowChat = false;
  public boolean showCoordinates = true;
  public boolean stickyWindows = false;
  public boolean compactMode = false;
  public boolean hideOpponent = false;
  public boolean playAloud = false;
  public boolean blinkAlerts = false;
  public boolean saveLogs = false;
  public boolean requireConfirm = false;
  public boolean showMenuBar = true;
  public boolean showToolbar = true;
  public boolean showSidebar = true;
  public boolean showFooter = true;
  public boolean trackIdle = false;
  public boolean autoReconnect = false;
  /**
   * Computed at construction from the running JVM's os.name property, and again on each reset.
   */
  public int osCode = detectOsCode();
  public int scrollOffset = 0;
  public int dragOffset = 0;
  /**
   * Each size queries the default toolkit's screen size. In a headless JVM that call throws
   * HeadlessException, so constructing this class fails. A board narrower than the screen is never
   * chosen: an 800-pixel-wide screen gives 800 and a 1280-pixel one gives 840.
   */
  public int boardWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? Toolkit.getDefaultToolkit().getScreenSize().width : 840;
  /**
   * Same rule vertically: a 600-pixel-high screen gives 600, while 768 or more gives 700.
   */
  public int boardHeight = Toolkit.getDefaultToolkit().getScreenSize().height<768 ? Toolkit.getDefaultToolkit().getScreenSize().height : 700;
  /**
   * These four pick the smaller size only when the screen is under 1024 pixels wide. For example,
   * a 1024-wide screen gives 435 by 420 for the dialog.
   */
  public int dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 395 : 435;
  public int dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 400 : 420;
  public int listWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 450 : 480;
  public int listOffset = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 100 : 120;
  public boolean isGuest = false;
  /**
   * Text labels and a command word with their defaults. resumeCommand sits among the labels but
   * holds a command word.
   */
  public String ratingLabel = "Rating";
  public String resumeCommand = "resume";
  public String nameLabel = "Name";
  public String genderLabel = "Gender";
  public String statusLabel = "Status";
  public String ratingHeader = "Rating";
  public String expLabel = "Exp";
  public String idleLabel = "Idle";
  public String countryLabel = "Country";
  public String emailLabel = "E-Mail";
  public String hostLabel = "Host";
  public String clientLabel = "Client";
  public String opponentLabel = "Opponent";
  /**
   * Free-text buffers that start empty and are emptied again by resetDefaults.
   */
  public String draftText = "";
  public String searchText = "";
  public String noteText = "";
  public String pendingText = "";
  /**
   * Fixed layout sizes in pixels. Unlike the sizes above, they do not depend on the screen.
   */
  public int chatWidth = 100;
  public int rowHeight = 40;
  public int labelWidth = 50;
  public int columnWidth = 60;
  public int buttonWidth = 50;
  public int buttonHeight = 40;
  public int fieldWidth = 80;
  public int listHeight = 150;
  public int tableHeight = 150;
  public int tabWidth = 90;
  public int gapX = 100;
  public int gapY = 100;
  public int marginLeft = 100;
  public int marginRight = 100;
  public int marginTop = 100;

  /**
   * Reset must come before loading the last user. Otherwise the reset would wipe loginName and any
   * loaded settings.
   */
  public FibsSettings() {
    resetDefaults();
    // The settings object is passed in, so StartupHelper may set fields besides loginName. Its
    // return value still replaces loginName.
    loginName = StartupHelper.loadLastUser(this);

    // A null or empty name skips per-user loading, leaving every field at its default.
    if (loginName != null && loginName.length() > 0) {
      StartupHelper.loadUserSettings(this);
    }
  }

  /**
   * Restores the defaults, including clearing loginName and loginPassword. A caller that wants to
   * keep the logged-in user must save and restore those two around the call.
   */
  public void resetDefaults() {
    version = 1.0030f;
    loginName = "";
    loginPassword = "";
    useProxy = false;
    proxyHost = "";
    proxyUser = "";
    maxRetries = 3;
    osName = "NT";
    // Re-resolving here picks up the current directory at reset time, not at construction.
    workingDir = new File("").getAbsolutePath();
    serverHost = "fibs.com";
    serverPort = 4321;
    monoFontName = "Monospaced";
    sansFontName = "SansSerif";
    uiFontName = "SansSerif";
    headerFontName = "SansSerif";
    monoFontSize = 11;
    sansFontSize = 12;
    uiFontSize = 12;
    smallFontSize = 11;
    greetingText = "Hi!";
    thanksText = "Thanks for playing.";
    brbText = "I'll be back!";
    declineText = "Sorry, not now. Thanks for the invitation.";
    brownColor = new Color(0xaf884e);
    blueColor = new Color(0xd3bd91);
    greenColor = new Color(0x006129);
    whiteColor = Color.white;
    blackColor = Color.black;
    slateColor = new Color(0x891414);
    lightTextColor = Color.white;
    redColor = new Color(0x522a00);
    darkRedColor = new Color(0x471700);
    creamColor = new Color(0xfff0f0);
    shadowColor = Color.black;
    highlightColor = Color.yellow;
    outlineColor = Color.black;
    leatherBrownTexture = "textures" + File.separator + "leather_brown.gif";
    leatherBlueTexture = "textures" + File.separator + "leather_blue.gif";
    streaksTexture = "textures" + File.separator + "streaks.gif";
    spatchWhiteTexture = "textures" + File.separator + "spatch_white.gif";
    marbleRedTexture = "textures" + File.separator + "marble_red.gif";
    spatchBlueTexture = "textures" + File.separator + "spatch_blue.gif";
    marbleRedAltTexture = "textures" + File.separator + "marble_red.gif";
    marbleLightTexture = "textures" + File.separator + "marble_light.gif";
    marbleDarkTexture = "textures" + File.separator + "marble_dark.gif";
    marbleWhiteTexture = "textures" + File.separator + "marble_white.gif";
    marbleRedTextureB = "textures" + File.separator + "marble_red.gif";
    marbleDarkTextureB = "textures" + File.separator + "marble_dark.gif";
    textureDir = "textures";
    soundEnabled = true;
    animationsEnabled = true;
    showTooltips = true;
    showStatusBar = true;
    autoLogin = true;
    showPlayerList = true;
    showChatPane = true;
    showMatchLog = true;
    confirmMoves = true;
    showRatings = true;
    showCountry = true;
    showIdle = true;
    useTextures = false;
    boardTheme = "marble";
    verboseLog = false;
    defaultMatchLength = 1;
    defaultWidth = 400;
    alphaLevel = 255;
    showTimer = false;
    showDice = false;
    allowUndo = false;
    allowChat = false;
    showCoordinates = true;
    stickyWindows = false;
    compactMode = false;
    hideOpponent = false;
    playAloud = false;
    blinkAlerts = false;
    saveLogs = false;
    requireConfirm = false;
    showMenuBar = true;
    showToolbar = true;
    showSidebar = true;
    showFooter = true;
    trackIdle = false;
    autoReconnect = false;
    // Re-detected rather than copied, so the same os.name gives the same code as at construction.
    osCode = detectOsCode();
    scrollOffset = 0;
    dragOffset = 0;
    // Re-reads the screen size, so a reset after a resolution change picks the sizes for the new
    // screen.
    boardWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? Toolkit.getDefaultToolkit().getScreenSize().width : 840;
    boardHeight = Toolkit.getDefaultToolkit().getScreenSize().height<768 ? Toolkit.getDefaultToolkit().getScreenSize().height : 700;
    dialogWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 395 : 435;
    dialogHeight = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 400 : 420;
    listWidth = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 450 : 480;
    listOffset = Toolkit.getDefaultToolkit().getScreenSize().width<1024 ? 100 : 120;
    isGuest = false;
    ratingLabel = "Rating";
    resumeCommand = "resume";
    nameLabel = "Name";
    genderLabel = "Gender";
    statusLabel = "Status";
    ratingHeader = "Rating";
    expLabel = "Exp";
    idleLabel = "Idle";
    countryLabel = "Country";
    emailLabel = "E-Mail";
    hostLabel = "Host";
    clientLabel = "Client";
    opponentLabel = "Opponent";
    draftText = "";
    searchText = "";
    noteText = "";
    pendingText = "";
    chatWidth = 100;
    rowHeight = 40;
    labelWidth = 50;
    columnWidth = 60;
    buttonWidth = 50;
    buttonHeight = 40;
    fieldWidth = 80;
    listHeight = 150;
    tableHeight = 150;
    tabWidth = 90;
    gapX = 100;
    gapY = 100;
    marginLeft = 100;
    marginRight = 100;
    marginTop = 100;
  }

  // 2 = Windows, 3 = Mac, 0 = anything else
  private int detectOsCode() {
    // The property can be absent, which makes s null. Both tests guard for that, and null falls
    // through to 0.
    String s = System.getProperty("os.name");
    // Windows is tested first and the match is case-sensitive. "Windows 10" gives 2, "Mac OS X"
    // gives 3, and "Linux" or a lowercase "windows" gives 0.
    return (s != null && s.indexOf("Windows") != -1) ? 2 : (s != null && s.indexOf("Mac") != -1) ? 3 : 0;
  }
}

/*
 * Maps an integer icon id to a GIF file and loads it as a Swing ImageIcon. Callers pass one of the
 * public int constants to loadIcon. Its switch picks a base file name for that id, and the method
 * builds the path "images", the platform file separator, that name and ".gif". The path is
 * relative, so it is resolved against the process's working directory and not the classpath.
 * Nothing is cached, so every call reads the file again and returns a new icon.
 */
import java.io.File;

import javax.swing.ImageIcon;

/**
Utility functions for loading icons from file
*/
public class IconLoader {

  /**
   * Ids are the case labels of the switch in loadIcon, so each must stay a distinct compile-time
   * constant; two constants with the same value would stop the switch from compiling. A new id
   * also needs its own case, or it silently loads the default "unknown" image.
   */
  public static final int JAVAFIBS_ICON = 0;
  public static final int READY_ICON = 1;
  public static final int AWAY_ICON = 2;
  public static final int AUTOMATIC_ROLL_ICON = 3;
  public static final int GREEDY_ICON = 4;
  public static final int CONCEDE_ICON = 5;
  public static final int PLAYER_READY_ICON = 6;
  public static final int PLAYER_UNKNOWN_ICON = 7;
  public static final int PLAYER_ONLINE_ICON = 8;
  public static final int PLAYER_PLAYING_ICON = 9;
  public static final int PLAYER_TABLEWIN_ICON = 10;
  public static final int GAME_REPORT_ICON = 11;
  public static final int GAME_TEXT_ICON = 12;
  public static final int WALL_NOTIFY_ICON = 13;
  public static final int WALL_CONNECT_ICON = 14;
  public static final int WALL_GREET_ICON = 15;
  public static final int GAME_FORWARD_ICON = 16;
  public static final int GAME_FASTFORWARD_ICON = 17;
  public static final int GAME_REVERSE_ICON = 18;
  public static final int GAME_FASTREVERSE_ICON = 19;
  public static final int GAME_RECORD_ICON = 20;
  public static final int BREAKPOINT_ICON = 21;
  public static final int CAMEO_THANK_ICON = 22;
  public static final int CAMEO_SEND_ICON = 23;
  public static final int CAMEO_SILENT_ICON = 24;
  public static final int CAMEO_SAVEBOARD_ICON = 25;
  public static final int CAMEO_BOARD_ICON = 26;
  public static final int CAMEO_LOADBOARD_ICON = 27;
  public static final int CAMEO_INVITE_ICON = 28;
  public static final int CAMEO_WATCH_ICON = 29;
  public static final int INFORMATION_ICON = 30;
  public static final int WARNING_ICON = 31;
  public static final int ERROR_ICON = 32;
  public static final int PREFS_COLOR_ICON = 33;
  public static final int MESSAGEBOARD_ICON = 34;
  public static final int NEW_BOARD_ICON = 35;
  public static final int CHAT_ICON = 36;
  public static final int UPDATE_TABLE_ICON = 37;
  /**
   * Loads the same "system" file as PREFS_SYSTEM_ICON, so changing that image changes both uses.
   */
  public static final int CHAT_SYSTEM_ICON = 38;
  public static final int PREFS_SOUND_ICON = 39;
  public static final int SMILEYS_HAPPY_ICON = 40;
  public static final int SMILEYS_ANGRY_ICON = 41;
  public static final int SMILEYS_NEUTRAL_ICON = 42;
  public static final int SMILEYS_REMOVE_ICON = 43;
  public static final int SMILEYS_QUERYFACE_ICON = 44;
  public static final int CUBE_ICON = 45;
  public static final int CHECKERTARGET_ICON = 46;
  public static final int JAVAFIBS_WAND_ICON = 47;
  public static final int BOARDWIN_ICON = 48;
  public static final int PIPCOUNT_ICON = 49;
  /**
   * The files for this id and the two after it ("pumpkin", "iron", "copper") are not named after
   * the constant, so find a file through its case label and not by guessing from the name.
   */
  public static final int PLAYER_PUMPKIN_ICON = 50;
  public static final int PLAYER_CIGAR_ICON = 51;
  public static final int PLAYER_CIRCLE_ICON = 52;
  public static final int QUERY_ICON = 53;
  public static final int PREFS_SYSTEM_ICON = 54;
  public static final int PREFS_UNDO_ICON = 55;
  /**
   * Stands apart from the run 0 to 55, so the values 56 to 99 are unassigned and reach the default
   * branch of loadIcon.
   */
  public static final int EMPTY_ICON = 100;

  /** Path to directory where game images reside */
  private static final String imagesPath = "images"+File.separator;

  /**
   * Builds the path by concatenation and hands it to the ImageIcon(String) constructor, which
   * loads the file at once. For example, loadIcon(CUBE_ICON) with id 45 on a system using "/"
   * reads "images/cube.gif". A missing or unreadable file does not raise an exception; the
   * returned icon simply has no usable image. Callers such as a frame that calls getImage() on the
   * result still receive an object, so a bad path only shows up as a blank image.
   */
  public static ImageIcon loadIcon(int id) {
    switch(id) {
      case JAVAFIBS_ICON:
        return new ImageIcon(imagesPath + "javafibs" + ".gif");
      case READY_ICON:
        return new ImageIcon(imagesPath + "ready" + ".gif");
      case AWAY_ICON:
        return new ImageIcon(imagesPath + "away" + ".gif");
      case AUTOMATIC_ROLL_ICON:
        return new ImageIcon(imagesPath + "autoroll" + ".gif");
      case GREEDY_ICON:
        return new ImageIcon(imagesPath + "greedy" + ".gif");
      case CONCEDE_ICON:
        return new ImageIcon(imagesPath + "resign" + ".gif");
      case PLAYER_READY_ICON:
        return new ImageIcon(imagesPath + "pready" + ".gif");
      case PLAYER_UNKNOWN_ICON:
        return new ImageIcon(imagesPath + "punknown" + ".gif");
      case PLAYER_ONLINE_ICON:
        return new ImageIcon(imagesPath + "ponline" + ".gif");
      case PLAYER_PLAYING_ICON:
        return new ImageIcon(imagesPath + "pplaying" + ".gif");
      case PLAYER_TABLEWIN_ICON:
        return new ImageIcon(imagesPath + "ptablewin" + ".gif");
      case GAME_REPORT_ICON:
        return new ImageIcon(imagesPath + "report" + ".gif");
      case GAME_TEXT_ICON:
        return new ImageIcon(imagesPath + "gametext" + ".gif");
      case WALL_NOTIFY_ICON:
        return new ImageIcon(imagesPath + "notify" + ".gif");
      case WALL_CONNECT_ICON:
        return new ImageIcon(imagesPath + "connect" + ".gif");
      case WALL_GREET_ICON:
        return new ImageIcon(imagesPath + "greet" + ".gif");
      case GAME_FORWARD_ICON:
        return new ImageIcon(imagesPath + "forward" + ".gif");
      case GAME_FASTFORWARD_ICON:
        return new ImageIcon(imagesPath + "fastforward" + ".gif");
      case GAME_REVERSE_ICON:
        return new ImageIcon(imagesPath + "reverse" + ".gif");
      case GAME_FASTREVERSE_ICON:
        return new ImageIcon(imagesPath + "fastreverse" + ".gif");
      case GAME_RECORD_ICON:
        return new ImageIcon(imagesPath + "record" + ".gif");
      case BREAKPOINT_ICON:
        return new ImageIcon(imagesPath + "breakpoint" + ".gif");
      case CAMEO_THANK_ICON:
        return new ImageIcon(imagesPath + "thank" + ".gif");
      case CAMEO_SEND_ICON:
        return new ImageIcon(imagesPath + "send" + ".gif");
      case CAMEO_SILENT_ICON:
        return new ImageIcon(imagesPath + "silent" + ".gif");
      case CAMEO_SAVEBOARD_ICON:
        return new ImageIcon(imagesPath + "saveboard" + ".gif");
      case CAMEO_BOARD_ICON:
        return new ImageIcon(imagesPath + "board" + ".gif");
      case CAMEO_LOADBOARD_ICON:
        return new ImageIcon(imagesPath + "loadboard" + ".gif");
      case CAMEO_INVITE_ICON:
        return new ImageIcon(imagesPath + "invite" + ".gif");
      case CAMEO_WATCH_ICON:
        return new ImageIcon(imagesPath + "watch" + ".gif");
      case INFORMATION_ICON:
        return new ImageIcon(imagesPath + "info" + ".gif");
      case WARNING_ICON:
        return new ImageIcon(imagesPath + "warning" + ".gif");
      case ERROR_ICON:
        return new ImageIcon(imagesPath + "error" + ".gif");
      // The file is spelled "colour" even though the constant says COLOR, so a file named
      // "color.gif" would not be picked up.
      case PREFS_COLOR_ICON:
        return new ImageIcon(imagesPath + "colour" + ".gif");
      case MESSAGEBOARD_ICON:
        return new ImageIcon(imagesPath + "message" + ".gif");
      case NEW_BOARD_ICON:
        return new ImageIcon(imagesPath + "newboard" + ".gif");
      case CHAT_ICON:
        return new ImageIcon(imagesPath + "chat" + ".gif");
      case UPDATE_TABLE_ICON:
        return new ImageIcon(imagesPath + "updatetable" + ".gif");
      // Shares "system.gif" with PREFS_SYSTEM_ICON further down; the two ids load the same image.
      case CHAT_SYSTEM_ICON:
        return new ImageIcon(imagesPath + "system" + ".gif");
      case PREFS_SOUND_ICON:
        return new ImageIcon(imagesPath + "sound" + ".gif");
      case SMILEYS_HAPPY_ICON:
        return new ImageIcon(imagesPath + "happysmiley" + ".gif");
      case SMILEYS_ANGRY_ICON:
        return new ImageIcon(imagesPath + "angrysmiley" + ".gif");
      case SMILEYS_NEUTRAL_ICON:
        return new ImageIcon(imagesPath + "neutralsmiley" + ".gif");
      case SMILEYS_REMOVE_ICON:
        return new ImageIcon(imagesPath + "removesmiley" + ".gif");
      case SMILEYS_QUERYFACE_ICON:
        return new ImageIcon(imagesPath + "querysmiley" + ".gif");
      case CUBE_ICON:
        return new ImageIcon(imagesPath + "cube" + ".gif");
      case CHECKERTARGET_ICON:
        return new ImageIcon(imagesPath + "checkertarget" + ".gif");
      case JAVAFIBS_WAND_ICON:
        return new ImageIcon(imagesPath + "wand" + ".gif");
      case BOARDWIN_ICON:
        return new ImageIcon(imagesPath + "boardwin" + ".gif");
      case PIPCOUNT_ICON:
        return new ImageIcon(imagesPath + "pipcount" + ".gif");
      case PLAYER_PUMPKIN_ICON:
        return new ImageIcon(imagesPath + "pumpkin" + ".gif");
      // Constant and file name differ here and on the next case; the mapping below is the only
      // record of which file each id uses.
      case PLAYER_CIGAR_ICON:
        return new ImageIcon(imagesPath + "iron" + ".gif");
      case PLAYER_CIRCLE_ICON:
        return new ImageIcon(imagesPath + "copper" + ".gif");
      case QUERY_ICON:
        return new ImageIcon(imagesPath + "querycircle" + ".gif");
      // Returns the same file as CHAT_SYSTEM_ICON, so these two ids cannot show different images
      // without a new file and a changed case.
      case PREFS_SYSTEM_ICON:
        return new ImageIcon(imagesPath + "system" + ".gif");
      case PREFS_UNDO_ICON:
        return new ImageIcon(imagesPath + "undo" + ".gif");
      // The only id outside 0 to 55 with its own file; it loads "empty.gif" and not the fallback.
      case EMPTY_ICON:
        return new ImageIcon(imagesPath + "empty" + ".gif");
      // Catches every id with no case, which covers negatives, 56 to 99 and anything above 100.
      // For example, loadIcon(56) reads "images/unknown.gif", so a wrong id gives a visible
      // placeholder image instead of an error.
      default:
        return new ImageIcon(imagesPath + "unknown" + ".gif");
    }
  }
}

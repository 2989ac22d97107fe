/**
 * Holds one player's state, parsed from a name and a list of string fields in this order:
 * opponent, watching, ready and away flags, rating, experience, idle seconds, login seconds, host,
 * client and email. Login time is kept in milliseconds, country is derived from the host, and
 * status prefers Playing over Ready over On-Line. Idle time is shown as minutes and zero-padded
 * seconds, so 125 seconds gives "2:05".
 */
public class PlayerInfo {
  public String name;
  public String email;
  public String client;
  public Double rating;
  public Integer exp;
  public String host;
  public String status;
  public String country;
  public String opponent;
  public String watching;
  public String idle;
  public boolean ready;
  public boolean away;
  public boolean isWatching;
  public boolean playing;
  public int idleSeconds;
  public long loginMillis;
  public int idleMinutes;
  public int idleSecondsPart;

  /**
   * Expects at least 11 fields, where "-" means none for opponent, watching and client. A malformed number
   * ends parsing quietly and leaves the later fields at their defaults.
   */
  public PlayerInfo(String s, String as[]) {
    try {
      name = s;
      opponent = as[0].equals("-") ? "" : as[0];
      playing = !as[0].equals("-");
      watching = as[1];
      isWatching = !watching.equals("-");
      ready = !as[2].equals("0");
      away = !as[3].equals("0");
      rating = new Double(as[4]);
      exp = new Integer(as[5]);
      idleSeconds = Integer.parseInt(as[6]);
      loginMillis = Long.parseLong(as[7]) * 1000L;
      host = as[8];
      client = as[9].equals("-") ? "" : as[9];
      email = as[10];
      country = GridBagHelper.countryCode(as[8]);
      rating = new Double(rating.doubleValue());
      status = playing ? "Playing" : (ready ? "Ready" : "On-Line");
      idleMinutes = idleSeconds / 60;
      idleSecondsPart = idleSeconds % 60;
      idle = 
        idleMinutes + ":" + (idleSecondsPart < 10 ? "0" + idleSecondsPart : String.valueOf(idleSecondsPart));
    } catch (NumberFormatException exception) {
    }
  }
}

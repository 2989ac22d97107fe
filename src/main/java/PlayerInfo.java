public class PlayerInfo {
  public String name;
  public String tag;
  public String clan;
  public Double rating;
  public Integer level;
  public String host;
  public String status;
  public String displayHost;
  public String game;
  public String map;
  public String uptimeText;
  public boolean ready;
  public boolean locked;
  public boolean hasMap;
  public boolean playing;
  public int uptimeSeconds;
  public long uptimeMillis;
  public int uptimeMinutes;
  public int uptimeSecondsPart;

  /**
   * Expects at least 11 fields, where "-" means none for game, map and clan. A malformed number
   * ends parsing quietly and leaves the later fields at their defaults.
   */
  public PlayerInfo(String s, String as[]) {
    try {
      name = s;
      game = as[0].equals("-") ? "" : as[0];
      playing = !as[0].equals("-");
      map = as[1];
      hasMap = !map.equals("-");
      ready = !as[2].equals("0");
      locked = !as[3].equals("0");
      rating = new Double(as[4]);
      level = new Integer(as[5]);
      uptimeSeconds = Integer.parseInt(as[6]);
      // The field holds seconds and is stored as milliseconds.
      uptimeMillis = Long.parseLong(as[7]) * 1000L;
      host = as[8];
      clan = as[9].equals("-") ? "" : as[9];
      tag = as[10];
      displayHost = GridBagHelper.countryCode(as[8]);
      rating = new Double(rating.doubleValue());
      status = playing ? "Playing" : (ready ? "Ready" : "On-Line");
      uptimeMinutes = uptimeSeconds / 60;
      uptimeSecondsPart = uptimeSeconds % 60;
      // Minutes plus zero-padded seconds, so 125 gives "2:05".
      uptimeText = 
        (new StringBuffer()).append(uptimeMinutes).append(":").append(uptimeSecondsPart < 10 ? (new StringBuffer("0")).append(String.valueOf(uptimeSecondsPart)).toString() : String.valueOf(uptimeSecondsPart)).toString();
    } catch (NumberFormatException exception) {
    }
  }
}

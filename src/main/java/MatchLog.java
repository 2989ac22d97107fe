import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The match log of each account, kept under workingDir/user/&lt;fileName&gt;/: "ratings" holds a
 * line "time rating experience" for each change of the own rating, "matches" a MatchRecord line
 * for each match played, oldest first. While Log Games is on (Settings.autoSaveMatch), the events
 * of each own match also go to matches/internal/&lt;opponent&gt;-&lt;date&gt;.match: a "JavaFIBS"
 * header line, then one "type:name:data" line per game event, as SavedMatchReader and
 * MatchRecorder read them. A failed write is reported on the console.
 */
public class MatchLog
{
	/** The .match file of the match being logged, null between matches. */
	private File gameFile;

	private static File userFile(Settings settings, String name)
	{
		return new File(new File(new File(settings.workingDir, "user"), settings.fileName), name);
	}

	/** Called on every own status row; a rating and experience equal to the last ones add no line. */
	public void logRating(Settings settings, String rating, String experience)
	{
		Vector lines = FriendFileWriter.readLines(userFile(settings, "ratings"));
		String last = lines.isEmpty() ? "" : (String) lines.lastElement();
		if (!last.endsWith(" " + rating + " " + experience))
			append(userFile(settings, "ratings"), System.currentTimeMillis() + " " + rating + " " + experience);
	}

	/**
	 * score is the match's final score with the winner's points first, such as "5-2"; it is kept
	 * with the own points first.
	 */
	public void logMatchResult(Settings settings, String opponent, String score, String length, boolean won)
	{
		String[] points = score.split("-");
		String winner = points[0];
		String loser = points.length > 1 ? points[1] : "0";
		append(userFile(settings, "matches"), opponent + " " + (won ? winner + " " + loser : loser + " " + winner) + " "
				+ length + " " + System.currentTimeMillis() + " " + (won ? "1" : "0"));
	}

	/** Object[]{Long time in ms, Float rating} entries, newest first, in a new Vector each call. */
	public Vector getRatingHistory(Settings settings)
	{
		Vector history = new Vector();
		Vector lines = FriendFileWriter.readLines(userFile(settings, "ratings"));
		for (int i = 0; i < lines.size(); i++)
		{
			StringTokenizer tokenizer = new StringTokenizer((String) lines.elementAt(i), " ");
			try
			{
				history.insertElementAt(new Object[] {Long.valueOf(tokenizer.nextToken()), Float.valueOf(tokenizer.nextToken())}, 0);
			}
			catch (RuntimeException e)
			{
				System.out.println("ratings: " + lines.elementAt(i));
			}
		}
		return history;
	}

	/** The MatchRecords of the account, newest first. */
	public Vector getMatches(Settings settings)
	{
		Vector matches = new Vector();
		Vector lines = FriendFileWriter.readLines(userFile(settings, "matches"));
		for (int i = 0; i < lines.size(); i++)
			matches.insertElementAt(new MatchRecord((String) lines.elementAt(i)), 0);
		return matches;
	}

	/**
	 * Writes a game event while Log Games is on. A match start (8) or a loaded match (17) opens a
	 * new file, named after the opponent; a match won (9), a match left or saved (16) and an end of
	 * play or watching (10) close it.
	 */
	public void logGameEvent(Settings settings, int type, String name, String data)
	{
		if (!settings.autoSaveMatch)
		{
			gameFile = null;
			return;
		}
		if (type == 8 || type == 17)
		{
			gameFile = new File("matches" + File.separator + "internal",
					name + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".match");
			append(gameFile, "JavaFIBS 2001 v1.009");
		}
		// Lines to the player name the own side "You"; the readers of the file know both sides by name.
		if (gameFile != null)
			append(gameFile, type + ":" + (name.equals("You") ? settings.fileName : name) + ":" + data);
		if (type == 9 || type == 10 || type == 16)
			gameFile = null;
	}

	private static void append(File file, String line)
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
		{
			out.println(line);
		}
		catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
	}
}

import java.util.Date;
import java.util.StringTokenizer;

/**
 * One match record, parsed from a line of six space-separated tokens: name, first player, second
 * player, score, time in epoch milliseconds, and rated flag.
 */
public class MatchData
{
	private String	name;

	private String	firstPlayer;

	private String	secondPlayer;

	private boolean rated;

	private Date	time;

	private String	score;

	public MatchData()
	{
		time = new Date(System.currentTimeMillis());
		rated = false;
		firstPlayer = "0";
		secondPlayer = "0";
		name = "no-name";
		score = "0";
	}

	/**
	 * A wrong token count gives placeholder values with the name "N/A". Null data leaves every
	 * field unset (null, rated false). A non-numeric time throws NumberFormatException.
	 */
	public MatchData(String data)
	{
		if (data != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(data, " ", false);
			int numTokens = tokenizer.countTokens();

			if (numTokens == 6)
			{
				name = tokenizer.nextToken();
				firstPlayer = tokenizer.nextToken();
				secondPlayer = tokenizer.nextToken();
				score = tokenizer.nextToken();
				time = new Date(Long.parseLong(tokenizer.nextToken()));
				// Only the exact token "1" marks the match as rated.
				rated = (tokenizer.nextToken().equals("1")) ? true : false;
			}
			else
			{
				System.out.println("MatchData error");
				time = new Date(System.currentTimeMillis());
				rated = false;
				firstPlayer = "0";
				secondPlayer = "0";
				name = "N/A";
				score = "0";
			}
		}
	}

	public Date getTime()
	{
		return time;
	}

	public String getFirstPlayer()
	{
		return firstPlayer;
	}

	public String getSecondPlayer()
	{
		return secondPlayer;
	}

	public String getName()
	{
		return name;
	}

	public boolean isRated()
	{
		return rated;
	}

	public String getScore()
	{
		return score;
	}
}

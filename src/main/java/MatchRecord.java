import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * One match of the match log, parsed from a line of six space-separated tokens: opponent, own
 * points, opponent's points, match length, time in epoch milliseconds, and won flag.
 */
public class MatchRecord
{
	private String	name;

	private String	ownPoints;

	private String	opponentPoints;

	private boolean won;

	private Date	time;

	private String	length;

	public MatchRecord()
	{
		time = new Date(System.currentTimeMillis());
		won = false;
		ownPoints = "0";
		opponentPoints = "0";
		name = "no-name";
		length = "0";
	}

	/**
	 * A wrong token count gives placeholder values with the name "N/A". Null data leaves every
	 * field unset (null, won false). A non-numeric time throws NumberFormatException.
	 */
	public MatchRecord(String data)
	{
		if (data != null)
		{
			StringTokenizer tokenizer = new StringTokenizer(data, " ", false);
			int numTokens = tokenizer.countTokens();

			if (numTokens == 6)
			{
				name = tokenizer.nextToken();
				ownPoints = tokenizer.nextToken();
				opponentPoints = tokenizer.nextToken();
				length = tokenizer.nextToken();
				time = new Date(Long.parseLong(tokenizer.nextToken()));
				// Only the exact token "1" marks the match as won.
				won = (tokenizer.nextToken().equals("1")) ? true : false;
			}
			else
			{
				System.out.println("MatchRecord error");
				time = new Date(System.currentTimeMillis());
				won = false;
				ownPoints = "0";
				opponentPoints = "0";
				name = "N/A";
				length = "0";
			}
		}
	}

	public Date getTime()
	{
		return time;
	}

	public String getOwnPoints()
	{
		return ownPoints;
	}

	public String getOpponentPoints()
	{
		return opponentPoints;
	}

	public String getOpponent()
	{
		return name;
	}

	public boolean isWon()
	{
		return won;
	}

	public String getLength()
	{
		return length;
	}

	/** The date of the match, such as "Mar 5 2004". */
	public String getDateText()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return GridBagHelper.monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.YEAR);
	}
}

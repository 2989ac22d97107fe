import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws the rating entries of a time window (Object[]{Long time in ms, Float rating}) as a line,
 * time running from start on the left to end on the right and the rating from low at the bottom
 * to high at the top. The timespan codes of StatisticsDialog choose the grid: a line a day for the
 * week, fortnight and month (0, 3, 1), a month for the year (2), a year for five years and the
 * decade (4, 5), an hour for a day.
 */
public class RatingGraph extends JPanel
{
	private Vector entries = new Vector();
	private long start;
	private long end;
	private float low;
	private float high;
	private int timespan;

	public RatingGraph()
	{
		setBackground(Color.white);
		setPreferredSize(new Dimension(300, 180));
	}

	public void setData(Vector entries, long start, long end, float low, float high, int timespan)
	{
		this.entries = entries;
		this.start = start;
		this.end = end;
		this.low = low;
		this.high = high;
		this.timespan = timespan;
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		FontMetrics metrics = g.getFontMetrics();
		int left = metrics.stringWidth("0000.00") + 6;
		int top = metrics.getHeight() / 2;
		int width = getWidth() - left - 10;
		int height = getHeight() - top - metrics.getHeight() - 4;
		if (width <= 0 || height <= 0 || end <= start)
			return;

		// Grid lines at each whole day, month, year or hour inside the window.
		int unit = timespan == 2 ? Calendar.MONTH : timespan == 4 || timespan == 5 ? Calendar.YEAR
				: timespan == 0 || timespan == 1 || timespan == 3 ? Calendar.DATE : Calendar.HOUR_OF_DAY;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (unit != Calendar.HOUR_OF_DAY)
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		if (unit == Calendar.MONTH || unit == Calendar.YEAR)
			calendar.set(Calendar.DATE, 1);
		if (unit == Calendar.YEAR)
			calendar.set(Calendar.MONTH, 0);
		g.setColor(Color.lightGray);
		for (calendar.add(unit, 1); calendar.getTimeInMillis() < end; calendar.add(unit, 1))
		{
			int x = left + (int) ((calendar.getTimeInMillis() - start) * width / (end - start));
			g.drawLine(x, top, x, top + height);
		}

		g.setColor(Color.black);
		g.drawRect(left, top, width, height);
		g.drawString(dateText(start), left, getHeight() - 4);
		g.drawString(dateText(end), left + width - metrics.stringWidth(dateText(end)), getHeight() - 4);
		if (entries.isEmpty())
		{
			g.drawString("No rating in this period", left + 10, top + height / 2);
			return;
		}
		// A single rating is drawn across the middle.
		float bottom = high > low ? low : low - 1;
		float range = high > low ? high - low : 2;
		g.drawString(String.valueOf(bottom + range), 2, top + metrics.getAscent() / 2);
		g.drawString(String.valueOf(bottom), 2, top + height + metrics.getAscent() / 2);

		g.setColor(Color.blue);
		int lastX = 0;
		int lastY = 0;
		for (int i = 0; i < entries.size(); i++)
		{
			Object[] entry = (Object[]) entries.elementAt(i);
			int x = left + (int) ((((Long) entry[0]).longValue() - start) * width / (end - start));
			int y = top + height - (int) ((((Float) entry[1]).floatValue() - bottom) * height / range);
			g.fillRect(x - 1, y - 1, 3, 3);
			if (i > 0)
				g.drawLine(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
		}
	}

	private String dateText(long time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return GridBagHelper.monthName(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.YEAR);
	}
}

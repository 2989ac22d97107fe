import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Static helpers shared by the dialogs and panels: GridBag placement under the three names the
 * callers use, the short month names, the country part of a host name and writing text to a file.
 */
public class GridBagHelper {

	private static final String[] MONTHS = {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	};

	/**
	 * Adds comp to c at the given cell. Note the argument order: fill comes before anchor, unlike
	 * the GridBagConstraints constructor.
	 */
	public static void add(Container c, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			int fill, int anchor, double weightx, double weighty, int top, int left, int bottom, int right) {
		c.add(comp, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
				new Insets(top, left, bottom, right), 0, 0));
	}

	public static void addComponent(Container c, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			int fill, int anchor, double weightx, double weighty, int top, int left, int bottom, int right) {
		add(c, comp, gridx, gridy, gridwidth, gridheight, fill, anchor, weightx, weighty, top, left, bottom, right);
	}

	public static void place(Container c, Component comp, int gridx, int gridy, int gridwidth, int gridheight,
			int fill, int anchor, double weightx, double weighty, int top, int left, int bottom, int right) {
		add(c, comp, gridx, gridy, gridwidth, gridheight, fill, anchor, weightx, weighty, top, left, bottom, right);
	}

	/** Calendar.MONTH counts from 0, so 0 gives "Jan". */
	public static String monthName(int calendarMonth) {
		return MONTHS[calendarMonth];
	}

	/**
	 * The upper-cased top-level domain of a host name when it is a two-letter country code, such as
	 * "DE" for "dial.example.de"; "" for anything else, never null.
	 */
	public static String countryCode(String host) {
		String tld = host.substring(host.lastIndexOf('.') + 1);
		return host.indexOf('.') != -1 && tld.length() == 2 && Character.isLetter(tld.charAt(0))
				&& Character.isLetter(tld.charAt(1)) ? tld.toUpperCase() : "";
	}

	/** Writes text to file, replacing its content; a failure is reported on the console. */
	public static void writeText(String text, File file) {
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
}

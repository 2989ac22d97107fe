import java.awt.Color;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Reads and writes the per-user files under workingDir/user/: the name of the last account in
 * "lastuser", and for each account a folder user/&lt;fileName&gt;/ holding "settings" (every public
 * field of Settings), "friends" (name, colour and rating a line), "villains" (a name a line) and
 * "buttons" (icon file and command a line). Fields on a line are separated by tabs. A missing file
 * reads as no entries; a failed write is reported on the console.
 */
public class FriendFileWriter {

	private static File userDir(Settings settings) {
		return new File(new File(settings.workingDir, "user"), settings.fileName);
	}

	/** The last account's name, or "" when none was saved. */
	public static String readFileName(Settings settings) {
		Vector lines = readLines(new File(new File(settings.workingDir, "user"), "lastuser"));
		return lines.isEmpty() ? "" : ((String) lines.elementAt(0)).trim();
	}

	/** Loads the last account's settings at start. */
	public static void load(Settings settings) {
		loadMainSettings(settings);
	}

	/**
	 * Sets each field named in the account's settings file. The working directory stays the one
	 * found at start, and unknown or malformed entries are skipped.
	 */
	public static void loadMainSettings(Settings settings) {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(new File(userDir(settings), "settings"))) {
			properties.load(in);
		} catch (IOException e) {
			return;
		}
		Field[] fields = Settings.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			String value = properties.getProperty(fields[i].getName());
			if (value == null || fields[i].getName().equals("workingDir") || Modifier.isStatic(fields[i].getModifiers()))
				continue;
			try {
				Class type = fields[i].getType();
				if (type == String.class)
					fields[i].set(settings, value);
				else if (type == int.class)
					fields[i].setInt(settings, Integer.parseInt(value));
				else if (type == float.class)
					fields[i].setFloat(settings, Float.parseFloat(value));
				else if (type == boolean.class)
					fields[i].setBoolean(settings, Boolean.parseBoolean(value));
				else if (type == Color.class)
					fields[i].set(settings, new Color(Integer.parseInt(value), true));
			} catch (NumberFormatException | IllegalAccessException e) {
				System.out.println(fields[i].getName() + ": " + e.getMessage());
			}
		}
	}

	/** Writes every setting of the account, and its name as the last account. */
	public static void saveMainSettings(Settings settings) {
		Properties properties = new Properties();
		Field[] fields = Settings.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				Object value = fields[i].get(settings);
				if (value instanceof Color)
					value = String.valueOf(((Color) value).getRGB());
				if (value != null && !fields[i].getName().equals("workingDir"))
					properties.setProperty(fields[i].getName(), String.valueOf(value));
			} catch (IllegalAccessException e) {
				System.out.println(e.getMessage());
			}
		}
		userDir(settings).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(userDir(settings), "settings"))) {
			properties.store(out, "JavaFIBS settings of " + settings.fileName);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		writeLines(new File(new File(settings.workingDir, "user"), "lastuser"), new String[] { settings.fileName });
	}

	/**
	 * Each entry is an Object[] of name, Color and rating; the rating is a Double or text that
	 * starts with the number, such as "1520.0 (20.0)".
	 */
	public static void saveFriends(Vector friends, Settings settings) {
		String[] lines = new String[friends.size()];
		for (int i = 0; i < friends.size(); i++) {
			Object[] friend = (Object[]) friends.elementAt(i);
			String rating = String.valueOf(friend[2]).trim();
			if (rating.indexOf(' ') != -1)
				rating = rating.substring(0, rating.indexOf(' '));
			lines[i] = friend[0] + "\t" + ((Color) friend[1]).getRGB() + "\t" + rating;
		}
		writeLines(new File(userDir(settings), "friends"), lines);
	}

	/** Object[] entries of String name, Color and Double rating. */
	public static Vector loadFriends(Settings settings) {
		Vector friends = new Vector();
		Vector lines = readLines(new File(userDir(settings), "friends"));
		for (int i = 0; i < lines.size(); i++) {
			String[] parts = ((String) lines.elementAt(i)).split("\t");
			try {
				friends.addElement(new Object[] { parts[0], new Color(Integer.parseInt(parts[1]), true), Double.valueOf(parts[2]) });
			} catch (RuntimeException e) {
				System.out.println("friends: " + lines.elementAt(i));
			}
		}
		return friends;
	}

	/** The villains' names, as VillainList.save writes them. */
	public static Vector loadVillains(Settings settings) {
		Vector villains = new Vector();
		Vector lines = readLines(new File(userDir(settings), "villains"));
		for (int i = 0; i < lines.size(); i++) {
			if (((String) lines.elementAt(i)).trim().length() > 0)
				villains.addElement(((String) lines.elementAt(i)).trim());
		}
		return villains;
	}

	public static void saveVillains(Settings settings, Vector villains) {
		writeLines(new File(userDir(settings), "villains"), (String[]) villains.toArray(new String[0]));
	}

	/**
	 * The programmable buttons: each shows images/&lt;file&gt; and has its command as action command
	 * and tooltip.
	 */
	public static Vector readButtons(Settings settings) {
		Vector buttons = new Vector();
		Vector lines = readLines(new File(userDir(settings), "buttons"));
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.indexOf('\t') == -1)
				continue;
			JButton button = new JButton(new ImageIcon("images" + File.separator + line.substring(0, line.indexOf('\t'))));
			button.setMargin(new Insets(1, 1, 1, 1));
			button.setActionCommand(line.substring(line.indexOf('\t') + 1));
			button.setToolTipText(button.getActionCommand());
			button.setRequestFocusEnabled(false);
			buttons.addElement(button);
		}
		return buttons;
	}

	public static void saveButtons(Settings settings, Vector buttons) {
		String[] lines = new String[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			JButton button = (JButton) buttons.elementAt(i);
			String icon = button.getIcon() instanceof ImageIcon ? ((ImageIcon) button.getIcon()).getDescription() : null;
			lines[i] = (icon == null ? "" : new File(icon).getName()) + "\t" + button.getActionCommand();
		}
		writeLines(new File(userDir(settings), "buttons"), lines);
	}

	static Vector readLines(File file) {
		Vector lines = new Vector();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line = in.readLine(); line != null; line = in.readLine())
				lines.addElement(line);
		} catch (IOException e) {
			// A missing file has no lines.
		}
		return lines;
	}

	private static void writeLines(File file, String[] lines) {
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
			for (int i = 0; i < lines.length; i++)
				out.println(lines[i]);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
}

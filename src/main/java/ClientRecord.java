import java.util.Vector;

/**
 * Reads back the login token that LoginHasher and MainFrame build, as it arrives in a player row's
 * client field: gender character (60 + gender), country code, first and last name, ".", the first
 * name's length, ".", the last name's length, "!".
 */
public class ClientRecord {

	public static boolean hasRecord(String client) {
		try {
			parseRecord(client);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Gives [0] the gender as an Integer, [1] the country code, [2] the first and [3] the last name
	 * ('_' for spaces) and [4] the client text as received. Throws a RuntimeException when the text
	 * is no such token.
	 */
	public static Vector parseRecord(String client) {
		if (!client.endsWith("!"))
			throw new IllegalArgumentException(client);
		String body = client.substring(1, client.length() - 1);
		int lastDot = body.lastIndexOf('.');
		int firstDot = body.lastIndexOf('.', lastDot - 1);
		int lastLength = Integer.parseInt(body.substring(lastDot + 1));
		int firstLength = Integer.parseInt(body.substring(firstDot + 1, lastDot));
		int lastStart = firstDot - lastLength;
		int firstStart = lastStart - firstLength;

		Vector record = new Vector();
		record.addElement(new Integer(client.charAt(0) - 60));
		record.addElement(body.substring(0, firstStart));
		record.addElement(body.substring(firstStart, lastStart));
		record.addElement(body.substring(lastStart, firstDot));
		record.addElement(client);
		return record;
	}
}

/**
 * Builds the profile part of the login token. MainFrame sends the gender as one character, then the
 * country code, then hash(first, last), then "!". The server hands the token back in the client field
 * of every player row, where ClientRecord reads it. Spaces become '_', so the token holds no space.
 * The two lengths at the end let the reader find where the country code and each name stop, for
 * empty names and names holding '_' or '.' alike: "John", "Smith" gives "JohnSmith.4.5".
 */
public class LoginHasher {

	public static String hash(String first, String last) {
		first = first.replace(' ', '_');
		last = last.replace(' ', '_');
		return first + last + "." + first.length() + "." + last.length();
	}
}

/*
 * Builds client fields in the form of the login token and reads them back through ClientRecord.
 * The token is a character 60 + gender, the country code, LoginHasher's name part and a closing
 * "!". A token counts as a record when hasRecord accepts it, and parseRecord then returns a Vector
 * holding the gender as an Integer, the country, the first name, the last name and the client text
 * itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The login token as MainFrame builds it, read back from a player row's client field by
 * ClientRecord: the encoding's edge cases (AccountTest takes a profile through the whole client).
 */
public class ClientRecordTest {

    /**
     * The gender becomes a single character, so gender 0 to 3 gives '<' to '?' in front of the
     * country.
     */
    private static String token(int gender, String country, String first, String last) {
        return (char) (60 + gender) + country + LoginHasher.hash(first, last) + "!";
    }

    private static void assertRecord(String client, int gender, String country, String first, String last) {
        // The client text is the failure message, so a rejected token shows itself in the report.
        assertTrue(client, ClientRecord.hasRecord(client));
        Vector record = ClientRecord.parseRecord(client);
        assertEquals(new Integer(gender), record.elementAt(0));
        assertEquals(country, record.elementAt(1));
        assertEquals(first, record.elementAt(2));
        assertEquals(last, record.elementAt(3));
        assertEquals(client, record.elementAt(4));
    }

    @Test
    public void emptyNames() {
        // Either name may be empty, alone or both at once, and still parse back to an empty string
        // in its own position.
        assertRecord(token(3, "NT", "", ""), 3, "NT", "", "");
        assertRecord(token(0, "GB", "", "Smith"), 0, "GB", "", "Smith");
        assertRecord(token(0, "GB", "John", ""), 0, "GB", "John", "");
    }

    @Test
    public void namesWithUnderscoresAndDots() {
        // Underscores and dots inside the names survive the round trip unchanged, even where a
        // name ends or starts with them.
        assertRecord(token(1, "US", "Mary_Ann", "van_der_Berg"), 1, "US", "Mary_Ann", "van_der_Berg");
        assertRecord(token(1, "US", "J.R._", ".1.2"), 1, "US", "J.R._", ".1.2");
    }

    @Test
    public void spacesBecomeUnderscoresAndNeverReachTheToken() {
        // The space in the first name turns into an underscore when the token is built, so the
        // token holds no space and parses back as Karl_Heinz.
        String client = token(0, "DE", "Karl Heinz", "Meyer");
        assertEquals(-1, client.indexOf(' '));
        assertRecord(client, 0, "DE", "Karl_Heinz", "Meyer");
    }

    @Test
    public void otherClientTextHasNoRecord() {
        // Empty text, a plain client name and strings that only resemble the token form must all
        // be refused.
        assertFalse(ClientRecord.hasRecord(""));
        assertFalse(ClientRecord.hasRecord("JavaFIBS"));
        assertFalse(ClientRecord.hasRecord("?NT!"));
        assertFalse(ClientRecord.hasRecord("?NTab.5.1!"));
        assertFalse(ClientRecord.hasRecord("?NTab.x.1!"));
    }
}

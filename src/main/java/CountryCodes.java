/*
 * Loads code and name pairs from a colon-separated file named countrycodes once, at construction,
 * and answers lookups with a linear scan. A missing or unreadable file only prints its message and
 * leaves every lookup returning an empty string.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class CountryCodes {
	private Vector countryCodes;

	public CountryCodes() {
		this.countryCodes = new Vector();
		loadCountryCodes();
	}

	private void loadCountryCodes() {
		try( BufferedReader in = new BufferedReader( new FileReader( "countrycodes" ) ) ) {
			String inputLine = "";

			while( in.ready() ) {
				inputLine = in.readLine();
				if( inputLine != null ) {
					StringTokenizer senderTok = new StringTokenizer( inputLine, ":", false );
					// A line is kept only when it splits into exactly two tokens, so "de:Germany"
					// is stored but "de" or "a:b:c" is skipped.
					if( senderTok.countTokens() == 2 )
						countryCodes.addElement( new Object[]{ senderTok.nextToken(), senderTok.nextToken() } );
				}
			}
		} catch( FileNotFoundException e ) {
			System.out.println( e.getMessage() );
		} catch( IOException e ) {
			System.out.println( e.getMessage() );
		}
	}

	public String lookupCountryName ( String code ) {
		String temp = code.toUpperCase();

		for( int i = 0; i < countryCodes.size(); i++ ) {
			if( ( ( Object[] ) countryCodes.elementAt( i ) )[0].equals( temp ) )
				return ( String ) ( ( Object[] ) countryCodes.elementAt( i ) )[1];
		}

		return "";
	}
}//class CountryCodes

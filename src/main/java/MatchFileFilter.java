import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MatchFileFilter extends FileFilter {

	/**
	 * Whether or not the given file should appear in the file browse dialog.
	 */
	public boolean accept( File f ) {

		// Directories pass so the chooser can navigate, and empty .match files stay hidden. The
		// suffix check is case-sensitive.
		if( ( f.getName().endsWith( ".match" ) && f.length() > 0 ) || f.isDirectory() )
			return true;

		return false;
	}

	/**
	 * A human-readable description of the filter.
	 */
	public String getDescription() {

		return "JavaFIBS Matches (*.match)";
	}
}

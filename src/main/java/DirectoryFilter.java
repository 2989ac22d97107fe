/*
 * Accepts a name only when the given folder holds a directory by that name.
 */
import java.io.File;
import java.io.FilenameFilter;

public class DirectoryFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return (new File(dir + File.separator+ name)).isDirectory();
    }
}

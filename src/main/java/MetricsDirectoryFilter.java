/*
 * Directory filter that accepts a name only when it is a subdirectory of dir containing all three
 * of normal.metrics, reverse.metrics and information.metrics. Plain files, and directories missing
 * any of them, are rejected.
 */
import java.io.File;
import java.io.FilenameFilter;

public class MetricsDirectoryFilter implements FilenameFilter
{
      public boolean accept(File dir, String name)
      {
             boolean bAccept = false;

             File f = new File(dir,name);

             if (f.isDirectory())
             {
                 File normal = new File(dir + File.separator + name,"normal.metrics");
                 File reverse = new File(dir + File.separator + name,"reverse.metrics");
                 File info = new File(dir + File.separator + name,"information.metrics");

                 if (normal.exists() && reverse.exists() && info.exists())
                     bAccept = true;
             }
             return bAccept;
      }
}

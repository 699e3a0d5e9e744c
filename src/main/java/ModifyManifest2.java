/*
 * Rebuilds an Android manifest from the working directory: each entry name that matches a row of
 * feature_permission contributes that row's permission lines, merged without duplicates and
 * appended after four fixed permissions. read copies the manifest from the parent directory,
 * putting that block in place of each USER_PERMISSION marker line, and write then overwrites the
 * same file. getFeatures then lists the directory names in a features folder three levels up, and
 * the list is written to allFeatures.txt beside the manifest. Paths are joined with backslash
 * separators.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

class ModifyManifest2
{
    
    /**
     * Rows of feature_permission refer to these lines by the indexes in the trailing comments, so
     * reordering this array changes which permissions each feature grants.
     */
    public static String[] permissions = {
        "<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />"//0
        ,"<uses-permission android:name=\"android.permission.INTERNET\" />"//1
        ,"<uses-permission android:name=\"android.permission.ACCESS_COARSE_LOCATION\" />"//2
        ,"<uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\" />"//3
        ,"<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />"//4
        ,"<uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />"//5
        ,"<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />"//6
        ,"<uses-permission android:name=\"android.permission.GET_TASKS\" />"//7
    };
    
    // Each row: feature directory name, followed by the permissions that feature needs
    public static String[][] feature_permission = {
          {"virtualgirl",permissions[4],permissions[6],permissions[1],permissions[2],permissions[3],permissions[7]} 
         ,{"background"}
         ,{"banner"}
         ,{"calendar"}
         ,{"digitalclock"}
         ,{"wallclock"}
         ,{"gallery"}
         ,{"video",permissions[1]}
         ,{"animation"}
         ,{"socialnetwork",permissions[1]}
         ,{"fireworks"}
         ,{"dateformat"}
         ,{"adwhirl",permissions[5],permissions[1],permissions[0]}
         ,{"rss",permissions[1],permissions[2],permissions[3]}
    };
    
 
    
    public static void main(String[] args)
    {   
        // Holds the distinct permission lines of all matched features, in order of first
        // appearance.
        ArrayList list = new ArrayList();
        
        String target_dir = System.getProperty("user.dir");
        
        File target_dir_File  = new File(target_dir);
        
        String[] features = target_dir_File.list();
        for(int i=0;i<features.length;i++)
        {
            for(int j=0;j<feature_permission.length;j++)
            {
                // Names are compared trimmed and ignoring case, so an entry named "RSS" matches
                // the row "rss".
                if(features[i].trim().toLowerCase().equals(feature_permission[j][0].trim().toLowerCase()))
                {
                                          
                    // Index 0 holds the feature name, so permissions start at 1, and a row with
                    // only a name, such as "banner", adds nothing.
                    for(int z=1;z<feature_permission[j].length;z++)
                    {
                        // Example: if virtualgirl and rss are both present, whichever matches
                        // first adds INTERNET and both location lines, and the other finds them
                        // already listed.
                        if(!ListContains(list, feature_permission[j][z]))
                        {
                            list.add(feature_permission[j][z]);
                        }
                    }
                    
                }
                
            }
            
        }
        
        // These four lines always head the block, even when no feature matched.
        String userPermission = "<uses-permission android:name=\"android.permission.RECEIVE_BOOT_COMPLETED\" />\n" +
                       "<uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n" +
                       "<uses-permission android:name=\"android.permission.WRITE_SETTINGS\" />\n" +
                       "<uses-permission android:name=\"android.permission.DISABLE_KEYGUARD\" />\n" ;
        
        for(int k = 0; k < list.size(); k++)
        {
            userPermission += (String)list.get(k);
            userPermission += "\n";
        }

        // The manifest is in the parent of the working directory, and the same file is read and
        // then overwritten.
        String filename_Manifest = System.getProperty("user.dir") + "\\..\\AndroidManifest.xml";
        String filename_features = System.getProperty("user.dir") + "\\..\\allFeatures.txt";
        // read must finish before write opens the file, because opening a FileWriter empties it.
        String s = read(filename_Manifest, userPermission);
        write(filename_Manifest, s);
        
        s = getFeatures();
        write(filename_features, s);
    }
    
    
    public static String getFeatures()
    {
        String s="";
        // Goes up three levels from the working directory and then into conf.tpl\features.
        File feature_dir_File  = new File(System.getProperty("user.dir") + "\\..\\..\\..\\conf.tpl\\features");
        
        File[] all = feature_dir_File.listFiles();
        for(int i = 0; i < all.length; i++)
        {
            // Only directories are listed, one name per line, each followed by a newline.
            if(all[i].isDirectory())
            {
                s += all[i].getName() + "\n";

            }
            
        }
        return s;
        
        
    }
    
    // Copies the file, replacing each USER_PERMISSION line with the given permission block
    public static String read(String filename, String userPermission)
    {
        StringBuffer rets = new StringBuffer();
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new FileReader(filename));
            String line;
            while((line = in.readLine()) != null)
            {
                // The marker is matched after trimming, so it may be indented, and the block
                // replaces the whole line, indentation included.
                if(line.trim().equals("USER_PERMISSION"))
                {
                    rets.append(userPermission);
                }
                else
                {
                    rets.append(line);
                }
                
                // Every line, replaced or not, ends with the platform separator, so the block,
                // which already ends in a newline, is followed by one more line break.
                rets.append(System.getProperty("line.separator"));
            }
        }
        catch (Exception e)
        {
            // On a read error the tool stops, so the manifest is not overwritten.
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                // in is still null if the FileReader constructor threw, and then nothing is
                // closed.
                if(null != in)
                {
                   in.close();
                }
            }
            catch (IOException e)
            {
            }
        }
   
        return rets.toString();
    }
    
    /**
     * Replaces the file's content with content; errors are printed rather than thrown, so main
     * goes on to its next step.
     */
    public static void write(String filename, String content)
    {
        BufferedWriter out = null;
        try
        {
            out = new BufferedWriter(new FileWriter(filename));
            out.write(content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(null != out)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
    
    
    /**
     * Linear scan that ignores surrounding whitespace and case, stops at the first match and
     * returns false for an empty list.
     */
    private static boolean ListContains(ArrayList list, String content)
    {
        
        boolean found = false;
        for(int i = 0; i < list.size(); i++)
        {
            if(((String)list.get(i)).trim().toLowerCase().equals(content.trim().toLowerCase()))
            {
                found = true;
                break;
            }
        }
        
        return found;
    }
}

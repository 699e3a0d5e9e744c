/*
 * Builds a temporary tree with products/p1 holding a features folder and a manifest, plus
 * conf.tpl/features three levels above features. It then runs the manifest tool with user.dir
 * pointed at features and checks the rewritten manifest and the feature list.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModifyManifestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesPermissionsOfFeaturesAndListsAllFeatures() throws Exception {
        File product = tmp.newFolder("products", "p1");
        File features = new File(product, "features");
        for (String name : new String[] {"virtualgirl", "rss", "calendar", "unknown"}) {
            new File(features, name).mkdirs();
        }
        Files.writeString(new File(product, "AndroidManifest.xml").toPath(), "<manifest>\n    USER_PERMISSION\n</manifest>\n");
        File conf = tmp.newFolder("conf.tpl", "features");
        new File(conf, "virtualgirl").mkdir();
        new File(conf, "rss").mkdir();
        new File(conf, "readme.txt").createNewFile();

        String userDir = System.getProperty("user.dir");
        // user.dir is swapped only for the run and restored in finally, since the tool resolves
        // every path from it.
        System.setProperty("user.dir", features.getPath());
        try {
            ModifyManifest.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }

        String manifest = Files.readString(new File(product, "AndroidManifest.xml").toPath());
        String permissions = "";
        // Expected: the four fixed permissions, then virtualgirl's row in its order; rss's three
        // are already in that row, and calendar and unknown add none.
        for (String name : new String[] {"RECEIVE_BOOT_COMPLETED", "WAKE_LOCK", "WRITE_SETTINGS", "DISABLE_KEYGUARD",
                "WRITE_EXTERNAL_STORAGE", "SYSTEM_ALERT_WINDOW", "INTERNET", "ACCESS_COARSE_LOCATION",
                "ACCESS_FINE_LOCATION", "GET_TASKS"}) {
            permissions += "<uses-permission android:name=\"android.permission." + name + "\" />\n";
        }
        String nl = System.lineSeparator();
        // The extra nl after the block comes from the block's own trailing newline plus the line
        // separator appended after the marker line.
        assertEquals("<manifest>" + nl + permissions + nl + "</manifest>" + nl, manifest);
        String all = Files.readString(new File(product, "allFeatures.txt").toPath());
        // readme.txt is a plain file, so only the two directories are listed.
        assertEquals(2, all.split("\n").length);
        assertEquals(true, all.contains("virtualgirl\n") && all.contains("rss\n"));
    }
}

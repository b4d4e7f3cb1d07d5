package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sm3.iDic;

/** The record stores in files under a home of the test's own, across two starts. */
public class TrialStoreTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** The first start, in a JVM of its own: one lookup, then the serial on standard output. */
    public static void main(String[] args) throws Exception {
        // File-backed record stores under user.home, so a later start in another JVM sees them.
        Phone.start("--rms", "file");
        TrialTest.lookUp();
        System.out.println("serial=" + iDic.security.serial);
        System.exit(0);
    }

    @Test
    public void theSerialAndTheCounterCarryOverToTheNextStart() throws Exception {
        File dir = home.getRoot();
        // This runs in its own JVM because the MIDlet starts only once a JVM. user.home points
        // that JVM at the temporary folder.
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
                TrialStoreTest.class.getName()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream()));
        String serial = null;
        // Reads output to the end, so the child cannot block on a full pipe before waitFor. The
        // last "serial=" line wins.
        for (String line; (line = out.readLine()) != null;) {
            if (line.startsWith("serial=")) {
                serial = line.substring(7);
            }
        }
        assertEquals(0, first.waitFor());

        // Points this JVM at the same folder before its start.
        System.setProperty("user.home", dir.getPath());
        Phone.start("--rms", "file");
        assertEquals(serial, iDic.security.serial);
        TrialTest.lookUp();
        // One lookup in each start gives a counter of 2.
        assertEquals("2", TrialTest.counter());
    }
}

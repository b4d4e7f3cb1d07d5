/*
 * Checks the lookup counter kept as text in record store rD005. Each lookUp opens a meaning with
 * select and closes it with OK. After 25 of these, the next select opens the serial form, and that
 * select is still counted. counter and lookUp are shared with TrialStoreTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sm3.iDic;

public class TrialTest {

    static String counter() throws Exception {
        RecordStore store = RecordStore.openRecordStore("rD005", false);
        // The counter is read from the record with the ID below the next one to be given.
        String value = new String(store.getRecord(store.getNextRecordID() - 1));
        store.closeRecordStore();
        return value;
    }

    /** One meaning lookup, closed again with OK. */
    static void lookUp() throws Exception {
        Phone.press(-5);
        // A popup after select shows that a meaning was looked up and so counted.
        assertNotNull(Phone.screen().popup);
        Phone.press(-6);
    }

    @Test
    public void afterTwentyFiveLookupsSelectOpensTheSerialForm() throws Exception {
        Phone.start();
        for (int i = 0; i < 25; i++) {
            lookUp();
        }
        assertEquals("25", counter());
        // This is the 26th select, so it brings up the serial form instead of a popup, yet it
        // still raises the counter to 26.
        Phone.press(-5);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Phone.current() instanceof SerialForm;
            }
        });
        assertFalse(iDic.security.registered);
        assertEquals("26", counter());
    }
}

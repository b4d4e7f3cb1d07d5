/*
 * Tests the serial form opened from the dictionary screen, on one emulator host that start
 * launches for the whole class. Before each test, open reaches a fresh form through the keypad,
 * and back returns to the dictionary screen afterwards, so no test depends on the screen another
 * one left. Form commands are fired straight through the display, and command waits until the form
 * is replaced. Key checks in the last test call the security object directly, without the form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sm3.iDic;

public class SerialFormTest {

    /**
     * The form of the current test, kept so that back can make it current again after an alert has
     * covered it.
     */
    private SerialForm form;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Opens the form as a user does: ### in the search field, then select. */
    @Before
    public void open() throws Exception {
        Phone.press('#');
        Phone.press('#');
        Phone.press('#');
        Phone.press(-5);
        // The cast fails with a ClassCastException if the three # presses and select did not open
        // the form.
        form = (SerialForm) Phone.current();
    }

    /** Back to the dictionary screen, past an alert. */
    @After
    public void back() throws Exception {
        if (!(Phone.current() instanceof DictionaryScreen)) {
            // A refused key leaves an alert current, so the form is shown again before its back
            // command is fired.
            Phone.display.setCurrent(form);
            command("backCommand");
        }
    }

    /**
     * Fires the form's Command held in the named field, then waits until another displayable is
     * current; waitFor throws an AssertionError after 20 seconds if the form stays.
     */
    private void command(String name) throws Exception {
        Phone.display.commandAction((Command) Phone.field(form, name), form);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Phone.current() != form;
            }
        });
    }

    /**
     * Sets the fields in order from parts, which needs at least as many elements as the form has
     * fields.
     */
    private void enter(String... parts) throws Exception {
        TextField[] fields = (TextField[]) Phone.field(form, "serialFields");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setString(parts[i]);
        }
    }

    @Test
    public void showsTheUnlockCodeAndFiveFieldsAndGoesBack() throws Exception {
        String serial = iDic.security.serial;
        TextField unlock = (TextField) form.get(0);
        assertEquals("Unlock Code : ", unlock.getLabel());
        // For a serial of 123456789012345 the code shown is W1-12345-67890-12345.
        assertEquals("W1-" + serial.substring(0, 5) + "-" + serial.substring(5, 10) + "-"
                + serial.substring(10), unlock.getString());
        // Entry 0 is the unlock code, and entries 1 to 5 are the key fields of five characters
        // each.
        assertEquals(6, form.size());
        for (int i = 1; i < 6; i++) {
            assertEquals(5, ((TextField) form.get(i)).getMaxSize());
        }
        command("backCommand");
        assertSame(Phone.screen(), Phone.current());
        assertEquals("", Phone.searchText());
        // The typed keys are cleared with the text.
        assertEquals("", Phone.field(Phone.field(Phone.current(), "searchField"), "keyChars").toString());
    }

    @Test
    public void aWrongKeyIsRefused() throws Exception {
        enter("12345", "67890", "12345", "67890", "00150");
        command("saveCommand");
        assertEquals("Wrong Serial !!!", ((Alert) Phone.current()).getTitle());
        assertFalse(iDic.security.registered);
    }

    @Test
    public void anEmptyFieldSavesNothing() throws Exception {
        enter("12345", "67890", "", "67890", "00150");
        // The command is fired directly, since command would wait for the form to leave and time
        // out here.
        Phone.display.commandAction((Command) Phone.field(form, "saveCommand"), form);
        // A fixed pause lets the save act; the form still being current shows that neither an
        // alert nor the dictionary replaced it.
        Thread.sleep(300);
        assertSame(form, Phone.current());
    }

    @Test
    public void keysWithABadChecksumOrLengthAreRefused() {
        // 20 body digits summing to 1, the length 0015 and the checksum digit 2 instead of 1
        iDic.security.verifyKey("10000000000000000000" + "0015" + "2");
        assertFalse(iDic.security.registered);
        // a right checksum, but a body and length that the serial does not give
        iDic.security.verifyKey("00000000000000000000" + "0015" + "0");
        assertFalse(iDic.security.registered);
    }
}

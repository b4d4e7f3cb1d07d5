/*
 * Starts the MIDlet and checks the first screen's word list and the serial kept in record store
 * rD002.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sm3.iDic;

public class StartTest {

    @Test
    public void showsTheLastAndFirstLettersWithTheFirstWordSelected() throws Exception {
        Phone.start();
        OptionList list = Phone.wordList();
        assertEquals("zany", list.items[0]);
        assertEquals("zucchini", list.items[iDic.dic.entryCount - 1]);
        // The z words fill the items up to entryCount, and the list ends with the first letter's
        // words.
        assertEquals("apple", list.items[list.items.length - 1]);
        assertEquals("able", list.getSelectedItem());

        RecordStore store = RecordStore.openRecordStore("rD002", false);
        // The record with the ID below the next one to be given is read as the stored serial.
        String serial = new String(store.getRecord(store.getNextRecordID() - 1));
        store.closeRecordStore();
        assertTrue(serial, serial.matches("[0-9]{15}"));
        assertEquals(serial, iDic.security.serial);
    }
}

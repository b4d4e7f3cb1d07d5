/*
 * Checks CyclicAlphabetLookup paging, seeking and meaning lookup over the 26 letters, and
 * DictionaryLoader reading an entry. A page holds entryCount words for each of two letters, so
 * index entryCount of page[0] is the second letter's first word.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LookupRulesTest {

    private final CyclicAlphabetLookup dic =
            new CyclicAlphabetLookup(new String[] { "4engEnglish^abcdefghijklmnopqrstuvwxyz" });

    /** The first word of each of the two letters on a page. */
    private String letters(String[][] page) {
        return page[0][0] + " " + page[0][dic.entryCount];
    }

    @Test
    public void pagingWrapsAroundAtBothEndsOfTheAlphabet() {
        // first() gives the z and a page, and previous() from there goes on to y and z, so paging
        // wraps at both ends.
        assertEquals("zany able", letters(dic.first()));
        assertEquals("able baby", letters(dic.next()));
        assertEquals("zany able", letters(dic.previous()));
        assertEquals("yacht zany", letters(dic.previous()));
        assertEquals("zany able", letters(dic.next()));
    }

    @Test
    public void seekingALetterOutsideTheAlphabetFindsNothing() {
        dic.first();
        // '#' is not in the alphabet, so seek returns null, and next() still moves from the z and
        // a page to the a and b page.
        assertNull(dic.seek("#a".toCharArray()));
        assertEquals("able baby", letters(dic.next()));
    }

    @Test
    public void aMeaningMissingFromTheFilesAddsNoText() {
        // Asking for a meaning that is missing gives an empty string rather than null.
        assertEquals("", dic.lookup(14, "apple"));
    }

    @Test
    public void readsTheLastEntryOfAFile() throws Exception {
        DictionaryLoader loader = new DictionaryLoader();
        loader.dictionaryName = "601eng0";
        assertEquals("a round fruit with red or green skin", loader.readEntry(13));
    }
}

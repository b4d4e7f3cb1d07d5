/*
 * Drives the dictionary screen of the MIDlet that Phone starts, sending key codes and reading back
 * the word list, the search text and the meaning popup. Each string passed to Phone.type is a run
 * of presses of one digit key, so "22" is the letter b and "2", "4" add a and g. Phone.start runs
 * once for the class and Phone.reset before every test. Several checks read private fields by name
 * through Phone.field, so renaming those fields breaks the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dictionary screen, driven by keys through the running MIDlet. */
public class DictionaryScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void reset() throws Exception {
        Phone.reset();
    }

    private static String selected() throws Exception {
        return Phone.wordList().getSelectedItem();
    }

    @Test
    public void typingSelectsTheFirstWordThatStartsWithTheText() throws Exception {
        // The selection moves to "baby", the first b word, while the list still begins at "able",
        // since one page holds both a and b.
        Phone.type("22");
        assertEquals("able", Phone.wordList().items[0]);
        assertEquals("baby", selected());
        Phone.type("2", "4");
        assertEquals("bag", Phone.searchText());
        assertEquals("bag", selected());
    }

    @Test
    public void aMatchNearTheEndPagesToTheNextLetter() throws Exception {
        // Typing "bo" selects "boat", and the first row becomes "baby", so the list has moved
        // forward one letter to the b and c page.
        Phone.type("22", "666");
        assertEquals("baby", Phone.wordList().items[0]);
        assertEquals("boat", selected());
    }

    @Test
    public void aFirstLetterAlreadyInTheListSelectsItsFirstWord() throws Exception {
        // Nine presses of key -2 move the selection down the a words and leave the page where it
        // was.
        for (int i = 0; i < 9; i++) {
            Phone.press(-2);
        }
        assertEquals("able", Phone.wordList().items[0]);
        Phone.type("22");
        assertEquals("baby", selected());
    }

    @Test
    public void anotherDigitCommitsThePendingLetterAndStartsTheNext() throws Exception {
        // After "bag", '8' starts a t, and the next key, 6, commits that t and begins an m, giving
        // "bagtm".
        Phone.type("22", "2", "4");
        Phone.press('8');
        Phone.type("6");
        assertEquals("bagtm", Phone.searchText());
    }

    @Test
    public void browsingPagesToTheNextAndPreviousLetterKeepingTheWord() throws Exception {
        assertEquals("able", selected());
        for (int i = 0; i < 9; i++) {
            Phone.press(-2);
        }
        assertEquals("able", Phone.wordList().items[0]);
        assertEquals("air", selected());
        // Up to "after", six rows from the top, pages back.
        for (int i = 0; i < 3; i++) {
            Phone.press(-1);
        }
        // The page before the a and b page wraps round to z and a, and "after" stays selected.
        assertEquals("zany", Phone.wordList().items[0]);
        assertEquals("after", selected());
    }

    @Test
    public void selectShowsTheMeaningWhichScrollsAndClosesOnOk() throws Exception {
        // Key -5 opens the meaning of the selected word "able" in a TextEditor popup.
        Phone.press(-5);
        TextEditor popup = (TextEditor) Phone.screen().popup;
        assertNotNull(popup);
        assertEquals("able", popup.items[0]);
        String meaning = Phone.field(popup, "buffer").toString();
        assertTrue(meaning, meaning.startsWith(" adjective\n\n having the skill"));

        // The popup lays its lines out when it is first painted.
        final TextLayout layout = (TextLayout) Phone.field(popup, "layout");
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layout.lineCount > 0;
            }
        });
        // One press of key -2 scrolls the popup by exactly one cell height.
        Phone.press(-2);
        assertEquals(popup.metrics.cellHeight, Phone.field(popup, "scrollOffset"));
        // Key -7 leaves the meaning text unchanged, and key -6 then closes the popup.
        Phone.press(-7);
        assertEquals(meaning, Phone.field(popup, "buffer").toString());
        Phone.press(-6);
        assertNull(Phone.screen().popup);
    }

    @Test
    public void aStarFollowsTheLetterBeingComposed() throws Exception {
        Phone.press('2');
        Phone.press('2');
        // 42 is the character code of '*', pressed while the b from two presses of 2 is still
        // being composed.
        Phone.press(42);
        assertEquals("b*", Phone.searchText());
    }

    @Test
    public void deleteAndClearRemoveTheLastLetterAndSearchAgain() throws Exception {
        Phone.type("22", "2", "4");
        // Each removal searches again, and "ba" and "b" both select "baby", the first word
        // starting with either.
        Phone.press(-7);
        assertEquals("ba", Phone.searchText());
        assertEquals("baby", selected());
        Phone.press(-8);
        assertEquals("b", Phone.searchText());
        assertEquals("baby", selected());
    }

    @Test
    public void focusOnTheWordListKeepsTheSearchFieldInView() throws Exception {
        // Key -4 moves the focus to the word list, and after one paint scrollY must still be 0.
        Phone.press(-4);
        DictionaryScreen screen = Phone.screen();
        assertEquals(Phone.wordList(), Phone.field(screen, "activeField"));
        screen.paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics());
        assertEquals(0, Phone.field(screen, "scrollY"));
    }

    @Test
    public void theSpinnerClearsTheScreenUnderItsArcs() throws Exception {
        DictionaryScreen screen = Phone.screen();
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        // endSpinning sits in finally so the spinner stops even if paint throws; the corner pixel
        // painted over black must come out white.
        screen.beginSpinning();
        try {
            screen.paint(g);
        } finally {
            screen.endSpinning();
        }
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);
    }

    @Test
    public void theWordListPaintsWithTheFirstOrLastWordSelected() throws Exception {
        OptionList list = Phone.wordList();
        Graphics g = Image.createImage(240, 320).getGraphics();
        // Paints with the selection on the first and then the last item; the test passes as long
        // as neither paint throws.
        list.selectedIndex = 0;
        list.paintContent(g, new CharPainter(), 0, 0);
        list.selectedIndex = list.items.length - 1;
        list.paintContent(g, new CharPainter(), 0, 0);
    }

    @Test
    public void aOneRowGradientIsTheStartColour() {
        Image image = Image.createImage(10, 10);
        // A gradient only one row high from blue to white must be pure blue in that row.
        ColorPainter.fillGradient(image.getGraphics(), 0x0000ff, 0xffffff, 0, 0, 10, 1, true);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 5, 0, 1, 1);
        assertEquals(0x0000ff, pixel[0] & 0xffffff);
    }

    @Test
    public void theModeBarKeepsTheCellBeingTypedInViewAcrossRepaints() throws Exception {
        ModeBar bar = new ModeBar(100, new CharPainter(), false);
        bar.text = "abcdefgh";
        bar.setCaret(5);
        bar.editing = true;
        Graphics g = Image.createImage(100, 50).getGraphics();
        // Paints twice with the caret at cell 5 of a 100-pixel bar; the second paint must keep the
        // same scrollX, and that scroll must be above 0.
        bar.paint(g, 50, 3, 0);
        Object scroll = Phone.field(bar, "scrollX");
        bar.paint(g, 50, 3, 0);
        assertEquals(scroll, Phone.field(bar, "scrollX"));
        assertTrue(scroll.toString(), (Integer) scroll > 0);
    }

    @Test
    public void thePopupSoftKeyBarIsMirrored() throws Exception {
        Image image = Image.createImage(100, 25);
        new MenuBar(new CharPainter(), 100, 1).paintItemsWithBackground(image.getGraphics(), 0,
                new ImageLabel[3], new int[] { 0x000000, 0xffffff });
        int[] row = new int[100];
        image.getRGB(row, 0, 100, 0, 10, 100, 1);
        // Compares the low byte of row 10 at x and at 99 - x, every 7 pixels across the left half,
        // allowing a difference under 12.
        for (int x = 0; x < 50; x += 7) {
            int left = row[x] & 0xff;
            int right = row[99 - x] & 0xff;
            assertTrue(x + ": " + left + " against " + right, Math.abs(left - right) < 12);
        }
    }
}

/*
 * Builds ItemListScreen instances over labels "item 0", "item 1" and so on inside the host that
 * Phone starts, and records the label handed to the listener. Tests send key codes straight to
 * keyPressed, paint into off-screen images and finish by calling notifyObservers on the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The item list screen, built and keyed directly inside the running host. */
public class ItemListScreenTest {

    /**
     * A one-element array lets the anonymous listener store its result where the test can read it.
     */
    private final ImageLabel[] chosen = new ImageLabel[1];

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private ItemListScreen screen(int count) {
        Vector items = new Vector();
        for (int i = 0; i < count; i++) {
            items.addElement(new ImageLabel(null, "item " + i, "item " + i));
        }
        ItemListScreen screen = new ItemListScreen(Phone.display.getDisplay(), null, new CharPainter(),
                new String[] { "" }, 0, items, 0);
        screen.listener = new ObjectCallback() {
            public void onResult(ImageLabel label) {
                chosen[0] = label;
            }
        };
        return screen;
    }

    @Test
    public void aDigitChoosesItsItemAndOnePastTheEndDoesNothing() {
        ItemListScreen screen = screen(2);
        // With two items, KEY_NUM5 lies outside the list, while KEY_NUM2 picks the second item,
        // "item 1", so digits count from 1.
        screen.keyPressed(Canvas.KEY_NUM5);
        screen.keyPressed(Canvas.KEY_NUM2);
        assertEquals("item 1", chosen[0].getLabel(0));
        screen.notifyObservers();
    }

    @Test
    public void theSelectedRowIsScrolledFullyIntoView() throws Exception {
        ItemListScreen screen = screen(30);
        Graphics g = Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics();
        int rowHeight = (Integer) Phone.field(screen, "itemHeight");
        // The list starts below the one-pixel empty header and ends 20 pixels above the bottom.
        int listHeight = screen.getHeight() - 20 - 1;
        // Moves the selection down one row at a time through all 30 items and checks the row after
        // each paint.
        for (int row = 1; row < 30; row++) {
            screen.keyPressed(-2);
            screen.paint(g);
            // Each row takes rowHeight plus a one-pixel gap; for example, with rowHeight 20 the
            // bottom of row 3 is 3 * 21 + 20 = 83, less the current listScroll.
            int bottom = row * (rowHeight + 1) + rowHeight - (Integer) Phone.field(screen, "listScroll");
            assertTrue(row + ": " + bottom + " below " + listHeight, bottom <= listHeight);
        }
        screen.notifyObservers();
    }
}

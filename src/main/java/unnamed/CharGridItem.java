package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * CharGridItem - Custom item for character grid selection.
 * This class displays a scrollable grid of characters in a CustomItem.
 * The cursor moves within the grid and stops at its edges.
 */
public final class CharGridItem extends CustomItem
{
    /**
     * The index of the current character set in the charSets array.
     */
    private int charSetIndex = 0;

    /**
     * The number of rows in the character grid.
     */
    private int rowCount = 4;

    /**
     * The number of columns in the character grid.
     */
    private int columnCount = 5;

    /**
     * The width of each cell in pixels.
     */
    private int cellWidth = 35;

    /**
     * The height of each cell in pixels.
     */
    private int cellHeight = 30;

    /**
     * The current column position of the cursor (0-based).
     */
    private int cursorCol = 0;

    /**
     * The current row position of the cursor (0-based).
     */
    private int cursorRow = 0;

    /**
     * The X offset to center the grid horizontally.
     */
    private int gridLeft = 10;

    /**
     * The painter used for rendering characters.
     */
    private CharPainter renderer;

    /**
     * The screen whose size determines the grid layout.
     */
    private CandidatePopup viewport;

    /**
     * The vertical scroll position in pixels.
     */
    private int scrollY = 0;

    /**
     * The background color in RGB format.
     */
    private int backColor;

    /**
     * The foreground color in RGB format.
     */
    private int foreColor;

    /**
     * Array of character sets defining available character grids. Each
     * string represents one character set page.
     */
    private final String[] charSets =
    {
        "\u1023\u1024\u104c\u104d\u1071\u104e\u1067\u100b\u100d\u1020\u100e\u1027",
        "\u1069\u106c\u107d\u106e\u106a"
    };

    /**
     * Creates a new character grid item.
     *
     * @param label the item label
     * @param display the display instance (not used)
     * @param viewport the screen used for sizing the grid
     * @param controller the controller (not used)
     * @param renderer the painter used for rendering characters
     */
    public CharGridItem(String label, Display display,
            CandidatePopup viewport,
            Controller controller,
            CharPainter renderer)
    {
        super(label);

        this.viewport = viewport;
        this.renderer = renderer;

        // Calculate grid dimensions based on screen width
        layoutGrid();

        // Center the grid horizontally
        gridLeft = (viewport.getWidth() - (columnCount * cellWidth)) / 2;

        backColor = 0xFFFFFF;    // White background
        foreColor = 0x000000;    // Black text
    }

    /**
     * Calculates grid layout based on current character set and screen
     * width.
     */
    private void layoutGrid()
    {
        // Calculate number of columns that fit in width
        columnCount = viewport.getWidth() / cellWidth;

        // Calculate rows needed for current character set
        int charCount = charSets[charSetIndex].length();
        // Integer division plus one: 12 characters over 5 columns give 3 rows, but exactly 10
        // would give 3 rows with the last one empty.
        rowCount = (charCount / columnCount) + 1;
    }

    /**
     * Returns the minimum height required for this item.
     *
     * @return the viewport height less 20 pixels
     */
    public final int getMinContentHeight()
    {
        return viewport.getHeight() - 20;
    }

    /**
     * Returns the minimum width required for this item.
     *
     * @return the viewport width
     */
    public final int getMinContentWidth()
    {
        return viewport.getWidth();
    }

    /**
     * Returns the preferred height for this item.
     *
     * @param width the width constraint (not used)
     * @return the viewport height less 20 pixels
     */
    public final int getPrefContentHeight(int width)
    {
        return viewport.getHeight() - 20;
    }

    /**
     * Returns the preferred width for this item.
     *
     * @param height the height constraint (not used)
     * @return the viewport width
     */
    public final int getPrefContentWidth(int height)
    {
        return viewport.getWidth();
    }

    /**
     * Changes the currently displayed character set.
     *
     * @param index the index of the character set in the charSets array
     */
    public final void setCharSet(int index)
    {
        // The cursor is reset before the set changes so it never points past the end of a shorter
        // set.
        this.cursorRow = 0;
        this.cursorCol = 0;
        this.charSetIndex = index;
        // Column and row counts depend on the new set's length, so the layout is recomputed before
        // the next paint or traverse.
        layoutGrid();
    }

    /**
     * Moves the cursor one cell in the given direction if the target cell
     * holds a character, then repaints.
     *
     * @param dir the traversal direction
     */
    public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
    {
        switch (dir)
        {
            case Canvas.UP:
                // Each move first checks that the target index col + row * columnCount is below
                // the set length, so the cursor never lands on an empty cell of a partial last
                // row.
                if (cursorRow > 0 && (charSets[charSetIndex].length() > cursorCol + ((this.cursorRow - 1) * this.columnCount)))
                {
                    cursorRow--;
                }
                break;

            case Canvas.DOWN:
                if (cursorRow < rowCount - 1 && (charSets[charSetIndex].length() > cursorCol + ((this.cursorRow + 1) * this.columnCount)))
                {
                    cursorRow++;
                }
                break;

            case Canvas.LEFT:
                if (cursorCol > 0 && (charSets[charSetIndex].length() > (cursorCol - 1 + (this.cursorRow * this.columnCount))))
                {
                    cursorCol--;
                }
                break;

            case Canvas.RIGHT:
                // With 12 characters in 5 columns, the cursor on row 2 can only reach columns 0
                // and 1.
                if (cursorCol < columnCount - 1
                        && (charSets[charSetIndex].length() > (cursorCol + 1 + (this.cursorRow * this.columnCount))))
                {
                    cursorCol++;
                }
                break;

        }

        repaint();
        // Returning true for every direction keeps focus inside this item, even when the cursor is
        // stopped at an edge.
        return true;
    }

    /**
     * Returns the currently selected character.
     *
     * @return the character at the cursor position
     */
    public final char currentChar()
    {
        // The cell index is row-major: row 1, column 2 with 5 columns gives index 7.
        int index = cursorCol + (cursorRow * columnCount);
        return charSets[charSetIndex].charAt(index);
    }

    /**
     * Paints the character grid and cursor. Automatically scrolls viewport to
     * keep cursor visible.
     *
     * @param g the graphics context
     * @param w the available width
     * @param h the available height
     */
    public final void paint(Graphics g, int w, int h)
    {

        // Calculate Y position of cursor
        int cursorY = cursorRow * cellHeight;

        // Scroll down if cursor is below visible area
        if (cursorY + cellHeight > scrollY + h)
        {
            // Scrolls just far enough that the cursor cell's bottom edge meets the bottom of the
            // visible height.
            scrollY = cursorY + cellHeight - h;
        } // Scroll up if cursor is above visible area
        else if (cursorY < scrollY)
        {
            scrollY = cursorY;
        }

        // Clear background
        g.setColor(backColor);
        g.fillRect(0, 0, w, h);

        g.setColor(foreColor);

        // Apply scroll translation
        g.translate(0, 0 - scrollY);

        // Draw cursor highlight box
        int cursorX = gridLeft + (cursorCol * cellWidth);
        // The cursor box is one pixel smaller than the cell in each direction, so neighbouring
        // cells do not overlap.
        CharPainter.drawFrame(g, cursorX, cursorRow * cellHeight, cellWidth - 1, cellHeight - 1);

        int k = 0;

        try
        {
            // Draw all characters in the grid; stops when the set runs out
            for (int row = 0; row < rowCount; row++)
            {
                for (int col = 0; col < columnCount; col++)
                {
                    
                    String s;

                    // substring throws once k reaches the set length, which ends both loops
                    // through the catch below.
                    if ((s = charSets[charSetIndex].substring(k, k + 1)) != null)
                    {
                        char ch = s.charAt(0);

                        renderer.drawGlyph(g, ch, gridLeft + (col * cellWidth), row * cellHeight);
                        k++;
                    }
                }
            }

            // This second translate is only reached when every cell holds a character.
            g.translate(0, 0 - scrollY);
        }
        catch (StringIndexOutOfBoundsException e)
        {
        }
    }
}

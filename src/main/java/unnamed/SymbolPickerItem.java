package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A grid of fixed 25-pixel cells listing a fixed set of 40 symbols row by row for CandidatePopup.
 * The number of columns comes from the form's width, and the grid is centred horizontally. The
 * arrow keys move the selected cell but never onto a cell past the last symbol. paint scrolls the
 * grid vertically so the selected row stays visible, and getSelectedChar turns the selected column
 * and row back into a symbol.
 */
public final class SymbolPickerItem extends CustomItem
{
    private int rowCount;
    private int columnCount;
    private int cellWidth;
    private int cellHeight;
    private int selectedColumn;
    private int selectedRow;
    private int leftMargin;
    private CandidatePopup form;
    private CharPainter charPainter;
    private int scrollOffset;
    private int backgroundColor;
    private int foregroundColor;

    public SymbolPickerItem(final String label, final Display display, final CandidatePopup shapeData, final Controller formSource, final CharPainter characterRenderer) {
        super(label);
        this.rowCount = 8;
        this.columnCount = 5;
        this.cellWidth = 25;
        this.cellHeight = 25;
        this.selectedColumn = 0;
        this.selectedRow = 0;
        this.leftMargin = 10;
        this.scrollOffset = 0;
        this.form = shapeData;
        this.charPainter = characterRenderer;
        this.form = shapeData;
        // Columns fit the form's width; cellHeight equals cellWidth here. Example: a 240-pixel
        // form gives 240 / 25 = 9 columns.
        this.columnCount = this.form.getWidth() / this.cellHeight;
        // With 40 symbols and 9 columns this gives 40 / 9 + 1 = 5 rows, the last holding 4
        // symbols.
        this.rowCount = "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".length() / this.columnCount + 1;
        // Example: (240 - 9 * 25) / 2 = 7 pixels of margin on each side.
        this.leftMargin = (this.form.getWidth() - this.columnCount * this.cellWidth) / 2;
        this.backgroundColor = 16777215;
        this.foregroundColor = 0;
    }
    
    public final int getMinContentHeight() {
        return this.form.getHeight() - 20;
    }
    
    public final int getMinContentWidth() {
        return this.form.getWidth();
    }
    
    public final int getPrefContentHeight(final int width) {
        return this.form.getHeight() - 20;
    }
    
    public final int getPrefContentWidth(final int height) {
        return this.form.getWidth();
    }
    
    public final boolean traverse(final int direction, final int w, final int h, final int[] visibleRect) {
        // 2, 5, 6 and 1 are the MIDP LEFT, RIGHT, DOWN and UP game actions. Each move happens only
        // if the target cell's index is still inside the symbol list.
        switch (direction) {
            case 2: {
                if (this.selectedColumn > 0 && "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".length() > this.selectedColumn - 1 + this.selectedRow * this.columnCount) {
                    --this.selectedColumn;
                    break;
                }
                break;
            }
            case 5: {
                if (this.selectedColumn < this.columnCount - 1 && "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".length() > this.selectedColumn + 1 + this.selectedRow * this.columnCount) {
                    ++this.selectedColumn;
                    break;
                }
                break;
            }
            case 6: {
                if (this.selectedRow < this.rowCount - 1 && "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".length() > this.selectedColumn + (this.selectedRow + 1) * this.columnCount) {
                    ++this.selectedRow;
                    break;
                }
                break;
            }
            case 1: {
                if (this.selectedRow > 0 && "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".length() > this.selectedColumn + (this.selectedRow - 1) * this.columnCount) {
                    --this.selectedRow;
                    break;
                }
                break;
            }
        }
        this.repaint();
        // Always returns true, so the arrow keys never move focus out of this item.
        return true;
    }
    
    public final char getSelectedChar() {
        // Index is row-major: with 9 columns, column 3 of row 2 is symbol 3 + 2 * 9 = 21.
        return "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".charAt(this.selectedColumn + this.selectedRow * this.columnCount);
    }
    
    public final void paint(final Graphics graphics, final int width, final int height) {
        // keep the selected row inside the visible area
        final int selectedTop = this.selectedRow * this.cellHeight;
        // Example: with a 100-pixel area and row 4 selected (top 100), the offset becomes 100 + 25
        // - 100 = 25.
        if (selectedTop + this.cellHeight > this.scrollOffset + height) {
            this.scrollOffset = selectedTop + this.cellHeight - height;
        }
        else if (selectedTop < this.scrollOffset) {
            this.scrollOffset = selectedTop;
        }
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(this.foregroundColor);
        // Everything after this point is drawn in grid coordinates shifted up by scrollOffset.
        graphics.translate(0, 0 - this.scrollOffset);
        CharPainter.drawFrame(graphics, this.leftMargin + this.selectedColumn * this.cellWidth, this.selectedRow * this.cellHeight, this.cellWidth - 1, this.cellHeight - 1);
        int i = 0;
        try {
            for (int j = 0; j < this.rowCount; ++j) {
                for (int k = 0; k < this.columnCount; ++k) {
                    // Walks the symbols in the same row-major order as getSelectedChar; reading
                    // past the last symbol throws and ends the loop.
                    final String symbol = "!:;'\"`?¿¡()[]{}\\/@#$&%_+-*=<>~^£¥§¤€.,²³".substring(i, i + 1);
                    if (symbol != null) {
                        this.charPainter.drawGlyph(graphics, symbol.charAt(0), this.leftMargin + k * this.cellWidth, j * this.cellHeight);
                        ++i;
                    }
                }
            }
            graphics.translate(0, 0 + this.scrollOffset);
        }
        catch (StringIndexOutOfBoundsException ex) {
            // the last grid row runs past the end of the symbol list
        }
    }
}

/*
 * Supplies the shared state and drawing for one item on an ItemFormScreen: an optional label
 * chosen from labels by itemIndex, an optional icon, a size, and a focus flag. Subclasses supply
 * the item's content, key handling and value through the abstract methods. focus and unfocus set
 * the flag, add or reset the owner's popup menu when popupItem is set, and then call
 * onFocusChanged. paintItem draws the label first, then either a highlight bar, a red selection
 * border or a plain layout-8 border, and finally calls paintContent at the position drawLabel
 * returned.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseWidget
{
    public String[] labels;
    public int width;
    public int height;
    public int itemIndex;
    public Image icon;
    public int slot;
    /**
     * Left edge for the label, icon and selection border. drawLabel uses 8 instead for layout 8,
     * but only for that one call, and does not change this field.
     */
    public int contentX;
    public int layout;
    public int cachedHeight;
    public boolean focused;
    public ItemFormScreen owner;
    public DictionaryScreen drawStyle;
    public ImageLabel popupItem;
    /**
     * When non-null, its first two values are passed to ColorPainter.fillRoundedBar, and the red
     * two-line selection border is not drawn.
     */
    public int[] highlightRect;

    public BaseWidget(final String[] labels, final int width, final int height, final int itemIndex, final int layout) {
        this.contentX = 2;
        this.focused = false;
        this.highlightRect = null;
        this.labels = labels;
        this.width = width;
        this.height = height;
        this.itemIndex = itemIndex;
        this.layout = layout;
        this.cachedHeight = height;
    }

    public BaseWidget(final Image icon, final String[] labels, final int width, final int height, final int itemIndex, final int layout) {
        this.contentX = 2;
        this.focused = false;
        this.highlightRect = null;
        this.labels = labels;
        this.width = width;
        this.height = height;
        this.itemIndex = itemIndex;
        this.layout = layout;
        this.icon = icon;
        this.cachedHeight = height;
        // without a label the icon takes part of the width
        if (labels == null) {
            // When labels is null the icon must not be null here. The usable width shrinks by the
            // icon's width plus 4 pixels.
            this.width -= icon.getWidth() + 4;
        }
    }

    /**
     * At this level only slot and owner are kept; display and characterRenderer are not stored.
     */
    public void attach(final int slot, final Display display, final ItemFormScreen owner, final CharPainter characterRenderer) {
        this.slot = slot;
        this.owner = owner;
    }

    /**
     * The flag is cleared before the owner's menu is reset, so onFocusChanged always sees the new
     * state.
     */
    public final void unfocus() {
        this.focused = false;
        if (this.popupItem != null) {
            this.owner.resetMenu();
        }
        this.onFocusChanged(this.focused);
    }

    /**
     * The owner gets popupItem as its menu only while this item has focus; unfocus undoes that
     * through resetMenu.
     */
    public final void focus() {
        this.focused = true;
        if (this.popupItem != null) {
            this.owner.pushMenu(this.popupItem);
        }
        this.onFocusChanged(this.focused);
    }

    public void onFocusChanged(final boolean focused) {
    }

    public void onActivate() {
    }

    public int getHeight() {
        return this.height;
    }

    public abstract void paintContent(final Graphics graphics, final CharPainter characterRenderer, final int x, int y);

    public abstract boolean handleKey(final int keyCode);

    public abstract void setValue(final int value);

    public abstract void onTap();

    public abstract void clearSelection();

    /**
     * Does nothing if attach was never called, because owner is still null.
     */
    public final void notifyOwner() {
        if (this.owner != null) {
            this.owner.onAction();
        }
    }

    // draws the label and icon; returns where the content starts
    public int[] drawLabel(final Graphics graphics, final CharPainter characterRenderer) {
        // Example: with layout 8, a height of 30 and a font cell height of 12, text goes at x 8, y
        // 1 + (30 - 12) / 2 = 10, and the returned y is 10 + 12 + 2 = 24.
        int contentX = this.contentX;
        int height = 1;
        if (this.labels != null) {
            final BitmapFont glyphs = characterRenderer.glyphs;
            final String s = this.labels[this.itemIndex];
            // An empty label draws nothing, and the layout-8 centring is skipped, so the result
            // stays {contentX, 1}.
            if (s.length() > 0) {
                final int cellHeight = glyphs.cellHeight;
                if (this.layout == 8) {
                    contentX = 8;
                    height = 1 + (this.height - cellHeight) / 2;
                }
                if (this.icon != null) {
                    // The label text starts 2 pixels after the icon.
                    graphics.drawImage(this.icon, contentX, height, Graphics.TOP | Graphics.LEFT);
                    characterRenderer.drawString(graphics, s, contentX + this.icon.getWidth() + 2, height);
                }
                else {
                    characterRenderer.drawString(graphics, s, contentX, height);
                }
                // Moves the content start below the text line with a 2-pixel gap.
                height += cellHeight + 2;
            }
        }
        else if (this.icon != null) {
            // With no label at all, an icon sits to the left of the content and pushes the content
            // x right by the icon's width plus 2, leaving y at 1.
            graphics.drawImage(this.icon, contentX, height, Graphics.TOP | Graphics.LEFT);
            contentX += this.icon.getWidth() + 2;
        }
        return new int[] { contentX, height };
    }

    /**
     * Style 0 draws a red rounded outline; any other style fills a white rounded box. Either way
     * the box is 2 pixels taller than boxHeight and the colour is left at black.
     */
    public static void drawBox(final Graphics graphics, final int x, final int y, final int boxWidth, final int boxHeight, final int style) {
        if (style == 0) {
            graphics.setColor(186, 19, 25);
            graphics.drawRoundRect(x, y, boxWidth, boxHeight + 2, 5, 5);
            graphics.setColor(0, 0, 0);
        }
        else {
            graphics.setColor(255, 255, 255);
            graphics.fillRoundRect(x, y, boxWidth, boxHeight + 2, 5, 5);
            graphics.setColor(0, 0, 0);
        }
    }

    public final void drawSelection(final Graphics graphics) {
        if (this.highlightRect == null) {
            graphics.setColor(186, 19, 25);
            // Two rounded rectangles offset by one pixel give a border two pixels thick.
            graphics.drawRoundRect(this.contentX - 1, 0, this.width, this.height, 5, 5);
            graphics.drawRoundRect(this.contentX, 1, this.width, this.height, 5, 5);
            graphics.setColor(0, 0, 0);
        }
    }

    public final void drawHighlight(final Graphics graphics, final int x, final int y) {
        if (this.highlightRect != null) {
            ColorPainter.fillRoundedBar(graphics, this.highlightRect[0], this.highlightRect[1], x, y, this.width, this.height, 10, 10);
        }
    }

    public final void paintItem(final Graphics graphics, final CharPainter characterRenderer) {
        final int[] label = this.drawLabel(graphics, characterRenderer);
        this.drawHighlight(graphics, label[0], label[1]);
        // Layout 1 never gets the red focus border, and a highlight bar replaces that border.
        // Layout 8 gets a black border whenever the red one is not drawn.
        if (this.focused && this.layout != 1 && this.highlightRect == null) {
            this.drawSelection(graphics);
        }
        else if (this.layout == 8) {
            graphics.setColor(0, 0, 0);
            graphics.drawRoundRect(this.contentX - 1, 0, this.width, this.height, 5, 5);
        }
        this.paintContent(graphics, characterRenderer, label[0], label[1]);
    }
}

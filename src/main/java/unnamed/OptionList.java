package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A selectable item list widget with support for popup editing,
 * horizontal text scrolling, visual selection highlighting,
 * and integrated controls for item selection.
 */
public final class OptionList extends BaseWidget implements IntCallback, ObjectCallback {

    /**
     * Stored for the popup editor: attach passes popupWidth and popupHeight to the TextEditor it
     * creates.
     */
    public int popupWidth;

    public int popupHeight;

    /** Currently selected item index. */
    public int selectedIndex = 0;

    /** Height of a single row (default 21). */
    private int itemRowHeight = 21;

    /** Gap between rows (default 4). */
    private int rowGap = 4;

    /** Vertical scroll offset. */
    private int scrollOffset = 0;

    /** Array of display strings for each item. */
    public String[] items = null;

    /** Array of corresponding values for each item. */
    private String[] itemValues = null;

    /** Navigation flags: bit 1 enables wrapping, no flags = linear. */
    private int navFlags = 0;

    /** Horizontal scroll position for long text. */
    public int scrollX = 0;

    /** Flag indicating whether text extends beyond visible area. */
    private boolean textOverflowing = false;

    /** Scroll direction: 0 = text moves left, 1 = text moves right. */
    private int scrollDirection = 0;

    /** Animation/scrolling ticker. */
    private ScreenState ticker = new ScreenState(this, 50);

    /** Index of a special marked row (separator). */
    private int markedIndex = 0;

    /** Half of the row width, computed on first paint. */
    private int separatorX = 0;

    /** Number of rows that fit in the visible area. */
    public int visibleRows = 0;

    /** Font used for text rendering. */
    public BitmapFont glyphSet;

    // Sub‑components
    private TextEditor popup;
    private ImageLabel deleteButton;
    private ImageLabel okButton;

    /**
     * Button images are loaded here, before attach, because attach hands them to the popup. When
     * navFlags has the value 2 set, up and down wrap around.
     */
    public OptionList(String[] labels, int width, int height, int popupWidth,
                      int popupHeight, int itemIndex, int navFlags) {
        super(labels, width, height, itemIndex, 1);
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.navFlags = navFlags;
        loadButtonImages();
    }

    /**
     * Cuts the OK icon (17x18 at 0,0) and the Delete icon (26x18 at 17,0) from one sheet. On
     * IOException any button not yet created stays null and is passed to the popup as null.
     * System.gc runs on every path.
     */
    private void loadButtonImages() {
        try {
            Image sheet = Image.createImage("/res/icon.png");
            okButton = new ImageLabel(
                    Image.createImage(sheet, 0, 0, 17, 18, Sprite.TRANS_NONE),
                    "OK", "OK");
            deleteButton = new ImageLabel(
                    Image.createImage(sheet, 17, 0, 26, 18, Sprite.TRANS_NONE),
                    "Delete", "Delete");
        } catch (IOException e) {
            // If images cannot be loaded, leave buttons null.
        } finally {
            System.gc();
        }
    }

    /**
     * Starts the scroll ticker when true, stops it otherwise.
     */
    public final void onFocusChanged(boolean focused) {
        if (focused) {
            ticker.start();
        } else {
            ticker.stop();
        }
    }

    /**
     * Stops and releases the scroll ticker.
     */
    public final void clearSelection() {
        // Call only when the list is finished with: ticker is null afterwards, and onFocusChanged
        // uses it without a check.
        ticker.stop();
        ticker = null;
    }

    /**
     * @return currently selected display string
     */
    public final String getSelectedItem() {
        // Needs items set and selectedIndex within its bounds.
        return items[selectedIndex];
    }

    /**
     * @return value associated with the currently selected item
     */
    public final String getSelectedValue() {
        // A negative index yields null. itemValues must be set and at least as long as items.
        if (selectedIndex < 0) return null;
        return itemValues[selectedIndex];
    }

    /**
     * Shows or hides the popup editing overlay using TextEditor.
     */
    public final void setPopupVisible(boolean visible) {
        // onAction is called both when showing and when hiding.
        BaseCanvas screen = owner;
        if (visible) {
            screen.popup = popup;
        } else {
            screen.clearPopup();
        }
        screen.onAction();
    }

    /**
     * Clears all items and resets selection.
     */
    public final void clearItems() {
        // After this, handleKey and paintContent return early on the null array.
        selectedIndex = 0;
        items = null;
        itemValues = null;
    }

    /**
     * @return number of items in the list
     */
    public final int getItemCount() {
        return items.length;
    }

    /**
     * Sets the content (label list and label text) for the popup editor.
     */
    public final void setPopupContent(String[] newLabels, String newText) {
        // Requires attach to have run, since the popup is created there.
        popup.items = newLabels;
        popup.setText(newText);
    }

    /**
     * Configures color scheme used by popup dialogs.
     */
    public final void setPopupColors(int[] boxPalette, int[] textPalette,
                                     int[] softkeyPalette) {
        // Parameter order differs from field order: textPalette goes to titleFrameColors and
        // softkeyPalette to rowColors.
        popup.frameColors = boxPalette;
        popup.rowColors = softkeyPalette;
        popup.titleFrameColors = textPalette;
    }

    /**
     * Updates both display labels and their associated values.
     */
    public final void setItems(String[] newItems, String[] newValues) {
        // Both arrays are kept by reference. selectedIndex is not reset, so it must still be in
        // range for newItems.
        itemValues = newValues;
        items = newItems;
    }

    public final void attach(int id, Display display,
                             ItemFormScreen parentScreen,
                             CharPainter charPainter) {
        // Must run before the first paint, because glyphSet, visibleRows and the popup are all set
        // here. visibleRows example: a widget height of 100 gives 100 / 21 + 2 = 6 rows.
        super.attach(id, display, parentScreen, charPainter);
        glyphSet = charPainter.glyphs;
        visibleRows = getHeight() / itemRowHeight + 2;

        popup = new TextEditor(labels, display, parentScreen,
                charPainter, itemIndex, 1, 400, true,
                popupWidth, popupHeight, 0);
        popup.setCommand(deleteButton, 0);
        popup.setCommand(okButton, 1);
        popup.selectedCommand = okButton;
        popup.listener = this;
    }

    /**
     * Key -2 moves the selection down and -1 moves it up; any other key returns false. A move
     * resets the horizontal scroll so the new row's text starts at its left edge. The listener and
     * owner are notified even when the selection did not move, but the method returns true only
     * when it moved.
     */
    public final boolean handleKey(int key) {
        boolean handled = false;
        if (items == null) return false;

        switch (key) {
            case -2:
                scrollX = 0;
                scrollDirection = 0;
                int count = items.length;
                if ((navFlags & 2) != 0) {
                    // Wrap around
                    selectedIndex = (selectedIndex + 1) % count;
                    // cachedHeight becomes the bottom of the selected row. With row height 21 and
                    // gap 4, index 2 gives 25 * 3 = 75.
                    cachedHeight = (itemRowHeight + rowGap) * (selectedIndex + 1);
                    handled = true;
                } else if (selectedIndex < count - 1) {
                    selectedIndex++;
                    cachedHeight = (itemRowHeight + rowGap) * (selectedIndex + 1);
                    handled = true;
                }
                if (drawStyle != null) drawStyle.onWidgetAction(this, false, true);
                notifyOwner();
                break;
            case -1:
                scrollX = 0;
                scrollDirection = 0;
                if ((navFlags & 2) != 0) {
                    int cnt = items.length;
                    // Adding cnt keeps the operand non-negative, because Java's % keeps the sign
                    // of the dividend. From 0 with 5 items: (0 - 1 + 5) % 5 = 4.
                    selectedIndex = (selectedIndex - 1 + cnt) % cnt;
                    cachedHeight = (itemRowHeight + rowGap) * (selectedIndex + 1);
                    handled = true;
                } else if (selectedIndex > 0) {
                    selectedIndex--;
                    cachedHeight = (itemRowHeight + rowGap) * (selectedIndex + 1);
                    handled = true;
                }
                if (drawStyle != null) drawStyle.onWidgetAction(this, false, true);
                notifyOwner();
                break;
        }
        return handled;
    }

    public final void setValue(int value) {
        // Only value -5 notifies, and it passes false as the last flag where key moves pass true.
        if (value == -5 && drawStyle != null) {
            drawStyle.onWidgetAction(this, false, false);
        }
    }

    /**
     * Advances the horizontal scroll of overflowing text.
     */
    public final void onResult(int rate) {
        // Steps scrollX by rate only while the selected text overflows. The direction is chosen in
        // paintContent.
        if (textOverflowing) {
            if (scrollDirection == 0) {
                scrollX -= rate;
            } else {
                scrollX += rate;
            }
            notifyOwner();
        }
    }

    public final void onTap() {
        // No tap behaviour for option list
    }

    /**
     * Returns the index of the first visible row for a given anchor mode.
     */
    private int getVisibleStartIndex(int anchorMode) {
        // Anchor modes 0 and 1 centre the selected row, but never start before the first item;
        // any other mode starts at 0. Example: selected index 10 with 6 visible rows gives 7.
        int startIndex = 0;
        switch (anchorMode) {
            case 0:
            case 1:
                startIndex = Math.max(0, selectedIndex - visibleRows / 2);
                break;
        }
        return startIndex;
    }

    public final void paintContent(Graphics g, CharPainter charPainter,
                                   int startX, int startY) {
        if (items == null) return;
        String[] displayItems = items;
        int topMargin = 0;
        int bottomMargin = getHeight();
        int rightEdge = width;
        int scrollBackup = scrollX;
        int iconReserve = 4;
        int currentWidth = 0;
        int firstVisible = getVisibleStartIndex(1);
        int y = startY + firstVisible * (itemRowHeight + rowGap);
        int selectedY = startY + (itemRowHeight + rowGap) * selectedIndex;
        // Shifts the rows so the selected one sits mid-view. Example: startY 0, selected index 8,
        // height 100 gives selectedY 200 and a shift of 150.
        int widgetOriginY = selectedY - height / 2;

        // Save clip
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Apply clipping region
        if (startY + bottomMargin - widgetOriginY < clipY + clipH && startY > clipY) {
            g.setClip(startX - 1, startY, rightEdge - 4, bottomMargin);
        }
        g.translate(0, topMargin - widgetOriginY);
        g.setColor(0, 0, 0);

        for (int i = firstVisible; i < firstVisible + visibleRows && i < displayItems.length; i++) {
            // Optional separator line (white)
            if (markedIndex > 0 && markedIndex == i) {
                g.setColor(255, 255, 255);
                g.drawLine(0, y + 1, rightEdge - iconReserve, y + 1);
                g.drawLine(0, y - 1, rightEdge - iconReserve, y - 1);
            }
            g.setColor(0, 0, 0);
            if (i == selectedIndex) {
                drawBox(g, startX - 1, y, rightEdge - iconReserve,
                        itemRowHeight + topMargin + 2, 1);
                currentWidth = glyphSet.measureWidth(displayItems[i]);
                // Overflow is tested against the full width. The direction turns right once the
                // text's right end passes rightEdge - 9, and turns left once scrollX exceeds 2.
                // Example: width 120 and text 200 wide give 110 < 111 at scrollX -90.
                if (currentWidth > rightEdge) {
                    textOverflowing = true;
                    if (scrollBackup + currentWidth < rightEdge - iconReserve - 5) {
                        scrollDirection = 1; // move text right
                    } else if (scrollBackup > 2) {
                        scrollDirection = 0; // move text left
                    }
                } else {
                    textOverflowing = false;
                }
            }
            // Set on the first paint only; later width changes do not update it.
            if (separatorX == 0) {
                separatorX = rightEdge / 2;
            }

            // Draw the item text (clipped if selected and too long)
            int savedX = g.getClipX();
            int savedY = g.getClipY();
            int savedW = g.getClipWidth();
            int savedH = g.getClipHeight();
            // Each row's clip is saved and restored, so the text clips never accumulate.
            if (i == selectedIndex && currentWidth > rightEdge) {
                g.setClip(startX, savedY, rightEdge - 6, savedH);
                charPainter.drawString(g, displayItems[i],
                        startX + scrollBackup + iconReserve / 2,
                        y + 1);
                g.setClip(savedX, savedY, savedW, savedH);
            } else {
                g.setClip(startX, savedY, rightEdge - 4, savedH);
                charPainter.drawString(g, displayItems[i], startX + iconReserve / 2, y + 1);
                g.setClip(savedX, savedY, savedW, savedH);
            }
            y += itemRowHeight + rowGap;
        }
        // Undoes the earlier shift. Because topMargin is 0, the origin returns exactly to where it
        // started.
        g.translate(0, 0 + widgetOriginY);
        g.setClip(clipX, clipY, clipW, clipH);
        scrollOffset = widgetOriginY;
    }

    /**
     * OK closes the popup. Any other button, Delete included, sends key -8 to the popup.
     */
    public final void onResult(ImageLabel command) {
        if (command == okButton) {
            setPopupVisible(false);
        } else {
            popup.onKeyDown(-8);
        }
    }
}

/*
 * A base for popup editors drawn offscreen: renderToImage paints a title bar, a gradient frame,
 * the optional command bar and the subclass's drawBody into a fresh image of width by height. Key
 * input enters through handleKey, which turns keys -7, -6 and -5 into onResult calls for command
 * slots 0 to 2, and key -11 into the selected command or close. Release and hold events of other
 * keys go to the overridable onBack and onKeyUp. Commands appear only after setCommand, because it
 * builds the MenuBar and sets dirty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class EditorBase implements InputListener {
    public int width;
    public int height;
    public CharPainter theme;
    public BitmapFont metrics;

    /**
     * Three command slots, matched to keys -7, -6 and -5 in handleKey.
     */
    private ImageLabel[] commands = new ImageLabel[3];

    public ImageLabel selectedCommand = null;

    private MenuBar menuBar = null;
    private int itemIndex;
    public ObjectCallback listener;
    public String[] items;
    /**
     * Zero when the title text is empty. drawTitle later sets it to cellHeight + 3, one more than
     * the constructor's value, and renderToImage and getListHeight then use that.
     */
    public int titleHeight;

    private String titleText = "";
    private boolean dirty = false;
    public BaseCanvas host;
    public int[] rowColors;
    public int[] frameColors;
    public int[] titleFrameColors;

    public EditorBase(BaseCanvas host, CharPainter theme, String[] items, int itemIndex, int width, int height) {
        this.host = host;
        this.theme = theme;

        this.items = items;
        this.itemIndex = itemIndex;
        this.metrics = theme.glyphs;
        this.width = width;
        this.height = height;

        // calculate title height
        if (items[itemIndex].length() > 0) {
            titleHeight = metrics.cellHeight + 2;
        }
    }

    // utility
    public final int getListHeight() {
        // The area below the title minus 25 pixels. For example, height 200 and titleHeight 15
        // gives 160, used for the frame gradient and the command bar.
        return this.height - this.titleHeight - 25;
    }

    public final void addObserver(Controller panel) {
    }

    /**
     * Removes the popup from the host before notifying the host through onAction.
     */
    public final void close() {
        this.host.clearPopup();
        this.onAction ();
    }

    public void notifyObservers() {
    }

    public final void setCommand(ImageLabel command, int slot) {
        // Command painting needs the menu bar, so it is built on first use. Building it also sets
        // dirty, so the commands appear on the next render.
        initMenuBar();
        // slot must be 0, 1 or 2, or the array store throws ArrayIndexOutOfBoundsException.
        this.commands[slot] = command;
    }

    public final void markDirty() {
        this.dirty = true;
    }

    private void initMenuBar() {
        if (menuBar == null) {
            this.menuBar = new MenuBar(this.theme, this.width, this.itemIndex);
            this.markDirty();
        }
    }

    // input handling

    public final void handleKey(int key) {
        // soft keys trigger the commands, other keys go to the subclass
        try {
            // Exceptions from listeners or subclass handlers are swallowed by the catch below and
            // never reach the caller.
            switch (key) {
                case -7:
                    if (commands[0] != null && listener != null) {
                        listener.onResult(commands[0]);
                    }
                    return;
                case -6:
                    if (commands[1] != null && listener != null) {
                        listener.onResult(commands[1]);
                    }
                    return;
                case -5:
                    if (commands[2] != null && listener != null) {
                        listener.onResult(commands[2]);
                    }
                    return;
                case -11:
                    if (selectedCommand != null && listener != null) {
                        listener.onResult(selectedCommand);
                    } else {
                        // fallback: close (no command selected)
                        close();
                    }
                    return;
                default:
                    // pass other keys to subclass
                    if (!isCustomKey(key)) {
                        onKeyDown(key);
                    }
                    return;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The three command keys act on press only, and any other released key calls onBack.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                return;
            default:
                this.onBack();
        }
    }

    public final void onKeyHeld(int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                return;
            default:
                this.onKeyUp(keyCode);
        }
    }

    private void drawTitle(Graphics graphics) {
        if (items[itemIndex].length() > 0) {
            int cellHeight = this.metrics.cellHeight;
            if (this.titleFrameColors != null && this.titleFrameColors.length > 1) {
                ColorPainter.fillGradient(graphics, this.titleFrameColors[0], this.titleFrameColors[1], 0, 0, this.width, cellHeight, true);
            }

            this.theme.drawString(graphics, this.items [this.itemIndex], 2, 0);
            // titleText is drawn right-aligned against the right edge, on the same row as the
            // title label.
            graphics.drawString(this.titleText, this.width, 0, Graphics.TOP | Graphics.RIGHT );
            // A red separator goes under the title, then black is restored for the drawing that
            // follows.
            graphics.setColor(186, 19, 25);
            graphics.drawLine(0, cellHeight + 1, this.width, cellHeight + 1);
            graphics.setColor(0, 0, 0);
            this.titleHeight = cellHeight + 3;
        }
    }

    // rendering

    @Override
    public final void onAction() {
        host.onAction();
    }

    public final Image renderToImage() {
        Image image = Image.createImage(this.width, this.height);
        Graphics graphics = image.getGraphics();
        this.drawTitle(graphics);
        // Shifts the origin so hints, commands and body draw below the title and one pixel in from
        // the left border. The shift is undone before the outline is drawn.
        graphics.translate(1, 0 + this.titleHeight);
        this.drawHints(graphics);
        // Commands are painted only once dirty is set, which initMenuBar does on the first
        // setCommand.
        if (this.dirty) {
            if (this.rowColors != null) {
                this.menuBar.paintItemsWithBackground(graphics, this.getListHeight(), this.commands, this.rowColors);
            } else {
                this.menuBar.paintItems(graphics, this.getListHeight(), this.commands);
            }
        }

        this.drawBody(graphics);
        graphics.translate(-1, 0 - this.titleHeight);
        // An outline around the whole image, drawn after the origin is restored.
        graphics.drawRect(0, 0, this.width - 1, this.height - 1);
        return image;
    }

    public void onKeyDown(int keyCode) {
        // subclass override
    }

    public void onBack() {
        // subclass override
    }

    public void onKeyUp(int keyCode) {
        // subclass override
    }

    public final void drawHints(Graphics graphics) {
        if (this.frameColors != null && this.frameColors.length > 1) {
            ColorPainter.fillGradient(graphics, this.frameColors[0], this.frameColors[1], 0, 0, this.width, this.getListHeight(), true);
        }
    }

    public abstract void drawBody(Graphics graphics);

    public boolean isCustomKey(int keyCode) {
        return false;
    }


}

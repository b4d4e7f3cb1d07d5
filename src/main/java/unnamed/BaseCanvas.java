/*
 * Provides a full-screen canvas base that paints a title bar, a content area, a three-slot
 * soft-key menu, the subclass body and an optional popup overlay, in that order. Key presses go
 * first to the popup if one is open, then to the menu slots through the navigator callback, and
 * otherwise to the overridable hooks unless consumesKey withholds them. The menu mode, popup and
 * navigator fields are shared between painting and key handling. While spinning is set, all key
 * input is dropped and paint draws only a self-repainting spinner.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas implements InputListener
{
    public Display display;
    public CharPainter painter;
    public BitmapFont font;

    private ProgressBar progressBar;

    /**
     * Slots 0, 1 and 2 are reported to the navigator by keys -7, -6 and -5 respectively.
     */
    private ImageLabel[] menuItems = new ImageLabel[3];

    /**
     * 0 paints menuItems as they are; 1 paints defaultItem in slot 0 and makes key -7 call
     * closeForm; 2 paints pushedItem in slot 0 and sends key -7 to onKeyAction.
     */
    private int menuMode = 0;
    /**
     * Holds only one level: calling pushMenu twice before resetMenu stores 2 here, so resetMenu
     * then stays in mode 2.
     */
    private int previousMode = 0;
    private ImageLabel defaultItem = null;
    private ImageLabel pushedItem = null;

    public ImageLabel selectedItem = null;
    private ItemListScreen form = null;
    private MenuBar menuBar = null;

    public EditorBase popup;

    private int titleIndex;

    public ObjectCallback navigator;
    private String[] titles;
    /**
     * Stays 2 for an empty title; otherwise the constructor sets it to the font cell height plus
     * 3, e.g. 12 gives 15.
     */
    public int titleHeight = 2;
    /**
     * Zero until ensureMenuBar first runs and sets it to 25, so content height covers the whole
     * area below the title until a menu item is set.
     */
    public int bottomHeight;
    public int foreColor;
    private Image background;
    public String statusText = "";
    private boolean menuVisible = false;

    /**
     * Each of headerRect and bgRect supplies two gradient colours at indexes 0 and 1; if it is
     * null or shorter than two, that gradient is skipped. A non-null menuOffsets makes paint use
     * paintItemsWithBackground.
     */
    public int[] headerRect;
    public int[] menuOffsets;
    public int[] bgRect;
    private boolean spinning = false;
    /**
     * Advanced by 10 degrees on each spinner frame and wrapped at 360.
     */
    private int spinnerAngle = 0;

    public BaseCanvas(Display display,
            Controller controller,
            CharPainter painter,
            String[] titles,
            int titleIndex)
    {
        this.setFullScreenMode(true);

        this.display = display;
        this.painter = painter;
        this.titles = titles;
        this.titleIndex = titleIndex;

        // The font must be read before the title check below, because titleHeight is derived from
        // its cell height.
        font = painter.glyphs;

        // titles must be non-null here and titleIndex must be a valid index into it, or
        // construction throws.
        if (this.titles[this.titleIndex].length() > 0)
        {
            this.titleHeight = (font.cellHeight + 3);
        }

        foreColor = 0;
    }

    public final void setProgressBar(int[] colors,
            int x,
            int y,
            int width,
            int height)
    {
        this.progressBar = new ProgressBar(colors, x, y, width, height);
    }

    public final void clearPopup()
    {
        this.popup = null;
    }

    public final void show()
    {
        // Full-screen mode is set again after the canvas becomes current.
        this.display.setCurrent(this);
        this.setFullScreenMode(true);
    }

    public final void addObserver(Controller controller)
    {
        // The canvas is made current before the controller notifies its observers, and a garbage
        // collection is then requested.
        this.show();
        controller.notifyObservers();
        System.gc();
    }

    public final void onAction()
    {
        this.repaint();
    }

    public int getWidth()
    {
        return super.getWidth();
    }

    public int getContentHeight()
    {
        // For example, a height of 320 with titleHeight 15 and bottomHeight 25 gives 280.
        return (super.getHeight() - this.titleHeight - this.bottomHeight);
    }

    public void notifyObservers()
    {
        // With both cleared, soft keys fall back to onKeyAction, or are ignored, and no overlay is
        // painted.
        this.navigator = null;
        this.popup = null;
    }

    public String getTitle()
    {
        return (titles == null ? null : this.titles[this.titleIndex]);
    }

    // Set a menu item
    public final void setMenuItem(ImageLabel item,
            int position)
    {
        // position must be 0 to 2. Each call also shows the menu again, even after hideMenu.
        ensureMenuBar();
        this.menuItems[position] = item;
    }

    // Reset to the previous menu state
    public final void resetMenu()
    {
        this.menuMode = previousMode;
        this.pushedItem = null;

        // Hide menu if the second and third items are missing
        if (menuItems[1] == null && menuItems[2] == null)
        {
            hideMenu();
        }
    }

    // Show the given item in the first menu slot
    public final void pushMenu(ImageLabel item)
    {
        this.pushedItem = item;
        this.previousMode = menuMode;
        this.menuMode = 2;
    }

    public final void hideMenu()
    {
        menuVisible = false;
    }

    public final void showMenu()
    {
        menuVisible = true;
    }

    private void ensureMenuBar()
    {
        if (this.menuBar == null)
        {
            // The bar's height is set on first creation so getContentHeight, which MenuBar is
            // given, already excludes it.
            this.bottomHeight = 25;
            // The bar is built once with the current width; later width changes are not passed to
            // it.
            this.menuBar = new MenuBar(painter, this.getWidth(), this.titleIndex);
        }
        this.showMenu();
    }

    public final void beginSpinning()
    {
        spinning = true;
    }

    public final void endSpinning()
    {
        spinning = false;
    }

    public final void drawSpinner(Graphics g)
    {
        int width = this.getWidth();

        // For example, 350 becomes 0.
        spinnerAngle = (spinnerAngle + 10) % 360;

        // Centres a 50-pixel square in the content area; a width of 240 gives x = 95.
        int centerX = (width / 2) - 25;
        int centerY = (this.getContentHeight() / 2) - 25;

        // Draw spinner arcs
        for (int i = 0; i < 8; i++)
        {
            // Gives grey levels from 240 for i = 0 down to 16 for i = 7. Each pass draws two
            // 8-degree arcs 180 degrees apart, and each later pass steps 10 degrees further.
            int grayLevel = ((8 - i) * 32) - 16;
            g.setGrayScale(grayLevel);
            g.fillArc(centerX, centerY, 50, 50, spinnerAngle + (i * 10), 8);
            g.fillArc(centerX, centerY, 50, 50,
                    ((spinnerAngle + 180) % 360) + (i * 10), 8);
        }

        // Delay
        try
        {
            // Sleeping inside paint and then requesting another repaint keeps the animation
            // running at roughly ten frames a second until endSpinning is called.
            Thread.sleep(100);
            this.repaint();
        }
        catch (InterruptedException e)
        {
        }
    }

    public final void setNavigator(ObjectCallback navigator)
    {
        this.navigator = navigator;

        try
        {
            if (this.form != null)
            {
                // An attached form receives the same navigator; any exception is swallowed.
                this.form.listener = navigator;
            }
        }
        catch (Exception e)
        {
        }
    }

    public void keyPressed(int keyCode)
    {
        if (spinning)
        {
            return;
        }

        try
        {
            // Handle popup keyboard FIRST
            if (popup != null)
            {
                // While a popup is open it receives every key, including soft keys and -11.
                popup.handleKey(keyCode);
                return;
            }

            // Handle menu navigation and selection
            switch (keyCode)
            {
                // Sends the currently selected item to the navigator; nothing happens if either is
                // null.
                case -11:
                    if (selectedItem != null && navigator != null)
                    {
                        navigator.onResult(selectedItem);
                    }
                    return;

                case -7:
                {
                    if (menuMode == 1)
                    {
                        closeForm();
                    }
                    else if (menuMode == 2)
                    {
                        onKeyAction(keyCode);
                    }
                    else if (menuItems[0] != null)
                    {
                        if (navigator != null)
                        {
                            navigator.onResult(menuItems[0]);
                        }
                    }
                    return;
                }

                // With a navigator, slot 1 is reported only if set; without one, the key goes to
                // onKeyAction instead. Either way consumesKey is not consulted.
                case -6:
                {
                    if (navigator != null)
                    {
                        if (menuItems[1] != null)
                        {
                            navigator.onResult(menuItems[1]);
                        }
                    }
                    else
                    {
                        onKeyAction(keyCode);
                    }
                    return;
                }

                // Returns only when the key was handled; otherwise execution breaks out to the
                // generic path below.
                case -5:
                    if (menuItems[2] != null && navigator != null)
                    {
                        navigator.onResult(menuItems[2]);
                        return;
                    }
                    break;
            }

            // Subclasses override consumesKey to keep keys from reaching onKeyAction. Exceptions
            // from any handler are swallowed.
            if (!consumesKey(keyCode))
            {
                onKeyAction(keyCode);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void keyReleased(int keyCode)
    {
        if (spinning)
        {
            return;
        }

        if (this.popup == null)
        {
            // Soft-key releases are swallowed when no popup is open. Unlike keyRepeated, releases
            // skip the consumesKey check.
            switch (keyCode)
            {
                case -7:
                case -6:
                case -5:
                    return;
            }

            onKeyReleased(keyCode);
        }
        else
        {
            this.popup.onKeyReleased(keyCode);
        }
    }

    public void keyRepeated(int keyCode)
    {
        if (spinning)
        {
            return;
        }

        if (this.popup == null)
        {
            switch (keyCode)
            {
                case -7:
                case -6:
                case -5:
                    return;
            }

            if (!consumesKey(keyCode))
            {
                onKeyRepeated(keyCode);
            }
        }
        else
        {
            this.popup.onKeyHeld(keyCode);
        }
    }

    public final void drawTitle(Graphics g)
    {
        if (this.titles[this.titleIndex].length() > 0)
        {
            int textHeight = font.cellHeight;
            
            if (headerRect != null && headerRect.length > 1)
            {
                // The gradient covers only the text height, not the full titleHeight.
                ColorPainter.fillGradient(g, headerRect[0], headerRect[1], 0, 0, this.getWidth(), textHeight, true);
            }

            this.painter.drawString(g, this.titles[this.titleIndex], 2, 0);

            // statusText is drawn right-aligned at the top-right corner, using the current colour.
            g.drawString(statusText, this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
            g.setColor(186, 19, 25);
            // The separator lies at cellHeight + 1, inside the cellHeight + 3 title band.
            g.drawLine(0, textHeight + 1, this.getWidth(),
                    textHeight + 1);
            g.setColor(0, 0, 0);
            
        }
    }

    private void closeForm()
    {
        try
        {
            // If no form is attached, the NullPointerException is swallowed and nothing happens.
            form.showSelf();
        }
        catch (NullPointerException e)
        {
        }
    }

    public final void drawBackground(Graphics g)
    {
        // A different fill marks the screen while a popup is open.
        if (this.popup != null)
        {
            // Background shown behind a popup
            g.setColor(0xc1e1dd);
            g.fillRect(0, 0, super.getWidth(), super.getHeight());
            g.setColor(this.foreColor);
        }
        else
        {
            g.setColor(0xffffff);
            g.fillRect(0, 0, super.getWidth(), super.getHeight());
            g.setColor(this.foreColor);
        }
    }

    public void paint(Graphics g)
    {
        if (spinning)
        {
            // Spinner frames skip the title, content, menu, body and popup.
            drawBackground(g);
            drawSpinner(g);
            return;
        }

        drawBackground(g);
        drawTitle(g);

        // Save clip
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        // Update clip for content
        g.setClip(0, titleHeight, super.getWidth(), super.getHeight());
        g.translate(0, (+ titleHeight));

        drawContent(g);

        // Draw menu
        if (menuVisible)
        {
            ImageLabel[] itemsToShow = null;

            // A new three-element array replaces slot 0 so that menuItems itself is never
            // modified.
            if (menuMode == 1)
            {
                // Default item in the first slot
                itemsToShow = new ImageLabel[]
                {
                    defaultItem, menuItems[1], menuItems[2]
                };
            }
            else if (menuMode == 2)
            {
                // Pushed item in the first slot
                itemsToShow = new ImageLabel[]
                {
                    pushedItem, menuItems[1], menuItems[2]
                };
            }
            else
            {
                // Normal mode: show all items
                itemsToShow = menuItems;
            }

            if (menuOffsets != null)
            {
                // In screen terms the bar is drawn at titleHeight plus the content height, which
                // is the screen height less bottomHeight; for example, 320 − 25 = 295.
                menuBar.paintItemsWithBackground(g, this.getContentHeight(), itemsToShow, menuOffsets);
            }
            else
            {
                menuBar.paintItems(g, this.getContentHeight(), itemsToShow);
            }
        }

        // The body is painted after the menu, so it can overdraw the bar.
        drawBody(g);

        // Restore translation and clip
        g.translate(0, ( - titleHeight));
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);

        // Draw popup overlay
        if (this.popup != null)
        {
            // The popup image is anchored bottom-centre at the very bottom of the screen.
            g.drawImage(this.popup.renderToImage(), this.getWidth() / 2, super.getHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * The default key hooks do nothing; subclasses override them.
     */
    public void onKeyAction(int keyCode)
    {
        ;
    }

    public void onKeyReleased(int keyCode)
    {
        ;
    }

    public void onKeyRepeated(int keyCode)
    {
        ;
    }

    public final void drawContent(Graphics g)
    {
        // A background image replaces both the progress bar and the gradient, centred in the
        // content area.
        if (this.background != null)
        {
            g.drawImage(this.background, this.getWidth() / 2, this.getContentHeight() / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        else
        {
            // Check for a progress bar
            int barBottom = 0;

            if (this.progressBar != null)
            {
                // The bar's returned y value becomes the gradient's top, so the gradient is drawn
                // below the bar.
                barBottom = this.progressBar.paint(g);
            }

            if (bgRect != null && bgRect.length > 1)
            {
                ColorPainter.fillGradient(g, bgRect[0], bgRect[1], 0, barBottom, this.getWidth(),
                        this.getContentHeight(), true);
            }
        }
    }

    /**
     * Called with the content translation still applied and after the menu has been drawn.
     */
    public abstract void drawBody(Graphics g);

    /**
     * Returning true withholds non-menu presses and repeats from the key hooks.
     */
    public boolean consumesKey(int keyCode)
    {
        return false;
    }

}

/*
 * Full-screen list canvas with two layouts chosen by mode. In mode 0 it draws an optional header
 * line from lines[lineIndex], then one row per ImageLabel in items with its icon and label,
 * highlights the selected row and scrolls the list to keep that row in view. In mode 0, number
 * keys, up/down and select report an ImageLabel to listener. In any other mode it shows only the
 * icons of items 0 and 1 at the bottom, chosen by the select and left soft keys. Text too wide for
 * its area scrolls sideways: paint measures it and sets a direction, and the ScreenState ticker's
 * onResult calls move the offset and repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends Canvas implements InputListener, IntCallback {

	private Display display;

	private CharPainter textPainter;

	private BitmapFont metrics;

	private int scrollOffset;

	/**
	 * Vertical scroll of the list area, recomputed on each mode-0 paint.
	 */
	private int listScroll;

	private int itemHeight;

	private int selectedItem;

	private int itemX;

	public int textColor;

	public int highlightColor;
	
	private int mode;

	private ImageLabel menuIcon;

	private String[] lines;

	/**
	 * Horizontal offset of the header text; direction 0 moves it left and 1 moves it right.
	 */
	private int textScrollX;

	private int textScrollDir;
	
	/**
	 * The same offset and direction pair for the selected row's label.
	 */
	private int selectedScrollX;

	private int selectedScrollDir;
	
	/**
	 * Set by paint when the selected label or the header is too wide; onResult moves an offset
	 * only while its flag is set.
	 */
	private boolean selectedOverflow;

	private boolean textOverflow;

	private Displayable previousScreen;

	/**
	 * True while paint draws the selected row, false while it draws any other row.
	 */
	public boolean selected;

	private int lineIndex;

	/**
	 * Receives the chosen ImageLabel; it must be set before a selecting key arrives.
	 */
	public ObjectCallback listener;

	private Vector items;

	private ScreenState state;

	/**
	 * Rows are fontHeight + 4 high, the height at which paint's row step and scroll check agree.
	 * The ticker that scrolls overflowing lines runs until notifyObservers stops it.
	 */
	public ItemListScreen(Display display, Displayable previousScreen, CharPainter painter, String[] lines,
			int lineIndex, Vector items, int mode) {
		this.display = display;
		this.previousScreen = previousScreen;
		this.textPainter = painter;
		this.metrics = painter.glyphs;
		this.lines = lines;
		this.lineIndex = lineIndex;
		this.items = items;
		this.mode = mode;
		this.itemHeight = this.metrics.cellHeight + 4;
		this.state = new ScreenState(this, 50);
		this.state.start();
	}

	public final void notifyObservers() {
		this.state.stop();
		this.state = null;
	}

	private void showPrevious() {
		this.display.setCurrent(this.previousScreen);
	}

	public final void showSelf() {
		this.display.setCurrent(this);
	}

	public final void addObserver(Controller im) {
	}

	public final void onAction() {
		this.repaint();
	}

	/**
	 * Moves each overflowing text by step pixels in the direction paint last chose, then repaints;
	 * paint flips the direction at each end of the run.
	 */
	public final void onResult(int step) {
		if (this.textOverflow) {
			if (this.textScrollDir == 0) {
				this.textScrollX = this.textScrollX - step;
			} else {
				this.textScrollX = this.textScrollX + step;
			}
			this.onAction();
		}

		if (this.selectedOverflow) {
			if (this.selectedScrollDir == 0) {
				this.selectedScrollX = this.selectedScrollX - step;
			} else {
				this.selectedScrollX = this.selectedScrollX + step;
			}
			this.onAction();
		}
	}

	public final void keyPressed(int keycode) {

		Vector v = this.items;
		ImageLabel lbl = null;

		if (mode == 0) {

			switch (keycode) {

				// Both -11 and -7 return to the screen shown before this one.
				case -11 :
					showPrevious();
				break;

				case -7 :
					showPrevious();
				break;

				case Canvas.KEY_NUM1 :
				case Canvas.KEY_NUM2 :
				case Canvas.KEY_NUM3 :
				case Canvas.KEY_NUM4 :
				case Canvas.KEY_NUM5 :
				case Canvas.KEY_NUM6 :
				case Canvas.KEY_NUM7 :
				case Canvas.KEY_NUM8 :
				case Canvas.KEY_NUM9 :

					// KEY_NUM1..KEY_NUM9 are consecutive, so digit 1 maps to element 0 and digit 9
					// to element 8; a digit past the end of the list does nothing.
					if (keycode - Canvas.KEY_NUM1 < v.size()) {
						lbl = (ImageLabel) v.elementAt(keycode - Canvas.KEY_NUM1);
						this.listener.onResult(lbl);
					}
				break;

				case -1 :

					// Moving up from the first row wraps to the last, so with three items, row 0
					// becomes row 2.
					if (this.selectedItem > 0) {
						this.selectedItem--;
					} else {
						// On an empty list this sets selectedItem to -1; select then does nothing.
						this.selectedItem = v.size() - 1;
					}
					this.repaint();
				break;

				case -2 :
					// Moving down from the last row wraps to the first.
					if (this.selectedItem < v.size() - 1) {
						this.selectedItem++;
					} else {
						this.selectedItem = 0;
					}
					this.repaint();
				break;

				case -5 :

					// Select reports the highlighted item; an empty list ignores it.
					if (!v.isEmpty()) {
						lbl = (ImageLabel) v.elementAt(this.selectedItem);
						this.listener.onResult(lbl);
					}
				break;
			}
		} else {

			switch (keycode) {
				case -7 :
					showPrevious();
				break;

				// -5 picks item 1, drawn at the bottom centre, and -6 picks item 0, drawn at the
				// bottom left; both expect the vector to hold at least two items.
				case -5 :
					this.listener.onResult((ImageLabel) v.elementAt(1));
				break;

				case -6 :
					this.listener.onResult((ImageLabel) v.elementAt(0));
				break;
			}
		}
	}

	/**
	 * Paints a vertical gradient over the whole canvas, then sets the text colour for what
	 * follows.
	 */
	private void drawBackground(Graphics g) {
		ColorPainter.fillGradient(g, 0xffeed9fb, 0xff7a7e98, 0, 0, this.getWidth(), this.getHeight(), true);
		g.setColor(this.textColor);
	}

	/**
	 * Draws the header at (1, 1), clipped to w - 5 by one font height and shifted by textScrollX.
	 * It returns the y where the list starts: 1 with no header, otherwise cellHeight + 3.
	 */
	private int drawLineText(Graphics g) {
		int yOffset = 1;
		String ln = this.lines[this.lineIndex];
		int w = this.getWidth();
		int txScroll = this.textScrollX;
		int th = this.metrics.cellHeight;

		if (ln != null && ln.length() > 0) {
			int tw = 0;
			tw = this.metrics.measureWidth(ln);

			// For w = 100 and a 150-pixel line, the offset runs left until textScrollX + 150 < 95
			// (at -56, for instance), then runs right until it passes 2.
			if (tw > w) {
				this.textOverflow = true;

				if ((txScroll + tw) < (w - 5)) {
					this.textScrollDir = 1;
				} else if (txScroll > 2) {
					this.textScrollDir = 0;
				}
			}
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			g.setClip(1, 1, w - 5, th);
			this.textPainter.drawString(g, ln, txScroll + 1, 1);
			g.setClip(clipX, clipY, clipW, clipH);

			yOffset = yOffset + (th + 2);
		}
		return yOffset;
	}

	public final void paint(Graphics g) {

		int w = this.getWidth();
		// Reserves 20 pixels below the list area; the header height is subtracted below.
		int h = this.getHeight() - 20;
		int clipX = 0;
		int clipY = 0;
		int clipW = 0;
		int clipH = 0;
		int txX = this.itemX;
		int ls = this.scrollOffset;
		int fontHeight = this.metrics.cellHeight;
		int sel = this.selectedItem;
		int iHeight = this.itemHeight;
		CharPainter fontPaint = this.textPainter;
		Vector v = this.items;
		int y = 0;
		int xOffset = 0;
		int yOffset = 0;

		int scrollY = this.listScroll;
		int txScroll = this.selectedScrollX;

		if (mode == 0) {

			setFullScreenMode(true);
			this.drawBackground(g);
			int y2 = 0;
			y2 = this.drawLineText(g);

			h = h - y2;
			int txScrollY = this.listScroll;
			xOffset = 0;
			yOffset = y2;
			g.translate(xOffset, yOffset);

			// Rows sit iHeight + 1 apart, and the header offset y2 is counted in. A selected row
			// above the current scroll sends the list back to the top.
			if (((yOffset + sel * (iHeight + 1)) + iHeight) > (scrollY + h)) {
				// Example: header y2 = 15, sel = 6, iHeight = 20 and h = 100 give 15 + 6 * 21 + 20
				// - 100 = 61.
				txScrollY = (yOffset + sel * (iHeight + 1)) + iHeight - h;
			} else if ((yOffset + sel * (iHeight + 1)) < scrollY) {
				txScrollY = 0;
			}
			this.listScroll = txScrollY;

			clipX = g.getClipX();
			clipY = g.getClipY();
			clipW = g.getClipWidth();
			clipH = g.getClipHeight();

			// White rules mark the top and bottom of the list area.
			g.setColor(255, 255, 255);
			g.drawLine(0, 0, w, 0);
			g.drawLine(0, h, w, h);
			g.setColor(0, 0, 0);

			// The catch lets painting continue when menuIcon or its image is null.
			try {
				g.drawImage(this.menuIcon.icon, (w - 4), (h - 3), Graphics.TOP | Graphics.RIGHT);
			} catch (NullPointerException npe) {
			}

			// From here on, drawing is clipped to the list area and shifted up by the scroll.
			g.setClip(0, 0, w, h);
			xOffset = 0;
			yOffset = 0;
			g.translate(xOffset, yOffset + (0 - txScrollY));
			int count = v.size();
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < count; i++) {

				// The selected row gets a white rounded box from x = 26, w - 32 wide, and its text
				// is drawn in highlightColor.
				if (i == sel) {
					g.setColor(0xffffff);
					g.fillRoundRect(26, y, w - 32, iHeight, 5, 5);
					g.setColor(this.highlightColor);
					this.selected = true;
				} else {
					this.selected = false;
				}
				sb.delete(0, sb.length());

				ImageLabel lbl = (ImageLabel) v.elementAt(i);

				try {
					Image icon = lbl.icon;
					g.drawImage(icon, 2, y, Graphics.TOP | Graphics.LEFT);
				} catch (NullPointerException npe) {
				}
				sb.append(lbl.getLabel(this.lineIndex));

				int _clipX = g.getClipX();
				int _clipY = g.getClipY();
				int _clipW = g.getClipWidth();
				int _clipH = g.getClipHeight();

				// Labels are clipped to the box column from x = 26 to w - 6, leaving x 2 to 25 for
				// the icon.
				g.setClip(26, _clipY, w - 32, _clipH);

				if ((i == this.selectedItem) && (this.selected)) {
					int tw = 0;
					tw = this.metrics.measureWidth(sb.toString());

					// Only the selected label scrolls, and only when it is wider than w - 32. The
					// turnaround test uses w - 39, so the run stops 7 pixels before the clip edge.
					if (tw > (w - 32)) {
						this.selectedOverflow = true;
						if ((txScroll + tw) < (w - 39)) {
							this.selectedScrollDir = 1;
						} else if (txScroll > 2) {
							this.selectedScrollDir = 0;
						}
						fontPaint.drawString(g, sb.toString(), (txScroll + txX + 27), y);
					} else {
						fontPaint.drawString(g, sb.toString(), txX + 27, y);
					}
				} else {
					fontPaint.drawString(g, sb.toString(), txX + 27, y);
				}
				g.setClip(_clipX, _clipY, _clipW, _clipH);
				// fontHeight + 5 equals iHeight + 1, the same row step the scroll check uses.
				y = y + (fontHeight + 5);
			}

			xOffset = 0;
			yOffset = 0;
			// Removes the scroll shift before the clip is restored.
			g.translate(xOffset, yOffset + txScrollY);
			this.listScroll = txScrollY;
			g.translate(xOffset, yOffset + (0 - ls));
			g.setClip(clipX, clipY, clipW, clipH);

		} else {
			// This layout treats getHeight() - 38 as the top of the bottom band; menuIcon is drawn
			// 2 pixels above it at x = w - 26.
			h = h - 18;
			int iconY = 0;
			this.drawBackground(g);
			Vector iocons = this.items;
			Image icon = null;

			// Each icon is bottom-aligned with a 1-pixel margin, and an item with a null image is
			// skipped by the catch.
			try {
				ImageLabel imgLabel = (ImageLabel) iocons.elementAt(0);
				icon = imgLabel.icon;
				iconY = super.getHeight() - icon.getHeight() - 1;
				g.drawImage(icon, 1, iconY, Graphics.TOP | Graphics.LEFT);
			} catch (NullPointerException npe) {
			}

			try {
				icon = this.menuIcon.icon;
				g.drawImage(icon, (w - 26), h - 2, Graphics.TOP | Graphics.LEFT);
			} catch (NullPointerException npe) {
			}

			try {
				ImageLabel imgLabel = (ImageLabel) iocons.elementAt(1);
				icon = imgLabel.icon;
				iconY = super.getHeight() - icon.getHeight() - 1;
				g.drawImage(icon, w / 2, iconY, Graphics.TOP | Graphics.HCENTER);
			} catch (NullPointerException npe) {
			}
		}
	}
}

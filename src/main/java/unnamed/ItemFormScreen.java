/*
 * Holds a vertical stack of widgets and draws them through a clip and scroll that keep the
 * selected one visible. It also routes key events to whichever widget has focus. setFields must
 * run before any other call, because every method here reads the field array, and it places each
 * field below the one before it. Keys go first to the focused widget, and only when the widget
 * declines them do up and down move the focus.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public abstract class ItemFormScreen extends BaseCanvas {

	public int spacing;
	private int selectedIndex = 0;
	private int scrollY = 0;
	private int offsetX = 0;
	private BaseWidget[] fields;
	private BaseWidget activeField;

	public ItemFormScreen(Display display, Controller controller, CharPainter painter, String[] labels, int titleIndex, int width) {
		super(display, controller, painter, labels, titleIndex);
		this.spacing = 4;

		// A positive width centres a column of that width: on a 240-pixel canvas with width 200,
		// fields start at x = 120 - 100 = 20. Otherwise they start at x = 0.
		if (width > 0) {
			int formWidth = this.getWidth();
			this.offsetX = formWidth / 2 - width / 2;
		}
	}

	public final void setFields(BaseWidget[] fields) {
		int fieldTop = 0;
		int h = 0;
		int ln = fields.length;

		// Each field's top is the running sum of earlier heights plus spacing; heights 20 and 30
		// with spacing 4 give tops 0, 24 and 58.
		for (int i = 0; i < ln; i++) {
			BaseWidget fld = fields[i];
			fld.attach(fieldTop, this.display, this, this.painter);
			h = fld.getHeight();
			fieldTop = fieldTop + (h + this.spacing);
		}
		this.fields = fields;
	}

	public final void notifyObservers() {
		super.notifyObservers();
		int ln = this.fields.length;

		for (int i = 0; i < ln; i++) {
			this.fields[i].clearSelection();
		}
		// After this the screen holds no fields, so it must not be drawn or sent keys again.
		this.display = null;
		this.fields = null;
		this.activeField = null;
		this.painter = null;
	}

	/**
	 * index must lie within the field array; no bounds check is made here.
	 */
	public final void activateField(int index) {

		if (this.activeField != null) {
			this.activeField.unfocus();
		}
		BaseWidget field = this.fields[index];
		field.focus();
		this.activeField = field;
		this.selectedIndex = index;
	}

	/**
	 * Moves focus to nextIndex and returns it. When nextIndex is outside the array, the lookup
	 * throws before any focus changes, so focus stays put and current is returned.
	 */
	private int selectField(int current, int nextIndex) {

		try {
			BaseWidget fld = this.fields[nextIndex];
			BaseWidget prev = this.activeField;

			if (prev != null) {
				prev.unfocus();
			}
			fld.focus();
			this.activeField = fld;
			return nextIndex;
		} catch (ArrayIndexOutOfBoundsException ae) {
			return current;
		}
	}

	public boolean consumesKey(int keyCode) {
		boolean consumed = false;
		int idx = this.selectedIndex;

		if (this.activeField != null) {
			consumed = this.activeField.handleKey(keyCode);
		}

		if (!consumed) {

			switch (keyCode) {

				case -1 :
				case -3 :
					// idx-- passes the old index as current and the decremented one as nextIndex,
					// so up and left move to the previous field. At the first field the -1 lookup
					// fails and the selection stays.
					this.selectedIndex = this.selectField(idx--, idx);
					consumed = true;
					this.onAction();
				break;

				case -2 :
				case -4 :
					// Down and right move to the next field the same way and stop at the last one.
					this.selectedIndex = this.selectField(idx++, idx);
					consumed = true;
					this.onAction();
				break;
			}
		}
		return consumed;
	}

	public final void onKeyAction(int keyCode) {
		BaseWidget fld = this.activeField;

		if (fld != null) {

			// -6 activates the focused field; any other code is passed on as a value.
			if (keyCode == -6) {
				fld.onActivate();
			} else {
				fld.setValue(keyCode);
			}
		}
	}

	public final void onKeyReleased(int keyCode) {
		BaseWidget active = this.activeField;

		if (active != null) {
			active.onTap();
		}
	}

	public final void drawBody(Graphics g) {

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		BaseWidget[] fieldList = this.fields;
		int itemCount = fieldList.length;
		int scrollY = this.scrollY;
		int height = this.getContentHeight();
		int idx = this.selectedIndex;
		BaseWidget field = fieldList[idx];

		g.setClip(0, 0, super.getWidth(), this.getContentHeight());

		// Keeps the selected field on screen. The overflow test uses height but the new scroll
		// uses cachedHeight, so the field's full extent ends at the bottom edge.
		if ((field.slot + field.height) > (this.scrollY + height)) {
			scrollY = field.slot + field.cachedHeight - height;
		} else if (field.slot < this.scrollY) {
			scrollY = field.slot;
		}
		g.translate(this.offsetX, 0 - scrollY);

		for (int i = 0; i < itemCount; i++) {
			field = fieldList[i];
			int topOffset = field.slot;
			g.translate(0, topOffset);
			field.paintItem(g, this.painter);
			g.translate(0, 0 - topOffset);
		}
		// Reverses both translations and restores the caller's clip; the adjusted scroll is kept
		// for the next paint.
		g.translate(0 - this.offsetX, 0 + scrollY);
		g.setClip(clipX, clipY, clipW, clipH);
		this.scrollY = scrollY;
	}
}

/*
 * Multi-tap text editor over a StringBuffer limited to 500 characters. onKeyAction first offers
 * each key to consumesKey for cursor movement, then handles the star, pound, clear and 5 keys
 * specially. Any other digit becomes a character from inputMode.getChar and the tap count. The
 * character being composed sits at buffer[cursorPos] until commitInput or moveAndReset ends
 * composing and steps past it, so cursorPos, pendingKey, multiTapCount, composing and currentChar
 * must change together. drawBody lays the buffer out through textLayout, places the caret, scrolls
 * it into view and paints the mode bar below the text.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public abstract class TextEditorScreen extends BaseCanvas {

	// control
	public int pendingKey;
	/**
	 * Time of the last press or release; onKeyRepeated measures how long a key is held from it.
	 */
	public long lastKeyTime;
	/**
	 * Taps on the same key so far; it selects which character getChar returns.
	 */
	public int multiTapCount;
	public boolean composing;
	/**
	 * The character last written, before the newline and space mapping that the buffer applies.
	 */
	public char currentChar;

	// components
	private ModeBar indicator;
	private TextLayout textLayout;
	private CandidatePopup candidates;
	private Caret caret;

	// data
	private StringBuffer buffer = new StringBuffer();
	public InputMode inputMode;

	// state
	private int lineScroll;
	private boolean locked;
	/**
	 * Caret index in buffer; while composing, the pending character is at this index.
	 */
	public int cursorPos;
	private int mode;

	private Timer timer;

	public TextEditorScreen(Display display, Controller controller, CharPainter renderer, String[] titles, int index) {
		super(display, controller, renderer, titles, index);
	}

	public final void notifyObservers() {
		super.notifyObservers();

		// Nothing in this class starts the timer, so it may be null here.
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = null;
		this.buffer = null;
	}

	// shows how many of the 500 characters are still free
	private void showCharsLeft() {

		if (!this.locked) {

			StringBuffer sb = new StringBuffer();
			sb.append(500 - this.buffer.length());
			super.statusText = sb.toString();
			this.repaint(0, this.getContentHeight(), this.getWidth(), 25);
		}
	}

	public final void deleteAt(int index) {
		this.buffer.deleteCharAt(index);
	}

	public final void insertAt(int index, char ch) {
		this.buffer.insert(index, ch);
	}

	private void moveUp() {

		// Movement is refused while composing, because the pending character must stay at
		// cursorPos. The caret keeps its column on the line above, clamped by resolveIndex.
		if (this.caret.posY > 0 && !this.indicator.editing) {

			int column = this.textLayout.columnOf(this.caret.posY, this.cursorPos);
			this.cursorPos = this.resolveIndex(this.caret.posY - 1, column);

			if (this.cursorPos > 0) {
				this.indicator.text = String.valueOf(this.buffer.charAt(this.cursorPos - 1));
			} else {
				this.indicator.text = "";
			}
			this.repaint();
		}
	}

	/**
	 * Works like moveUp one line down, except that the indicator gets the character at the old
	 * position before the move.
	 */
	private void moveDown() {

		if (this.caret.posY < this.textLayout.lineCount && !this.indicator.editing) {

			int line = this.caret.posY;
			int column = this.textLayout.columnOf(line, this.cursorPos);
			this.indicator.text = this.cursorPos < this.buffer.length() ? String.valueOf(this.buffer.charAt(this.cursorPos)) : "";
			this.cursorPos = this.resolveIndex(this.caret.posY + 1, column);
			this.repaint();
		}
	}

	/**
	 * Steps over one character and shows that character in the indicator.
	 */
	private void stepForward() {

		if (this.cursorPos < this.buffer.length() && !this.indicator.editing) {

			this.indicator.text = String.valueOf(this.buffer.charAt(this.cursorPos));
			this.cursorPos++;
			this.repaint();
		}
	}

	private void stepBack() {

		if (this.cursorPos > 0 && !this.indicator.editing) {

			this.cursorPos--;
			if (this.cursorPos > 0) {
				this.indicator.text = String.valueOf(this.buffer.charAt(this.cursorPos - 1));
			} else {
				this.indicator.text = "";
			}
			this.repaint();
		}
	}

	/**
	 * Arrow codes -1 to -4 are consumed even when the move is refused, so they never reach
	 * character entry.
	 */
	public final boolean consumesKey(int keyCode) {

		boolean consumed = false;

		switch (keyCode) {

			case -4 :
				stepForward();
				consumed = true;
			break;

			case -3 :
				stepBack();
				consumed = true;
			break;

			case -2 :
				moveDown();
				consumed = true;
			break;

			case -1 :
				moveUp();
				consumed = true;
			break;
		}
		return consumed;
	}

	public final void onKeyAction(int keyCode) {

		boolean consumed = this.consumesKey(keyCode);

		// locked blocks all text input; only keys that were not consumed get this far.
		if (!this.locked && !consumed) {

			int key = 0;
			key = keyCode;
			this.caret.visible = true;
			long ts = System.currentTimeMillis();
			this.lastKeyTime = ts;
			String sb = null;

			switch (key) {

				// -5 is ignored.
				case -5 : {
					return;
				}
				case Canvas.KEY_NUM5 : {

					// Key 5 takes this path only when both modes are 1 and shiftState is not 3;
					// otherwise it falls through and types like any digit.
					if ((this.inputMode.mode == 1) && (this.mode == 1) && (this.inputMode.shiftState != 3)) {

						if (this.composing) {
							int pendingState = this.inputMode.shiftState;

							// With shiftState 1, the pending character moves one place left,
							// before the previous character, unless the caret is at the start.
							if (pendingState == 1) {

								if (this.cursorPos != 0) {
									this.deleteAt(this.cursorPos);
									this.insertAt(this.cursorPos - 1, this.currentChar);
									this.inputMode.shiftState = 0;
								}
							} else if ((this.currentChar) == '\u1022') {
								this.deleteAt(this.cursorPos);
								this.inputMode.shiftState = 3;
							} else {
								this.deleteAt(this.cursorPos);
								this.insertAt(this.cursorPos, this.currentChar);
								this.inputMode.shiftState = 0;
							}

							this.moveAndReset(true, false, true);
						} else {
							// With nothing pending, key 5 instead resets the input mode from the
							// last character's glyph entry.
							this.validateWord();
						}
						return;
					}
				}
				break;

				// Star opens the candidate popup at page 0; pound cycles the input mode and
				// refreshes the counter.
				case Canvas.KEY_STAR : {
					this.inputMode.lastKeyUsed = true;
					this.commitSelection(0);
					return;
				}

				case Canvas.KEY_POUND : {
					this.refreshState(false, true);
					return;
				}

				case -8 : {
					this.backspace();
					this.inputMode.lastKeyUsed = true;
					this.repaint();
					return;
				}
			}

			try{
				// At 500 characters, further digits are ignored.
				if(this.buffer.length() < 500){
					// The first tap writes a new character at the caret, and each repeat of the
					// same key overwrites it with the next character in the cycle. For key 2
					// pressed twice, getChar(2, 0) is inserted and then replaced by getChar(2, 1).
					if (this.pendingKey == -1) {
						this.insertChar(this.inputMode.getChar(key - Canvas.KEY_NUM0, this.multiTapCount));
						this.pendingKey = key;
					} else {

						if ((key) == (this.pendingKey)) {
							this.replaceChar(this.inputMode.getChar(key - Canvas.KEY_NUM0, this.multiTapCount));
						} else {

							boolean snapshot = true;
							if (this.inputMode.mode == 1) {
								snapshot = false;
							}
							this.commitInput(snapshot);

							this.multiTapCount = 0;
							this.insertChar(this.inputMode.getChar(key - Canvas.KEY_NUM0, this.multiTapCount));
							this.pendingKey = key;
						}
					}

					// In mode 4 each digit is committed at once with no cycling. Other modes show
					// the key's characters in the indicator with the current one marked, then wait
					// for more taps.
					if (this.inputMode.mode != 4) {
						sb = null;
						sb = this.inputMode.getKeys(key - Canvas.KEY_NUM0);
	
						this.indicator.text = sb;
						this.indicator.setCaret(this.multiTapCount);
						this.indicator.editing = true;
						this.multiTapCount++;
						this.composing = true;
					} else {
						this.moveAndReset(true, false, true);
					}
					this.repaint();
				}
			}catch(ArithmeticException ae){
				return;
			}
		}
	}

	/**
	 * Sets the input mode to 0 or 1 from the glyph entry of the buffer's last character.
	 */
	private void validateWord() {

		// An empty buffer has no last character and leaves the mode as it is.
		if (this.buffer.length() == 0) {
			return;
		}
		char lastChar = this.buffer.charAt(this.buffer.length() - 1);
		CharEntry entry = this.font.getGlyph(lastChar);

		if (entry.mode == 0) {
			this.inputMode.setMode(0, true, true);
		} else {
			this.inputMode.setMode(1, true, true);
		}
		this.repaint();
	}

	/**
	 * state picks the candidate page: 0 for the star key and 1 when a star character is committed.
	 */
	public final void commitSelection(int state) {
		this.candidates.showPage(state, this.inputMode.mode);
		this.candidates.show();
	}

	public final void onKeyReleased(int keyCode) {
		this.lastKeyTime = System.currentTimeMillis();
	}

	/**
	 * Clear, star and pound fall through to return. For other keys held over 500 ms since the last
	 * press or release while composing, the pending character becomes the key's digit and is
	 * committed, so holding 7 writes 7. Mode 1 is excluded.
	 */
	public final void onKeyRepeated(int keyCode) {

		switch (keyCode) {
			case -8 : {
			}
			case Canvas.KEY_STAR : {
			}
			case Canvas.KEY_POUND : {
				return;
			}
		}
		long ts = System.currentTimeMillis();
		long delta = 0;
		delta = ts - this.lastKeyTime;
		if ((delta > 500) && (this.composing) && (this.inputMode.mode != 1)) {

			if (this.inputMode.mode == 0) {
				this.replaceChar(InputMode.myanmarDigit(keyCode - Canvas.KEY_NUM0));
			} else {
				this.replaceChar(InputMode.asciiDigit(keyCode - Canvas.KEY_NUM0));
			}
			this.moveAndReset(true, false, true);
			this.repaint();
		}
	}

	/**
	 * While composing, this removes the pending character at cursorPos and ends composing without
	 * moving; otherwise it deletes the character before the caret. In both cases a glyph mode of 0
	 * or more is restored into inputMode.
	 */
	public final void backspace() {

		char lastChar = '\0';
		CharEntry entry = null;

		if (this.indicator.editing) {
			lastChar = this.buffer.charAt(this.cursorPos);
			entry = this.font.getGlyph(lastChar);
			this.buffer.deleteCharAt(this.cursorPos);

			if (entry.mode > -1) {
				this.inputMode.setMode(entry.mode, true, false);
			}
			this.moveAndReset(false, false, false);
		} else {

			if (this.cursorPos > 0) {
				this.cursorPos--;
				lastChar = this.buffer.charAt(this.cursorPos);
				entry = this.font.getGlyph(lastChar);
				this.buffer.deleteCharAt(this.cursorPos);

				if (entry.mode > -1) {
					this.inputMode.setMode(entry.mode, true, true);
				}
				this.showCharsLeft();
			}
		}
	}

	// newline and space are stored as '\b' and '\t'
	public final void insertChar(char ch) {
		this.currentChar = ch;
		char writeChar = 0;

		if ((this.currentChar) == '\n') {
			writeChar = '\b';
		} else if ((this.currentChar) == ' ') {
			writeChar = '\t';
		} else {
			writeChar = this.currentChar;
		}

		// Both branches place the character at cursorPos; the caret is not moved here.
		if (this.cursorPos == this.buffer.length()) {
			this.buffer.append(writeChar);
		} else {
			this.buffer.insert(this.cursorPos, writeChar);
		}
	}

	private void replaceChar(char ch) {
		this.currentChar = ch;
		char writeChar = 0;

		if ((this.currentChar) == '\n') {
			writeChar = '\b';
		} else if ((this.currentChar) == ' ') {
			writeChar = '\t';
		} else {
			writeChar = this.currentChar;
		}
		// Overwrites the pending character in place, so cursorPos must be below the buffer length.
		this.buffer.setCharAt(this.cursorPos, writeChar);
	}

	/**
	 * A column at or past the line's length clamps to the line end, so moving from column 8 onto a
	 * 5-character line lands at its end.
	 */
	private int resolveIndex(int line, int column) {

		if (column >= this.textLayout.lineLength(line)) {
			return this.textLayout.lineEnd(line);
		}
		return this.textLayout.offsetInLine(line, column);
	}

	public final void refreshState(boolean force, boolean translate) {
		this.inputMode.nextMode(force, translate);
		this.showCharsLeft();
	}

	/**
	 * move steps the caret past the committed character unless it is already at the end.
	 * resetCaret refreshes the input mode only when that mode is below 2 and this screen's mode is
	 * 1. Composing state is cleared in every case.
	 */
	public final void moveAndReset(boolean move, boolean resetCaret, boolean snapshot) {

		if (this.cursorPos < this.buffer.length() && move) {
			this.cursorPos++;
		}
		this.showCharsLeft();

		this.composing = false;
		this.pendingKey = -1;
		this.multiTapCount = 0;

		if (this.inputMode.mode < 2 && resetCaret) {

			if (this.mode == 1) {
				this.refreshState(true, snapshot);
			}
		}
		this.indicator.editing = false;
		this.repaint();
	}

	/**
	 * Finishes the pending character before another key starts a new one. It returns 0 for the
	 * three marker characters, which are removed and only change shiftState or open candidates, 1
	 * for a newline or space in mode 1, and 2 otherwise. The argument is passed to moveAndReset as
	 * resetCaret.
	 */
	public final int commitInput(boolean stopGuardian) {

		int ln = 0;

		if (this.currentChar == '*') {

			this.commitSelection(1);
			this.deleteAt(this.cursorPos);
			this.moveAndReset(false, false, true);
		} else if (this.currentChar == '\u1022') {

			this.deleteAt(this.cursorPos);
			this.inputMode.shiftState = 3;
			this.moveAndReset(false, true, false);
		} else if (this.currentChar == '\u1035') {

			this.deleteAt(this.cursorPos);
			this.inputMode.shiftState = 2;
			this.moveAndReset(false, true, false);
		} else {
			
			ln = 2;

			if (this.inputMode.shiftState == 2) {
				this.replaceChar(this.currentChar);
				this.cursorPos++;
				this.insertChar('\u1039');
				this.inputMode.shiftState = 0;

			} else if ((this.inputMode.shiftState == 1) && (this.cursorPos > 0)) {
				
				char anchor = this.buffer.charAt(this.cursorPos - 1);
				CharEntry entry = this.font.getGlyph(anchor);
				char leftChar = this.buffer.charAt(this.cursorPos);

				if ((this.cursorPos != 0) && (entry.type == 1)) {
					this.deleteAt(this.cursorPos);
					this.insertAt(this.cursorPos - 1, this.currentChar);
				}
				this.inputMode.shiftState = 0;
			} else {
				this.deleteAt(this.cursorPos);

				// This code is written as two characters, with the caret stepping between them so
				// that the advance below lands after both.
				if ((this.currentChar) == '\u1073') {
					
					this.insertAt(this.cursorPos, '\u102C');
					this.cursorPos++;
					this.insertAt(this.cursorPos, '\u1038');
				} else {
					this.insertChar(this.currentChar);
				}
				this.inputMode.shiftState = 0;
			}

			if ((this.currentChar) == '\n' || (this.currentChar) == ' ') {

				if ((this.inputMode.mode) == 1) {
					this.moveAndReset(true, stopGuardian, false);
					ln = 1;
				} else {
					this.moveAndReset(true, false, false);
				}
			} else {
				this.moveAndReset(true, stopGuardian, false);
			}
		}
		return ln;
	}

	public final void drawBody(Graphics g) {

		int height = this.getContentHeight();
		int drawY = 0;
		int posX = this.cursorPos;
		int width = this.getWidth();
		int indicatorHeight = 0;
		indicatorHeight = this.indicator.getHeight();
		// Text gets the content area minus the mode bar's height at its bottom.
		drawY = height - indicatorHeight;
		int scrollY = this.lineScroll;
		Caret caret = this.caret;
		StringBuffer sb = this.buffer;
		TextLayout tl = this.textLayout;
		ModeBar mb = this.indicator;
		InputMode im = this.inputMode;
		caret.posX = posX;

		// When not composing, the bar shows the character before the caret, or the first character
		// when the caret is at 0.
		if (!mb.editing && sb.length() > 0) {
			int temp = 0;
			temp = posX;
			if (temp > 0) {
				temp = temp - 1;
			} else {
				temp = 0;
			}
			mb.text = String.valueOf(sb.charAt(temp));
		} else if (sb.length() == 0 && im.shiftState != 3) {
			mb.text = "";
		}

		if (sb.toString().length() > 0) {

			tl.locateCursor(caret, sb.toString());
			// Example: caret top 90, height 12, text area 80 and scroll 0 give a new scroll of 90
			// + 12 - 80 = 22. A caret above the scroll moves the scroll to the caret's top.
			if (caret.stepY + caret.height > this.lineScroll + drawY && caret.stepY > this.lineScroll) {
				scrollY = caret.stepY + caret.height - drawY;
			} else if (caret.stepY < this.lineScroll) {
				scrollY = caret.stepY;
			}
			mb.paint(g, height, im.mode, im.shiftState);

			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			g.setClip(1 - 1, 1 - 1, width, drawY);
			g.translate(0, 0 - scrollY);
			tl.drawText(sb.toString(), g, this.painter, caret);
			g.translate(0, 0 + scrollY);
			g.setClip(clipX, clipY, clipW, clipH);
		} else {

			mb.paint(g, height, im.mode, im.shiftState);
			g.translate(0, 0 - scrollY);
			caret.stepX = 0;
			caret.stepY = 0;
			caret.paintCaret(g);
			g.translate(0, 0 + scrollY);
		}
		this.caret = caret;
		this.lineScroll = scrollY;
		this.buffer = sb;
	}
}

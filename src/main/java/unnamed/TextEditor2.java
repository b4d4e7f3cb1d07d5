/*
 * Implements a one-line text entry widget driven by phone keypad codes, with multi-tap
 * composition: a digit key puts a character at the caret, and repeated presses of that key replace
 * it. A different key, '#', '*' or confirmKey commits the character and advances the caret. Two
 * parallel buffers are edited at the same index, one drawn on screen (possibly masked) and one
 * holding the real characters. attach must run before editing or painting, since it creates the
 * mode bar and font used there. clearSelection drops the caret, so the widget is not edited or
 * painted after it.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextEditor2 extends BaseWidget {

  public int commitDelay = 600;
  /**
   * Drawn text; may hold maskChar where keyChars holds the real character, and both buffers are
   * always changed at the same index so their lengths match.
   */
  private StringBuffer text = new StringBuffer();
  private StringBuffer keyChars = new StringBuffer();
  private Caret cursor;
  public InputMode keyMapper;
  /**
   * composing is set when a digit key starts a character and all three flags are cleared by
   * commitPending; pending is also set by onTap.
   */
  public boolean pending, composing, holding;
  private int keyLayout = 0;
  /**
   * pressCount indexes the next character of the key's set; lastKey of -1 means no character is
   * being composed.
   */
  private int pressCount = 0;
  private int lastKey = -1;
  /**
   * Horizontal scroll in pixels, carried from one paintContent call to the next.
   */
  private int scrollOffset = 0;
  /**
   * Time in milliseconds of the last setValue or onTap call.
   */
  public long lastActivity;
  public char currentChar;
  public BitmapFont metrics;
  private Timer idleTimer;
  private ModeBar hint;
  private int mode;
  /**
   * While maskMode is 1, text receives maskChar but keyChars keeps the real key.
   */
  private int maskMode = 0; //1 while characters are shown masked
  private char maskOn, maskOff;
  private char maskChar = '*';
  public boolean showHints = true;
  private boolean allowMultiTap = false;

  /**
   * mode -1 keeps the InputMode default; mode 4 skips the idle timer and the mode bar and commits
   * every key at once, and multitap makes '#' insert a literal symbol instead of switching the
   * input mode.
   */
  public TextEditor2(String[] labels, Image icon, int width, int height, int itemIndex, int mode,
          int commitDelay, boolean multitap) {
    super(icon, labels, width, height, itemIndex, 4);

    this.commitDelay = commitDelay;
    this.mode = mode;
    this.allowMultiTap = multitap;

    //init attribs
    cursor = new Caret(0, this.contentX, 1, 20);
    keyMapper = new InputMode(keyLayout);
    //apply the requested mode
    if (mode != -1) {
      keyMapper.setMode(mode, false, true);
    }

    // Mode 4 gets no idle timer, so clearSelection must tolerate a null idleTimer.
    if (mode != 4) {
      idleTimer = new Timer();
      // First check after 300 ms, then every 300 ms until clearSelection cancels it.
      idleTimer.schedule(new IdleCheckTask(this), 300, 300);
    }
    // If the resource cannot be loaded or cut, popupItem is left unchanged.
    try {
      Image sheet = Image.createImage("/res/icon.png");
      popupItem = new ImageLabel(
              Image.createImage(sheet, 0, 0, 20, 20, Sprite.TRANS_NONE),
              "", "");
    } catch (Exception ignored) {
    }
  }

  /**
   * Sets up the mode bar, sized to the width minus contentX, and takes the font from the painter.
   */
  public final void attach(int slot, Display display, ItemFormScreen owner,
          CharPainter painter) {
    super.attach(slot, display, owner, painter);
    hint = new ModeBar(width - contentX, painter, false);
    metrics = painter.glyphs;
  }

  public final int getCount() {
    return height;
  }

  /**
   * Fills both buffers with the same string, so masking is not applied to it, and puts the caret
   * at the start.
   */
  public final void setText(String value) {
    text = new StringBuffer(value);
    keyChars = new StringBuffer(value);
    cursor.posX = 0;
    notifyOwner();
  }

  public final String getText() {
    return text.toString();
  }

  public final void clearSelection() {
    //allows for deallocation
    if (idleTimer != null) {
      idleTimer.cancel();
    }
    idleTimer = null;
    cursor = null;
  }

  /**
   * The mode bar shows the character the caret has just passed over.
   */
  private void moveRight() {
    if (cursor.posX < text.length()) {
      hint.text = String.valueOf(text.charAt(cursor.posX));
      cursor.posX++;
      notifyOwner();
    }
  }

  /**
   * The mode bar shows the character now left of the caret, or nothing at the start.
   */
  private void moveLeft() {
    if (cursor.posX > 0) {
      cursor.posX--;
      if (cursor.posX > 0) {
        hint.text = String.valueOf(text.charAt(cursor.posX - 1));
      } else {
        hint.text = "";
      }
      notifyOwner();
    }
  }

  /**
   * Only -4 (right) and -3 (left) are consumed, and only when there is text; any other code
   * returns false so the caller can handle it.
   */
  public final boolean handleKey(int keyCode) {
    boolean handled = false;
    if ((text != null) && (text.length() > 0)) {
      switch (keyCode) {
        case -4:
          moveRight();
          handled = true;
          break;

        case -3:
          moveLeft();
          handled = true;
          break;
      }
    }
    return handled;
  }

  /**
   * A character equal to maskOn starts masking before it is stored, so it is masked itself;
   * masking lasts until a maskOff character.
   */
  private void updateMaskMode(char ch) {
    if (ch == maskOn) {
      maskMode = 1;
    } else if (ch == maskOff) {
      maskMode = 0;
    }
  }

  /**
   * Inserts at the caret without moving it, so later presses of the same key can overwrite this
   * slot; commitPending(true) advances past it. Example: text "ab", caret 1, 'x' gives "axb" with
   * caret still 1.
   */
  private void insertChar(char ch) {
    currentChar = ch;
    updateMaskMode(ch);

    char key;
    /* newlines and spaces are stored as control characters */
    if (currentChar == '\n') {
      key = '\b';
    } else if (currentChar == ' ') {
      key = '\t';
    } else {
      key = currentChar;
    }

    // At the end of the text, append; otherwise insert in both buffers at the same index.
    if (cursor.posX == text.length()) {
      keyChars.append(key);
      text.append(maskMode == 1 ? maskChar : key);
    } else {
      keyChars.insert(cursor.posX, key);
      text.insert(cursor.posX, maskMode == 1 ? maskChar : key);
    }
  }

  /**
   * Overwrites the slot insertChar filled at the caret, so the caret must be inside the text.
   */
  private void replaceChar(char ch) {
    currentChar = ch;
    updateMaskMode(ch);

    char key;
    /* newlines and spaces are stored as control characters */
    if (currentChar == '\n') {
      key = '\b';
    } else if (currentChar == ' ') {
      key = '\t';
    } else {
      key = currentChar;
    }

    keyChars.setCharAt(cursor.posX, key);
    text.setCharAt(cursor.posX, maskMode == 1 ? maskChar : key);
  }

  /**
   * -8 deletes, 35 is '#', 42 is '*', -5 selects; any other code is a digit key, turned into a key
   * index by subtracting 48.
   */
  public final void setValue(int key) {
    cursor.visible = true;
    lastActivity = System.currentTimeMillis();
    switch (key) {
      case -8:
        //lower buffer by one if there is text to remove
        if (getText().length() > 0) {
          backspace();
          keyMapper.lastKeyUsed = true;
          notifyOwner();
          // Only returns early when a draw style is present; otherwise falls out of the switch.
          if (drawStyle != null) {
            drawStyle.onWidgetAction(this, true, false);
            return;
          }
        }
        break;

      case 35:
        if ((mode != 4) && !allowMultiTap) {
          //change the input mode
          navigate(false, true);
        } else {
          // A character still being composed is committed first, so the symbol follows it.
          if (composing) {
            commitPending(true);
          }
          insertChar('#');
          commitPending(true);
        }
        notifyOwner();
        return;

      case 42:
        if (composing) {
          commitPending(true);
        }
        insertChar('*');
        commitPending(true);
        notifyOwner();
        return;

      case -5:
        if (drawStyle != null) {
          drawStyle.onWidgetAction(this, false, false);
          return;
        }
        break;

      default:
        try {
          // Example: pressing 2 twice inserts getChar(2,0) then replaces it with getChar(2,1),
          // with pressCount ending at 2; pressing 3 next commits, resetting pressCount to 0, and
          // inserts getChar(3,0).
          if (lastKey == -1) {
            //first keypress
            insertChar(keyMapper.getChar(key - 48, pressCount));
            lastKey = key;
          } else if (key == lastKey) {
            //subsequent keypresses of the same key
            replaceChar(keyMapper.getChar(key - 48, pressCount));
          } else {
            //another key commits the pending character and starts the next one
            commitPending(true);
            insertChar(keyMapper.getChar(key - 48, pressCount));
            lastKey = key;
          }
          // Outside mode 4 the character stays open for further presses; in mode 4 each key is
          // committed at once.
          if (keyMapper.mode != 4) {
            hint.text = keyMapper.getKeys(key - 48);
            hint.setCaret(pressCount);
            hint.editing = true;
            pressCount++;
            composing = true;
            pending = false;
            holding = false;
          } else {
            commitPending(true);
            if (drawStyle != null) {
              drawStyle.onWidgetAction(this, true, false);
            }
          }
          notifyOwner();
          return;
        } catch (ArithmeticException ignored) {
        }
    }
  }

  public final void onTap() {
    lastActivity = System.currentTimeMillis();
    pending = true;
  }

  private void navigate(boolean wrap, boolean rotate) {
    keyMapper.nextMode(wrap, rotate);
  }

  /**
   * appending advances the caret past the composed character; backspace passes false because that
   * character was just removed. Resets all multi-tap state and ends editing in the mode bar.
   */
  private void commitPending(boolean appending) {
    if (cursor.posX < text.length()) {
      if (appending) {
        cursor.posX++;
      }
    }
    pending = false;
    composing = false;
    holding = false;
    lastKey = -1;
    pressCount = 0;
    hint.editing = false;
    notifyOwner();
  }

  /**
   * While composing, removes the character under the caret, the one being composed; otherwise
   * removes the one before it. A '*' in keyChars clears both buffers and turns masking off, and a
   * removed character whose glyph has a mode restores that input mode.
   */
  private void backspace() {
    if (hint.editing) {
      char key = keyChars.charAt(cursor.posX);
      CharEntry glyph = this.metrics.getGlyph(key);
      if (key == '*') {
        text.delete(0, text.length());
        keyChars.delete(0, keyChars.length());
        maskMode = 0;
        cursor.posX = 0;
      } else {
        text.deleteCharAt(cursor.posX);
        keyChars.deleteCharAt(cursor.posX);
      }
      if (glyph.mode > -1) {
        keyMapper.setMode(glyph.mode, true, false);
      }
      commitPending(false);
    } else if (cursor.posX > 0) {
      cursor.posX--;
      char key = keyChars.charAt(cursor.posX);
      CharEntry glyph = this.metrics.getGlyph(key);
      if (key == '*') {
        text.delete(0, text.length());
        keyChars.delete(0, keyChars.length());
        maskMode = 0;
        cursor.posX = 0;
      } else {
        text.deleteCharAt(cursor.posX);
        keyChars.deleteCharAt(cursor.posX);
      }
      if (glyph.mode > -1) {
        keyMapper.setMode(glyph.mode, true, true);
      }
    }
  }

  /**
   * Rewrites the current character at the caret, applying the current mask, then commits it.
   */
  public final void confirmKey() {
    replaceChar(currentChar);
    commitPending(true);
    if (drawStyle != null) {
      drawStyle.onWidgetAction(this, true, false);
    }
  }

  /**
   * Returns the {x, y} where content starts. Without labels, an icon moves x by its width plus 4;
   * a label is clipped to one cell and moves y by the cell height plus 2, e.g. a cell height of 10
   * gives y = 13.
   */
  public final int[] drawLabel(Graphics g, CharPainter p) {
    int x = contentX, y = 1,
      fontSize = metrics.cellHeight;
    if (labels == null) {
      if (icon != null) {
        g.drawImage(icon, x, 1, Graphics.TOP | Graphics.LEFT);
        x += icon.getWidth() + 4;
      }
      return new int[] { x, 1 };
    }

    String label;
    if (((label = labels[itemIndex]) != null) && (label.length() > 0)) {
      int clipX = g.getClipX(),
        clipY = g.getClipY(),
        clipWidth = g.getClipWidth(),
        clipHeight = g.getClipHeight();
      g.setClip(x, 1, width - 5, fontSize);
      p.drawString(g, label, x, 1);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      y += fontSize + 2;
    }
    return new int[] { x, y };
  }

  /**
   * Acts like the delete key.
   */
  public final void clearLast() {
    setValue(-8);
  }

  /**
   * Keeps the caret visible by scrolling. Example: left 0, width 100, contentX 4, scroll 0, caret
   * at 120 px: 120 > 99, so scroll becomes 4 + 120 - 99 = 25; moving the caret back to 10 px sets
   * scroll to 10.
   */
  public final void paintContent(Graphics g, CharPainter p, int left, int top) {
    int scrollPos = scrollOffset,
    clipHeight, clipWidth, clipX, clipY, textY = top + 2;

    cursor.visible = focused;
    cursor.stepY = textY;
    cursor.baseX = left;
    cursor.stepX = metrics.measureWidth(text.toString().substring(0, cursor.posX));
    // keep the caret inside the visible width
    if (left + cursor.stepX > (left + scrollPos + width - 1)) {
      scrollPos = left + contentX + cursor.stepX - (left + width - 1);
    } else if (cursor.stepX < scrollPos) {
      scrollPos = cursor.stepX;
    }

    // When not composing, the mode bar shows the character left of the caret, or the first
    // character at the start; empty text clears it unless shiftState is 3.
    if (!hint.editing && (text.length() > 0)) {
      hint.text = String.valueOf(text.charAt(
              (cursor.posX <= 0) ? 0 : cursor.posX - 1));
    } else if ((text.length() == 0) && (keyMapper.shiftState != 3)) {
      hint.text = "";
    }
    // store original settings
    clipX = g.getClipX();
    clipY = g.getClipY();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
    g.setClip(left, clipY, width, clipHeight);

    // Shifts drawing left by the scroll; the translate below undoes it.
    g.translate(0 - scrollPos, 0);
    cursor.paintCaret(g);
    p.drawString(g, text.toString(), left, textY);
    if ((mode != 4) && showHints) {
      hint.paint(g, height, keyMapper.mode, keyMapper.shiftState);
    }
    g.translate(0 + scrollPos, 0);

    //restore original settings
    g.setClip(clipX, clipY, clipWidth, clipHeight);

    scrollOffset = scrollPos;
  }
}

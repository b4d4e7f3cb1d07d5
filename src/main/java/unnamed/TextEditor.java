/*
 * Implements multi-tap text entry on a phone keypad. A digit key writes the InputMode candidate
 * for its press count at position, and further presses of the same key overwrite that character
 * until another key, a long press or refresh commits it. The StringBuffer holds the text, with
 * newline and space stored as '\b' and '\t'. TextLayout maps buffer offsets to lines and the
 * Caret, and ModeBar shows the mode and the key's candidates below the text. A Timer task started
 * in the constructor repeats until notifyObservers cancels it and drops every helper. In
 * scrollMode, onKeyDown, onKeyUp and onBack do nothing beyond showing the caret, and up/down
 * scroll the view by one row.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class TextEditor extends EditorBase {

    private StringBuffer buffer = new StringBuffer();

    private Caret caret;

    /**
     * Insertion offset, from 0 to buffer.length(); while an entry is open the candidate character
     * sits at position itself and refresh(true, ...) steps past it.
     */
    public int position = 0;

    private Timer timer = new Timer();

    /**
     * Key code of the open multi-tap entry, or -1 when none is open; refresh resets it.
     */
    public int lastKey = -1;

    /**
     * Time of the latest key press or back event; onKeyUp measures a hold of over 500 ms from it.
     */
    public long lastKeyTime;

    /**
     * The keypad mode set at construction; -1 means none is fixed, which setText and the '#' key
     * check for.
     */
    public long fixedMode = -1L;

    /**
     * Presses of lastKey so far; getChar picks the candidate from it and ModeBar frames the same
     * index.
     */
    public int pressCount;

    public InputMode keyPad;

    public boolean pending;

    public boolean editing;

    public boolean longPress;

    public boolean committed;

    private TextLayout layout;

    private ModeBar modeBar;

    /**
     * Character last given to typeChar or replaceChar, before the newline and space substitution;
     * commitKey branches on it.
     */
    public char lastChar;

    private CandidatePopup popup;

    private int margin = 8;

    private int scrollOffset = 0;

    private int keyboardType = 0;

    public int commitDelay = 600;

    private boolean scrollMode;

    /**
     * Field initializers run after the superclass constructor and before this body reassigns
     * metrics, so this uses the metrics value the superclass left.
     */
    private int scrollStep = metrics.cellHeight;

    public TextEditor(String[] labels, Display display, BaseCanvas host, CharPainter painter, int itemIndex, int keyboardType, int commitDelay, boolean scrollMode, int width, int height, int fixedMode) {
        super(host, painter, labels, itemIndex, width, height);
        this.scrollMode = scrollMode;
        this.keyboardType = keyboardType;
        this.commitDelay = commitDelay;
        this.fixedMode = fixedMode;

        keyPad = new InputMode(keyboardType);
        metrics = theme.glyphs;
        // Passing scrollMode as hideOnScroll means a scrolling editor gets a zero-height bar that
        // never paints.
        modeBar = new ModeBar(width, painter, scrollMode);
        caret = new Caret(0, margin, 0, metrics.cellHeight);
        popup = new CandidatePopup(display, this, host, painter);
        // The layout width leaves an 8-pixel margin on each side.
        layout = new TextLayout(width - margin * 2, margin, 0, metrics);

        // The task runs every 300 ms from its first run 300 ms after construction, until
        // notifyObservers cancels the timer.
        timer.schedule(new ConnectionCheckTask(this), 300, 300);
        keyPad.setMode(fixedMode, false, true);
    }

    public final void notifyObservers() {
        // After this, anything touching buffer, keyPad, the caret or the helpers throws
        // NullPointerException, so it must be the last call.
        super.notifyObservers();

        timer.cancel();
        timer = null;

        buffer = null;
        popup = null;
        keyPad = null;
        caret = null;
        modeBar = null;
        layout = null;
    }

    public final void setText(String text) {
        // Replacing the buffer ends any multi-tap entry in progress; refresh with moveCaret false
        // keeps the caret where it was.
        buffer = new StringBuffer(text);
        refresh(false, false, true);
        // New text always shows from the top; outside scroll mode the caret also moves to its end.
        scrollOffset = 0;
        if (!scrollMode) {
            position = text.length();
        }

        // Without a fixed mode, new text starts in keypad mode 0.
        if (fixedMode == -1L) {
            keyPad.setMode(0, false, true);
        }
    }

    private void deleteChar(int index) {
        buffer.deleteCharAt(index);
    }

    private void insertChar(int index, char c) {
        buffer.insert(index, c);
    }

    /**
     * In scroll mode this moves the view up one row, clamped at 0. Otherwise it keeps the caret's
     * column on the line above, or that line's end, and shows the character before the new
     * position. On the first line or during an open entry it does nothing.
     */
    private void moveUp() {
        if (scrollMode) {
            scrollOffset -= scrollStep;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            onAction();
        } else if (caret.posY > 0 && !modeBar.editing) {
            int horPos = layout.columnOf(caret.posY, position);
            position = positionAfter(caret.posY - 1, horPos);

            if (position > 0) {
                modeBar.text = String.valueOf(buffer.charAt(position - 1));
            } else {
                modeBar.text = "";
            }
            onAction();
        }
    }

    /**
     * Key code -2 steps down, the mirror of moveUp.
     */
    private void moveDown() {
        if (scrollMode) {
            int rowHeight = metrics.cellHeight;
            // Example: lineCount 4, rows of 20 and a list height of 80 give a maxScroll of 20; the
            // first step reaches 20 and the next is clamped back to 20. Text that fits gives a
            // maxScroll of 0 or less and keeps the offset at 0.
            int totalHeight = (layout.lineCount + 1) * rowHeight;
            int maxScroll = totalHeight - getListHeight();

            scrollOffset += scrollStep;
            if (scrollOffset > maxScroll) {
                if (maxScroll > 0) {
                    scrollOffset = maxScroll;
                } else {
                    scrollOffset = 0;
                }
            }

            onAction();
        } else if (caret.posY < layout.lineCount && !modeBar.editing) {
            int horPos = layout.columnOf(caret.posY, position);
            // The mode bar previews the character at the caret before moving, or nothing at the
            // end of the buffer.
            modeBar.text = position < buffer.length() ? String.valueOf(buffer.charAt(position)) : "";
            position = positionAfter(caret.posY + 1, horPos);
            onAction();
        }
    }

    private void advance() {
        // This steps right past one character and shows it in the mode bar; at the buffer end or
        // during an open entry it does nothing.
        if (position < buffer.length() && !modeBar.editing) {
            modeBar.text = String.valueOf(buffer.charAt(position));
            position++;
            onAction();
        }
    }

    private void retreat() {
        // This steps left and shows the character now before the caret, or nothing at the start.
        if (position > 0 && !modeBar.editing) {
            position--;

            if (position > 0) {
                modeBar.text = String.valueOf(buffer.charAt(position - 1));
            } else {
                modeBar.text = "";
            }

            onAction();
        }
    }

    /**
     * Returns true for codes -1 to -4 even when the move is ignored, so the caller treats them as
     * consumed; any other code returns false.
     */
    public final boolean isCustomKey(int keyCode) {
        boolean handled = false;

        // raw key codes of the navigation keys
        switch (keyCode) {
        case -1:
            moveUp();
            handled = true;
            break;
        case -2:
            moveDown();
            handled = true;
            break;
        case -3:
            retreat();
            handled = true;
            break;
        case -4:
            advance();
            handled = true;
            break;
        }

        return handled;
    }

    public final void onKeyDown(int keyCode) {
        // The caret is shown even in scroll mode, before the early return.
        caret.visible = true;

        if (scrollMode) {
            return;
        }

        lastKeyTime = System.currentTimeMillis();

        switch (keyCode) {
        case -5:
            return;
        // While an entry is open, backspace removes the candidate itself; otherwise it removes the
        // character before the caret.
        case -8:
            backspace();
            keyPad.lastKeyUsed = true;
            onAction();
            return;
        case '*':
            keyPad.lastKeyUsed = true;
            showCandidates(0);
            return;
        // '#' cycles the keypad mode only when no mode is fixed, but always repaints.
        case '#':
            if (fixedMode == -1L) {
                setKeyState(false, true);
            }
            onAction();
            return;
        case '5':
            // In mode 1 with keyboardType 1, unless shiftState is 3, key 5 resolves the open
            // candidate against shiftState. Shift 1 moves the candidate before the previous
            // character, code 4130 drops it and sets shift 3, and anything else rewrites it.
            // Without an open entry, key 5 takes the mode from the last character. When the
            // condition fails, '5' falls out of the switch into ordinary multi-tap.
            if (keyPad.mode == 1 && keyboardType == 1 && keyPad.shiftState != 3) {
                if (editing) {
                    if (keyPad.shiftState == 1) {
                        if (position != 0) {
                            deleteChar(position);
                            insertChar(position - 1, lastChar);
                            keyPad.shiftState = 0;
                        }
                    } else if (lastChar == 4130) {
                        deleteChar(position);
                        keyPad.shiftState = 3;
                    } else {
                        deleteChar(position);
                        insertChar(position, lastChar);
                        keyPad.shiftState = 0;
                    }
                    refresh(true, false, true);
                    return;
                }
                commitLast();
                return;
            }
        }
        try {
            // Example: pressing '2' twice then '3' inserts getChar(2, 0), overwrites it with
            // getChar(2, 1), then commits that character, resets pressCount and inserts getChar(3,
            // 0).
            if (lastKey == -1) {
                // keyCode - 48 turns the character code of a digit key into its digit, so '7'
                // gives 7.
                typeChar(keyPad.getChar(keyCode - 48, pressCount));
                lastKey = keyCode;
            } else if (keyCode == lastKey) {
                replaceChar(keyPad.getChar(keyCode - 48, pressCount));
            } else {
                // Only mode type 1 commits without passing stepMode to refresh as true.
                commitKey(keyPad.mode != 1);
                pressCount = 0;
                typeChar(keyPad.getChar(keyCode - 48, pressCount));
                lastKey = keyCode;
            }

            // In mode 4 every press is committed at once, and refresh resets lastKey, so repeating
            // a key inserts a new character instead of cycling.
            if (keyPad.mode != 4) {
                modeBar.text = keyPad.getKeys(keyCode - 48);
                // setCaret runs before the increment, so the framed candidate is the one just
                // written.
                modeBar.setCaret(pressCount);
                modeBar.editing = true;
                pressCount++;
                committed = false;
                editing = true;
                pending = false;
                longPress = false;
            } else {
                refresh(true, false, true);
            }
            onAction();
            return;
        } catch (ArithmeticException e) {
        }
    }

    /**
     * Switches the keypad mode to match the class of the last character in the buffer; an empty
     * buffer leaves the mode as it is.
     */
    private void commitLast() {
        if (buffer.length() == 0) {
            return;
        }
        char last = buffer.charAt(buffer.length() - 1);
        CharEntry entry = metrics.getGlyph(last);
        committed = false;

        // Glyph mode 0 selects keypad mode 0; any other value selects mode 1.
        if (entry.mode == 0) {
            keyPad.setMode(0, true, true);
        } else {
            keyPad.setMode(1, true, true);
        }
        onAction();
    }

    private void showCandidates(int page) {
        popup.showPage(page, keyPad.mode);
        popup.show();
    }

    public final void onBack() {
        if (scrollMode) {
            return;
        }

        lastKeyTime = System.currentTimeMillis();
        // Marks the entry as pending and restarts the time reference.
        pending = true;
    }

    public final void onKeyUp(int keyCode) {
        if (scrollMode) {
            return;
        }

        switch (keyCode) {
        case '*':
        case '#':
        case -8:
            return;
        }

        long keyLockPeriod = 500L;
        // A release more than 500 ms after the latest press, with an entry open and mode not 1,
        // replaces the candidate with the key's digit. The digit comes from myanmarDigit in mode 0
        // and asciiDigit otherwise, and then the entry is committed.
        if (System.currentTimeMillis() - lastKeyTime > keyLockPeriod && editing && keyPad.mode != 1) {
            longPress = true;

            if (keyPad.mode == 0) {
                replaceChar(InputMode.myanmarDigit(keyCode - 48));
            } else {
                replaceChar(InputMode.asciiDigit(keyCode - 48));
            }

            refresh(true, false, true);
            onAction();
        }
    }

    private void backspace() {
        char positionedChar;
        // With an entry open, this deletes the candidate at position and closes the entry without
        // moving the caret; otherwise it deletes before the caret. A deleted glyph whose mode is 0
        // or above sets the keypad mode.
        if (modeBar.editing) {
            positionedChar = buffer.charAt(position);
            CharEntry entry = metrics.getGlyph(positionedChar);
            buffer.deleteCharAt(position);

            if (entry.mode > -1) {
                keyPad.setMode(entry.mode, true, false);
            }
            refresh(false, false, false);
            return;
        }

        if (position > 0) {
            position--;
            positionedChar = buffer.charAt(position);
            CharEntry entry = metrics.getGlyph(positionedChar);
            buffer.deleteCharAt(position);

            if (entry.mode > -1) {
                keyPad.setMode(entry.mode, true, true);
            }
        }
    }

    public final void typeChar(char typeChar) {
        lastChar = typeChar;
        char realChar;

        if (lastChar == '\n') {
            realChar = '\b';
        } else if (lastChar == ' ') {
            realChar = '\t';
        } else {
            realChar = lastChar;
        }

        // The character is written at position without moving it, so it stays the open candidate
        // until refresh steps past it.
        if (position == buffer.length()) {
            buffer.append(realChar);
        } else {
            buffer.insert(position, realChar);
        }
    }

    private void replaceChar(char c) {
        lastChar = c;
        char realChar;

        if (lastChar == '\n') {
            realChar = '\b';
        } else if (lastChar == ' ') {
            realChar = '\t';
        } else {
            realChar = lastChar;
        }
        // This overwrites the candidate in place, which needs position below buffer.length(), as
        // it is while an entry is open.
        buffer.setCharAt(position, realChar);
    }

    /**
     * Gives the buffer index at column column of line, or the line end if the line is shorter.
     */
    private int positionAfter(int line, int column) {
        if (column >= layout.lineLength(line)) {
            return layout.lineEnd(line);
        }
        return layout.offsetInLine(line, column);
    }

    private void setKeyState(boolean lastKeyUsed, boolean resetShift) {
        keyPad.nextMode(lastKeyUsed, resetShift);
    }

    /**
     * Ends multi-tap entry. With moveCaret true the caret moves past the committed character, and it
     * never goes past the end of the buffer.
     */
    public final void refresh(boolean moveCaret, boolean stepMode, boolean resetShift) {
        if (position < buffer.length() && moveCaret) {
            position++;
        }
        pending = false;
        editing = false;
        longPress = false;
        lastKey = -1;
        pressCount = 0;
        // Mode stepping happens only in modes 0 and 1, and only when stepMode is true and
        // keyboardType is 1.
        if (keyPad.mode < 2) {
            if (stepMode && keyboardType == 1) {
                setKeyState(true, resetShift);
            }
        }
        modeBar.editing = false;
        onAction();
    }

    public final int commitKey(boolean stepMode) {
        // A '*' candidate opens page 1 of the popup and removes itself.
        if (lastChar == '*') {
            showCandidates(1);
            deleteChar(position);
            refresh(false, false, true);
            return 0;
        }

        int result = 0;

        // Codes 4130 and 4149 are not kept as text: they are removed and set shiftState 3 or 2,
        // which shape the next committed character.
        if (lastChar == 4130) {
            deleteChar(position);
            keyPad.shiftState = 3;
            refresh(false, true, false);

            return 0;
        } else if (lastChar == 4149) {
            deleteChar(position);
            keyPad.shiftState = 2;
            refresh(false, true, false);

            return 0;
        } else if (keyPad.shiftState == 2) {
            // With shift 2 the candidate stays, the character U+1039 goes right after it, and the
            // final refresh steps past both.
            result = 2;
            replaceChar(lastChar);
            position++;
            typeChar('\u1039');
            keyPad.shiftState = 0;
        } else if (keyPad.shiftState == 1 && position > 0) {
            char predecessor = buffer.charAt(position - 1);
            CharEntry entry = metrics.getGlyph(predecessor);
            char currentChar = buffer.charAt(position);

            // The candidate moves before the previous character only when that character's glyph
            // has type 1; the shift is cleared either way.
            if (position != 0 && entry.type == 1) {
                deleteChar(position);
                insertChar(position - 1, lastChar);
            }

            keyPad.shiftState = 0;
            result = 2;
        } else {
            // The candidate is removed and written again through typeChar; code 4211 instead
            // expands to U+102C and U+1038. Position is left on U+1038 so that refresh steps past
            // both.
            deleteChar(position);
            if (lastChar == 4211) {
                insertChar(position, '\u102c');
                position++;
                insertChar(position, '\u1038');
            } else {
                typeChar(lastChar);
            }

            keyPad.shiftState = 0;
            result = 2;
        }

        // Newline or space returns 1 and passes stepMode on in mode 1, but drops stepMode in other
        // modes; every other character returns 2 and passes it on.
        if ((lastChar == '\n' || lastChar == ' ') && keyPad.mode == 1) {
            result = 1;
            refresh(true, stepMode, false);
        } else {
            if (lastChar == '\n' || lastChar == ' ') {
                refresh(true, false, false);
            } else {
                refresh(true, stepMode, false);
            }
        }
        return result;
    }

    public final void drawBody(Graphics g) {
        if (scrollMode) {
            paintScrolled(g);
            return;
        }

        paintText(g);
    }

    /**
     * Places the caret from the buffer through TextLayout and scrolls vertically just enough to
     * keep the caret row inside the text area above the mode bar.
     */
    private void paintText(Graphics g) {
        int bottom = getListHeight();
        int caretPos = position;
        int areaWidth = width;
        int renderHeight = bottom - modeBar.getHeight();
        int currentScroll = scrollOffset;

        caret.posX = caretPos;
        // Outside an entry, the bar shows the character before the caret, or the first one at
        // position 0; an empty buffer clears it unless shiftState is 3.
        if (!modeBar.editing && buffer.length() > 0) {
            modeBar.text = String.valueOf(buffer.charAt(caretPos <= 0 ? 0 : caretPos - 1));
        } else if (buffer.length() == 0 && keyPad.shiftState != 3) {
            modeBar.text = "";
        }

        if (!buffer.toString().equals("")) {
            layout.locateCursor(caret, buffer.toString());

            // Example: with a render height of 100, a scroll of 0 and a caret row at 120 of height
            // 20, the bottom at 140 exceeds 100, so the scroll becomes 40.
            if (caret.stepY + caret.height > scrollOffset + renderHeight && caret.stepY > scrollOffset) {
                currentScroll = caret.stepY + caret.height - renderHeight;
            } else if (caret.stepY < scrollOffset) {
                currentScroll = caret.stepY;
            }

            modeBar.paint(g, bottom, keyPad.mode, keyPad.shiftState);

            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(0, 0, areaWidth, renderHeight);

            g.translate(0, 0 - currentScroll);
            layout.drawText(buffer.toString(), g, theme, caret);
            g.translate(0, 0 + currentScroll);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
            modeBar.paint(g, bottom, keyPad.mode, keyPad.shiftState);

            g.translate(0, 0 - currentScroll);
            caret.stepX = 0;
            caret.stepY = 0;
            caret.paintCaret(g);
            g.translate(0, 0 + currentScroll);
        }

        // The scroll is saved so the next paint moves only when the caret leaves the view.
        scrollOffset = currentScroll;
    }

    private void paintScrolled(Graphics g) {
        int textAreaWidth = width;
        int textAreaHeight = getListHeight() - modeBar.getHeight();

        int rowHeight = metrics.cellHeight;
        if (!buffer.toString().equals("")) {
            layout.locateCursor(caret, buffer.toString());

            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();

            g.setClip(0, 0, textAreaWidth, textAreaHeight);
            g.translate(0, 0 - scrollOffset);

            // Only rows meeting the view are drawn: rows of 20, a scroll of 50 and a list height
            // of 100 give a startRow of 2 and an extraHeight of 110, so an endRow of 5 rounded up
            // to 6.
            int startRow = scrollOffset / rowHeight;
            int extraHeight = getListHeight() + scrollOffset % rowHeight;
            int modulus = extraHeight % rowHeight;
            int endRow = extraHeight / rowHeight;

            if (modulus > 0) {
                endRow++;
            }
            layout.drawLines(buffer.toString(), g, theme, null, startRow, endRow);

            g.translate(0, 0 + scrollOffset);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

}

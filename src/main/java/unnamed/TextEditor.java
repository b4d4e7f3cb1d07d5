package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Multi-tap text editor. Keys 0-9 cycle through the characters of the current InputMode;
 * "position" is the caret index into the buffer and always lies in 0..buffer.length().
 */
public final class TextEditor extends EditorBase {

    private StringBuffer buffer = new StringBuffer();

    private Caret caret;

    public int position = 0;

    private Timer timer = new Timer();

    public int lastKey = -1;

    public long lastKeyTime;

    /**
     * -1 means no hold time was given; setText and the '#' key check for this value.
     */
    public long holdTime = -1L;

    public int pressCount;

    public InputMode keyPad;

    public boolean pending;

    public boolean editing;

    public boolean longPress;

    public boolean committed;

    private TextLayout layout;

    private ModeBar modeBar;

    public char lastChar;

    private CandidatePopup popup;

    private int margin = 8;

    private int scrollOffset = 0;

    private int mode = 0;

    public int scrollLimit = 600;

    private boolean scrollMode;

    /**
     * Scroll mode moves the view by one text row per navigation key.
     */
    private int scrollStep = metrics.cellHeight;

    public TextEditor(String[] Text, Display Display, BaseCanvas BaseCanvas, CharPainter CharPainter, int SoftButtonHeight, int Mode, int ScrollLimit, boolean ScrollMode, int X, int Y, int HoldTime) {
        super(BaseCanvas, CharPainter, Text, SoftButtonHeight, X, Y);
        scrollMode = ScrollMode;
        mode = Mode;
        scrollLimit = ScrollLimit;
        holdTime = HoldTime;

        int Width = width;
        keyPad = new InputMode(Mode);
        metrics = theme.glyphs;
        modeBar = new ModeBar(Width, CharPainter, ScrollMode);
        caret = new Caret(0, margin, 0, metrics.cellHeight);
        popup = new CandidatePopup(Display, this, BaseCanvas, CharPainter);
        layout = new TextLayout(Width - margin * 2, margin, 0, metrics);

        // The task runs every 300 ms from its first run 300 ms after construction, until destroy
        // cancels the timer.
        timer.schedule(new ConnectionCheckTask(this), 300, 300);
        keyPad.setMode(HoldTime, false, true);
    }

    public final void notifyObservers() {
        super.notifyObservers();

        // The timer must be cancelled before it is dropped, or its thread keeps running and keeps
        // this editor reachable.
        timer.cancel();
        timer = null;

        buffer = null;
        popup = null;
        keyPad = null;
        caret = null;
        modeBar = null;
        layout = null;
    }

    public final void setText(String Input) {
        // Replacing the buffer ends any multi-tap entry in progress; refresh with Store false
        // keeps the caret where it was.
        buffer = new StringBuffer(Input);
        refresh(false, false, true);
        scrollOffset = 0;
        if (!scrollMode) {
            // In scroll mode the caret is not used, so it is only moved to the end of the text in
            // editing mode.
            position = Input.length();
        }

        if (holdTime == -1L) {
            keyPad.setMode(0, false, true);
        }
    }

    private void deleteChar(int Pos) {
        buffer.deleteCharAt(Pos);
    }

    private void insertChar(int Pos, char C) {
        buffer.insert(Pos, C);
    }

    /**
     * Key code -1 steps up: in scroll mode it scrolls the view up one row, otherwise it moves the
     * caret to the same column on the line above.
     */
    private void moveLeft() {
        if (scrollMode) {
            scrollOffset -= scrollStep;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            onAction();
        } else if (caret.posY > 0 && !modeBar.editing) {
            // The column on the current line is mapped to the line above and clamped to that
            // line's end by positionAfter.
            int horPos = layout.columnOf(caret.posY, position);
            position = positionAfter(caret.posY - 1, horPos);

            // The mode bar previews the character just before the caret, or nothing at the start
            // of the text.
            if (position > 0) {
                modeBar.text = String.valueOf(buffer.charAt(position - 1));
            } else {
                modeBar.text = "";
            }
            onAction();
        }
    }

    /**
     * Key code -2 steps down, the mirror of moveLeft.
     */
    private void moveRight() {
        if (scrollMode) {
            int rowHeight = metrics.cellHeight;
            // One extra row is counted so the last line can scroll fully into view. With 10 lines
            // of 20 px and an area 150 px high, maxScroll is 220 - 150 = 70.
            int totalHeight = (layout.lineCount + 1) * rowHeight;
            int maxScroll = totalHeight - getListHeight();

            scrollOffset += scrollStep;
            if (scrollOffset > maxScroll) {
                // If the text is shorter than the area, maxScroll is negative, so the offset stays
                // at 0.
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

    /**
     * Steps are blocked while a multi-tap character is being entered (modeBar.editing), so the
     * caret cannot leave the uncommitted character.
     */
    private void advance() {
        if (position < buffer.length() && !modeBar.editing) {
            modeBar.text = String.valueOf(buffer.charAt(position));
            position++;
            onAction();
        }
    }

    private void retreat() {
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

    public final boolean isCustomKey(int KeyState) {
        boolean Handled = false;

        // raw key codes of the navigation keys
        switch (KeyState) {
        case -1:
            moveLeft();
            Handled = true;
            break;
        case -2:
            moveRight();
            Handled = true;
            break;
        case -3:
            retreat();
            Handled = true;
            break;
        case -4:
            advance();
            Handled = true;
            break;
        }

        return Handled;
    }

    /**
     * Multi-tap entry: pressing the same digit again replaces the character at the caret, and
     * pressing a different digit first commits the pending one.
     */
    public final void onKeyDown(int KeyCode) {
        caret.visible = true;

        if (scrollMode) {
            return;
        }

        lastKeyTime = System.currentTimeMillis();

        switch (KeyCode) {
        // -5 is ignored here, apart from showing the caret.
        case -5:
            return;
        case -8:
            backspace();
            keyPad.lastKeyUsed = true;
            onAction();
            return;
        case '*':
            keyPad.lastKeyUsed = true;
            showCandidates(0);
            return;
        case '#':
            if (holdTime == -1L) {
                setKeyState(false, true);
            }
            onAction();
            return;
        case '5':
            // Key 5 in mode type 1 reorders or removes marks around the character at the caret
            // instead of typing one.
            if (keyPad.mode == 1 && mode == 1 && keyPad.shiftState != 3) {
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
            if (lastKey == -1) {
                // KeyCode - 48 turns the character code of a digit key into its digit, so '7'
                // gives 7.
                typeChar(keyPad.getChar(KeyCode - 48, pressCount));
                lastKey = KeyCode;
            } else if (KeyCode == lastKey) {
                replaceChar(keyPad.getChar(KeyCode - 48, pressCount));
            } else {
                // Only mode type 1 commits without passing State to refresh as true.
                commitKey(keyPad.mode != 1);
                pressCount = 0;
                typeChar(keyPad.getChar(KeyCode - 48, pressCount));
                lastKey = KeyCode;
            }

            // Mode type 4 commits each key at once; other types keep the character pending and
            // show the key's character cycle in the mode bar.
            if (keyPad.mode != 4) {
                String Text = keyPad.getKeys(KeyCode - 48);
                modeBar.text = Text;
                modeBar.setCaret(pressCount);
                modeBar.editing = true;
                // pressCount selects the next character in the cycle the next time the same key is
                // pressed.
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
        } catch (ArithmeticException ErrorObj) {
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
        char Input = buffer.charAt(buffer.length() - 1);
        CharEntry CharEntry = metrics.getGlyph(Input);
        committed = false;

        if (CharEntry.mode == 0) {
            keyPad.setMode(0, true, true);
        } else {
            keyPad.setMode(1, true, true);
        }
        onAction();
    }

    private void showCandidates(int Mode) {
        popup.showPage(Mode, keyPad.mode);
        popup.show();
    }

    public final void onBack() {
        if (scrollMode) {
            return;
        }

        lastKeyTime = System.currentTimeMillis();
        pending = true;
    }

    public final void onKeyUp(int KeyCode) {
        if (scrollMode) {
            return;
        }

        switch (KeyCode) {
        case '*':
        case '#':
        case -8:
            return;
        }

        long keyLockPeriod = 500L;
        // A key held for more than 500 ms after it was first pressed replaces the pending
        // character with that key's long-press character; mode type 1 has none.
        if (System.currentTimeMillis() - lastKeyTime > keyLockPeriod && editing && keyPad.mode != 1) {
            longPress = true;

            if (keyPad.mode == 0) {
                replaceChar(InputMode.myanmarDigit(KeyCode - 48));
            } else {
                replaceChar(InputMode.asciiDigit(KeyCode - 48));
            }

            refresh(true, false, true);
            onAction();
        }
    }

    /**
     * While a character is pending, it is the character at the caret and is deleted in place;
     * otherwise the character before the caret is deleted and the caret moves back.
     */
    private void backspace() {
        char positionedChar;
        if (modeBar.editing) {
            positionedChar = buffer.charAt(position);
            CharEntry CharEntry = metrics.getGlyph(positionedChar);
            buffer.deleteCharAt(position);

            // A negative mode in the character entry leaves the keypad mode unchanged.
            if (CharEntry.mode > -1) {
                keyPad.setMode(CharEntry.mode, true, false);
            }
            refresh(false, false, false);
            return;
        }

        if (position > 0) {
            position--;
            positionedChar = buffer.charAt(position);
            CharEntry CharEntry = metrics.getGlyph(positionedChar);
            buffer.deleteCharAt(position);

            if (CharEntry.mode > -1) {
                keyPad.setMode(CharEntry.mode, true, true);
            }
        }
    }

    /**
     * '\n' and ' ' are kept in the buffer as '\b' and '\t'; ModeBar.paint applies the same mapping
     * when drawing.
     */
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

        if (position == buffer.length()) {
            buffer.append(realChar);
        } else {
            buffer.insert(position, realChar);
        }
    }

    private void replaceChar(char Input) {
        lastChar = Input;
        char ReplacedChar;

        if (lastChar == '\n') {
            ReplacedChar = '\b';
        } else if (lastChar == ' ') {
            ReplacedChar = '\t';
        } else {
            ReplacedChar = lastChar;
        }
        // There must already be a character at the caret; this is the pending character being
        // cycled.
        buffer.setCharAt(position, ReplacedChar);
    }

    /**
     * Gives the buffer index at column Offset of Line, or the line end if the line is shorter.
     */
    private int positionAfter(int Line, int Offset) {
        if (Offset >= layout.lineLength(Line)) {
            return layout.lineEnd(Line);
        }
        return layout.offsetInLine(Line, Offset);
    }

    private void setKeyState(boolean Pending, boolean Committed) {
        keyPad.nextMode(Pending, Committed);
    }

    /**
     * Ends multi-tap entry. With Store true the caret moves past the committed character, and it
     * never goes past the end of the buffer.
     */
    public final void refresh(boolean Store, boolean Shift, boolean ResetMode) {
        if (position < buffer.length() && Store) {
            position++;
        }
        pending = false;
        editing = false;
        longPress = false;
        lastKey = -1;
        pressCount = 0;
        if (keyPad.mode < 2) {
            if (Shift && mode == 1) {
                setKeyState(true, ResetMode);
            }
        }
        modeBar.editing = false;
        onAction();
    }

    /**
     * Commits the pending character at the caret. It returns 0 when the character was consumed as
     * a command or mark, 1 for a line break or space in mode type 1, and 2 otherwise.
     */
    public final int commitKey(boolean State) {
        if (lastChar == '*') {
            showCandidates(1);
            deleteChar(position);
            refresh(false, false, true);
            return 0;
        }

        int Result = 0;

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
            Result = 2;
            replaceChar(lastChar);
            position++;
            typeChar('\u1039');
            keyPad.shiftState = 0;
        } else if (keyPad.shiftState == 1 && position > 0) {
            char predecessor = buffer.charAt(position - 1);
            CharEntry CharEntry = metrics.getGlyph(predecessor);
            char currentChar = buffer.charAt(position);

            // The pending character is moved before its predecessor only when the predecessor's
            // entry has kind 1.
            if (position != 0 && CharEntry.type == 1) {
                deleteChar(position);
                insertChar(position - 1, lastChar);
            }

            keyPad.shiftState = 0;
            Result = 2;
        } else {
            deleteChar(position);
            if (lastChar == 4211) {
                insertChar(position, '\u102c');
                position++;
                insertChar(position, '\u1038');
            } else {
                typeChar(lastChar);
            }

            keyPad.shiftState = 0;
            Result = 2;
        }

        if ((lastChar == '\n' || lastChar == ' ') && keyPad.mode == 1) {
            Result = 1;
            refresh(true, State, false);
        } else {
            if (lastChar == '\n' || lastChar == ' ') {
                refresh(true, false, false);
            } else {
                refresh(true, State, false);
            }
        }
        return Result;
    }

    public final void drawBody(Graphics G) {
        if (scrollMode) {
            paintScrolled(G);
            return;
        }

        paintText(G);
    }

    private void paintText(Graphics G) {
        TextLayout thisLayout;
        StringBuffer thisBuffer;
        Caret thisCaret;
        int bottom = getListHeight();
        int caretPos = position;
        int robotWidth = width;
        int renderHeight = bottom - modeBar.getHeight();
        int currentScroll = scrollOffset;
        thisCaret = caret;
        thisBuffer = buffer;
        thisLayout = layout;
        ModeBar thisModeBar = modeBar;
        InputMode thisKeyPad = keyPad;

        thisCaret.posX = caretPos;
        if (!thisModeBar.editing && thisBuffer.length() > 0) {
            thisModeBar.text = String.valueOf(thisBuffer.charAt(caretPos <= 0 ? 0 : caretPos - 1));
        } else if (thisBuffer.length() == 0 && thisKeyPad.shiftState != 3) {
            thisModeBar.text = "";
        }

        if (!thisBuffer.toString().equals("")) {
            thisLayout.locateCursor(thisCaret, thisBuffer.toString());

            // The view is scrolled just enough to keep the caret row inside the text area above
            // the mode bar.
            if (thisCaret.stepY + thisCaret.height > scrollOffset + renderHeight && thisCaret.stepY > scrollOffset) {
                currentScroll = thisCaret.stepY + thisCaret.height - renderHeight;
            } else if (thisCaret.stepY < scrollOffset) {
                currentScroll = thisCaret.stepY;
            }

            thisModeBar.paint(G, bottom, thisKeyPad.mode, thisKeyPad.shiftState);

            int clipX = G.getClipX();
            int clipY = G.getClipY();
            int clipWidth = G.getClipWidth();
            int clipHeight = G.getClipHeight();
            // The clip and translation are undone afterwards so the mode bar and other callers
            // draw unshifted.
            G.setClip(0, 0, robotWidth, renderHeight);

            G.translate(0, 0 - currentScroll);
            thisLayout.drawText(thisBuffer.toString(), G, theme, thisCaret);
            G.translate(0, 0 + currentScroll);
            G.setClip(clipX, clipY, clipWidth, clipHeight);
        } else {
            thisModeBar.paint(G, bottom, thisKeyPad.mode, thisKeyPad.shiftState);

            G.translate(0, 0 - currentScroll);
            thisCaret.stepX = 0;
            thisCaret.stepY = 0;
            thisCaret.paintCaret(G);
            G.translate(0, 0 + currentScroll);
        }

        caret = thisCaret;
        scrollOffset = currentScroll;
        buffer = thisBuffer;
    }

    private void paintScrolled(Graphics G) {
        TextLayout thisLayout;
        StringBuffer thisBuffer;
        Caret thisCaret;
        int textAreaWidth = width;
        int textAreaHeight = getListHeight() - modeBar.getHeight();

        thisCaret = caret;
        thisBuffer = buffer;
        thisLayout = layout;

        int rowHeight = metrics.cellHeight;
        if (!thisBuffer.toString().equals("")) {
            thisLayout.locateCursor(thisCaret, thisBuffer.toString());

            int clipX = G.getClipX();
            int clipY = G.getClipY();
            int clipWidth = G.getClipWidth();
            int clipHeight = G.getClipHeight();

            G.setClip(0, 0, textAreaWidth, textAreaHeight);
            G.translate(0, 0 - scrollOffset);

            // Only the rows that can be visible are drawn. With 20 px rows, offset 50 and an area
            // 150 px high: startRow is 2, extraHeight is 160 and endRow is 8.
            int startRow = scrollOffset / rowHeight;
            int extraHeight = getListHeight() + scrollOffset % rowHeight;
            int modulus = extraHeight % rowHeight;
            int endRow = extraHeight / rowHeight;

            if (modulus > 0) {
                endRow++;
            }
            thisLayout.drawLines(thisBuffer.toString(), G, theme, null, startRow, endRow);

            G.translate(0, 0 + scrollOffset);
            G.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        caret = thisCaret;
        buffer = thisBuffer;
    }

}

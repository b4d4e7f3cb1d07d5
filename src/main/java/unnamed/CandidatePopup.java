/*
 * A full-screen form that lets the user pick one character and send it to a text editor. showPage
 * fills it with either the symbol grid or the special-character grid, chosen by page, and records
 * the mode. On Select, the chosen character goes to textTarget if that is set, otherwise to
 * alternateTarget. Select and Cancel both end with notifyClosed, which asks the listener to take
 * the screen back through its addObserver.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class CandidatePopup extends Form implements Controller, CommandListener
{
    private Display display;
    private TextEditorScreen textTarget;
    private TextEditor alternateTarget;
    private Controller listener;
    private SymbolPickerItem symbolItem;
    private CharGridItem specialItem;
    private int mode;
    public Command selectCommand;
    private Command cancelCommand;

    public CandidatePopup(final Display display, final TextEditor alternateTarget, final Controller listener, final CharPainter characterRenderer) {
        super("");
        this.textTarget = null;
        this.alternateTarget = null;
        this.mode = 0;
        // Command types 4 and 3 are the MIDP OK and CANCEL types.
        this.selectCommand = new Command("Select", 4, 0);
        this.cancelCommand = new Command("Cancel", 3, 0);
        this.alternateTarget = alternateTarget;
        this.display = display;
        this.listener = listener;
        this.symbolItem = new SymbolPickerItem("", display, this, listener, characterRenderer);
        this.specialItem = new CharGridItem("", display, this, listener, characterRenderer);
        this.addCommand(this.selectCommand);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }
    
    public final void show() {
        this.display.setCurrent(this);
    }
    
    /**
     * Part of the Controller hand-off: the form makes itself current, then tells the controller
     * that was left so it can react, then asks for garbage collection.
     */
    public final void addObserver(final Controller controller) {
        this.display.setCurrent(this);
        controller.notifyObservers();
        System.gc();
    }
    
    /**
     * Returns the screen by making the listener current, which in turn calls this form's empty
     * notifyObservers.
     */
    private void notifyClosed() {
        this.listener.addObserver(this);
    }
    
    public final void notifyObservers() {
    }
    
    /**
     * Page 0 shows the symbol grid. Any other value shows the special-character grid, loaded with
     * charSet first. The page number is kept as mode so commandAction knows which grid to read
     * from.
     */
    public final void showPage(final int page, final int charSet) {
        this.deleteAll();
        this.mode = page;
        if (page == 0) {
            this.setTitle("Symbols");
            this.append(this.symbolItem);
        }
        else {
            this.setTitle("Special Characters");
            this.specialItem.setCharSet(charSet);
            this.append(this.specialItem);
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // In symbol mode the target inserts the character and refreshes with the same flags,
        // whichever target is used.
        if (command.equals(this.selectCommand)) {
            if (this.mode == 0) {
                if (this.textTarget != null) {
                    this.textTarget.insertChar(this.symbolItem.getSelectedChar());
                    this.textTarget.moveAndReset(true, false, true);
                }
                else {
                    this.alternateTarget.typeChar(this.symbolItem.getSelectedChar());
                    this.alternateTarget.refresh(true, false, true);
                }
            }
            else if (this.textTarget != null) {
                // A special character leaves the editor still composing, rather than calling the
                // refresh used for symbols.
                this.textTarget.insertChar(this.specialItem.currentChar());
                this.textTarget.composing = true;
            }
            else {
                // For alternateTarget, the editor's state flags are set directly after the
                // character is typed.
                this.alternateTarget.typeChar(this.specialItem.currentChar());
                this.alternateTarget.committed = false;
                this.alternateTarget.editing = true;
                this.alternateTarget.pending = true;
                this.alternateTarget.longPress = false;
            }
            this.notifyClosed();
            return;
        }
        if (command.equals(this.cancelCommand)) {
            this.notifyClosed();
        }
    }
}

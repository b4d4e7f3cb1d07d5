package unnamed;

import java.util.TimerTask;

public final class ConnectionCheckTask extends TimerTask {
    private TextEditor editor;

    public ConnectionCheckTask(TextEditor editor) {
        this.editor = editor;
    }

    /**
     * Runs on the timer thread. A pending key is committed only after more than commitDelay ms
     * without a keypress, and never during a long press or in mode 4.
     */
    public final void run() {
        if (this.editor.pending && this.editor.editing && !this.editor.longPress) {
            if (this.editor.keyPad.mode != 4 && System.currentTimeMillis() - this.editor.lastKeyTime > this.editor.commitDelay && !this.editor.committed) {
                if (this.editor.keyPad.mode != 1) {
                    // For types 1, 2 and 3 the commit is marked and lastKeyTime restarts, so the
                    // branch at the end clears the mark one more idle period later.
                    if (this.editor.keyPad.mode == 3 || this.editor.keyPad.mode == 1 || this.editor.keyPad.mode == 2) {
                        this.editor.lastKeyTime = System.currentTimeMillis();
                        this.editor.committed = true;
                        this.editor.commitKey(true);
                        this.editor.onAction();
                        return;
                    }
                    this.editor.commitKey(true);
                } else {
                    int state;
                    // In mode 1 a result of 2 marks the commit and restarts the timer, a result of
                    // 1 only refreshes, and any other result leaves the state as it is.
                    if ((state = this.editor.commitKey(false)) == 2) {
                        this.editor.lastKeyTime = System.currentTimeMillis();
                        this.editor.committed = true;
                        return;
                    }
                    if (state == 1) {
                        this.editor.refresh(false, true, false);
                    }
                    return;
                }
                this.editor.committed = false;
                this.editor.onAction();
                return;
            }
            return;
        }
        // Clears a commit mark once a further commitDelay ms pass with nothing pending, then
        // refreshes.
        if (this.editor.committed && System.currentTimeMillis() - this.editor.lastKeyTime > this.editor.commitDelay) {
            this.editor.committed = false;
            this.editor.refresh(false, true, true);
        }
    }
}

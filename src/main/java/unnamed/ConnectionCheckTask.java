package unnamed;

import java.util.TimerTask;

public final class ConnectionCheckTask extends TimerTask {
    private TextEditor connection;

    public ConnectionCheckTask(TextEditor parent) {
        this.connection = parent;
    }

    /**
     * Runs on the timer thread. A pending key is committed only after more than scrollLimit ms
     * without a keypress, and never during a long press or in mode 4.
     */
    public final void run() {
        if (this.connection.pending && this.connection.editing && !this.connection.longPress) {
            if (this.connection.keyPad.mode != 4 && System.currentTimeMillis() - this.connection.lastKeyTime > this.connection.scrollLimit && !this.connection.committed) {
                if (this.connection.keyPad.mode != 1) {
                    // For types 1, 2 and 3 the commit is marked and lastKeyTime restarts, so the
                    // branch at the end clears the mark one more idle period later.
                    if (this.connection.keyPad.mode == 3 || this.connection.keyPad.mode == 1 || this.connection.keyPad.mode == 2) {
                        this.connection.lastKeyTime = System.currentTimeMillis();
                        this.connection.committed = true;
                        this.connection.commitKey(true);
                        this.connection.onAction();
                        return;
                    }
                    this.connection.commitKey(true);
                } else {
                    int state;
                    // In mode 1 a result of 2 marks the commit and restarts the timer, a result of
                    // 1 only refreshes, and any other result leaves the state as it is.
                    if ((state = this.connection.commitKey(false)) == 2) {
                        this.connection.lastKeyTime = System.currentTimeMillis();
                        this.connection.committed = true;
                        return;
                    }
                    if (state == 1) {
                        this.connection.refresh(false, true, false);
                    }
                    return;
                }
                this.connection.committed = false;
                this.connection.onAction();
                return;
            }
            return;
        }
        // Clears a commit mark once a further scrollLimit ms pass with nothing pending, then
        // refreshes.
        if (this.connection.committed && System.currentTimeMillis() - this.connection.lastKeyTime > this.connection.scrollLimit) {
            this.connection.committed = false;
            this.connection.refresh(false, true, true);
        }
    }
}

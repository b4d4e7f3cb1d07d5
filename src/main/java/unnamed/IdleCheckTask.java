package unnamed;

import java.util.TimerTask;

public final class IdleCheckTask extends TimerTask {
    private TextEditor2 session;

    public IdleCheckTask(TextEditor2 context) {
        this.session = context;
    }


    public final void run() {
        TextEditor2 session = this.session;
        // Nothing is confirmed while a key is held, in mode 4, or with no pending composition.
        if (!session.pending || !session.composing || session.holding || session.keyMapper.mode == 4) {
            return;
        }
        // The idle limit here is maxLength, measured in milliseconds since lastActivity.
        if (System.currentTimeMillis() - session.lastActivity > session.maxLength) {
            session.confirmKey();
        }
    }
}

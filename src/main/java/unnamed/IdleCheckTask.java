/*
 * Timer task that commits the editor's pending key through confirmKey once no activity has
 * occurred for longer than commitDelay milliseconds.
 */
package unnamed;

import java.util.TimerTask;

public final class IdleCheckTask extends TimerTask {
    private TextEditor2 editor;

    public IdleCheckTask(TextEditor2 editor) {
        this.editor = editor;
    }


    public final void run() {
        // Skips the tick when nothing is pending, composing is off, a key is held, or keyMapper is
        // in mode 4.
        if (!editor.pending || !editor.composing || editor.holding || editor.keyMapper.mode == 4) {
            return;
        }
        // The idle limit is commitDelay milliseconds since lastActivity.
        if (System.currentTimeMillis() - editor.lastActivity > editor.commitDelay) {
            editor.confirmKey();
        }
    }
}

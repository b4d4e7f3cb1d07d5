package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, once a JVM, and drives it through the
 * emulator's display as the keypad does.
 */
final class Phone {

    /**
     * Set by start's wait; every other helper assumes start has already run in this JVM.
     */
    static MIDlet midlet;

    static DisplayAccess display;

    /** Starts the MIDlet with the host's options and waits for the dictionary screen. */
    static DictionaryScreen start(String... options) throws Exception {
        // The host's options come first, then the class loader option, with the MIDlet class last.
        // For example, two options give an array of five.
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "--appclassloader";
        args[options.length + 1] = "system";
        args[options.length + 2] = "com.sm3.iDic";
        Headless.main(args);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                midlet = MIDletBridge.getCurrentMIDlet();
                // Both are read again on each poll because the MIDlet and its display may not
                // exist yet. A null MIDlet leaves display null.
                display = midlet == null ? null : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
                return display != null && display.getCurrent() instanceof DictionaryScreen;
            }
        });
        return screen();
    }

    /** The dictionary screen, once its lookups have finished. */
    static DictionaryScreen screen() throws Exception {
        final DictionaryScreen screen = (DictionaryScreen) display.getCurrent();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Idle means no worker and the spinner off. Both are private fields, read by
                // reflection.
                return field(screen, "worker") == null && !((Boolean) field(screen, "spinning"));
            }
        });
        return screen;
    }

    static Displayable current() {
        return display.getCurrent();
    }

    /** Presses and releases a key, and waits until the MIDlet has handled both and is idle. */
    static void press(int key) throws Exception {
        display.keyPressed(key);
        display.keyReleased(key);
        // The host queues key events; a call queued after them runs once they are handled.
        final boolean[] handled = { false };
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                handled[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return handled[0];
            }
        });
        // Only the dictionary screen has lookups to wait for. On any other screen, press returns
        // once the key is handled.
        if (current() instanceof DictionaryScreen) {
            screen();
        }
    }

    /** Types each group of digits as one letter by multi-tap, waiting for the letter to commit. */
    static void type(String... letters) throws Exception {
        for (int i = 0; i < letters.length; i++) {
            final String before = searchText();
            for (int k = 0; k < letters[i].length(); k++) {
                // press takes an int, so each digit is sent as its character code, e.g. '2' as 50.
                press(letters[i].charAt(k));
            }
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    TextEditor2 field = (TextEditor2) field(current(), "searchField");
                    // A letter that commits nothing, or leaves the text unchanged, makes this wait
                    // time out.
                    return !field.composing && !searchText().equals(before);
                }
            });
            // The letter commits on a timer thread, which then starts the search.
            Thread.sleep(150);
            screen();
        }
    }

    /**
     * Back to the screen as it starts: popup closed, search field focused and empty, the first
     * letter shown.
     */
    static void reset() throws Exception {
        DictionaryScreen screen = screen();
        // Each step checks its state first, so reset works from any of these states and does
        // nothing extra from the start state.
        if (screen.popup != null) {
            press(-6);
        }
        if (field(screen, "activeField") == wordList()) {
            press(-3);
        }
        // This loop has no limit of its own; it runs until the text is empty.
        while (searchText().length() > 0) {
            press(-8);
        }
        // Emptying the field again loads the first letter.
        type("2");
        // Removes the letter just typed, so the field is empty again.
        press(-8);
    }

    static String searchText() throws Exception {
        return ((TextEditor2) field(current(), "searchField")).getText();
    }

    static OptionList wordList() throws Exception {
        return (OptionList) field(current(), "wordList");
    }

    static Object field(Object owner, String name) throws Exception {
        // Walks up the class chain so fields declared in a superclass are found. The nearest
        // declaration wins when a name repeats.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 seconds. A condition that is already true returns without
        // sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // AssertionError makes JUnit report a test failure rather than an error.
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}

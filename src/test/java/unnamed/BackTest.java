/*
 * Presses and releases key code -6 on the running MIDlet, then waits until the bridge no longer
 * reports the MIDlet that Phone started as current.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class BackTest {

    @Test
    public void backEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.display.keyPressed(-6);
        Phone.display.keyReleased(-6);
        Phone.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != Phone.midlet;
            }
        });
    }
}

/*
 * Starting from mode 1, advanceModeByTwo(false, true) must land on mode 4, the last mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InputModeTest {

    @Test
    public void steppingBackTwoModesFromModeOneWrapsToTheLastMode() {
        InputMode keys = new InputMode(0);
        keys.setMode(1, true, true);
        keys.advanceModeByTwo(false, true);
        assertEquals(4, keys.mode);
    }
}

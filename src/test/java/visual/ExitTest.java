/*
 * Moves the main menu's cursor down four places from the first option to the last and checks that
 * firing it ends the MIDlet.
 */
package visual;

import static org.junit.Assert.assertNotSame;
import static visual.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void lastOptionEndsTheMidlet() {
        start();
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}

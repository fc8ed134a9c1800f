/*
 * Drives the main menu with Phone's simulated keys: its five options, the cursor's limits, and the
 * help and about screens. The MIDlet starts once for the class, and before each test SOFT1 must
 * bring the menu back, so the tests need no fixed order. Drawing is checked by counting pixels in
 * the canvas buffer, polled because the frame thread paints later.
 */
package visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static visual.Phone.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppInfo;
import unnamed.MainCanvas;
import unnamed.Messages;

public class MainMenuTest {

    @BeforeClass
    public static void startPhone() {
        start();
    }

    @Before
    public void backToMenu() {
        press(SOFT1);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
    }

    private static int selected() {
        // selected is private, so it is read by reflection.
        return ((Integer) field(midlet.mainCanvas, "selected")).intValue();
    }

    @Test
    public void startShowsTitleBackgroundAndFiveOptions() {
        assertEquals(midlet.mainCanvas, screen());
        String[] expected = {"menu.1jugador", "menu.2jugadores", "menu.ayuda", "menu.acerca", "menu.salir"};
        assertEquals(expected.length, options().length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Messages.getText(expected[i]), options()[i]);
        }
        // the title (blue) over the background (cream), and the options in black and in red
        waitFor(() -> count(midlet.mainCanvas, 0x0084C7, 28, 15, 120, 32) == 120 * 32
                && count(midlet.mainCanvas, 0xFFF3CA, 0, 50, 176, 10) > 0
                && count(midlet.mainCanvas, 0x000000, 0, 99, 176, 48) > 0
                && count(midlet.mainCanvas, 0xC00000, 0, 87, 176, 12) > 0);
    }

    @Test
    public void cursorStopsAtBothEndsDigitsDoNothingFireOpens() {
        // Six presses against five options: the cursor stops at 4 going down and at 0 going up,
        // rather than wrapping.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, selected());
        press(UP, UP, UP, UP, UP, UP);
        assertEquals(0, selected());
        // Digit keys neither move the cursor nor change the state.
        press(DOWN, '0', '5', '9');
        assertEquals(1, selected());
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
        // UP then FIRE on the first option opens the level menu.
        press(UP, FIRE);
        assertEquals(MainCanvas.STATE_LEVEL, MainCanvas.state);
    }

    @Test
    public void helpScrollsSeventeenLinesAndGoesBack() {
        press(DOWN, DOWN, FIRE);
        assertEquals(MainCanvas.STATE_HELP, MainCanvas.state);
        String[] lines = (String[]) field(midlet.mainCanvas, "helpLines");
        assertEquals(17, lines.length);
        assertEquals(Messages.getText("ayuda.descripcion16"), lines[16]);
        int scroll = -1;
        // Presses DOWN until helpScroll stops changing, which leaves it at its maximum.
        while (scroll != midlet.mainCanvas.helpScroll) {
            scroll = midlet.mainCanvas.helpScroll;
            press(DOWN);
        }
        assertTrue(scroll > 0);
        // At the maximum, helpHasMore is false, and one UP lowers helpScroll by exactly one.
        assertFalse(((Boolean) field(midlet.mainCanvas, "helpHasMore")).booleanValue());
        press(UP);
        assertEquals(scroll - 1, midlet.mainCanvas.helpScroll);
        // Both CLEAR and the MIDlet's keyBack code leave help for the menu.
        press(CLEAR);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
        press(DOWN, DOWN, FIRE, midlet.keyBack);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
    }

    @Test
    public void aboutShowsSloganVersionAndWebsite() {
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(MainCanvas.STATE_ABOUT, MainCanvas.state);
        assertEquals("v 1.0", AppInfo.version);
        // three lines of black text, 12 px apart from originY + 45
        waitFor(() -> count(midlet.mainCanvas, 0x000000, 15, 55, 160, 12) > 0
                && count(midlet.mainCanvas, 0x000000, 15, 67, 160, 12) > 0
                && count(midlet.mainCanvas, 0x000000, 15, 79, 160, 12) > 0);
        // SOFT2 leaves the about screen.
        press(SOFT2);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
    }
}

/*
 * Drives the emulated phone through its menus to check that a game in progress is stored when play
 * leaves for the main menu, and restored when that menu's first option continues it. One test
 * clears the board's static fields before continuing, so only the stored copy can bring them back,
 * then quits and finds nothing stored. The other saves through a host pause and reads the game
 * back in a second MIDlet instance.
 */
package visual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static visual.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import unnamed.Board;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.Messages;

public class SaveTest {

    @BeforeClass
    public static void startPhone() {
        start();
    }

    /**
     * The main menu lists six options while it offers to continue and five when no game is stored,
     * so the count shows whether a save exists.
     */
    private static void waitForOptions(int count) {
        waitForMenu();
        waitFor(() -> options().length == count);
    }

    @Test
    public void saveContinueAndQuit() {
        press(FIRE, DOWN, FIRE); // one player, normal
        waitForGame();
        position(4, 0, 6);
        press(FIRE, FIRE);
        int[][] saved = boardCells();
        press(SOFT1, DOWN, DOWN, FIRE);
        waitForOptions(6);
        assertEquals(Messages.getText("menu.continua"), options()[0]);

        // what the game had is gone until the main menu reads the saved game again
        Board.getInstance().cells = new int[10][3];
        Board.singlePlayer = false;
        Board.difficulty = 0;
        Board.takenCount = 0;
        Board.turnStarted = false;
        Board.columnLocked = false;
        press(DOWN, DOWN, DOWN, FIRE, SOFT1); // help and back
        press(FIRE);
        waitForGame();
        assertArrayEquals(saved, Board.getInstance().cells);
        assertTrue(Board.singlePlayer);
        assertTrue(Board.firstPlayerTurn);
        // Difficulty 1 comes from the DOWN pressed before starting, and a taken count of 2 from
        // the two FIRE presses.
        assertEquals(1, Board.difficulty);
        assertEquals(2, Board.takenCount);
        assertTrue(Board.turnStarted);
        assertTrue(Board.columnLocked);

        press('0'); // play goes on: the phone takes its turn
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_HIT_WAIT);
        // The phone's turn passes through the hit-wait state and ends back in play with the first
        // player to move.
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_GAME && Board.firstPlayerTurn);

        press(SOFT1, DOWN, DOWN, DOWN, FIRE);
        waitForOptions(5);
        // A fresh state loaded from storage has no cells, so quitting from the game menu removed
        // the save.
        GameState none = new GameState();
        none.load();
        assertNull(none.cells);
    }

    @Test
    public void hostPauseSavesTheGameAndResumeShowsTheScreen() throws Exception {
        press(DOWN, FIRE); // two players
        waitForGame();
        press(FIRE);
        // Pausing through the bridge acts as the host would; the menu then offers to continue, so
        // the game was stored.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        waitForOptions(6);
        assertFalse(midlet.gameScreen.running);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertEquals(midlet.mainCanvas, screen());
        assertTrue(midlet.mainCanvas.isShown());

        // the saved game outlives the MIDlet in the same host
        press(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        NimMidlet first = midlet;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof NimMidlet && MIDletBridge.getCurrentMIDlet() != first);
        midlet = (NimMidlet) MIDletBridge.getCurrentMIDlet();
        waitForOptions(6);
        assertNotSame(first, midlet);
        press(FIRE);
        waitForGame();
        // One piece taken, from the single FIRE before the pause.
        assertEquals(1, Board.takenCount);
        assertFalse(Board.singlePlayer);
        press(SOFT1, DOWN, DOWN, DOWN, FIRE);
        waitForOptions(5);
    }
}

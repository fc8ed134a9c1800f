/*
 * Round-trips GameState through the MIDlet's record store, which Phone starts in memory, and
 * checks that launch leaves nothing to load.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import visual.Phone;

public class GameStateTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start(); // the record store is the MIDlet's
    }

    @Test
    public void saveAndLoadBringBackEveryField() {
        int[][] cells = new int[10][3];
        cells[0][0] = 1;
        cells[9][2] = 1;
        cells[4][1] = 1;
        // Two saves in a row: load must return the second, so save replaces rather than adds.
        new GameState(cells, false, false, 2, (byte) 1, true, 7, true).save();
        new GameState(cells, false, true, 3, (byte) 2, true, 8, true).save();
        GameState loaded = new GameState();
        loaded.load();
        assertArrayEquals(cells, loaded.cells);
        assertFalse(loaded.singlePlayer);
        assertTrue(loaded.firstPlayerTurn);
        assertEquals(3, loaded.outcome);
        assertEquals(2, loaded.difficulty);
        assertTrue(loaded.turnStarted);
        assertEquals(8, loaded.takenCount);
        assertTrue(loaded.columnLocked);
    }

    @Test
    public void launchDropsTheSavedGameAndLoadThenGivesNoCells() {
        new GameState(new int[10][3], false, false, 1, (byte) 2, true, 3, true).save();
        new GameState().launch();
        GameState loaded = new GameState();
        loaded.load();
        // With no record store, load changes nothing: cells stays null and the other fields keep a
        // new GameState's defaults.
        assertNull(loaded.cells);
        assertTrue(loaded.singlePlayer);
        assertTrue(loaded.firstPlayerTurn);
        assertEquals(0, loaded.takenCount);
    }
}

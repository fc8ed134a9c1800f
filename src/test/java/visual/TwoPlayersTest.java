/*
 * Plays two-player games on the emulated phone to check cursor movement, taking pieces, ending
 * turns, who wins, the pause menu and what the game screen draws for the current turn. All tests
 * share the phone started once for the class, so each begins through playTwoPlayers, which first
 * leaves any game an earlier test left on screen. Drawing is checked by counting pixels of one
 * colour in a rectangle of the game screen.
 */
package visual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static visual.Phone.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Board;
import unnamed.GameScreen;
import unnamed.MainCanvas;
import unnamed.Messages;

public class TwoPlayersTest {

    @BeforeClass
    public static void startPhone() {
        start();
    }

    /** Each test starts a new game between two players, from the main menu. */
    @Before
    public void playTwoPlayers() {
        if (screen() == midlet.gameScreen) {
            press(SOFT1, DOWN, DOWN, DOWN, FIRE);
            waitForMenu();
        }
        press(DOWN);
        key(FIRE);
        // Right after FIRE the main canvas is still loading; waitForGame then waits until the
        // board is in play.
        assertEquals(MainCanvas.STATE_LOADING, MainCanvas.state);
        waitForGame();
    }

    private static int[] cursor() {
        return new int[] {midlet.gameScreen.cursorRow, midlet.gameScreen.cursorCol};
    }

    /** Pixels of the colour where the cursor is drawn: 13 px a column, 16 px a row. */
    private static int cursorPixels(int rgb) {
        // For the cursor at row 1, column 2 the 14 by 14 square starts at x 13 × 3 = 39 and y 36 +
        // 16 = 52.
        return count(midlet.gameScreen, rgb, 13 * (1 + midlet.gameScreen.cursorCol), 36 + 16 * midlet.gameScreen.cursorRow, 14, 14);
    }

    @Test
    public void twoPlayerIconAndTheCursorShowsWhoseTurnItIs() {
        assertFalse(Board.singlePlayer);
        // 400 pixels is a full 20 by 20 square, so the icon covers the whole rectangle.
        waitFor(() -> count(midlet.gameScreen, 0xE07000, 66, 11, 20, 20) == 400);
        waitFor(() -> cursorPixels(0x0000FF) > 0);
        press('0');
        assertFalse(Board.firstPlayerTurn);
        // Ending the turn with '0' redraws the cursor in the second player's colour only.
        waitFor(() -> cursorPixels(0xFF0000) > 0 && cursorPixels(0x0000FF) == 0);
    }

    @Test
    public void onAScreenShorterThanTheBackgroundItsTopStaysOnTheScreen() {
        press(SOFT1, DOWN, DOWN, DOWN, FIRE);
        waitForMenu();
        midlet.screenHeight = 180;
        try {
            playTwoPlayers();
            // With the screen 180 high, the same icon square is found at y 1 instead of 11.
            waitFor(() -> count(midlet.gameScreen, 0xE07000, 66, 1, 20, 20) == 400);
        } finally {
            // The usual height is put back even when the wait fails, so later tests draw as
            // before.
            midlet.screenHeight = 220;
        }
    }

    @Test
    public void movingTakingAndEndingTurns() {
        position(5, 0, 3);
        // UP in row 0 stays put, while DOWN from row 4 wraps to row 0; RIGHT goes from column 0
        // straight to column 2.
        press(UP);
        assertArrayEquals(new int[] {0, 0}, cursor());
        press(DOWN, DOWN, DOWN, DOWN);
        assertArrayEquals(new int[] {4, 0}, cursor());
        press(DOWN);
        assertArrayEquals(new int[] {0, 0}, cursor());
        press(RIGHT);
        assertArrayEquals(new int[] {0, 2}, cursor());
        press(LEFT);
        assertArrayEquals(new int[] {0, 0}, cursor());

        // FIRE takes the piece under the cursor and moves the cursor one row down.
        press(FIRE);
        assertEquals(0, Board.getInstance().cells[0][0]);
        assertArrayEquals(new int[] {1, 0}, cursor());
        // Once a piece is taken, the cursor stays in its column until the turn ends.
        press(RIGHT);
        assertArrayEquals(new int[] {1, 0}, cursor());
        press('0');
        assertFalse(Board.firstPlayerTurn);

        // The second player takes two pieces from column 2 and keeps the turn.
        press(RIGHT, FIRE, FIRE);
        assertFalse(Board.firstPlayerTurn);
        press(FIRE); // emptying the column ends the turn
        assertEquals(0, Board.getInstance().countMarks(2));
        assertTrue(Board.firstPlayerTurn);
        assertEquals(0, cursor()[1]);
        press('0'); // no take yet this turn: the turn stays
        assertTrue(Board.firstPlayerTurn);
    }

    @Test
    public void whoTakesTheLastPieceLoses() {
        position(1, 0, 0);
        press(FIRE);
        // Taking the only piece ends the game at once, and outcome 2 names the second player as
        // winner.
        assertEquals(GameScreen.STATE_RESULT, midlet.gameScreen.state);
        assertEquals(2, Board.getInstance().outcome);
        assertArrayEquals(new String[] {Messages.getText("juego.vencedor.player2"), Messages.getText("juego.vencedor.ganado")},
            midlet.gameScreen.resultLines);

        press(FIRE, DOWN, FIRE); // any key, then new game
        waitForGame();
        position(0, 0, 1);
        press('0', FIRE);
        // Outcome 1 means the first player won, so the last piece fell on the second player's
        // turn.
        assertEquals(1, Board.getInstance().outcome);
        assertArrayEquals(new String[] {Messages.getText("juego.vencedor.player1"), Messages.getText("juego.vencedor.ganado")},
            midlet.gameScreen.resultLines);
    }

    @Test
    public void pauseMenuContinuesOrStartsANewBoard() {
        Board board = Board.getInstance();
        press(FIRE);
        int[][] cells = boardCells();
        press(CLEAR);
        assertEquals(GameScreen.STATE_PAUSE, midlet.gameScreen.state);
        press(FIRE);
        assertEquals(GameScreen.STATE_GAME, midlet.gameScreen.state);
        // Continuing keeps the same board object and its cells.
        assertSame(board, Board.getInstance());
        assertArrayEquals(cells, Board.getInstance().cells);

        press(SOFT2, DOWN);
        key(FIRE);
        // The second pause option shows loading, then a different board with no pieces taken.
        assertEquals(GameScreen.STATE_LOADING, midlet.gameScreen.state);
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_GAME);
        assertNotSame(board, Board.getInstance());
        assertEquals(0, Board.takenCount);
    }
}

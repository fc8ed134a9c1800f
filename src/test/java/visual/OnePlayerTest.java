/*
 * Plays against the phone through the real MIDlet: choosing a level, the phone's move taken one
 * piece a frame, and losing by taking the last piece. Each test sets a board with Phone.position
 * and hands the turn to the phone with the '0' key. The @After step quits to the menu through the
 * pause menu.
 */
package visual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static visual.Phone.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Board;
import unnamed.GameScreen;
import unnamed.MainCanvas;
import unnamed.Messages;

public class OnePlayerTest {

    @BeforeClass
    public static void startPhone() {
        start();
    }

    /** Quits the game from the pause menu. */
    @After
    public void quit() {
        if (screen() == midlet.gameScreen) {
            press(SOFT1);
            // One SOFT1 press may not reach the pause menu, so a second press is made; its fourth
            // option quits the game.
            if (midlet.gameScreen.state != GameScreen.STATE_PAUSE) {
                press(SOFT1);
            }
            press(DOWN, DOWN, DOWN, FIRE);
        }
        waitForMenu();
    }

    private static void playAgainstThePhone(int level) {
        press(FIRE);
        for (int i = 0; i < level; i++) {
            press(DOWN);
        }
        // key rather than press, so the loading state is checked before the frame thread moves on.
        key(FIRE);
        assertEquals(MainCanvas.STATE_LOADING, MainCanvas.state);
        waitForGame();
    }

    private static String[] resultLines() {
        return midlet.gameScreen.resultLines;
    }

    @Test
    public void levelMenuSetsTheLevelAndTheGameShowsTheOnePlayerIcon() {
        press(FIRE);
        assertEquals(MainCanvas.STATE_LEVEL, MainCanvas.state);
        assertArrayEquals(new String[] {Messages.getText("menu.nivel.facil"), Messages.getText("menu.nivel.normal"),
            Messages.getText("menu.nivel.dificil")}, options());
        press(SOFT2);
        assertEquals(MainCanvas.STATE_MENU, MainCanvas.state);
        for (int level = 0; level < 3; level++) {
            playAgainstThePhone(level);
            // The level menu's index becomes Board.difficulty.
            assertEquals(level, Board.difficulty);
            assertTrue(Board.singlePlayer);
            // the header (60 px) and, 5 px after it, the one-player icon
            waitFor(() -> count(midlet.gameScreen, 0x00A000, 66, 11, 20, 20) == 400);
            // quit runs inside the loop so each level starts again from the menu.
            quit();
        }
    }

    @Test
    public void phoneTakesOnePieceAFrameTauntsAndWhoTakesTheLastLoses() {
        playAgainstThePhone(2);
        position(7, 0, 0);
        press('0'); // before any take, the first move is handed to the phone
        // Of seven pieces the phone takes six, one a frame, so takenCount is seen between 1 and 5
        // while it waits. It then taunts, and the single piece left, at row 6, is the player's.
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_HIT_WAIT && Board.takenCount > 0 && Board.takenCount < 6);
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_TAUNT);
        assertEquals(6, Board.takenCount);
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_GAME && Board.firstPlayerTurn);
        assertEquals(6, midlet.gameScreen.cursorRow);
        // Taking the last piece loses: outcome 3 and the losing lines for player 1.
        press(FIRE);
        assertEquals(GameScreen.STATE_RESULT, midlet.gameScreen.state);
        assertEquals(3, Board.getInstance().outcome);
        assertArrayEquals(new String[] {Messages.getText("juego.perdedor.player1"), Messages.getText("juego.perdedor.perdido")}, resultLines());
        // From the result, UP opens the pause menu.
        press(UP);
        assertEquals(GameScreen.STATE_PAUSE, midlet.gameScreen.state);
    }

    @Test
    public void phoneThatMustTakeTheLastPieceIsSorryAndLoses() {
        playAgainstThePhone(0);
        // A single piece leaves the phone no choice but to take it, even at the easiest level; the
        // result is outcome 1, with player 1 the winner.
        position(0, 1, 0);
        press('0');
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_LOST);
        waitFor(() -> midlet.gameScreen.state == GameScreen.STATE_RESULT);
        assertEquals(1, Board.getInstance().outcome);
        assertArrayEquals(new String[] {Messages.getText("juego.vencedor.player1"), Messages.getText("juego.vencedor.ganado")}, resultLines());
    }
}

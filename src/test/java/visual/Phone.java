package visual;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Board;
import unnamed.GameScreen;
import unnamed.MainCanvas;

import static org.junit.Assert.fail;

/**
 * Runs the real NimMidlet in MicroEmulator's Headless host and presses its keys, as the host would.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;

    public static NimMidlet midlet;

    /** Starts the MIDlet (once a JVM) and waits for the main menu. */
    public static NimMidlet start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "visual.NimMidlet"});
        midlet = (NimMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> screen() == midlet.mainCanvas && options() != null);
        return midlet;
    }

    public static Displayable screen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses the key on the screen shown, as the host does. */
    public static void key(int key) {
        Displayable screen = screen();
        if (screen instanceof MainCanvas) {
            ((MainCanvas) screen).keyPressed(key);
        } else {
            ((GameScreen) screen).keyPressed(key);
        }
    }

    /** Presses each key, leaving a frame (100 ms) or so after each. */
    public static void press(int... keys) {
        for (int key : keys) {
            key(key);
            sleep(150);
        }
    }

    /** Waits for a game's frame loop to run. */
    public static void waitForGame() {
        waitFor(() -> screen() == midlet.gameScreen && midlet.gameScreen.running
                && midlet.gameScreen.state == GameScreen.STATE_GAME);
        sleep(200);
    }

    public static void waitForMenu() {
        waitFor(() -> screen() == midlet.mainCanvas && MainCanvas.state == MainCanvas.STATE_MENU);
        sleep(200);
    }

    /** Sets the pieces of each column, from the top, and puts the cursor on the first piece. */
    public static void position(int... counts) {
        Board board = Board.getInstance();
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 3; col++) {
                board.cells[row][col] = row < counts[col] ? 1 : 0;
            }
        }
        midlet.gameScreen.cursorRow = 0;
        midlet.gameScreen.cursorCol = counts[0] > 0 ? 0 : counts[1] > 0 ? 1 : 2;
    }

    /** A copy of the board's cells, row by row, as they are now. */
    public static int[][] boardCells() {
        int[][] cells = new int[10][];
        for (int row = 0; row < 10; row++) {
            cells[row] = Board.getInstance().cells[row].clone();
        }
        return cells;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The options of the menu shown by MainCanvas. */
    public static String[] options() {
        return (String[]) field(midlet.mainCanvas, "options");
    }

    /** A private field of the object, read as the code under test left it. */
    public static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** How many pixels of the given colour the canvas has drawn in the rectangle. */
    public static int count(GameCanvas canvas, int rgb, int x, int y, int width, int height) {
        try {
            Field field = GameCanvas.class.getDeclaredField("offscreenBuffer");
            field.setAccessible(true);
            int[] pixels = new int[width * height];
            ((Image) field.get(canvas)).getRGB(pixels, 0, width, x, y, width, height);
            int found = 0;
            for (int pixel : pixels) {
                if ((pixel & 0xFFFFFF) == rgb) {
                    found++;
                }
            }
            return found;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

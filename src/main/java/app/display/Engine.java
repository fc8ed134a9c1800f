package app.display;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.GameScreen;
import visual.NimMidlet;

/**
 * Carries the host's pause, resume and exit of the MIDlet to the game.
 */
public final class Engine {

    /**
     * A game in progress is stopped and saved, so the main menu offers to continue it.
     */
    public static void pause() {
        GameScreen game = ((NimMidlet) DisplayManager.midlet).gameScreen;
        if (game.running) {
            game.stopGame();
        }
    }

    /**
     * Puts the MIDlet's current screen back on the display.
     */
    public static void resume() {
        Display display = Display.getDisplay(DisplayManager.midlet);
        Displayable current = display.getCurrent();
        if (current != null) {
            display.setCurrent(current);
        }
    }

    public static void stop() {
        DisplayManager.instance.exitApp();
    }
}

package visual;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.display.DisplayManager;
import unnamed.GameScreen;
import unnamed.ImageLoader;
import unnamed.MainCanvas;
import util.BMFont;

/**
 * The MIDlet the host starts. It loads the images and fonts both canvases draw with, and hands the
 * display between the main menu (MainCanvas) and the game (GameScreen), each run by a frame thread
 * of its own.
 */
public class NimMidlet extends MIDlet {
    // Key codes the host sends for the soft, clear and back keys. None may be FIRE (-5), which
    // takes a piece in the game; middleSoftKey and keyBack serve handsets whose middle soft key
    // or back key has a code of its own (the emulator's default phone has neither).
    public int leftSoftKey = -6;
    public int rightSoftKey = -7;
    public int middleSoftKey = -23;
    public int clearKey = -8;
    public int keyBack = -11;

    public BMFont normalFont;
    public BMFont selectedFont;
    public Image backgroundImage;
    public Image titleImage;
    public Image headerImage;
    // The header shows modeOnImage in a game against the phone and modeOffImage between two players.
    public Image modeOnImage;
    public Image modeOffImage;
    public Image pieceImage;
    // The cursor shows whose turn it is: cursorImage for the first player, altCursorImage for the other.
    public Image cursorImage;
    public Image altCursorImage;
    public int screenWidth;
    public int screenHeight;

    public MainCanvas mainCanvas;
    public GameScreen gameScreen;

    /**
     * The first call builds everything and shows the main menu; a later one resumes after a pause.
     */
    protected void startApp() {
        if (mainCanvas != null) {
            DisplayManager.resumeGame();
            return;
        }
        normalFont = new BMFont("Fuente.png");
        selectedFont = new BMFont("FuenteSel.png");
        backgroundImage = ImageLoader.load("Fondo.png");
        titleImage = ImageLoader.load("Titulo.png");
        headerImage = ImageLoader.load("Cabecera.png");
        modeOnImage = ImageLoader.load("UnJugador.png");
        modeOffImage = ImageLoader.load("DosJugadores.png");
        pieceImage = ImageLoader.load("Ficha.png");
        cursorImage = ImageLoader.load("Cursor1.png");
        altCursorImage = ImageLoader.load("Cursor2.png");

        mainCanvas = new MainCanvas(this);
        screenWidth = mainCanvas.getWidth();
        screenHeight = mainCanvas.getHeight();
        gameScreen = new GameScreen(this);

        DisplayManager.midlet = this;
        DisplayManager.instance.start();
        gameStopped();
    }

    protected void pauseApp() {
        DisplayManager.pauseGame();
    }

    /**
     * Nothing to release: MainCanvas stops its frame loop before calling this, and a game is saved
     * only when the player asks or the host pauses the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
    }

    public void showGame() {
        DisplayManager.show(Display.getDisplay(this), gameScreen);
        new Thread(gameScreen).start();
    }

    /**
     * Called when the game's frame loop has ended: the main menu comes back with a new frame thread.
     */
    public void gameStopped() {
        DisplayManager.show(Display.getDisplay(this), mainCanvas);
        new Thread(mainCanvas).start();
    }

    public void exit() {
        notifyDestroyed();
    }
}

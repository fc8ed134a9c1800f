/*
 * Draws the start screens of a Nim game on a full-screen canvas and turns key presses into menu
 * actions. run() loops at most about ten frames a second. Each frame fills the screen, draws the
 * centred background and title, then calls the drawer chosen by the static state field. keyPressed
 * changes state, selected and helpScroll, and the show* methods rebuild options and the layout
 * before the next frame draws them. Starting a game sets Board flags, shows the loading screen and
 * resets the board on its own thread, which then stops the loop and hands over to the midlet's
 * game screen.
 */
package unnamed;

import app.display.DisplayManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import util.BMFont;

import visual.NimMidlet;

public final class MainCanvas extends GameCanvas implements Runnable {

    private NimMidlet midlet            = null;
    private Graphics graphics           = null;
    private Image background            = null;
    /**
     * Labels of the menu now on screen. Help and about set it to an empty array, so
     * refreshOptionMetrics builds empty width arrays for them.
     */
    private String[] options            = null;
    private String[] helpLines          = null;
    private int[] optionWidths          = null;
    private int[] highlightWidths       = null;
    private boolean running             = false;

    /**
     * Static so the loading threads can write it. Every drawing and key decision compares it with
     * the STATE_ constants below.
     */
    public static int state             = 0;

    /**
     * Index into options. keyPressed keeps it between 0 and options.length - 1, and
     * refreshOptionMetrics puts it back to 0 for each new menu.
     */
    private int selected				= 0;
    /**
     * The background image's size. It sets the clip rectangle and the layout of every screen.
     */
    private int width					= 0;
    private int height					= 0;

    public int gap						= 0;
    public int menuHeight				= 0;
    /**
     * Y of the first menu row, worked out so the block of rows is centred vertically in the
     * background.
     */
    public int menuTop					= 0;
    /**
     * Top-left corner of the centred background. run() sets it, and the show* methods read it
     * through menuTop, so run() must come before any menu is shown.
     */
    public int originX					= 0;
    public int originY					= 0;
    /**
     * Index of the first help line drawn. UP and DOWN change it, and showHelp resets it.
     */
    public int helpScroll				= 0;

    private boolean helpHasMore			= true;

    public String statusText			= "Esperando";
    public int statusWidth				= 0;

    /**
     * Number of dots the next loading frame draws. drawLoading cycles it, loadingSteps is its
     * upper bound, and loadingX is the x offset of the dot being drawn within one frame.
     */
    public int loadingStep				= 0;
    public int loadingSteps				= 5;
    public int loadingX					= 0;

    public static int STATE_MENU		= 0;
    public static int STATE_HELP		= 1;
    public static int STATE_ABOUT		= 2;
    public static int STATE_LOADING		= 3;
    public static int STATE_LEVEL		= 4;

    /**
     * Passing false to super keeps key events flowing to keyPressed. The layout size comes from
     * the midlet's background image, and the graphics object is kept for every later frame.
     */
    public MainCanvas(NimMidlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.graphics = this.getGraphics();
        this.midlet = midlet;
        statusText = Messages.getText("juego.espera");
        // `drawLoading` centres with this width.
        statusWidth = this.midlet.normalFont.stringWidth(statusText);
        gap = this.midlet.normalFont.height / 2;
        width = this.midlet.backgroundImage.getWidth();
        height = this.midlet.backgroundImage.getHeight();
        background = this.midlet.backgroundImage;
    }

    /**
     * Centres the background on the screen. For example, a 240-pixel screen and a 176-pixel image
     * give originX = (240 - 176) / 2 = 32. midlogo centres the title image horizontally within the
     * background.
     */
    public final void run() {
        originX = (midlet.screenWidth - background.getWidth()) / 2;
        originY = (midlet.screenHeight - background.getHeight()) / 2;

        int midlogo = originX + (background.getWidth() - midlet.titleImage.getWidth()) / 2;

        running = true;
        showMainMenu();
        try {
            long frameTime = 0L;
            long frameStart = 0L;
            while (running) {
                frameStart = System.currentTimeMillis();
                // Clears the whole screen each frame with the colour also used to fill the help
                // and about panels.
                graphics.setColor(16765440);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                // Sets the clip back to the background rectangle every frame, because drawLoading
                // narrows it to the dot strip.
                graphics.setClip(originX, originY, width, height);
                graphics.drawImage(background, originX, originY, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(midlet.titleImage, midlogo, originY + 5, Graphics.LEFT | Graphics.TOP);
                if (state == STATE_MENU) {
                    drawMenu();
                } else if (state == STATE_HELP) {
                    drawHelp();
                } else if (state == STATE_ABOUT) {
                    drawAbout();
                } else if (state == STATE_LOADING) {
                    drawLoading();
                } else if (state == STATE_LEVEL) {
                    drawLevelMenu();
                }
                // Pads each frame to 100 ms. A frame that took 30 ms sleeps 70 ms, and a slower
                // one does not sleep. The buffer is flushed after the sleep.
                frameTime = System.currentTimeMillis() - frameStart;
                if (frameTime < 100L) {
                    Thread.sleep(100L - frameTime);
                }
                this.flushGraphics();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Row y is menuTop + index * font height + gap + 1. With menuTop 100, a 12-pixel font and gap
     * 6, row 2 lands at 131. The highlighted row multiplies by the height of selectedFont instead.
     */
    private void drawMenu() {
        int j = originX + 5;
        for (int k = 0; k < options.length; k++) {
            int l = 0;
            if (k == selected) {
                l = (menuTop + (k * midlet.selectedFont.height) + gap) + 1;
                midlet.selectedFont.drawString(graphics, j, l, options[k]);
            } else {
                l = (menuTop + (k * midlet.normalFont.height) + gap) + 1;
                midlet.normalFont.drawString(graphics, j, l, options[k]);
            }
        }
    }

    /**
     * Same row layout as drawMenu, plus a heading 10 pixels above menuTop and the back label 20
     * pixels above the bottom of the background.
     */
    private void drawLevelMenu() {
        int j = originX + 5;
        int k = menuTop - 10;
        midlet.normalFont.drawString(graphics, j, k, Messages.getText("menu.nivel"));
        for (int l = 0; l < options.length; l++) {
            int i1 = 0;
            if (l == selected) {
                i1 = (menuTop + (l * midlet.selectedFont.height) + gap) + 1;
                midlet.selectedFont.drawString(graphics, j, i1, options[l]);
            } else {
                i1 = (menuTop + (l * midlet.normalFont.height) + gap) + 1;
                midlet.normalFont.drawString(graphics, j, i1, options[l]);
            }
        }
        int i = originX;
        int j1 = originY + height;
        i += 5;
        j1 -= 20;
        midlet.normalFont.drawString(graphics, i, j1, Messages.getText("comando.atras"));
    }

    /**
     * Runs on FIRE. In help or about it returns to the main menu, and in the loading state it does
     * nothing.
     */
    private void activateSelection() {
        if (state == STATE_MENU) {
            activateMenuItem(selected);
        } else if (state == STATE_HELP) {
            closeHelp();
        } else if (state == STATE_ABOUT) {
            closeAbout();
        } else if (state == STATE_LEVEL) {
            chooseLevel(selected);
        }
    }

    /**
     * When a saved game exists, the main menu has six entries with "continue" first, so every
     * other action sits one index higher. options.length tells the two layouts apart. Continue and
     * exit both clear running so the render loop ends.
     */
    private void activateMenuItem(int i) {
        if (options.length > 5) {
            switch (i) {
                case 0:
                    running = false;
                    midlet.showGame();
                    break;
                case 1:
                    showLevelMenu();
                    break;
                case 2:
                    startTwoPlayers();
                    break;
                case 3:
                    showHelp();
                    break;
                case 4:
                    showAbout();
                    break;
                case 5:
                    running = false;
                    midlet.destroyApp(false);
                    DisplayManager.shutdown();
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    showLevelMenu();
                    break;
                case 1:
                    startTwoPlayers();
                    break;
                case 2:
                    showHelp();
                    break;
                case 3:
                    showAbout();
                    break;
                case 4:
                    running = false;
                    midlet.destroyApp(false);
                    DisplayManager.shutdown();
                    break;
            }
        }
    }

    /**
     * Maps row 0 to 2 onto Board.difficulty. Any other index leaves the previous difficulty in
     * place and still starts the game.
     */
    private void chooseLevel(int i) {
        switch (i) {
            case 0:
                Board.difficulty = 0;
                break;
            case 1:
                Board.difficulty = 1;
                break;
            case 2:
                Board.difficulty = 2;
                break;
        }
        startSinglePlayer();
    }

    /**
     * Sets the Board flags, then resets the board on a new thread while this thread's frames show
     * the loading screen. The worker ignores any exception from reset and goes on to show the
     * game. Before that it sets state back to the menu, stops the render loop, widens the clip to
     * the whole screen and draws the background once.
     */
    private void startSinglePlayer() {
        Board.singlePlayer = true;
        Board.firstPlayerTurn = true;
        new Thread(new Runnable() {
            private final MainCanvas canvas;

            {
                canvas = MainCanvas.this;
            }

            public final void run() {
                try {
                    Board.getInstance().reset();
                    Board.getInstance();
                } catch (Exception _ex) {
                }
                MainCanvas.state = MainCanvas.STATE_MENU;
                MainCanvas.setRunning(canvas, false);
                MainCanvas.getGraphics2(canvas).setClip(0, 0, MainCanvas.getMidlet(canvas).screenWidth, MainCanvas.getMidlet(canvas).screenHeight);
                MainCanvas.getGraphics2(canvas).drawImage(MainCanvas.getBackground(canvas), canvas.originX, canvas.originY, Graphics.LEFT | Graphics.TOP);
                MainCanvas.getMidlet(canvas).showGame();
            }
        }).start();
        state = STATE_LOADING;
    }

    /**
     * Same sequence as startSinglePlayer, but with singlePlayer false so both sides are human.
     */
    private void startTwoPlayers() {
        Board.singlePlayer = false;
        Board.firstPlayerTurn = true;
        new Thread(new Runnable() {
            private final MainCanvas canvas;

            {
                canvas = MainCanvas.this;
            }

            public final void run() {
                try {
                    Board.getInstance().reset();
                    Board.getInstance();
                } catch (Exception _ex) {
                }
                MainCanvas.state = MainCanvas.STATE_MENU;
                MainCanvas.setRunning(canvas, false);
                MainCanvas.getGraphics2(canvas).setClip(0, 0, MainCanvas.getMidlet(canvas).screenWidth, MainCanvas.getMidlet(canvas).screenHeight);
                MainCanvas.getGraphics2(canvas).drawImage(MainCanvas.getBackground(canvas), canvas.originX, canvas.originY, Graphics.LEFT | Graphics.TOP);
                MainCanvas.getMidlet(canvas).showGame();
            }
        }).start();
        state = STATE_LOADING;
    }

    private void closeHelp() {
        helpHasMore = false;
        showMainMenu();
    }

    private void closeAbout() {
        showMainMenu();
    }

    /**
     * Measures each label in both fonts into arrays of the same length as options.
     */
    private void refreshOptionMetrics() {
        selected = 0;
        optionWidths = new int[options.length];
        highlightWidths = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            optionWidths[i] = midlet.normalFont.stringWidth(options[i]);
            highlightWidths[i] = midlet.selectedFont.stringWidth(options[i]);
        }
    }

    /**
     * Board.loadState() returning true adds the "continue" entry. menuTop centres the rows: a
     * 200-pixel background with 6 rows of 12 pixels gives originY + (200 - 72) / 2 = originY + 64.
     */
    private void showMainMenu() {
        state = STATE_MENU;
        if (Board.getInstance().loadState()) {
            options = new String[6];
            options[0] = Messages.getText("menu.continua");
            options[1] = Messages.getText("menu.1jugador");
            options[2] = Messages.getText("menu.2jugadores");
            options[3] = Messages.getText("menu.ayuda");
            options[4] = Messages.getText("menu.acerca");
            options[5] = Messages.getText("menu.salir");
        } else {
            options = new String[5];
            options[0] = Messages.getText("menu.1jugador");
            options[1] = Messages.getText("menu.2jugadores");
            options[2] = Messages.getText("menu.ayuda");
            options[3] = Messages.getText("menu.acerca");
            options[4] = Messages.getText("menu.salir");
        }

        refreshOptionMetrics();
        menuHeight = midlet.normalFont.height * options.length;
        menuTop = originY + (height - menuHeight) / 2;
    }

    private void showLevelMenu() {
        state = STATE_LEVEL;
        options = new String[3];
        options[0] = Messages.getText("menu.nivel.facil");
        options[1] = Messages.getText("menu.nivel.normal");
        options[2] = Messages.getText("menu.nivel.dificil");

        refreshOptionMetrics();
        menuHeight = midlet.normalFont.height * options.length;
        menuTop = originY + (height - menuHeight) / 2;
    }

    /**
     * Loads 17 help lines, keyed from ayuda.descripcion0 to ayuda.descripcion16, and starts at the
     * top.
     */
    private void showHelp() {
        state = STATE_HELP;
        helpHasMore = true;
        helpScroll = 0;
        options = new String[0];
        helpLines = new String[17];
        for (int i = 0; i < helpLines.length; i++) {
            helpLines[i] = Messages.getText("ayuda.descripcion" + i);
        }
        refreshOptionMetrics();
    }

    /**
     * Lines start at originY + 45 and go down by the font height each, stopping once the next y
     * reaches 40 pixels above the bottom. With originY 0, height 200 and a 12-pixel font, lines
     * land at 45 to 153 and the loop stops at 165. That makes ten lines, leaving j at 9, with more
     * lines below.
     */
    private void drawHelp() {
        int i = originY + 45;
        int j = 0;
        graphics.setColor(0);
        graphics.drawRoundRect(originX + 2, originY + 42, width - 4, height - 37, 5, 5);
        graphics.setColor(16765440);
        graphics.fillRoundRect(originX + 3, originY + 43, width - 5, height - 38, 5, 5);
        for (j = helpScroll; j < helpLines.length; j++) {
            midlet.normalFont.drawString(graphics, originX + 5, i, helpLines[j]);
            i += midlet.normalFont.height;
            if (i >= (originY + height) - 40) {
                break;
            }
        }

        // This is true when the bottom limit stopped the loop with lines left below line j, the
        // last one drawn. Pressing DOWN only scrolls while this is true.
        helpHasMore = j + 1 < helpLines.length;
        graphics.setClip(originX, originY, width, height);
        if (helpHasMore) {
            drawScrollArrow();
        }
        int k = originX;
        int l = originY + height;
        k += 5;
        l -= 20;
        midlet.normalFont.drawString(graphics, k, l, Messages.getText("comando.atras"));
    }

    /**
     * About has no selectable rows, so options is emptied and drawAbout shows only fixed text.
     */
    private void showAbout() {
        state = STATE_ABOUT;
        options = new String[0];
        refreshOptionMetrics();
    }

    /**
     * Slogan, version and website sit one font height apart, since two gaps equal one normal font
     * height.
     */
    private void drawAbout() {
        int i = originY + 45;
        graphics.setColor(0);
        graphics.drawRoundRect(originX + 2, originY + 42, width - 4, height - 37, 5, 5);
        graphics.setColor(16765440);
        graphics.fillRoundRect(originX + 3, originY + 43, width - 5, height - 38, 5, 5);
        midlet.normalFont.drawString(graphics, originX + 5, i, Messages.getText("juego.slogan"));
        i += gap;
        i += gap;
        midlet.normalFont.drawString(graphics, originX + 5, i, AppInfo.version);
        i += gap;
        i += gap;
        midlet.normalFont.drawString(graphics, originX + 5, i, AppInfo.website);
        int j = originX;
        int k = originY + height;
        j += 5;
        k -= 20;
        midlet.normalFont.drawString(graphics, j, k, Messages.getText("comando.atras"));
    }

    /**
     * Digit keys are ignored. Soft, clear and back keys return to the main menu from about, help
     * or the level menu, and do nothing in the menu or loading states.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return;
        }
        if (keyCode == midlet.leftSoftKey || keyCode == midlet.rightSoftKey || keyCode == midlet.clearKey || keyCode == midlet.keyBack) {
            if (state == STATE_ABOUT || state == STATE_HELP || state == STATE_LEVEL) {
                graphics.setClip(originX, originY, width, height);
                showMainMenu();
            }
            return;
        }
        int action = getGameAction(keyCode);
        if (action == Canvas.FIRE) {
            graphics.setClip(originX, originY, width, height);
            activateSelection();
            return;
        }
        // Selection moves are clamped to the ends of the list and do not wrap.
        if (state == STATE_MENU || state == STATE_LEVEL) {
            if (action == Canvas.DOWN) {
                if (selected < options.length - 1) {
                    selected++;
                }
            } else if (action == Canvas.UP && selected > 0) {
                selected--;
            }
        } else if (state == STATE_HELP) {
            // DOWN scrolls only while drawHelp reported lines below. UP sets helpHasMore at once
            // so a DOWN arriving before the next redraw still works, and drawHelp recomputes it
            // each frame.
            if (action == Canvas.DOWN) {
                if (helpHasMore) {
                    helpScroll++;
                    return;
                }
            } else if (action == Canvas.UP && helpScroll > 0) {
                helpScroll--;
                helpHasMore = true;
                return;
            }
        }
    }

    /**
     * Draws a downward-pointing arrow, with a top edge from (0,0) to (6,0) and its tip near (3,6),
     * at originX + width - 10 and originY + height - 11. Doubled edges thicken it, and the
     * translation is undone afterwards.
     */
    private void drawScrollArrow() {
        int i = originY + height - 10;
        int j = originX + width - 10;
        graphics.setColor(0, 0, 0);
        i = (i + 5) - 6;
        graphics.translate(j, i);
        graphics.drawLine(3, 6, 0, 0);
        graphics.drawLine(3, 7, 0, 1);
        graphics.drawLine(3, 5, 0, 0);
        graphics.drawLine(3, 6, 6, 0);
        graphics.drawLine(3, 7, 6, 1);
        graphics.drawLine(3, 5, 6, 0);
        graphics.drawLine(6, 0, 0, 0);
        graphics.translate(-j, -i);
    }

    /**
     * Centres the status text, then clips to a 10-pixel strip 20 pixels below it. Dots 6 pixels
     * wide are spaced 10 apart, in a row starting where a span of loadingSteps * 6 + 30 pixels
     * would be centred.
     */
    private void drawLoading() {
        int i = originX + (background.getWidth() - statusWidth) / 2;
        int j = originY + (background.getHeight() - midlet.normalFont.height) / 2;
        midlet.normalFont.drawString(graphics, i, j, statusText);
        graphics.setColor(0);
        graphics.setClip(originX, j + 20, background.getWidth(), 10);
        int k = originX + (background.getWidth() - (loadingSteps * 6 + 30)) / 2;
        // Frames draw 0, 1 … 5 dots when loadingSteps is 5. When loadingStep reaches 6, the first
        // pass sets it to -1 with no dot, and the increment makes it 0, so two blank frames pass
        // before the cycle restarts.
        for (int l = 1; l <= loadingStep; l++) {
            if (loadingStep == loadingSteps + 1) {
                loadingStep = -1;
                break;
            }
            graphics.fillRoundRect(k + loadingX, j + 20, 6, 6, 6, 6);
            loadingX += 10;
        }

        loadingStep++;
        loadingX = 0;
    }

    /**
     * The static accessors let the loading threads' anonymous classes reach private fields.
     * setRunning returns the value it stored.
     */
    public static boolean setRunning(MainCanvas canvas, boolean running) {
        canvas.running = running;
        return running;
    }

    public static NimMidlet getMidlet(MainCanvas canvas) {
        return canvas.midlet;
    }

    public static Graphics getGraphics2(MainCanvas canvas) {
        return canvas.graphics;
    }

    public static Image getBackground(MainCanvas canvas) {
        return canvas.background;
    }
}

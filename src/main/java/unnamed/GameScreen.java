/*
 * Full-screen canvas that plays a game on a 10-row by 3-column Board, where a cell value of 1
 * draws a piece and a shot sets it to 0. run() is a frame loop that redraws roughly every 100 ms
 * according to state. keyPressed, on the event thread, moves the cursor, fires shots and opens the
 * pause menu. Both share the cursor, state and Board's static turn flags. In single-player mode
 * checkTurn asks Board for a move and playPending clears its cells one per frame. When running
 * turns false the loop ends, resets the board and calls midlet.gameStopped.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import util.BMFont;

import visual.NimMidlet;

public final class GameScreen extends GameCanvas implements Runnable {
    private NimMidlet midlet = null;
    private LayerManager layers = null;
    private String[] menuItems = null;
    private int[] menuItemWidths = null;
    private int[] highlightWidths = null;
    private int menuHeight;
    private int menuTop;
    /**
     * Half the normal font height; added to every menu line's y so text starts below menuTop.
     */
    private int lineHeight;
    /**
     * originX/originY place the background image centred on screen, e.g. a 176-wide screen and
     * 160-wide image give originX 8. originY is clamped to 0 when the image is taller than the
     * screen.
     */
    private int originX;
    private int originY;
    private int imageWidth;
    private int imageHeight;
    private int selectedItem = 0;
    /**
     * cursorRow spans 0 to 9 and cursorCol 0 to 2, matching drawBoard's loops.
     */
    public int cursorCol = 0;
    public int cursorRow = 0;
    public Image arrowImage = null;
    public String statusText = "Esperando";
    public int statusWidth = 0;
    /**
     * Loading animation: dotCount dots are drawn up to maxDots, each dotOffset 10 px further
     * right.
     */
    public int dotCount = 0;
    public int maxDots = 5;
    public int dotOffset = 0;
    /**
     * Filled by showResult and measured by measureResult; one line for a draw, otherwise two.
     */
    public String[] resultLines = null;
    public int[] resultWidths = null;
    /**
     * Off-screen buffer from GameCanvas, fetched once and reused; nothing reaches the display
     * until flushGraphics.
     */
    public Graphics screenGraphics = null;
    public boolean running = false;
    /**
     * -1 until run() sets STATE_GAME; the constants below are compared with ==.
     */
    public int state = -1;
    
    // Possible state values
    public static int STATE_GAME = 0;
    public static int STATE_PAUSE = 1;
    public static int STATE_LOADING = 2;
    public static int STATE_RESULT = 3;
    public static int STATE_HIT_WAIT = 4;
    public static int STATE_TAUNT = 5;
    public static int STATE_LOST = 6;
    
    /**
     * {row, col} pairs from Board.suggestMove, consumed one per frame by playPending with
     * pendingIndex as cursor.
     */
    private int[][] pendingCells = null;
    public int pendingIndex = 0;
    /**
     * Frame counter for STATE_TAUNT and STATE_LOST; at about 100 ms a frame, 20 ticks last roughly
     * 2 s.
     */
    public int waitTicks = 0;
    
    public GameScreen(NimMidlet nimMidlet) {
        // false leaves key events unsuppressed, so keyPressed still receives every key.
        super(false);
        super.setFullScreenMode(true);
        
        this.midlet = nimMidlet;
        this.screenGraphics = super.getGraphics();
        
        this.layers = new LayerManager();
        
        this.imageWidth = this.midlet.backgroundImage.getWidth();
        this.imageHeight = this.midlet.backgroundImage.getHeight();
        this.originX = (this.midlet.screenWidth - this.imageWidth) / 2;
        if (this.imageHeight > this.midlet.screenHeight) {
            this.originY = 0;
        } else {
            this.originY = (this.midlet.screenHeight - this.imageHeight) / 2;
        }
        
        this.lineHeight = this.midlet.normalFont.height / 2;
        
        // Indices must stay in step with selectMenuItem: 0 resumes, 1 starts loading, 2 saves and
        // ends the loop, 3 ends the loop and launches a new game.
        this.menuItems = new String[4];
        this.menuItems[0] = Messages.getText("pausa.continuar");
        this.menuItems[1] = Messages.getText("pausa.nuevo");
        this.menuItems[2] = Messages.getText("pausa.guardar");
        this.menuItems[3] = Messages.getText("pausa.salir");
        // Must follow filling menuItems, since it sizes its arrays from menuItems.length.
        initMenuMetrics();
        
        this.statusText = Messages.getText("juego.espera");
        this.statusWidth = this.midlet.normalFont.stringWidth(this.statusText);
        
        Messages.getText("juego.tip");
        // Cuts a 5x9 region at (5, 0) from Flechas.png.
        this.arrowImage = Image.createImage(ImageLoader.load("Flechas.png"), 5, 0, 5, 9, Sprite.TRANS_ROT90);
    }
    
    private void initMenuMetrics() {
        this.menuItemWidths = new int[menuItems.length];
        this.highlightWidths = new int[menuItems.length];
        for (int i = 0; i < menuItems.length; i++) {
            this.menuItemWidths[i] = this.midlet.normalFont.stringWidth(menuItems[i]);
            this.highlightWidths[i] = this.midlet.selectedFont.stringWidth(menuItems[i]);
        }
    }

    /**
     * Cell (r, c) sits at x = originX + (pieceWidth/2 + 3) * (c + 1) and y = baseY + pieceHeight *
     * r; the column-0 and row-0 branches give the same values. With a 16-px-wide piece the columns
     * fall at originX + 11, 22 and 33. baseY leaves one piece height plus 10 px above row 0 for
     * the header.
     */
    private void drawBoard() {
        int baseY = this.originY + this.midlet.pieceImage.getHeight() + 10;
        int dotY = 0;
        
        for (int rowIdx = 0; rowIdx < 10; rowIdx++) {
            for (int colIdx = 0; colIdx < 3; colIdx++) {
                int offsetX;
                if (colIdx == 0) {
                    offsetX = this.originX + this.midlet.pieceImage.getWidth() / 2 + 3;
                } else {
                    offsetX = this.originX + (this.midlet.pieceImage.getWidth() / 2 + 3) * (1 + colIdx);
                }
                int dotX = offsetX;
                
                dotY = (rowIdx == 0) ? baseY : (baseY + this.midlet.pieceImage.getHeight() * rowIdx);
                
                // The cursor is drawn before the piece, so a piece in the same cell covers it.
                // Which cursor image is used follows Board.firstPlayerTurn.
                if (rowIdx == this.cursorRow && colIdx == this.cursorCol) {
                    Image img = Board.firstPlayerTurn ? this.midlet.cursorImage : this.midlet.altCursorImage;
                    this.screenGraphics.drawImage(img, dotX, dotY, Graphics.TOP | Graphics.LEFT);
                }
                
                int cellVal = Board.getInstance().cells[rowIdx][colIdx];
                if (cellVal == 1) {
                    this.screenGraphics.drawImage(this.midlet.pieceImage, dotX, dotY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Resets per-game fields and recentres, then puts the cursor on the first cell found downward
     * from row 0 before looping.
     */
    public final void run() {
        this.pendingCells = null;
        this.selectedItem = 0;
        this.running = true;
        
        this.originX = (this.midlet.screenWidth - this.midlet.backgroundImage.getWidth()) / 2;
        this.originY = Math.max(0, (this.midlet.screenHeight - this.midlet.backgroundImage.getHeight()) / 2);
        int titleX = this.originX + (this.midlet.backgroundImage.getWidth() - this.midlet.titleImage.getWidth()) / 2;
        this.layers.paint(this.screenGraphics, 0, 0);
        this.state = STATE_GAME;
        this.cursorCol = 0;
        
        // 8 is the direction code keyPressed uses for DOWN; a -1 in element 0 means no cell was
        // found.
        int[] initialCoords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 8);
        // A continued game may have column 0 empty; the cursor then starts in the next column
        // with pieces.
        for (int col = 1; initialCoords[0] == -1 && col < 3; col++) {
            initialCoords = Board.getInstance().findAdjacentCell(0, col, 8);
        }
        this.cursorRow = initialCoords[0];
        this.cursorCol = initialCoords[1];
        
        // Each frame paints background, header and corner, then the layer for the current state.
        // It sleeps the rest of 100 ms and flushes: a 30 ms frame sleeps 70, and one over 100 ms
        // does not sleep.
        while (this.running) {
            long frameStart = System.currentTimeMillis();
            
            drawBackground();
            drawHeader();
            drawCorner();
            
            if (this.state == STATE_GAME) {
                // The clip keeps board drawing inside the background image.
                this.screenGraphics.setClip(this.originX, this.originY, this.midlet.backgroundImage.getWidth(), this.midlet.backgroundImage.getHeight());
                // The opponent's turn is only checked while Board.singlePlayer is set.
                if (Board.singlePlayer) {
                    checkTurn();
                }
                drawBoard();
                this.layers.paint(this.screenGraphics, 0, 0);
                
            } else if (this.state == STATE_PAUSE) {
                this.screenGraphics.setColor(0xFFD200);
                this.screenGraphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                this.screenGraphics.setClip(this.originX, this.originY, this.midlet.backgroundImage.getWidth(), this.midlet.backgroundImage.getHeight());
                this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
                this.screenGraphics.drawImage(this.midlet.titleImage, titleX, this.originY + 5, Graphics.TOP | Graphics.LEFT);
                drawPauseMenu();
                
            } else if (this.state == STATE_RESULT) {
                this.screenGraphics.setColor(0xFFD200);
                this.screenGraphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                this.screenGraphics.setClip(this.originX, this.originY, this.midlet.backgroundImage.getWidth(), this.midlet.backgroundImage.getHeight());
                this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
                drawResult();
                
            } else if (this.state == STATE_HIT_WAIT) {
                // playPending runs before drawBoard, so the cell it clears already shows empty in
                // the same frame.
                playPending();
                drawBoard();
                this.layers.paint(this.screenGraphics, 0, 0);
                
            } else if (this.state == STATE_TAUNT) {
                // waitTicks counts up here; drawTaunt leaves the state when it reaches 20.
                this.waitTicks++;
                drawBoard();
                drawTaunt();
                this.layers.paint(this.screenGraphics, 0, 0);
                
            } else if (this.state == STATE_LOST) {
                this.waitTicks++;
                drawBoard();
                drawLostMessage();
                this.layers.paint(this.screenGraphics, 0, 0);
                
            } else if (this.state == STATE_LOADING) {
                this.screenGraphics.setClip(this.originX, this.originY, this.midlet.backgroundImage.getWidth(), this.midlet.backgroundImage.getHeight());
                this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
                drawLoadingDots();
            }
            
            long frameTime = System.currentTimeMillis() - frameStart;
            try {
                if (frameTime < 100) {
                    Thread.sleep(100 - frameTime);
                }
            } catch (InterruptedException e) {
                // Ignore interruption
            }
            
            super.flushGraphics();
        }
        
        // Runs once the loop exits after running is cleared, e.g. by the menu or stopGame.
        Board.getInstance().reset();
        this.midlet.gameStopped();
    }

    /**
     * Acts only when firstPlayerTurn is false and outcome is 0. A null suggestion with exactly one
     * mark left means a loss; any other suggestion is played out one cell per frame. Exceptions
     * are printed and swallowed so the frame loop keeps running.
     */
    private void checkTurn() {
        try {
            if (!Board.firstPlayerTurn) {
                if (Board.getInstance().outcome == 0) {
                    // Called only in STATE_GAME. enterHitWait changes state, so a move is asked
                    // for once, not every frame.
                    this.pendingCells = Board.getInstance().suggestMove();
                    if (this.pendingCells == null) {
                        int remainingMarks = Board.getInstance().countAllMarks();
                        // A null suggestion with more than one mark left changes nothing, so
                        // checkTurn asks again next frame.
                        if (remainingMarks == 1) {
                            this.waitTicks = 0;
                            this.state = STATE_LOST;
                        }
                    } else {
                        enterHitWait();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawBackground() {
        this.screenGraphics.setColor(0xFFD200);
        this.screenGraphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
    }

    private void drawCorner() {
        // Puts the arrow 11 px in from the image's right edge and 8 px up from its bottom.
        int cornerX = this.originX + this.midlet.backgroundImage.getWidth() - 10 - 1;
        int cornerY = this.originY + this.midlet.backgroundImage.getHeight() - 8;
        this.screenGraphics.drawImage(this.arrowImage, cornerX, cornerY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Header image at the top-left, then the mode image 5 px to its right, chosen by singlePlayer.
     */
    private void drawHeader() {
        int x = this.originX + 1;
        int y = this.originY + 1;
        this.screenGraphics.drawImage(this.midlet.headerImage, x, y, Graphics.TOP | Graphics.LEFT);
        x += this.midlet.headerImage.getWidth() + 5;
        if (Board.singlePlayer) {
            this.screenGraphics.drawImage(this.midlet.modeOnImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            this.screenGraphics.drawImage(this.midlet.modeOffImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Branch order matters: the first branch catches soft keys and clear in STATE_GAME before the
     * later STATE_GAME branch, so those keys always pause, even after the game has ended.
     */
    public final void keyPressed(int keyCode) {
        if (this.state == STATE_GAME && (keyCode == this.midlet.leftSoftKey || keyCode == this.midlet.rightSoftKey || keyCode == this.midlet.middleSoftKey || keyCode == this.midlet.clearKey)) {
            this.state = STATE_PAUSE;
            layoutMenu();
            
        } else if (this.state == STATE_PAUSE) {
            // Selection is clamped to 0 through menuItems.length - 1; keys other than UP, DOWN and
            // FIRE do nothing.
            int action = super.getGameAction(keyCode);
            switch (action) {
                case UP:
                    if (this.selectedItem > 0) this.selectedItem--;
                    break;
                case DOWN:
                    if (this.selectedItem < this.menuItems.length - 1) this.selectedItem++;
                    break;
                case FIRE:
                    selectMenuItem();
                    break;
            }
            
        } else if (this.state == STATE_GAME) {
            // After an outcome is set, any key that reaches here pauses instead of moving or
            // shooting.
            if (Board.getInstance().outcome != 0) {
                // The game is over: any key opens the pause menu
                this.state = STATE_PAUSE;
                layoutMenu();
            } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                // Key 0 passes the turn only before any shot in the game (takenCount 0) or after a
                // shot this turn (turnStarted); passing clears both per-turn flags. Other number
                // keys are ignored.
                if (Board.takenCount == 0 || Board.turnStarted) {
                    if (keyCode == KEY_NUM0) {
                        Board.firstPlayerTurn = !Board.firstPlayerTurn;
                        Board.columnLocked = false;
                        Board.turnStarted = false;
                    }
                }
            } else {
                int action = super.getGameAction(keyCode);
                // Left and right are blocked while columnLocked is set, which fireShot does, so
                // after a shot only vertical moves remain.
                switch (action) {
                    case FIRE:
                        fireShot();
                        break;
                    case UP:
                        // Codes 2, 8, 4 and 6 are what this switch sends for up, down, left and
                        // right. The bounds checks keep the cursor inside rows 0 to 9 and columns
                        // 0 to 2.
                        if (this.cursorRow > 0) {
                            int[] coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 2);
                            this.cursorRow = coords[0];
                            this.cursorCol = coords[1];
                        }
                        break;
                    case DOWN:
                        if (this.cursorRow < 9) {
                            int[] coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 8);
                            this.cursorRow = coords[0];
                            this.cursorCol = coords[1];
                        }
                        break;
                    case LEFT:
                        if (this.cursorCol > 0 && !Board.columnLocked) {
                            int[] coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 4);
                            this.cursorRow = coords[0];
                            this.cursorCol = coords[1];
                        }
                        break;
                    case RIGHT:
                        if (this.cursorCol < 2 && !Board.columnLocked) {
                            int[] coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 6);
                            this.cursorRow = coords[0];
                            this.cursorCol = coords[1];
                        }
                        break;
                }
            }
            
        } else if (this.state == STATE_RESULT) {
            // Any key on the result screen opens the pause menu.
            this.state = STATE_PAUSE;
            layoutMenu();
        }
    }

    /**
     * Resets the clip and centres the menu in the image: a 12-px font and 4 items give menuHeight
     * 48, and a 160-px image gives menuTop = originY + 56.
     */
    private void layoutMenu() {
        this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        this.menuHeight = this.midlet.normalFont.height * this.menuItems.length;
        this.menuTop = this.originY + (this.imageHeight - this.menuHeight) / 2;
    }

    /**
     * The selected row uses selectedFont's height in its y, so if the two fonts differ in height
     * that row shifts against its neighbours.
     */
    private void drawPauseMenu() {
        int itemWidth = 0;
        int x = this.originX + 5;
        
        for (int i = 0; i < this.menuItems.length; i++) {
            int y;
            BMFont font;
            
            if (i == this.selectedItem) {
                y = this.menuTop + i * this.midlet.selectedFont.height + this.lineHeight;
                font = this.midlet.selectedFont;
            } else {
                y = this.menuTop + i * this.midlet.normalFont.height + this.lineHeight;
                font = this.midlet.normalFont;
            }
            font.drawString(this.screenGraphics, x, y, this.menuItems[i]);
        }
    }

    /**
     * Draws a framed box near the image bottom with two message lines. On the 20th tick it hands
     * the turn back to the first player and clears the pending index and column lock.
     */
    private void drawTaunt() {
        int textX = this.originX + 5;
        int textY = this.originY + this.midlet.backgroundImage.getHeight() - this.midlet.normalFont.height * 2 - 5;
        
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawRoundRect(this.originX + 2, textY - 3, this.imageWidth - 4, this.imageHeight - 37, 5, 5);
        
        this.screenGraphics.setColor(0xFFD200);
        this.screenGraphics.fillRoundRect(this.originX + 3, textY - 2, this.imageWidth - 5, this.imageHeight - 38, 5, 5);
        
        this.midlet.normalFont.drawString(this.screenGraphics, textX, textY, Messages.getText("juego.burla"));
        textY += this.midlet.normalFont.height;
        this.midlet.normalFont.drawString(this.screenGraphics, textX, textY, Messages.getText("juego.burla2"));
        
        if (this.waitTicks == 20) {
            this.state = STATE_GAME;
            this.pendingIndex = 0;
            Board.firstPlayerTurn = true;
            Board.columnLocked = false;
        }
    }

    private void drawLostMessage() {
        int textX = this.originX + 5;
        int textY = this.originY + this.midlet.backgroundImage.getHeight() - this.midlet.normalFont.height - 5;
        
        this.screenGraphics.setColor(0);
        this.screenGraphics.drawRoundRect(this.originX + 2, textY - 3, this.imageWidth - 4, this.imageHeight - 37, 5, 5);
        
        this.screenGraphics.setColor(0xFFD200);
        this.screenGraphics.fillRoundRect(this.originX + 3, textY - 2, this.imageWidth - 5, this.imageHeight - 38, 5, 5);
        
        this.midlet.normalFont.drawString(this.screenGraphics, textX, textY, Messages.getText("juego.lamento"));
        
        // After about 2 s, and only if exactly one mark is still left, outcome is set to 1 and the
        // result screen opens.
        if (this.waitTicks == 20 && Board.getInstance().countAllMarks() == 1) {
            Board.getInstance().outcome = 1;
            showResult();
        }
    }

    /**
     * Items 2 and 3 clear running, so run() ends after its current frame, resetting Board and
     * calling gameStopped.
     */
    private void selectMenuItem() {
        switch (this.selectedItem) {
            case 0:
                this.state = STATE_GAME;
                redrawAll();
                break;
            case 1:
                startLoading();
                break;
            case 2:
                this.state = STATE_GAME;
                this.running = false;
                this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                drawBackground();
                saveGame();
                break;
            case 3:
                this.state = STATE_GAME;
                this.running = false;
                this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
                drawBackground();
                newGame();
                break;
                
            default:
                return;
        }
    }

    /**
     * Full-screen clip, background and corner only; the next frame paints the rest.
     */
    public final void redrawAll() {
        this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        drawBackground();
        drawCorner();
    }

    private static void newGame() {
        Board.getInstance();
        Board.launchGame();
    }

    /**
     * Paints the screen, switches to STATE_LOADING and starts a thread that resets the board and
     * returns to STATE_GAME.
     */
    private void startLoading() {
        this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        this.screenGraphics.setColor(0xFFF3CA);
        this.screenGraphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        drawBackground();
        drawCorner();
        this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
        
        Thread loadThread = new Thread(new Runnable() {
            private final GameScreen instance;

            {
                this.instance = GameScreen.this;
            }

            public final void run() {
                try {
                    // Exceptions from the reset are swallowed, so the cursor and state below are
                    // still reset.
                    Board.getInstance().reset();
                    Board.getInstance();
                } catch (Exception e) {
                    // Silently ignore exceptions
                }
                
                GameScreen.this.cursorCol = 0;
                GameScreen.this.cursorRow = 0;
                GameScreen.this.selectedItem = 0;
                
                // Puts the cursor on the first cell found downward from row 0 of column 0.
                int[] initialCoords = Board.getInstance().findAdjacentCell(GameScreen.this.cursorRow, GameScreen.this.cursorCol, 8);
                GameScreen.this.cursorRow = initialCoords[0];
                GameScreen.this.cursorCol = initialCoords[1];
                
                GameScreen.this.pendingCells = null;
                GameScreen.this.state = STATE_GAME;
                
                this.instance.redrawAll();
            }
        });
        
        // Set before start() so the thread's STATE_GAME cannot be overwritten by this assignment
        // afterwards.
        this.state = STATE_LOADING;
        loadThread.start();
    }

    private static void saveGame() {
        Board.getInstance().saveState();
    }

    /**
     * Ends the frame loop and saves the board state.
     */
    public final void stopGame() {
        this.running = false;
        Board.getInstance().saveState();
    }

    /**
     * Clears the cell under the cursor and advances takenCount. When one mark remained before the
     * shot, outcome records who lost: 3 while singlePlayer, otherwise 2 if firstPlayerTurn, else 1.
     */
    private void fireShot() {
        // Locking first blocks left and right for the rest of the turn.
        Board.columnLocked = true;
        // Counted before the cell is cleared, so isLastShot means this shot takes the final mark.
        int remainingMarks = Board.getInstance().countAllMarks();
        boolean isLastShot = (remainingMarks == 1);
        
        Board.getInstance().cells[this.cursorRow][this.cursorCol] = 0;
        // turnStarted lets key 0 pass the turn after this shot.
        Board.turnStarted = true;
        Board.takenCount++;
        
        if (isLastShot) {
            Board.getInstance().outcome = Board.singlePlayer ? 3 : (Board.firstPlayerTurn ? 2 : 1);
            showResult();
        } else {
            // Counted after clearing; 0 means this shot emptied the column.
            int countCurrentCol = Board.getInstance().countMarks(this.cursorCol);
            int[] coords;
            
            // While the column still holds marks the cursor moves down in it. When the column is
            // empty the cursor moves right and the turn passes, with firstPlayerTurn flipped and the
            // per-turn flags cleared.
            if (countCurrentCol >= 1) {
                coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 8);
                this.cursorRow = coords[0];
                this.cursorCol = coords[1];
            } else {
                coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 6);
                this.cursorRow = coords[0];
                this.cursorCol = coords[1];
                Board.firstPlayerTurn = !Board.firstPlayerTurn;
                Board.columnLocked = false;
                Board.turnStarted = false;
            }
        }
    }

    /**
     * An outcome value of -1 gives a single draw line. Other values pick two lines from
     * singlePlayer and outcome, then switch to STATE_RESULT.
     */
    private void showResult() {
        // In single-player mode only outcomes 3 and 1 fill the lines; otherwise only 2 and 1 do.
        if (Board.getInstance().outcome != -1) {
            this.resultLines = new String[2];
            
            if (Board.singlePlayer) {
                if (Board.getInstance().outcome == 3) {
                    this.resultLines[0] = Messages.getText("juego.perdedor.player1");
                    this.resultLines[1] = Messages.getText("juego.perdedor.perdido");
                } else if (Board.getInstance().outcome == 1) {
                    this.resultLines[0] = Messages.getText("juego.vencedor.player1");
                    this.resultLines[1] = Messages.getText("juego.vencedor.ganado");
                }
            } else {
                if (Board.getInstance().outcome == 2) {
                    this.resultLines[0] = Messages.getText("juego.vencedor.player2");
                    this.resultLines[1] = Messages.getText("juego.vencedor.ganado");
                } else if (Board.getInstance().outcome == 1) {
                    this.resultLines[0] = Messages.getText("juego.vencedor.player1");
                    this.resultLines[1] = Messages.getText("juego.vencedor.ganado");
                }
            }
        } else {
            this.resultLines = new String[1];
            this.resultLines[0] = Messages.getText("juego.empate");
        }
        
        // Widths are measured before the state switch so they are ready for the result frame.
        measureResult();
        this.screenGraphics.setClip(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        this.screenGraphics.setColor(0, 0x84, 0xC7);
        this.screenGraphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        drawBackground();
        this.screenGraphics.drawImage(this.midlet.backgroundImage, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
        this.state = STATE_RESULT;
    }

    private void measureResult() {
        this.resultWidths = new int[this.resultLines.length];
        for (int i = 0; i < this.resultLines.length; i++) {
            this.resultWidths[i] = this.midlet.normalFont.stringWidth(this.resultLines[i]);
        }
    }

    /**
     * Lines start half a font height below the image top, one font height apart. The clip is then
     * narrowed to a band from 20 px above the image bottom, where the accept label is drawn 15 px
     * above it.
     */
    private void drawResult() {
        this.midlet.normalFont.stringWidth(Messages.getText("juego.aceptar"));
        int x = this.originX + 5;
        int y = this.originY + this.midlet.normalFont.height / 2;
        
        BMFont resultFont = this.midlet.normalFont;
        int lineSpacing = this.midlet.normalFont.height;
        
        for (int i = 0; i < this.resultLines.length; i++) {
            resultFont.drawString(this.screenGraphics, x, y, this.resultLines[i]);
            y += lineSpacing;
        }
        
        this.screenGraphics.setClip(this.originX, this.originY + this.imageHeight - 20, this.originX + this.imageWidth, this.originY + this.imageHeight);
        resultFont.drawString(this.screenGraphics, this.originX + 2, this.originY + this.imageHeight - 15, Messages.getText("juego.aceptar"));
    }

    /**
     * Restarts waitTicks. STATE_HIT_WAIT frames never increment it, so a following STATE_TAUNT
     * counts from 0.
     */
    private void enterHitWait() {
        this.state = STATE_HIT_WAIT;
        this.waitTicks = 0;
    }

    /**
     * Each frame clears one pending cell, counts it in takenCount and moves the cursor onto it. A
     * 3-entry move takes 3 frames plus one to finish, which moves the cursor right and either
     * taunts when one mark is left or returns the turn to the first player.
     */
    private void playPending() {
        if (this.pendingIndex < this.pendingCells.length) {
            Board.getInstance().cells[this.pendingCells[this.pendingIndex][0]][this.pendingCells[this.pendingIndex][1]] = 0;
            Board.takenCount++;
            this.cursorRow = this.pendingCells[this.pendingIndex][0];
            this.cursorCol = this.pendingCells[this.pendingIndex][1];
            this.pendingIndex++;
            
        } else {
            this.pendingCells = null;
            int[] coords = Board.getInstance().findAdjacentCell(this.cursorRow, this.cursorCol, 6);
            this.cursorRow = coords[0];
            this.cursorCol = coords[1];
            
            int remainingMarks = Board.getInstance().countAllMarks();
            if (remainingMarks == 1) {
                this.state = STATE_TAUNT;
            } else {
                this.state = STATE_GAME;
                this.pendingIndex = 0;
                Board.firstPlayerTurn = true;
                Board.columnLocked = false;
                
            }
        }
    }

    /**
     * Dots are 6x6, drawn 10 px apart in a 10-px clip band 20 px below the text, centred as if
     * maxDots*6 + 30 wide (60 for 5). dotCount reaching maxDots+1 resets it to -1, then 0 after
     * the increment, so frames show 0 to 5 dots, one empty frame, and start over.
     */
    private void drawLoadingDots() {
        int x = this.originX + (this.midlet.backgroundImage.getWidth() - this.statusWidth) / 2;
        int y = this.originY + (this.midlet.backgroundImage.getHeight() - this.midlet.normalFont.height) / 2;
        
        this.midlet.normalFont.drawString(this.screenGraphics, x, y, this.statusText);
        this.screenGraphics.setColor(0);
        this.screenGraphics.setClip(this.originX, y + 20, this.midlet.backgroundImage.getWidth(), 10);
        
        int startX = this.originX + (this.midlet.backgroundImage.getWidth() - (this.maxDots * 6 + 30)) / 2;
        
        for (int i = 1; i <= this.dotCount; i++) {
            if (this.dotCount == this.maxDots + 1) {
                this.dotCount = -1;
                break;
            }
            this.screenGraphics.fillRoundRect(startX + this.dotOffset, y + 20, 6, 6, 6, 6);
            this.dotOffset += 10;
        }
        
        this.dotCount++;
        this.dotOffset = 0;
    }
}

/*
 * Serializes a saved game into a fixed byte layout and keeps it as the single record of one record
 * store. save writes every field and replaces the store's contents. load reads the first record
 * back in the same order. launch deletes the store, and with nothing saved, load leaves a new
 * instance's defaults and null cells.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import app.display.DisplayManager;

/**
 * A saved game: the board cells and Board's turn fields, kept as the one record of the MIDlet's
 * record store. The fields start with the values a new Board has.
 */
public final class GameState {
    private static final String STORE = "NimPartida";

    /**
     * Indexed [row][col], ten rows by three columns; each cell must fit a signed byte, since it is
     * written with writeByte and read back with readByte.
     */
    public int[][] cells;
    public boolean singlePlayer = true;
    public boolean firstPlayerTurn = true;
    public int outcome;
    public byte difficulty;
    public boolean turnStarted;
    public int takenCount;
    public boolean columnLocked;

    public GameState() {
    }

    public GameState(int[][] cells, boolean singlePlayer, boolean firstPlayerTurn, int outcome, byte difficulty, boolean turnStarted, int takenCount, boolean columnLocked) {
        this.cells = cells;
        this.singlePlayer = singlePlayer;
        this.firstPlayerTurn = firstPlayerTurn;
        this.outcome = outcome;
        this.difficulty = difficulty;
        this.turnStarted = turnStarted;
        this.takenCount = takenCount;
        this.columnLocked = columnLocked;
    }

    /**
     * Replaces any saved game with this one.
     */
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: 30 cell bytes, then the seven fields in this order, 30 + 1 + 1 + 4 + 1 + 1 +
            // 4 + 1 = 43 bytes; load must read them in exactly the same order.
            for (int row = 0; row < 10; row++) {
                for (int col = 0; col < 3; col++) {
                    out.writeByte(cells[row][col]);
                }
            }
            out.writeBoolean(singlePlayer);
            out.writeBoolean(firstPlayerTurn);
            out.writeInt(outcome);
            out.writeByte(difficulty);
            out.writeBoolean(turnStarted);
            out.writeInt(takenCount);
            out.writeBoolean(columnLocked);
            byte[] data = bytes.toByteArray();

            // The store is deleted only after the bytes are built, so a failure while writing
            // keeps the earlier save, and addRecord then leaves exactly one record.
            launch();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved game into the fields; with nothing saved, cells stays null.
     */
    public void load() {
        try {
            // With false, a missing store throws RecordStoreNotFoundException, the nothing-saved
            // case, instead of being created empty.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] data = store.enumerateRecords(null, null, false).nextRecord();
            store.closeRecordStore();

            DataInputStream in = DisplayManager.toDataInput(data, 0, data.length);
            int[][] saved = new int[10][3];
            for (int row = 0; row < 10; row++) {
                for (int col = 0; col < 3; col++) {
                    saved[row][col] = in.readByte();
                }
            }
            singlePlayer = in.readBoolean();
            firstPlayerTurn = in.readBoolean();
            outcome = in.readInt();
            difficulty = in.readByte();
            turnStarted = in.readBoolean();
            takenCount = in.readInt();
            columnLocked = in.readBoolean();
            // Set only after every read succeeds, so a failed read never leaves a partial board,
            // though earlier fields may already be overwritten.
            cells = saved;
        } catch (RecordStoreNotFoundException e) {
            // nothing saved
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the saved game, as a new game is launched.
     */
    public void launch() {
        try {
            RecordStore.deleteRecordStore(STORE);
        } catch (RecordStoreNotFoundException e) {
            // nothing saved
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

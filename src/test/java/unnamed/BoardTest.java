/*
 * Tests Board's suggested move, its private random move and cursor movement on the shared Board
 * instance, with the phone to move at difficulty 2. position fills each column from row 0 down,
 * and play applies a move to column counts, checking it takes pieces of only one column.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

public class BoardTest {
    private Board board;

    @Before
    public void phoneToPlay() {
        board = Board.getInstance();
        // Board's turn fields are static, so each test sets them again.
        Board.singlePlayer = true;
        Board.firstPlayerTurn = false;
        Board.difficulty = 2;
    }

    private void position(int... counts) {
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 3; col++) {
                // A column of count n has pieces in rows 0 to n-1; position(0, 7, 0) fills rows
                // 0-6 of column 1.
                board.cells[row][col] = row < counts[col] ? 1 : 0;
            }
        }
    }

    /** The counts left once the move is played, failing unless it takes pieces of one column. */
    private static int[] play(int[][] move, int... counts) {
        assertTrue(move.length > 0);
        int[] after = counts.clone();
        for (int i = 0; i < move.length; i++) {
            // Element 1 of each move entry is its column, and every entry must share it.
            assertEquals(move[0][1], move[i][1]);
            after[move[i][1]]--;
        }
        assertTrue(after[move[0][1]] >= 0);
        return after;
    }

    @Test(timeout = 60000)
    public void levelTwoLeavesAZeroXorWheneverItWinsAndNeverAnEmptyMove() {
        // Covers every position with 0 to 10 pieces a column and at least two in all, 1327
        // positions. When two or more columns hold two pieces or more, a winning move must leave a
        // zero XOR, as (3,0,7) becoming (3,0,3).
        for (int a = 0; a <= 10; a++) {
            for (int b = 0; b <= 10; b++) {
                for (int c = 0; c <= 10; c++) {
                    if (a + b + c < 2) {
                        continue;
                    }
                    position(a, b, c);
                    int[] after = play(board.suggestMove(), a, b, c);
                    // with two columns of two or more, the last piece is as far off as in
                    // ordinary Nim, and a zero XOR wins
                    int large = (a > 1 ? 1 : 0) + (b > 1 ? 1 : 0) + (c > 1 ? 1 : 0);
                    if ((a ^ b ^ c) != 0 && large > 1) {
                        assertEquals(a + "," + b + "," + c, 0, after[0] ^ after[1] ^ after[2]);
                    }
                    // with at most one, the phone wins by leaving an odd number of single pieces
                    int singles = (a == 1 ? 1 : 0) + (b == 1 ? 1 : 0) + (c == 1 ? 1 : 0);
                    // With one large column, or only single pieces and an even count of them, the
                    // phone must leave an odd number of single pieces: (6,1,0) becomes (0,1,0).
                    // Other positions only check that the move is legal.
                    if (large == 1 || singles % 2 == 0 && large == 0) {
                        assertEquals(a + "," + b + "," + c, 1, (after[0] + after[1] + after[2]) % 2);
                        assertTrue(a + "," + b + "," + c, after[0] < 2 && after[1] < 2 && after[2] < 2);
                    }
                }
            }
        }
    }

    @Test
    public void oneColumnIsTakenDownToOnePiece() {
        position(0, 7, 0);
        // A lone column of 7 is cut to 1 piece; with one piece left in all, no move is suggested.
        assertArrayEquals(new int[] {0, 1, 0}, play(board.suggestMove(), 0, 7, 0));
        position(0, 0, 1);
        assertNull(board.suggestMove());
    }

    @Test
    public void twoColumnsAreMatchedOrTheOtherOneEmptied() {
        position(3, 0, 7);
        assertArrayEquals(new int[] {3, 0, 3}, play(board.suggestMove(), 3, 0, 7));
        position(6, 1, 0);
        assertArrayEquals(new int[] {0, 1, 0}, play(board.suggestMove(), 6, 1, 0));
        position(0, 4, 4);
        // (0,4,4) already has a zero XOR, so only bounds are checked: 1 or 2 pieces come from
        // column 1, and column 2 is untouched.
        int[] after = play(board.suggestMove(), 0, 4, 4);
        assertEquals(4, after[2]);
        assertTrue(after[1] >= 2 && after[1] <= 3);
    }

    @Test
    public void randomMoveLeavesTwoOfALargeColumnAndMayEmptyASmallOne() throws Exception {
        // randomMove is private, so it is called through reflection, with argument 0.
        Method randomMove = Board.class.getDeclaredMethod("randomMove", int.class);
        randomMove.setAccessible(true);
        boolean[] taken = new boolean[11];
        for (int i = 0; i < 400; i++) {
            int count = i % 2 == 0 ? 5 : 2;
            position(count, 0, 0);
            board.snapshot = new int[10][3];
            for (int row = 0; row < count; row++) {
                board.snapshot[row][0] = 1;
            }
            int took = ((int[][]) randomMove.invoke(board, Integer.valueOf(0))).length;
            assertTrue(took >= 1 && took <= (count == 5 ? 3 : 2));
            // Counts taken from 5 pieces are recorded at indexes 1-3, those from 2 pieces at 9-10
            // (8 + took).
            taken[count == 5 ? took : 8 + took] = true;
        }
        // Across 200 tries each, every allowed count must occur: 1-3 from five, always leaving at
        // least two, and 1-2 from two, which may empty the column.
        assertArrayEquals(new boolean[] {false, true, true, true, false, false, false, false, false, true, true}, taken);
    }

    @Test
    public void findAdjacentCellWrapsAndSkipsEmptyColumns() {
        Board.firstPlayerTurn = true;
        position(4, 0, 2);
        // With columns of 4, 0 and 2, results are {row, col}: 8 and 2 move within a column and
        // wrap at its ends, while 6 and 4 cross columns, skip the empty one and wrap. A row with
        // no piece there lands on row 0, as (3,0) going to (0,2). 5 gives {-1,-1}.
        assertArrayEquals(new int[] {0, 0}, board.findAdjacentCell(3, 0, 8));
        assertArrayEquals(new int[] {3, 0}, board.findAdjacentCell(0, 0, 2));
        assertArrayEquals(new int[] {1, 2}, board.findAdjacentCell(1, 0, 6));
        assertArrayEquals(new int[] {0, 2}, board.findAdjacentCell(3, 0, 6));
        assertArrayEquals(new int[] {3, 0}, board.findAdjacentCell(3, 2, 6));
        assertArrayEquals(new int[] {1, 0}, board.findAdjacentCell(1, 2, 4));
        assertArrayEquals(new int[] {1, 2}, board.findAdjacentCell(1, 0, 4));
        assertArrayEquals(new int[] {-1, -1}, board.findAdjacentCell(1, 0, 5));
    }
}

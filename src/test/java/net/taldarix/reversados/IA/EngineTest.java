/*
 * Checks the engine behind Reversados.suggestMove. With either strength, the answer is a legal
 * move for the side asked, and the board passed in is left unchanged. It also checks that the
 * engine takes a wipe-out when one exists, returns null when the side has no move, and stops with
 * a legal move when a long search is aborted. Boards are built from row strings, and legality is
 * judged by the test's own legal, independent of the engine.
 */
package net.taldarix.reversados.IA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native engine as the CPU game and the clue call it: suggestMove(board, side to move, budget, 0/1). */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

  // Rows of a board: '.' empty, 'B' black (0), 'W' white (1).
  static int[][] board(String... rows) {
    // indexOf gives -1 for '.', so empty cells hold -1, which legal relies on.
    int[][] board = new int[8][8];
    for (int r = 0; r < 8; r++)
      for (int c = 0; c < 8; c++)
        board[r][c] = "BW".indexOf(rows[r].charAt(c));
    return board;
  }

  /**
   * A move is legal when the cell is empty and some direction crosses at least one opposing disc
   * and ends on the side's own; in START, black at 2,3 crosses the white at 3,3 and ends on the
   * black at 4,3. The direction 0,0 never counts, because the start cell is empty.
   */
  static boolean legal(int[][] board, int row, int column, int side) {
    if (board[row][column] != -1)
      return false;
    for (int dr = -1; dr <= 1; dr++)
      for (int dc = -1; dc <= 1; dc++) {
        int r = row + dr, c = column + dc, flipped = 0;
        for (; r >= 0 && r < 8 && c >= 0 && c < 8 && board[r][c] == 1 - side; r += dr, c += dc)
          flipped++;
        if (flipped > 0 && r >= 0 && r < 8 && c >= 0 && c < 8 && board[r][c] == side)
          return true;
      }
    return false;
  }

  // Black (B) to move has 35 legal moves.
  static final String[] MANY = {"......WB", ".WBW....", ".BBWW.W.", ".WWB.BW.", "..W..WB.", "...BBBW.", ".WB.WBW.", ".WB....."};

  @Test
  public void aSideWithMoreThan32LegalMovesGetsOneOfThem() {
    int[][] board = board(MANY);
    int moves = 0;
    for (int i = 0; i < 64; i++)
      moves += legal(board, i / 8, i % 8, 0) ? 1 : 0;
    assertTrue(moves > 32);
    // A second copy to prove after each call that suggestMove left the caller's board as it was.
    int[][] before = board(MANY);
    for (int strong = 0; strong < 2; strong++) {
      BestMove move = new Reversados().suggestMove(board, 0, 300000, strong);
      assertTrue(legal(board, move.getRow(), move.getColumn(), 0));
      assertArrayEquals(before, board);
    }
  }

  static final String[] START = {"........", "........", "........", "...WB...", "...BW...", "........", "........", "........"};

  @Test
  public void theEngineMovesForTheSideAskedTakesTheWipeOutAndSaysWhenThereIsNoMove() {
    Reversados engine = new Reversados();
    int[][] start = board(START);
    // White, 1, to move from the start; only legality is checked, not which move.
    BestMove move = engine.suggestMove(start, 1, 40000, 0);
    assertTrue(legal(start, move.getRow(), move.getColumn(), 1));

    // Black to move: 3,5 takes the three white discs and ends the game; 2,2 takes two.
    String[] wipeout = {"........", "........", "........", "..BWW...", "....W...", "...B.B..", "........", "........"};
    int[][] board = board(wipeout);
    assertTrue(legal(board, 2, 2, 0));
    for (int strong = 0; strong < 2; strong++) {
      move = engine.suggestMove(board, 0, 40000, strong);
      assertEquals(3, move.getRow());
      assertEquals(5, move.getColumn());
    }
    assertArrayEquals(board(wipeout), board);

    // Only black can move (to 0,2); 6 is the turn of a finished game.
    int[][] oneSided = board("BW......", "........", "........", "........", "........", "........", "........", "........");
    move = engine.suggestMove(oneSided, 0, 40000, 1);
    assertEquals(0, move.getRow());
    assertEquals(2, move.getColumn());
    assertNull(engine.suggestMove(oneSided, 1, 40000, 1));
    assertNull(engine.suggestMove(oneSided, 6, 40000, 1));
  }

  @Test
  public void abortEndsALongSearchWithALegalMove() throws Exception {
    Reversados engine = new Reversados();
    int[][] start = board(START);
    BestMove[] found = new BestMove[1];
    // An unlimited budget keeps the search going until it is aborted; found is an array so the
    // lambda can store the result.
    Thread search = new Thread(() -> found[0] = engine.suggestMove(start, 0, Integer.MAX_VALUE, 1));
    search.start();
    // The search must still run after half a second, or the abort below would prove nothing.
    search.join(500);
    assertTrue(search.isAlive()); // far from done
    // A search clears the flag as it starts, so abort is repeated until the search has taken it.
    for (long end = System.nanoTime() + 2_000_000_000L; search.isAlive() && System.nanoTime() < end; search.join(10))
      engine.abort();
    // Within the two seconds the search has stopped, and what it returned is legal for black.
    assertFalse(search.isAlive());
    assertTrue(legal(start, found[0].getRow(), found[0].getColumn(), 0));
  }
}

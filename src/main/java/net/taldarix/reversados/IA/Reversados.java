/*
 * Loads the native reversadosAI library once, when the class is initialised, and turns the single
 * index that its search returns into a BestMove. Native calls fail if the library cannot be
 * loaded.
 */
package net.taldarix.reversados.IA;

public class Reversados {
	static {
		System.loadLibrary("reversadosAI");
	}

	private native int findBestMove(int[][] board, int strength, int moveCount, int timeLimit);
	public native void abort();
	
	public final BestMove suggestMove(int[][] board, int strength, int moveCount, int timeLimit) {
		int suggestion = findBestMove(board, strength, moveCount, timeLimit);
		// Indices outside 0..63 give null, meaning there is no usable move; otherwise index 19
		// becomes column 3, row 2.
		if(suggestion < 0 || suggestion >= 64) return null;
		return new BestMove(suggestion % 8, suggestion / 8);
	}
}

/*
 * Acts as a single process-wide gateway between game screens and GameDao for local and online
 * games. Boards are 8x8 int grids holding -1 for empty, 0 for black and 1 for white. On storage
 * each board becomes two 16-character hex strings, one per colour, with two hex digits per row;
 * loadBoard reverses this encoding. Pro mode is stored by adding 100 to the game type or turn
 * value.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;

import java.util.ArrayList;

public final class GameManager {
	/**
	 * The instance is created once, with the context from the first call; contexts passed to later
	 * calls are ignored.
	 */
	private static GameManager instance = null;

	GameDao store;

	private GameManager(Context context) {
		store = new GameDao(context);
	}
	
	public static synchronized GameManager getInstance(Context context) {
		if(instance == null) {
			instance = new GameManager(context);
		}
		
		return instance;
	}

	public final long createGame(String name, int level, int color, long date, boolean isProMode) {
		// A new local game starts from the standard four centre discs on an otherwise empty board,
		// which is why insertGame receives scores of 2 and 2.
		int[][] board = new int[8][8];
		String white_board = "";
		String black_board = "";

		for(int m = 0; m < 8; m++) {
			for(int n = 0; n < 8; n++) {
				board[m][n] = -1;
			}
		}

		board[3][3] = 1;
		board[3][4] = 0;
		board[4][3] = 0;
		board[4][4] = 1;

		// Each row is stored as a two-digit hex bitmask per color
		for(int m = 0; m < 8; m++) {
			int black = 0;
			int white = 0;

			for(int n = 0; n < 8; n++) {
				if(board[m][n] == 0) {
					// Bit n stands for column n. For row 3 of the start board, black has column 4
					// (value 16) and white has column 3 (value 8).
					black += Math.pow(2, n);
				}

				if(board[m][n] == 1) {
					white += Math.pow(2, n);
				}
			}

			// Or-ing with 0x100 forces three hex digits, and dropping the first one leaves two
			// zero-padded digits; white 8 becomes "108", then "08".
			white_board += Integer.toHexString(white | 0x100).substring(1);
			black_board += Integer.toHexString(black | 0x100).substring(1);
		}

		// Local games are stored with type 11, or 111 in pro mode.
		int gameType = isProMode ? 111 : 11;

		return store.insertGame(name, color, 2, 2, date, black_board, white_board, level, gameType);
	}

	public final ArrayList getSavedGames() {
		return store.getFinishedGames();
	}

	public final void updateStats(int level, int won, int tie, int lost, int zeroed1, int zeroed2) {
		store.updateStats(level, won, tie, lost, zeroed1, zeroed2);
	}

	public final void deleteGame(long id) {
		store.deleteGame(id);
	}

	public final void submitMove(long id, int turn, int score, int theirScore, long time, int[][] board, boolean isProMode) {
		String white_board = "";
		String black_board = "";

		for(int m = 0; m < 8; m++) {
			int black = 0;
			int white = 0;

			for(int n = 0; n < 8; n++) {
				if(board[m][n] == 0) {
					black += Math.pow(2, n);
				}

				if(board[m][n] == 1) {
					white += Math.pow(2, n);
				}
			}

			white_board += Integer.toHexString(white | 0x100).substring(1);
			black_board += Integer.toHexString(black | 0x100).substring(1);
		}

		// As with game types, pro mode adds 100 to turn, so 7 becomes 107.
		if(isProMode) {
			turn = 100 + turn;
		}

		store.updateGame(id, turn, score, theirScore, time, black_board, white_board);
	}

	public final void createOnlineGame(String name, int color, int score, int theirScore, long date, int[][] board, int points, boolean isProMode) {
		String white_board = "";
		String black_board = "";

		for(int m = 0; m < 8; m++) {
			int black = 0;
			int white = 0;

			for(int n = 0; n < 8; n++) {
				if(board[m][n] == 0) {
					black += Math.pow(2, n);
				}

				if(board[m][n] == 1) {
					white += Math.pow(2, n);
				}
			}

			white_board += Integer.toHexString(white | 0x100).substring(1);
			black_board += Integer.toHexString(black | 0x100).substring(1);
		}

		// Online games are stored with type 7, or 107 in pro mode, and points takes the place that
		// the level holds for local games.
		int gameType = isProMode ? 107 : 7;

		store.insertGame(name, color, score, theirScore, date, black_board, white_board, points, gameType);
	}

	public final int[][] loadBoard(long id, int[] data) {
		int[][] results = new int[8][8];
		String[] boards = new String[2];

		// loadGame fills boards, with the black string first and then the white one, and fills the
		// caller's data array as an out-parameter.
		store.loadGame(id, boards, data);

		//Get actual board state
		for(int m = 0; m < 8; m++) {
			for(int n = 0; n < 8; n++) {
				results[m][n] = -1;
			}
		}

		for(int m = 0; m < 8; m++) {
			// Each row takes two hex digits, so row 2 reads characters 4 and 5 of each string.
			String black = boards[0].substring(m*2,(m*2)+2);
			String white = boards[1].substring(m*2,(m*2)+2);

			for(int n = 0; n < 8; n++) {
				if((Integer.parseInt(black, 16) & (int)Math.pow(2,n)) != 0) {
					results[m][n] = 0;
				}

				// White is tested after black, so a cell whose bit is set in both strings ends up
				// white.
				if((Integer.parseInt(white, 16) & (int)Math.pow(2,n)) != 0) {
					results[m][n] = 1;
				}
			}
		}

		return results;
	}
	
	public final ArrayList getActiveGames() {
		return store.getCurrentGames();
	}

	public final void deleteFinishedGames() {
		store.deleteFinishedGames();
	}
	
	@Override
	protected final void finalize() throws Throwable {
		// The DAO is closed only when the singleton is garbage-collected, which normally does not
		// happen while the static instance holds it.
		if(store != null) {
			store.close();
		}

		super.finalize();
	}
}

// Stand-in for the game server: the Reversi board it keeps for each online game.
package net.taldarix.stubserver;

import java.util.Arrays;

/** An 8x8 Reversi board: -1 empty, 0 black, 1 white; cells[row][column]. */
final class Board {
	private static final int[][] DIRECTIONS = {{-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0}, {1, 1}};

	final int[][] cells = new int[8][8];

	/** The opening position, the same as the client's GameManager. */
	Board() {
		for (int[] row : cells)
			Arrays.fill(row, -1);
		cells[3][3] = cells[4][4] = 1;
		cells[3][4] = cells[4][3] = 0;
	}

	Board copy() {
		Board board = new Board();
		for (int row = 0; row < 8; row++)
			board.cells[row] = cells[row].clone();
		return board;
	}

	private static boolean inside(int row, int column) {
		return row >= 0 && row < 8 && column >= 0 && column < 8;
	}

	/** How many discs a disc of colour at (row, column) flips along one direction. */
	private int flips(int row, int column, int[] direction, int colour) {
		int count = 0, r = row + direction[0], c = column + direction[1];
		while (inside(r, c) && cells[r][c] == 1 - colour) {
			count++;
			r += direction[0];
			c += direction[1];
		}
		return inside(r, c) && cells[r][c] == colour ? count : 0;
	}

	boolean legal(int row, int column, int colour) {
		if (!inside(row, column) || cells[row][column] != -1)
			return false;
		for (int[] direction : DIRECTIONS)
			if (flips(row, column, direction, colour) > 0)
				return true;
		return false;
	}

	/** Places a disc of colour at (row, column), which must be legal, and flips in all 8 directions. */
	void play(int row, int column, int colour) {
		for (int[] direction : DIRECTIONS) {
			int count = flips(row, column, direction, colour);
			for (int i = 1; i <= count; i++)
				cells[row + i * direction[0]][column + i * direction[1]] = colour;
		}
		cells[row][column] = colour;
	}

	boolean hasMove(int colour) {
		for (int row = 0; row < 8; row++)
			for (int column = 0; column < 8; column++)
				if (legal(row, column, colour))
					return true;
		return false;
	}

	int count(int colour) {
		int count = 0;
		for (int[] row : cells)
			for (int cell : row)
				if (cell == colour)
					count++;
		return count;
	}

	/** 16 hex digits: row r is digits 2r..2r+1, and bit 2^c is set when column c holds colour. */
	String hex(int colour) {
		StringBuilder hex = new StringBuilder();
		for (int[] row : cells) {
			int bits = 0;
			for (int column = 0; column < 8; column++)
				if (row[column] == colour)
					bits |= 1 << column;
			hex.append(String.format("%02x", bits));
		}
		return hex.toString();
	}
}

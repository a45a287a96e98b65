/*
 * Holds a column and row picked by the native move search; only this package can construct one.
 */
package net.taldarix.reversados.IA;

public final class BestMove {
	private int column = 0;
	private int row = 0;
	
	BestMove(int column, int row) {
		this.column = column;
		this.row = row;
	}
	
	public final int getColumn() {
		return column;
	}
	
	public final int getRow() {
		return row;
	}
}

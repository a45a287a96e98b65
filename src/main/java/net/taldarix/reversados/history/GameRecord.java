package net.taldarix.reversados.history;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public final class GameRecord {
	long id;
	String opponentName;
	int mode;
	Date date;
	int myScore;
	int opponentScore;
	int state;
	long elapsed;
	boolean finished;
	boolean mine;
	
	/**
	 * elapsed arrives as an int and is stored as a long.
	 */
	public GameRecord(long id, String opponentName, int mode, int myScore, int opponentScore, Date date, int state, int elapsed, boolean finished, boolean mine) {
		this.id = id;
		this.opponentName = opponentName;
		this.mode = mode;
		this.date = date;
		this.myScore = myScore;
		this.opponentScore = opponentScore;
		this.state = state;
		this.elapsed = elapsed;
		this.finished = finished;
		this.mine = mine;
	}

	public final long getId() {
		return id;
	}

	public final String describe(String result) {
		// describe("Won") with scores 40 and 24 against "Rival" gives "Won: 40 Rival: 24".
		return result + ": " + myScore + " " + opponentName + ": " + opponentScore;
	}

	public final String getOpponentName() {
		return opponentName;
	}

	public final int getMode() {
		return mode;
	}

	public final Date getDate() {
		return date;
	}

	public final String getTimeAgo() {
		PrettyTime formatter = new PrettyTime();

		return formatter.format(date);
	}

	public final int getMyScore() {
		return myScore;
	}

	public final int getOpponentScore() {
		return opponentScore;
	}
	
	public final int getState() {
		return state;
	}

	public final long getElapsed() {
		return elapsed;
	}

	public final boolean isFinished() {
		return finished;
	}
}

/*
 * Holds one game row for display: the opponent, colour, scores, state, date and flags. It offers a
 * one-line score summary and a relative-time label for the date.
 */
package net.taldarix.reversados.history;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public final class GameRecord {
	long id;
	String opponentName;
	int color;
	Date date;
	int myScore;
	int opponentScore;
	int state;
	/**
	 * Widened from the int that the constructor receives.
	 */
	long avatarTime;
	boolean pro;
	boolean mine;
	
	/**
	 * avatarTime arrives as an int and is stored as a long.
	 */
	public GameRecord(long id, String opponentName, int color, int myScore, int opponentScore, Date date, int state, int avatarTime, boolean pro, boolean mine) {
		this.id = id;
		this.opponentName = opponentName;
		this.color = color;
		this.date = date;
		this.myScore = myScore;
		this.opponentScore = opponentScore;
		this.state = state;
		this.avatarTime = avatarTime;
		this.pro = pro;
		this.mine = mine;
	}

	public final long getId() {
		return id;
	}

	public final String describe(String result) {
		// For example, describe("Won") with scores 40 and 24 against an opponent named Ann gives
		// "Won: 40 Ann: 24".
		return result + ": " + myScore + " " + opponentName + ": " + opponentScore;
	}

	public final String getOpponentName() {
		return opponentName;
	}

	public final int getColor() {
		return color;
	}

	public final Date getDate() {
		return date;
	}

	public final String getTimeAgo() {
		// A new PrettyTime is created on each call, measured from the current time, so the label
		// changes as time passes.
		return new PrettyTime().format(date);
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

	public final long getAvatarTime() {
		return avatarTime;
	}

	public final boolean isPro() {
		return pro;
	}
}

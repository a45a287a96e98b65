/*
 * Holds one timestamped message along with whether it is the user's own. A relative-time label is
 * built from a Date derived from the timestamp.
 */
package net.taldarix.reversados.history;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public final class HistoryEntry {
	private long timestamp;
	private String message;
	private boolean mine;

	private Date date;

	public HistoryEntry(long timestamp, String message, boolean mine) {
		this.timestamp = timestamp;
		this.message = message;
		this.mine = mine;

		// The timestamp is in seconds, so it is multiplied into milliseconds; 1000 becomes
		// 1,000,000 ms.
		date = new Date(timestamp * 1000);
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getTimeAgo() {
		// The relative label is recomputed against the current time on each call.
		return new PrettyTime().format(date);
	}

	public final String getMessage() {
		return message;
	}

	public final boolean isMine() {
		return mine;
	}
}

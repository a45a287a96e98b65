package net.taldarix.reversados.history;

import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public final class HistoryEntry {
	private long timestamp;
	private String name;
	private boolean read;

	private Date date;

	public HistoryEntry(long timestamp, String name, boolean read) {
		this.timestamp = timestamp;
		this.name = name;
		this.read = read;

		// timestamp is in seconds. 1000 s becomes 1,000,000 ms.
		date = new Date(timestamp * 1000);
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getTimeAgo() {
		// A new formatter is made on every call; none is cached.
		PrettyTime formatter = new PrettyTime();

		return formatter.format(date);
	}

	public final String getName() {
		return name;
	}

	public final boolean isRead() {
		return read;
	}
}

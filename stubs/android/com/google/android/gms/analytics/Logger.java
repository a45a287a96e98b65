// Stand-in for Google Analytics' Logger: logs nothing.
package com.google.android.gms.analytics;

public class Logger {
	public void setLogLevel(int level) {
	}

	public static final class LogLevel {
		public static final int VERBOSE = 0;
	}
}

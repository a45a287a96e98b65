// Stand-in for Google Play Games' Games entry point: achievements kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
	/**
	 * Kept in this process's memory, not on Play Games servers.
	 */
	public static final Achievements Achievements = new Achievements();

	private Games() {
	}
}

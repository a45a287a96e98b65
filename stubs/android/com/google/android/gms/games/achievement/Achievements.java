// Stand-in for Google Play Games' Achievements: unlocks and increments are kept in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Achievements {
	private final Set<String> unlocked = new LinkedHashSet<String>();
	private final Map<String, Integer> steps = new HashMap<String, Integer>();

	public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
		Bundle counts = new Bundle();
		for (Map.Entry<String, Integer> e : steps.entrySet())
			counts.putInt(e.getKey(), e.getValue());
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked))
				.putExtra("steps", counts);
	}

	public synchronized void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
	}

	/**
	 * The client is ignored and steps add up without limit, while Play Games caps them at the
	 * achievement's total.
	 */
	public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
		Integer n = steps.get(id);
		steps.put(id, (n == null ? 0 : n) + numSteps);
	}
}

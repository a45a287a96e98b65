// Stand-in for AdColony 2.x's AdColonyV4VCReward.
package com.jirbo.adcolony;

/**
 * Carries only success, whereas AdColony's reward also gives the currency name and amount.
 */
public final class AdColonyV4VCReward {
	private final boolean success;

	AdColonyV4VCReward(boolean success) {
		this.success = success;
	}

	public boolean success() {
		return success;
	}
}

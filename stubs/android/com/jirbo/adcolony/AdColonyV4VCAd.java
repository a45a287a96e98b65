// Stand-in for AdColony 2.x's AdColonyV4VCAd: showing it plays no video and ends with the reward.
package com.jirbo.adcolony;

public final class AdColonyV4VCAd {
	private final String zoneId;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public void show() {
		AdColony.showVideo(zoneId);
	}
}

package net.taldarix.reversados;

import com.exponentgames.reversados.R;

final class CoinsButtonUpdater implements Runnable {
    final GamesActivity activity;

    CoinsButtonUpdater(GamesActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
        // Zone index 0 is used when logged in and 1 otherwise. This must match the choice in
        // ShowAdClickListener.
        int zone;
        if (this.activity.isLoggedIn) {
            zone = 0;
        } else {
            zone = 1;
        }
        // The coins button is marked as active only while an ad of the current zone is ready
        if (this.activity.adReady[zone] && com.jirbo.adcolony.AdColony.getRemainingV4VCForZone(GamesActivity.adColonyZoneIds[zone]) > 0) {
            this.activity.findViewById(R.id.btnCoins).setBackgroundResource(R.drawable.button_coins);
        } else {
            this.activity.findViewById(R.id.btnCoins).setBackgroundResource(R.drawable.button_coins_x);
        }
    }
}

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
        int i;
        if (this.activity.isLoggedIn) {
            i = 0;
        } else {
            i = 1;
        }
        // The coins button is marked as active only while an ad of the current zone is ready
        if (this.activity.adReady[i] && com.jirbo.adcolony.AdColony.getRemainingV4VCForZone(GamesActivity.adColonyZoneIds[i]) > 0) {
            this.activity.findViewById(R.id.btnCoins).setBackgroundResource(R.drawable.button_coins);
        } else {
            this.activity.findViewById(R.id.btnCoins).setBackgroundResource(R.drawable.button_coins_x);
        }
    }
}

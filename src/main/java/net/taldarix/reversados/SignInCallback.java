/*
 * On result code 1, it marks the activity logged in, reloads new games, current games, statistics
 * and the top ten, starts an AchievementsTask and posts refreshRunnable. Any other code changes
 * nothing. It differs from ConnectCallback only in also loading statistics and the top ten.
 */
package net.taldarix.reversados;

import net.taldarix.reversados.helpers.DialogCallback;

final class SignInCallback implements DialogCallback {
    final GamesActivity activity;

    SignInCallback(GamesActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onResult(int resultCode) {
        if (resultCode == 1) {
            this.activity.isLoggedIn = true;
            this.activity.loadNewGames();
            this.activity.loadCurrentGames();
            this.activity.loadStatistics();
            this.activity.loadTopTen();
            (new AchievementsTask(this.activity)).execute(new Void[] {
                null
            });
            this.activity.handler.post(this.activity.refreshRunnable);
        }
    }
}

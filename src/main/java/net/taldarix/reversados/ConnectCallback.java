/*
 * On result code 1, it marks the activity logged in, reloads the new and current game lists,
 * starts an AchievementsTask and posts refreshRunnable. Any other code changes nothing. Unlike
 * SignInCallback, it does not load statistics or the top ten.
 */
package net.taldarix.reversados;

import net.taldarix.reversados.helpers.DialogCallback;

final class ConnectCallback implements DialogCallback {
    final GamesActivity activity;

    ConnectCallback(GamesActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onResult(int resultCode) {
        if (resultCode == 1) {
            this.activity.isLoggedIn = true;
            this.activity.loadNewGames();
            this.activity.loadCurrentGames();
            (new AchievementsTask(this.activity)).execute(new Void[] {
                null
            });
            this.activity.handler.post(this.activity.refreshRunnable);
        }
    }
}

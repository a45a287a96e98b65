/*
 * Syncs achievement progress with the game service on a worker thread, then on the UI thread
 * unlocks and increments Google Play Games achievements, refreshes the coins label and shows any
 * pending announcement. performTask stores the bitmask returned by syncData in achievementMask,
 * and onSuccess reads that mask together with the pending counts from consumePendingIds. The coins
 * label is refreshed on both success and error. The error path makes no achievement calls and
 * shows no announcement. A retry runs a fresh instance with the same args.
 */
package net.taldarix.reversados;

import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.games.Games;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.CoinStore;
import net.taldarix.reversados.helpers.ConnectionTask;

public final class AchievementsTask extends ConnectionTask {
    final GamesActivity activity;
    /**
     * Bitmask written by performTask and read by onSuccess. It stays 0 when serviceClient is null,
     * so nothing is unlocked from it.
     */
    int achievementMask;

    public AchievementsTask(GamesActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
        if (this.activity.serviceClient != null) {
            // The flag passed to syncData is true while the Play Games client is either connecting
            // or connected.
            this.achievementMask = activity.serviceClient.syncData(this.activity.getApiClient().isConnecting() || this.activity.getApiClient().isConnected());
        }
        // Always true, so the success path runs whenever syncData returns without throwing.
        return true;
    }

    @Override
    protected final void onSuccess() {
        // When not signed in, every unlock and increment is skipped and consumePendingIds is not
        // called, so pending counts are left with serviceClient.
        if (this.activity.isSignedIn()) {
            // Each bit is tested on its own, so one pass can unlock several achievements. For
            // example, mask 129 (1 + 128) unlocks both the beating-someone and the top-ten
            // achievements.
            if ((this.achievementMask & 1) == 1) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_beating_someone_with_the_same_achievement));
            }
            if ((this.achievementMask & 2) == 2) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_5_games_in_a_row));
            }
            if ((this.achievementMask & 4) == 4) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_10_games_in_a_row));
            }
            if ((this.achievementMask & 8) == 8) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_the_same_player_10_times));
            }
            if ((this.achievementMask & 16) == 16) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_the_same_player_20_times));
            }
            if ((this.achievementMask & 32) == 32) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_do_not_lose_last_10_games));
            }
            if ((this.achievementMask & 64) == 64) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_winning_the_player_number_one));
            }
            if ((this.achievementMask & 128) == 128) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_be_part_of_top_ten));
            }
            if ((this.achievementMask & 256) == 256) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_be_the_number_one));
            }
            if ((this.achievementMask & 512) == 512) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_be_the_number_one_one_day));
            }
            if ((this.achievementMask & 1024) == 1024) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_be_the_number_one_one_week));
            }
            if ((this.achievementMask & 2048) == 2048) {
                Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_have_a_percentage_of_more_than_50_with_at_least_10_games_played));
            }
            // Indexes hold counts to add: 0 games played, 1 wins, 2 ties, 3 leave_without_chips. A
            // null array, or no serviceClient, skips all increments.
            int[] stats = this.activity.serviceClient == null ? null : this.activity.serviceClient.consumePendingIds();
            // Every tier gets the same count. For example, stats[0] = 3 adds 3 to each of the
            // play-20, play-50, play-100 and play-500 achievements.
            if (stats != null) {
                if (stats[0] > 0) {
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_play_20_times), stats[0]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_play_50_times), stats[0]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_play_100_times), stats[0]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_play_500_times), stats[0]);
                }
                if (stats[1] > 0) {
                    // The first-win achievement is unlocked outright, while the higher win tiers
                    // are advanced by stats[1].
                    Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_1_game));
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_10_times), stats[1]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_20_times), stats[1]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_50_times), stats[1]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_win_100_times), stats[1]);
                }
                if (stats[2] > 0) {
                    Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_tie_1_time));
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_tie_5_times), stats[2]);
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_tie_10_times), stats[2]);
                }
                if (stats[3] > 0) {
                    Games.Achievements.unlock(this.activity.getApiClient(), this.activity.getString(R.string.achievement_leave_without_chips_once));
                    Games.Achievements.increment(this.activity.getApiClient(), this.activity.getString(R.string.achievement_leave_without_chips_5_times), stats[3]);
                }
            }
        }
        // Runs whether or not the player is signed in. The coin count depends on isLoggedIn as
        // passed to CoinStore.
        TextView coinsLabel = (TextView) this.activity.findViewById(R.id.txtCoins);
        coinsLabel.setText("" + CoinStore.getCoins(this.activity.getApplicationContext(), this.activity.isLoggedIn));
        // An announcement is shown only when getAnnounce returns non-null. A null serviceClient
        // also yields null.
        String news = this.activity.serviceClient == null ? null : this.activity.serviceClient.getAnnounce(false);
        if (news != null) {
            GamesActivity.showAnnounce(this.activity, news);
        }
    }

    @Override
    protected final void onRetry() {
        // Retrying builds a new task around the same activity and reuses the original args.
        new AchievementsTask(this.activity).execute(args);
    }

    @Override
    protected final void showError() {
        // On error, only the coins label is refreshed, from CoinStore.
        TextView coinsLabel = (TextView) this.activity.findViewById(R.id.txtCoins);
        coinsLabel.setText("" + CoinStore.getCoins(this.activity.getApplicationContext(), this.activity.isLoggedIn));
    }
}

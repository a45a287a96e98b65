/*
 * Starts a practice game against the CPU from the new-game dialog. It reads the level, colour and
 * pro option, creates the game locally through GameManager, opens PracticeActivity with the game's
 * details, dismisses the dialog and sends an analytics event.
 */
package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.taldarix.reversados.helpers.GameManager;

final class NewOfflineGameListener implements View.OnClickListener {
    final GamesActivity activity;
    final Spinner gameLevel;
    final CheckBox practicePro;
    final Spinner userColor;

    NewOfflineGameListener(GamesActivity activity, Spinner gameLevel, CheckBox practicePro, Spinner userColor) {
        this.activity = activity;
        this.gameLevel = gameLevel;
        this.practicePro = practicePro;
        this.userColor = userColor;
    }

    @Override
    public final void onClick(View view) {
        int level = this.gameLevel.getSelectedItemPosition();
        // Spinner positions start at 0, so level + 1 is shown. For example, position 2 gives "CPU
        // " followed by level_x formatted with 3.
        String cpuName = (new StringBuilder()).append("CPU ").append(this.activity.getString(R.string.level_x, new Object[] {
            Integer.valueOf(level + 1)
        })).toString();
        boolean pro = this.practicePro.isChecked();
        // The creation time is passed in seconds, since milliseconds are divided by 1000.
        long gameId = GameManager.getInstance(this.activity.getBaseContext()).createGame(cpuName, level, this.userColor.getSelectedItemPosition(), System.currentTimeMillis() / 1000L, pro);
        Intent intent = new Intent(this.activity, PracticeActivity.class);
        intent.putExtra("gameid", gameId);
        intent.putExtra("color", this.userColor.getSelectedItemPosition());
        // The human player's name comes from the service connection's username.
        intent.putExtra("user1", this.activity.serviceClient.getConnection().getUsername());
        intent.putExtra("user2", cpuName);
        intent.putExtra("pro", pro);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PracticeActivity in the task to the front and
        // closes activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.activeDialog.dismiss();
        Tracker tracker = ((AnalyticsApp)this.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("GameList/NewGame/Offline");
        tracker.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Create Offline Game").build());
    }
}

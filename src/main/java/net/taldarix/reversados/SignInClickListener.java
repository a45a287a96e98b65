/*
 * Handles taps in a dialog. A tap on the sign-in button starts the games screen's user sign-in and
 * logs a login analytics event, and every tap, sign-in or not, closes the dialog.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class SignInClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    SignInClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Views with other ids skip sign-in and tracking but still reach the dismiss below.
        if (view.getId() == R.id.sign_in_button)
        {
            activity.beginUserInitiatedSignIn();
            Tracker tracker = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("GameList/Achievements");
            tracker.send((new HitBuilders.EventBuilder()).setCategory("Google Play Games").setAction("Login").build());
        }
        dialog.dismiss();
    }
}

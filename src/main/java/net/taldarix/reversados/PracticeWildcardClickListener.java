/*
 * Handles the wildcard choice in a practice dialog and records each use as an analytics event.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class PracticeWildcardClickListener
implements View.OnClickListener {
	final PracticeActivity activity;
	final Dialog dialog;

    PracticeWildcardClickListener(PracticeActivity practiceActivity, Dialog dialog) {
        this.activity = practiceActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closes the dialog and runs useWildcard on the activity, then sends a "Use Wildcard"
        // event under "OfflineGame/Wildcard".
        this.dialog.dismiss();
        PracticeActivity.useWildcard(this.activity);
        // The cast requires the application object to be an AnalyticsApp, which supplies the
        // tracker for APP_TRACKER.
        Tracker tracker = ((AnalyticsApp)this.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        // The screen name is set on the tracker before sending, so it is attached to this event
        // and to later hits from the same tracker.
        tracker.setScreenName("OfflineGame/Wildcard");
        tracker.send(new HitBuilders.EventBuilder().setCategory("Playing").setAction("Use Wildcard").build());
    }
}

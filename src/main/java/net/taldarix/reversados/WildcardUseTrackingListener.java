/*
 * Click handler that confirms wildcard use. It dismisses the dialog, asks the game activity to use
 * a wildcard, then sends a Playing / Use Wildcard event to the app's analytics tracker.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class WildcardUseTrackingListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    WildcardUseTrackingListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        ReversadosActivity.useWildcard(this.activity);
        Tracker tracker = ((AnalyticsApp) this.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        // The screen name is set on the shared tracker before sending, so this event and later
        // hits from that tracker carry it.
        tracker.setScreenName("OnlineGame/Wildcard");
        tracker.send(new HitBuilders.EventBuilder().setCategory("Playing").setAction("Use Wildcard").build());
    }
}

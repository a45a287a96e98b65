/*
 * Acts on a dialog result code. Code 1 refreshes the ranking panel with the activity's loading
 * frame, RESULT_CANCELED closes ToptenActivity, and any other code leaves the screen as it is.
 */
package net.taldarix.reversados;

import android.app.Activity;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.helpers.DialogCallback;
import net.taldarix.reversados.helpers.RankingPanel;

final class ToptenLoadListener implements DialogCallback {
    final ToptenActivity activity;
    final RankingPanel helper;

    ToptenLoadListener(ToptenActivity toptenactivity, RankingPanel rankingpanel)
    {
        activity = toptenactivity;
        helper = rankingpanel;
    }

    @Override
    public final void onResult(int resultCode)
    {
        if (resultCode == 1)
        {
            // The loading frame view is looked up on each refresh and passed to the panel.
            helper.refresh(activity.findViewById(R.id.loadingframe));
        } else
        if (resultCode == Activity.RESULT_CANCELED)
        {
            activity.finish();
            return;
        }
    }
}

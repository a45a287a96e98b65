/*
 * Acts on a dialog result code. Code 1 refreshes the stats panel with the activity's loading
 * frame, RESULT_CANCELED closes the statistics screen, and any other code is ignored.
 */
package net.taldarix.reversados;

import android.app.Activity;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.helpers.DialogCallback;
import net.taldarix.reversados.helpers.StatsPanel;

final class StatisticsLoadListener implements DialogCallback {
    final StatisticsActivity activity;
    final StatsPanel helper;

    StatisticsLoadListener(StatisticsActivity statisticsactivity, StatsPanel statspanel)
    {
        activity = statisticsactivity;
        helper = statspanel;
    }

    @Override
    public final void onResult(int resultCode)
    {
        if (resultCode == 1)
        {
            // The loading frame view is looked up on each refresh and handed to the panel.
            helper.refresh(activity.findViewById(R.id.loadingframe));
        } else
        if (resultCode == Activity.RESULT_CANCELED)
        {
            activity.finish();
            return;
        }
    }
}

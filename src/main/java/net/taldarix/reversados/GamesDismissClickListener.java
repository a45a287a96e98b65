package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class GamesDismissClickListener implements android.view.View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    GamesDismissClickListener(GamesActivity gamesactivity, Dialog dialog1)
    {
        activity = gamesactivity;
        dialog = dialog1;
    }

    /**
     * Only closes the dialog; this click does nothing to the activity.
     */
    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}

package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class KnownUsersClickListener implements android.view.View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    KnownUsersClickListener(GamesActivity gamesactivity, Dialog dialog1)
    {
        activity = gamesactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        // Forwards the clicked view to the activity handler before dismissing the dialog.
        activity.btnKnownUsers_Click(view);
        dialog.dismiss();
    }
}

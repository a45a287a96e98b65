/*
 * Forwards a tap to the games screen's btnKnownUsers_Click handler, then closes the dialog that
 * held the button.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class KnownUsersClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    KnownUsersClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        activity.btnKnownUsers_Click(view);
        dialog.dismiss();
    }
}

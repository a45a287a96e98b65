/*
 * Closes the dialog it was built with when its view is tapped; nothing else happens.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class GamesDismissClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    GamesDismissClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}

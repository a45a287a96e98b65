/*
 * Click listener that swaps one dialog for another: GamesActivity shows its CPU game dialog, then
 * the dialog this listener was built with is closed.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class CpuOpponentClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    CpuOpponentClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Opens the CPU game dialog first, then dismisses this dialog.
        GamesActivity.showCpuGameDialog(activity);
        dialog.dismiss();
    }
}

package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class CpuOpponentClickListener implements android.view.View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    CpuOpponentClickListener(GamesActivity gamesactivity, Dialog dialog1)
    {
        activity = gamesactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        // Opens the CPU game dialog first, then dismisses this dialog.
        GamesActivity.showCpuGameDialog(activity);
        dialog.dismiss();
    }
}

/*
 * Shows a Yes/No confirmation dialog when a game row's cancel control is tapped, and gives each
 * button its own listener. This listener keeps the adapter, game and row position it was built
 * with. CancelYesListener reads them through its parent reference to delete the game and drop the
 * row. CancelNoListener only closes the dialog.
 */
package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.history.GameRecord;

final class CancelGameListener implements View.OnClickListener {

    final GamesListAdapter adapter;
    final Context context;
    final GameRecord game;
    final int position;

    CancelGameListener(final GamesListAdapter adapter, final Context context, final GameRecord game, final int position) {
        this.adapter = adapter;
        this.context = context;
        this.game = game;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The dialog is built on the adapter's activity because a Dialog needs an activity window
        // to attach to; the context field is used only for the message string.
        final Dialog dialog = new Dialog(adapter.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        // Tapping outside closes the dialog with the same effect as No, so nothing is deleted.
        dialog.setCanceledOnTouchOutside(true);
        // The window background is made transparent so that only the dialog_yes_no layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(context.getString(R.string.do_you_want_to_cancel_game));

        // btnNo only closes the dialog. btnYes is the one that cancels the game.
        final Button noButton = (Button) dialog.findViewById(R.id.btnNo);
        noButton.setOnClickListener(new CancelNoListener(this, dialog));

        final Button yesButton = (Button) dialog.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new CancelYesListener(this, dialog));

        dialog.show();
    }

}

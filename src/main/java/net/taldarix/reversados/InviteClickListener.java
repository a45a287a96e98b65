/*
 * Shares a plain-text invitation through any app that accepts a send intent, then closes the
 * dialog it came from.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.exponentgames.reversados.R;

final class InviteClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    InviteClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // ACTION_SEND with a text/plain type lets every app that handles shared text appear in the
        // chooser.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name));
        // The text is a newline, the localized invitation, two newlines, then the store link
        // followed by a space and two newlines.
        intent.putExtra("android.intent.extra.TEXT", (new StringBuilder("\n")).append(activity.getString(R.string.play_reversi_with_me)).append("\n\n").toString() + "https://play.google.com/store/apps/details?id=net.taldarix.reversados \n\n");
        // A chooser is shown every time, and its title is a fixed, unlocalized string.
        activity.startActivity(Intent.createChooser(intent, "Choose one"));
        // The dialog closes as soon as the chooser starts, before the user picks an app.
        dialog.dismiss();
    }
}

/*
 * The message and target view are fixed at construction, while the count comes from the activity
 * on each click. One instance therefore stays correct as the score changes.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.helpers.AccessibilityAnnouncer;

/**
 * On click, announces the stored message plus the chip count read from score2 at the moment of the
 * click.
 */
final class ReversadosColor2ScoreAnnouncer implements View.OnClickListener {
    final ReversadosActivity activity;
    final TextView view;
    final String text;

    ReversadosColor2ScoreAnnouncer(ReversadosActivity activityRef, TextView textView, String message) {
        this.activity = activityRef;
        this.view = textView;
        this.text = message;
    }

    @Override
    public final void onClick(View v) {
        // The score2 text fills the x_chips format string, and the result is announced through the
        // stored view rather than the clicked one.
        AccessibilityAnnouncer.announce(this.view, this.text + " " + this.activity.getString(R.string.x_chips, ((TextView) this.activity.findViewById(R.id.score2)).getText()));
    }
}

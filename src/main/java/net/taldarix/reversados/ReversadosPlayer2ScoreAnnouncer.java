/*
 * Accessibility click handler for player two's score on the game screen. It announces the stored
 * prefix, a space and the x_chips text built from score2, through the view supplied at
 * construction.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.helpers.AccessibilityAnnouncer;

final class ReversadosPlayer2ScoreAnnouncer
implements View.OnClickListener {
	final ReversadosActivity activity;
	/**
	 * Source view for the speech; onClick ignores its own view argument.
	 */
	final TextView textView;
    /**
     * Fixed prefix placed before the chip count.
     */
    final String text;

    ReversadosPlayer2ScoreAnnouncer(ReversadosActivity reversadosActivity, TextView textView, String string) {
        this.activity = reversadosActivity;
        this.textView = textView;
        this.text = string;
    }

    @Override
    public final void onClick(View view) {
        // Announces the stored text plus the x_chips string built from score2 as it reads at click
        // time, not at construction.
        AccessibilityAnnouncer.announce(this.textView, this.text + " " + this.activity.getString(R.string.x_chips, ((TextView)this.activity.findViewById(R.id.score2)).getText()));
    }
}

/*
 * Announces a fixed text through AccessibilityAnnouncer when a ranking view is clicked;
 * RankingLoader creates one for each view, with that row's description.
 */
package net.taldarix.reversados.helpers;

import android.view.View;
import android.widget.TextView;

final class RowClickListener implements View.OnClickListener {

	public final RankingLoader owner;
	public TextView target;
	public CharSequence text;
	
	RowClickListener(RankingLoader owner, TextView target, CharSequence text) {
		this.owner = owner;
		this.target = target;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		AccessibilityAnnouncer.announce(target, text);
	}
}

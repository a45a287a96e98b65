/*
 * Click listener that closes GamesActivity's activeDialog, which must be non-null when the click
 * arrives.
 */
package net.taldarix.reversados;

import android.view.View;

final class CpuGameCancelListener implements View.OnClickListener {
	final GamesActivity activity;
	
	CpuGameCancelListener(GamesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Dismisses activeDialog only, not invitationDialog.
		activity.activeDialog.dismiss();
	}
}

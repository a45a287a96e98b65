/*
 * Click listener that closes GamesActivity's invitationDialog, which must be non-null when the
 * click arrives.
 */
package net.taldarix.reversados;

import android.view.View;

final class InvitationDialogDismissListener implements View.OnClickListener {
	final GamesActivity activity;

	InvitationDialogDismissListener(GamesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Dismisses invitationDialog only, not activeDialog.
		activity.invitationDialog.dismiss();
	}
}

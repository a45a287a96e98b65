/*
 * Click handler that dismisses the activity's current activeDialog, which must already be set when
 * a click arrives.
 */
package net.taldarix.reversados;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	final GamesActivity activity;
	DismissDialogListener(GamesActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.activeDialog.dismiss();
	}
}

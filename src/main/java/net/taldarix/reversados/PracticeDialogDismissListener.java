/*
 * Dismisses the dialog given to the constructor when the listened view is clicked. It changes
 * nothing else on the practice activity it holds.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class PracticeDialogDismissListener
implements View.OnClickListener {
	final PracticeActivity activity;
	final Dialog dialog;

    PracticeDialogDismissListener(PracticeActivity practiceActivity, Dialog dialog) {
        this.activity = practiceActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

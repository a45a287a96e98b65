/*
 * Positive-button handler for the close-session confirmation. It reads the session id for the
 * tapped position from the list's current adapter, swaps the list for the progress bar, and then
 * starts a close task on that id.
 */
package net.taldarix.reversados;

import android.content.DialogInterface;
import android.view.View;

final class ConfirmCloseListener implements DialogInterface.OnClickListener {
    final SessionItemClickListener parent;
    final int position;

    ConfirmCloseListener(SessionItemClickListener listener, int pos) {
        this.parent = listener;
        this.position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String sessionId = ((MapListAdapter) this.parent.owner.listView.getAdapter()).getKey(this.position);
        this.parent.owner.progressBar.setVisibility(View.VISIBLE);
        this.parent.owner.listView.setVisibility(View.GONE);
        new CloseSessionTask(this).execute(new String[]{sessionId});
    }
}

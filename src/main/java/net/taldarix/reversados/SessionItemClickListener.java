/*
 * Item click handler for the session list. Tapping a row opens a yes/no dialog asking whether to
 * close that session, and the yes handler keeps the tapped position. setCancelable(false) means
 * the back key or an outside tap cannot dismiss the dialog, so only its two buttons close it. The
 * dialog and its strings use the load task's context.
 */
package net.taldarix.reversados;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.exponentgames.reversados.R;

final class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final LoadSessionsTask owner;

    SessionItemClickListener(LoadSessionsTask task) {
        this.owner = task;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
        builder.setMessage(this.owner.context.getString(R.string.do_you_want_to_close_this_session)).setCancelable(false).setPositiveButton(this.owner.context.getString(R.string.yes), new ConfirmCloseListener(this, position)).setNegativeButton(this.owner.context.getString(R.string.no), new CancelCloseListener(this));
        builder.create().show();
    }
}

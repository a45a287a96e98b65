/*
 * Calls GamesActivity.showNewGameDialog with the adapter's activity and the name at the stored
 * position in names, then dismisses the adapter's dialog.
 */
package net.taldarix.reversados;

import android.view.View;

final class UserNameClickListener
implements View.OnClickListener {
	final KnownUsersAdapter adapter;
	final int position;

    UserNameClickListener(KnownUsersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GamesActivity.showNewGameDialog(this.adapter.activity, this.adapter.names[this.position]);
        this.adapter.dialog.dismiss();
    }
}

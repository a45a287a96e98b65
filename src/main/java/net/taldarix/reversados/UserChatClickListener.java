/*
 * Opens a chat with one known user. It dismisses the adapter's dialog and starts ChatActivity with
 * the name at the stored position in the adapter's names as the username extra.
 */
package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;

final class UserChatClickListener
implements View.OnClickListener {
	final KnownUsersAdapter adapter;
    final int position;

    UserChatClickListener(KnownUsersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.dialog.dismiss();
        Intent intent = new Intent(this.adapter.activity, ChatActivity.class);
        intent.putExtra("username", this.adapter.names[this.position]);
        this.adapter.activity.startActivity(intent);
    }
}

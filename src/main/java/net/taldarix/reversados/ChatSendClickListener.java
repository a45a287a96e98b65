/*
 * Forwards a click on the send control to ChatActivity.sendMessage, passing the current text of
 * the activity's messageInput converted to a string.
 */
package net.taldarix.reversados;

import android.view.View;

final class ChatSendClickListener
implements View.OnClickListener {
	final ChatActivity activity;

    ChatSendClickListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        ChatActivity.sendMessage(this.activity, this.activity.messageInput.getText()
                .toString());
    }
}

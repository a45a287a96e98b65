/*
 * Key listener that sends the chat input's text when the Enter key is pressed.
 */
package net.taldarix.reversados;

import android.view.KeyEvent;
import android.view.View;

final class ChatEnterKeyListener implements View.OnKeyListener {
    final ChatActivity activity;

    ChatEnterKeyListener(ChatActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN stops the matching key-up from sending a second time; returning
        // false still lets the view handle the key itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            ChatActivity.sendMessage(this.activity, this.activity.messageInput.getText().toString());
        }
        return false;
    }
}

/*
 * Editor action handler that sends the chat input's current text when the keyboard reports its
 * done action.
 */
package net.taldarix.reversados;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    ChatEditorActionListener(ChatActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Action id 66 also sends. True is returned for every action, so no action falls through
        // to the view's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 66) {
            ChatActivity.sendMessage(this.activity, this.activity.messageInput.getText().toString());
        }
        return true;
    }
}

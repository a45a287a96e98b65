package net.taldarix.reversados;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatActivity activity;

    ChatEditorActionListener(ChatActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6 || actionId == 66 || actionId == 6) {
            ChatActivity.sendMessage(this.activity, this.activity.messageInput.getText().toString());
        }
        // Always returns true, consuming every editor action, including ones that send nothing.
        return true;
    }
}

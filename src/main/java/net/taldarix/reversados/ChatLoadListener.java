/*
 * Reacts to a dialog result code. Code 1 starts a ChatLoadTask that loads messages (action "0")
 * for ChatActivity's static username, RESULT_CANCELED closes the chat screen, and any other code
 * does nothing.
 */
package net.taldarix.reversados;

import android.app.Activity;

import net.taldarix.reversados.helpers.DialogCallback;

final class ChatLoadListener implements DialogCallback {
    final ChatActivity activity;

    ChatLoadListener(ChatActivity chatactivity)
    {
        activity = chatactivity;
    }

    @Override
    public final void onResult(int resultCode)
    {
        if (resultCode == 1)
        {
            String args[] = new String[3];
            args[0] = "0";
            args[1] = ChatActivity.username;
            args[2] = null;
            new ChatLoadTask(activity).execute(args);
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED)
        {
            activity.finish();
            return;
        }
    }
}

package net.taldarix.reversados;

import net.taldarix.reversados.helpers.DialogCallback;

final class ChatLoadListener implements DialogCallback {
    final ChatActivity activity;

    ChatLoadListener(ChatActivity chatactivity)
    {
        activity = chatactivity;
    }

    @Override
    public final void onResult(int i)
    {
        // On result 1 this starts action "0" (load messages) for ChatActivity.username; on 0 it
        // finishes the activity.
        if (i == 1)
        {
            String as[] = new String[3];
            as[0] = "0";
            as[1] = ChatActivity.username;
            as[2] = null;
            new ChatLoadTask(activity).execute(as);
            return;
        }
        if (i == 0)
        {
            activity.finish();
            return;
        }
    }
}

/*
 * Runs one chat request for ChatActivity through the connection-task machinery and applies its
 * result to the screen. The action code parsed in performTask is kept in a field so onSuccess can
 * apply the matching update. Action 0 fills the shared message list and the local message store,
 * action 2 flips the stored block state, and action 1 only leads to the loading frame being
 * hidden.
 */
package net.taldarix.reversados;

import android.view.View;

import com.exponentgames.reversados.R;

import java.util.ArrayList;
import java.util.Iterator;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;
import net.taldarix.reversados.history.HistoryEntry;

public final class ChatLoadTask extends ConnectionTask
{

    final ChatActivity activity;
    /**
     * Set from strings[0] in performTask and read again in onSuccess; the starting value -1
     * matches no case.
     */
    int action;
    String username;
    ArrayList messages;

    public ChatLoadTask(ChatActivity chatactivity)
    {
        super(chatactivity);
        action = -1;
        activity = chatactivity;
    }

    // action 0 loads messages, 1 sends a message, 2 toggles the block state
    @Override
    protected final Boolean performTask(Object params[])
        throws ServerException, ConnectionException
    {
        boolean ok = false;
        String strings[] = (String[])params;
        // strings[0] must parse as an integer or parseInt throws. strings[1] is the username and
        // strings[2] is the message text for action 1.
        action = Integer.parseInt(strings[0]);
        username = strings[1];
        switch (action)
        {
        case 0:
            messages = new ArrayList();
            ok = activity.chatSession.loadMessages(username, messages, activity.blockState).booleanValue();
            break;
        case 1:
            ok = activity.chatSession.sendMessage(username, strings[2]).booleanValue();
            break;
        case 2:
            // When blockState[0] is 1, the flag sent to updateBlock is true; any other value sends
            // false. For example, blockState {0} sends false, and on success onSuccess sets it to
            // 1.
            if (activity.blockState[0] == 1)
            {
                ok = true;
            }
            ok = activity.chatSession.updateBlock(username, ok).booleanValue();
            break;
        default:
            break;
        }
        return Boolean.valueOf(ok);
    }

    @Override
    protected final void onRetry()
    {
        // The retry builds a new task with the same args, so the same action and username are sent
        // again.
        new ChatLoadTask(activity).execute(args);
    }

    @Override
    protected final void onSuccess()
    {
        switch (action)
        {
        case 0:
            for (Iterator iterator = messages.iterator(); iterator.hasNext();)
            {
                HistoryEntry historyentry = (HistoryEntry)iterator.next();
                activity.messages.add(historyentry);
                activity.messageStore.addChat(username, historyentry.getTimestamp(), historyentry.getMessage(), false);
            }

            activity.adapter.notifyDataSetChanged();
            // Selecting size() - 1 scrolls the list to the newest entry after the new ones are
            // appended.
            activity.messageList.setSelection(activity.messages.size() - 1);
            break;
        case 2:
            if (activity.blockState[0] == 0)
            {
                activity.blockState[0] = 1;
            } else
            {
                activity.blockState[0] = 0;
            }
            break;
        default:
            break;
        }
        activity.findViewById(R.id.loadingframe).setVisibility(View.GONE);
    }
}

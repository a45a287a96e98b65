/*
 * Handles the chat screen's popup menu. The block item starts a ChatLoadTask with action "2" for
 * the current username, and the clear item wipes that user's stored chats and reloads the list
 * from the store. Every item, known or not, is reported as handled.
 */
package net.taldarix.reversados;

import android.widget.PopupMenu;
import android.view.MenuItem;

import com.exponentgames.reversados.R;

final class ChatPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ChatActivity activity;

    ChatPopupMenuListener(ChatActivity chatactivity)
    {
        activity = chatactivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
        case R.id.menu_chat_block:
        {
            String args[] = new String[3];
            args[0] = "2";
            args[1] = ChatActivity.username;
            args[2] = null;
            new ChatLoadTask(activity).execute(args);
            break;
        }
        case R.id.menu_chat_clear:
        {
            activity.messageStore.clearChats(ChatActivity.username);
            // The activity's list is replaced with a new read from the store before the adapter is
            // set again and refreshed.
            activity.messages = activity.messageStore.getChats(ChatActivity.username);
            activity.messageList.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
            break;
        }
        default:
            break;
        }
        return true;
    }
}

/*
 * Feeds the chat screen's ListView from the activity's shared messages list. The list is read anew
 * on every call, so a replaced or grown list shows after notifyDataSetChanged. Each row shows one
 * HistoryEntry's text and relative time, aligned by whether the entry is the user's own.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.history.HistoryEntry;

public final class ChatMessageAdapter extends BaseAdapter
{

    final ChatActivity activity;
    private LayoutInflater mInflater;

    public ChatMessageAdapter(ChatActivity chatactivity, Activity activity)
    {
        this.activity = chatactivity;
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount()
    {
        // A null list counts as empty, so the view can be attached before any messages are loaded.
        if (activity.messages != null)
        {
            return activity.messages.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.messages.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay attached to an entry when the list
        // changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused as it is and only its gravity and texts are overwritten below,
        // so anything that varies per entry must be set on every call.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.list_chat, null);
        }
        LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.line);
        TextView messageView = (TextView)view.findViewById(R.id.text);
        TextView timeView = (TextView)view.findViewById(R.id.datetime);
        // The user's own entries align right and others align left. The entry's message
        // is shown as the text.
        if (((HistoryEntry)activity.messages.get(position)).isMine())
        {
            linearlayout.setGravity(Gravity.RIGHT);
        } else
        {
            linearlayout.setGravity(Gravity.LEFT);
        }
        HistoryEntry historyentry = (HistoryEntry)activity.messages.get(position);
        messageView.setText(historyentry.getMessage());
        timeView.setText(historyentry.getTimeAgo());
        return view;
    }
}

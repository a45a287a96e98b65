package net.taldarix.reversados;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.history.HistoryEntry;

/**
 * Lists HistoryEntry items from activity.messages. A null list counts as empty in getCount.
 */
public final class ChatMessageAdapter extends BaseAdapter
{

    final ChatActivity activity;
    private LayoutInflater mInflater;

    public ChatMessageAdapter(ChatActivity chatactivity, Activity activity1)
    {
        activity = chatactivity;
        mInflater = null;
        mInflater = (LayoutInflater)activity1.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount()
    {
        if (activity.messages != null)
        {
            return activity.messages.size();
        } else
        {
            return 0;
        }
    }

    @Override
    public final Object getItem(int i)
    {
        return activity.messages.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Recycled rows are reused, so every field below is set on each call to avoid stale
        // values.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.list_chat, null);
        }
        LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.line);
        TextView textview = (TextView)view.findViewById(R.id.text);
        TextView textview1 = (TextView)view.findViewById(R.id.datetime);
        // Read entries align right (gravity 5) and others align left (gravity 3). The entry's name
        // is shown as the text.
        if (((HistoryEntry)activity.messages.get(i)).isRead())
        {
            linearlayout.setGravity(5);
        } else
        {
            linearlayout.setGravity(3);
        }
        HistoryEntry historyentry = (HistoryEntry)activity.messages.get(i);
        textview.setText(historyentry.getName());
        textview1.setText(historyentry.getTimeAgo());
        return view;
    }
}

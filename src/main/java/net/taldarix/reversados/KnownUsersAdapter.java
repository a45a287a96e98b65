/*
 * List adapter over an array of user names. Each row shows one name, and both the name and the
 * row's chat button get click listeners holding this adapter and the row position. Every name view
 * is also set up for the activity's context menu.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.exponentgames.reversados.R;

/**
 * Adapter over a plain array of names, where each row's name and chat button act on the same
 * dialog.
 */
public final class KnownUsersAdapter
extends BaseAdapter {
	final GamesActivity activity;
    Dialog dialog;
    private LayoutInflater inflater = null;
    String[] names;

    public KnownUsersAdapter(GamesActivity gamesActivity, Activity activity, Dialog dialog, String[] names) {
        this.activity = gamesActivity;
        this.names = names;
        this.dialog = dialog;
        // The inflater comes from the second activity argument, which need not be gamesActivity.
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null names array counts as an empty list.
        if (this.names != null) {
            return this.names.length;
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.names[position];
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, but their listeners are rebound on every call so they carry
        // the current position.
        if (view == null) {
            // Inflated with a null parent, so the row root's layout parameters are not applied by
            // the inflater.
            view = this.inflater.inflate(R.layout.list_users, null);
        }
        TextView textView = (TextView)view.findViewById(R.id.username);
        Button button = (Button)view.findViewById(R.id.btnChat);
        textView.setOnClickListener(new UserNameClickListener(this, position));
        button.setOnClickListener(new UserChatClickListener(this, position));
        textView.setText(this.names[position]);
        // Each name also opens the activity's context menu.
        textView.setOnCreateContextMenuListener(this.activity);
        this.activity.registerForContextMenu(textView);
        return view;
    }
}

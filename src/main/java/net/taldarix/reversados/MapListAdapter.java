/*
 * Shows the values of a string-to-string HashMap as plain one-line list rows, and getKey maps a
 * row position back to its key. The key order is fixed once, at construction, from the map's key
 * set. It therefore follows HashMap iteration order, not insertion or sort order.
 */
package net.taldarix.reversados;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

final class MapListAdapter extends BaseAdapter
{

    HashMap map;
    private String keys[];
    private LayoutInflater mInflater;

    MapListAdapter(Context context, HashMap hashmap)
    {
        map = hashmap;
        keys = (String[])hashmap.keySet().toArray(new String[hashmap.size()]);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private String getValue(int position)
    {
        // For example, with the map {"en"→"English"} and keys ["en"], position 0 yields "English"
        // here and "en" from getKey.
        return (String)map.get(keys[position]);
    }

    public final String getKey(int position)
    {
        return keys[position];
    }

    @Override
    public final int getCount()
    {
        return map.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return getValue(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        TextView textview = (TextView)mInflater.inflate(android.R.layout.simple_list_item_1, null);
        textview.setText(getValue(position));
        return textview;
    }
}

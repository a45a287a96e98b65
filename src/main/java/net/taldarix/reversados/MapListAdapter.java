package net.taldarix.reversados;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows the map's values as single-line rows. Row order follows HashMap iteration order, not
 * insertion order.
 */
final class MapListAdapter extends BaseAdapter
{

    HashMap map;
    private String keys[];
    private LayoutInflater mInflater;

    MapListAdapter(Context context, HashMap hashmap)
    {
        mInflater = null;
        map = hashmap;
        // Keys are copied once here, but getCount reads the live map size. The map must not change
        // after construction.
        keys = (String[])hashmap.keySet().toArray(new String[hashmap.size()]);
        mInflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    private String getValue(int i)
    {
        return (String)map.get(keys[i]);
    }

    public final String getKey(int i)
    {
        return keys[i];
    }

    @Override
    public final int getCount()
    {
        return map.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getValue(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView textview = (TextView)mInflater.inflate(android.R.layout.simple_list_item_1, null);
        textview.setText(getValue(i));
        return textview;
    }
}

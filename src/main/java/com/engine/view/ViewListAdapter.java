/*
 * Serves a fixed list of views, in insertion order, to a ListView or GridView. getView always
 * returns the stored view and ignores convertView, so each item stays its own object. Adding items
 * does not call notifyDataSetChanged.
 */
package com.engine.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** An adapter over ready-made views. */
public class ViewListAdapter extends BaseAdapter {

    private final ArrayList<View> items = new ArrayList<View>();

    public void addItem(View view) {
        items.add(view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null here, while getView throws for it.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position);
    }
}

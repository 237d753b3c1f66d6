/*
 * A ListView adapter over a list of topic items, in which each item builds its own row view. Row
 * recycling is left to the item, which receives convertView.
 */
package com.vellarix.emsg.lite.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellarix.emsg.lite.model.TopicItem;

import java.util.ArrayList;

/**
 * Shows topic items, each row being the item's own view.
 */
public class TopicItemsAdapter extends BaseAdapter
{
    /**
     * The list is held by reference. Changes made to it outside setItems are not shown until
     * notifyDataSetChanged runs.
     */
    private ArrayList<TopicItem> items;

    public TopicItemsAdapter(ArrayList<TopicItem> items)
    {
        this.items = items;
    }

    public void setItems(ArrayList<TopicItem> items)
    {
        this.items = items;
        // Makes the attached list ask getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public TopicItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView may be a row built earlier for a different item, since the adapter declares
        // only one view type.
        return items.get(position).getView(convertView);
    }
}

/*
 * Stand-in for org.askerov.dynamicgrid.BaseDynamicGridAdapter, the adapter base of the
 * drag-to-reorder grid (see DynamicGridView), a library no registry serves. Written from this
 * project's calls only: it keeps its own copy of the items, which set replaces and reorderItems
 * (called by the grid while dragging) reorders. Subclasses that keep the items elsewhere override
 * getCount and getView.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private Context mContext;
    private int mColumnCount;
    private List<Object> mItems = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    public void set(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Swaps two items the grid has found next to each other in the drag.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition < mItems.size() && newPosition < mItems.size()) {
            Collections.swap(mItems, originalPosition, newPosition);
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

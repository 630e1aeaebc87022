/*
 * Turns a list into rows of one layout. getView inflates a row only when none is offered for
 * reuse, stores a ViewHolder in the row's tag, and passes both to reuseItemView each time a
 * position is shown. The holder caches findViewById lookups per row, so subclasses fetch views by
 * id without searching the row again.
 */
package com.fenvadex.tct.hegui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are inflated from one layout and reused; subclasses fill a row in
 * reuseItemView, looking its views up through the row's ViewHolder.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    private final int layoutId;

    public SimpleBaseAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void reuseItemView(int position, View curView, ViewHolder holder);

    @Override
    public int getCount() {
        // A null list shows as empty, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, set when it was first inflated;
        // inflating with attachToRoot false leaves adding the row to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        reuseItemView(position, convertView, holder);
        return convertView;
    }

    /**
     * Keeps the views of one row once looked up.
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}

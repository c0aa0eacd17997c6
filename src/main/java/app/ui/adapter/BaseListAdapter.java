package app.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Holds the caller's list itself when one is given, so changes the caller makes to that list
     * show in this adapter.
     */
    public final List<T> items;
    public BaseAdapter parentAdapter;

    /**
     * Creates an adapter with an empty item list
     */
    public BaseListAdapter() {
        this(null);
    }

    /**
     * Creates an adapter with the provided items or empty if null is provided
     *
     * @param items items
     */
    public BaseListAdapter(final List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<T>();
        }
    }

    @Override
    public T getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
        }
    }
}

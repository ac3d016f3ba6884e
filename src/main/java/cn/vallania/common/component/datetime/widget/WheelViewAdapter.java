package cn.vallania.common.component.datetime.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data
     * used by this adapter.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data
     * set
     *
     * @param convertView the old view to reuse if possible.
     * @param parent      the parent that this view will eventually be attached to
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get the count of items in the data set represented by this Adapter
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel item
     *
     * @param convertView the old view to reuse if possible.
     * @param parent      the parent that this view will eventually be attached to
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}

/*
 * Wraps whatever adapter the owner sets in a LoadingAdapter that can append one spinner cell. Its
 * own scroll listener triggers a load when the end is reached, while isLoading is false and
 * hasMoreItems is true; that sets isLoading, calls the Pagingable, and posts an update that shows
 * the spinner. The owner ends each load with setIsLoading(false) or onFinishLoading, which hides
 * the spinner and allows the next load.
 */
package cn.vallania.celebrity.paginggridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import java.util.List;

/**
 * A GridView that pages: when its last cell comes into view it asks its Pagingable for more
 * items, once, until the owner calls setIsLoading(false) or onFinishLoading. While a page loads,
 * a spinner cell follows the last item. The spinner cell is the last position and cannot be
 * clicked, so the positions of the items stay those of the owner's adapter.
 */
public class PagingGridView extends GridView {

    /**
     * Called on the UI thread from the scroll listener; the implementation starts fetching and
     * must later end the load.
     */
    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    /**
     * Starts false, so nothing loads until the owner calls setHasMoreItems(true) or
     * onFinishLoading(true, ...).
     */
    private boolean hasMoreItems;
    private Pagingable pagingableListener;

    /**
     * Null until setAdapter is given a non-null adapter; every update checks it.
     */
    private LoadingAdapter loadingAdapter;
    /**
     * Bound to the looper of the thread that builds the view, normally the UI thread, where the
     * posted update runs.
     */
    private final Handler handler = new Handler();

    public PagingGridView(Context context) {
        super(context);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isLoading = false;
        // Registered with super; an owner calling setOnScrollListener replaces this listener and
        // paging stops.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first visible 12, 8 visible, 20 in all: 12 + 8 = 20 reaches the end and
                // triggers; an empty grid never does.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && hasMoreItems && pagingableListener != null) {
                    // Set before the callback so that further scroll events during the load do not
                    // trigger again, and a listener that finishes at once can clear it.
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                    // This runs inside a layout pass, so the spinner cell is added after it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateLoadingCell();
                        }
                    });
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        // The spinner shows only while both flags are true, so each setter refreshes it.
        updateLoadingCell();
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        updateLoadingCell();
    }

    /**
     * Ends a page load. newItems, when given, are added to the grid's adapter if it is an
     * ArrayAdapter; an owner whose adapter reads its own list passes null.
     */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        // Both flags are set before the refresh, so the spinner goes away unless a new load is
        // already running.
        this.hasMoreItems = hasMoreItems;
        this.isLoading = false;
        // ArrayAdapter.addAll notifies its observers, which include the grid through
        // LoadingAdapter, so the new rows appear.
        if (newItems != null && !newItems.isEmpty() && loadingAdapter != null
                && loadingAdapter.wrapped instanceof ArrayAdapter) {
            ((ArrayAdapter<Object>) loadingAdapter.wrapped).addAll(newItems);
        }
        updateLoadingCell();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped; null clears both the wrapper and the grid.
        loadingAdapter = adapter == null ? null : new LoadingAdapter(adapter);
        super.setAdapter(loadingAdapter);
    }

    private void updateLoadingCell() {
        if (loadingAdapter != null) {
            boolean show = isLoading && hasMoreItems;
            // Notifies only on a change, so repeated calls with the same state do not re-lay out
            // the grid.
            if (show != loadingAdapter.showLoading) {
                loadingAdapter.showLoading = show;
                loadingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the owner's adapter, plus one spinner cell at the end while loading.
     */
    private class LoadingAdapter extends BaseAdapter {
        final ListAdapter wrapped;
        boolean showLoading;

        LoadingAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * The spinner sits just past the owner's items, e.g. at position 20 after 20 items.
         */
        private boolean isLoadingCell(int position) {
            return showLoading && position == wrapped.getCount();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registered on the wrapped adapter too, so its own notifyDataSetChanged refreshes the
            // grid.
            super.registerDataSetObserver(observer);
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount() + (showLoading ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return isLoadingCell(position) ? null : wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return isLoadingCell(position) ? -1 : wrapped.getItemId(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled per position, which keeps the spinner cell from
            // being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isLoadingCell(position) && wrapped.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // One extra type for the spinner, so its view is never recycled into an owner row or
            // the other way round.
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The spinner's type is the first index past the owner's types, e.g. 1 for an adapter
            // with a single type 0.
            return isLoadingCell(position) ? wrapped.getViewTypeCount() : wrapped.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!isLoadingCell(position)) {
                return wrapped.getView(position, convertView, parent);
            }
            // A recycled view here is always an earlier spinner cell, because recycling is per
            // view type.
            if (convertView == null) {
                FrameLayout cell = new FrameLayout(parent.getContext());
                ProgressBar progressBar = new ProgressBar(parent.getContext());
                cell.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                convertView = cell;
            }
            return convertView;
        }
    }
}

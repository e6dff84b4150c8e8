package loadmore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that pages: it holds the rows (items), asks its {@link LoadMoreItemsListener} for
 * the next page when the list is scrolled near its end, and can show a load-more row after the
 * last item. Subclasses make and bind the item rows, either by overriding onCreateViewHolder /
 * onBindViewHolder or the item hooks (onCreateItemViewHolder / onBindItemViewHolder); the
 * load-more row is shown only for subclasses that make one (createFooterViewHolder /
 * onCreateFooterViewHolder) and leave onCreateViewHolder to this class.
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOAD_MORE = -1001;

    /** Asked for the next page; count is the number of rows already in the list. */
    public interface LoadMoreItemsListener {
        void onLoadMore(int count);
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected final RecyclerView recyclerView;
    protected List<Object> items = new ArrayList<>();
    protected LoadMoreItemsListener loadMoreItemsListener;
    public boolean hasMoreItems = true;
    public boolean showLoadMoreProgress = false;
    public boolean showLoadMore = false;
    public boolean isLoading = false;
    private boolean loadMoreEnabled = true;
    private int threshold = 5;
    private View emptyView;
    private final boolean hasFooterRow;

    public LoadMoreAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, LoadMoreItemsListener loadMoreItemsListener) {
        this.recyclerView = recyclerView;
        this.loadMoreItemsListener = loadMoreItemsListener;
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        hasFooterRow = overrides("createFooterViewHolder", ViewGroup.class)
                || overrides("onCreateFooterViewHolder", ViewGroup.class)
                ? !overrides("onCreateViewHolder", ViewGroup.class, int.class) : false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy <= 0 || isLoading || !canLoadMore() || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (manager.findLastVisibleItemPosition() + threshold >= manager.getItemCount()) {
                    requestMore();
                }
            }
        });
        recyclerView.setAdapter(this);
    }

    private boolean overrides(String name, Class<?>... parameterTypes) {
        for (Class<?> c = getClass(); c != null && c != LoadMoreAdapter.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(name, parameterTypes);
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }

    private void requestMore() {
        isLoading = true;
        onLoadMoreRequested();
        onLoadMore();
        if (loadMoreItemsListener != null) {
            loadMoreItemsListener.onLoadMore(items.size());
        }
    }

    /** Called before the listener when the next page is asked for. */
    public void onLoadMoreRequested() {
    }

    public void onLoadMore() {
    }

    public boolean canLoadMore() {
        return loadMoreEnabled && hasMoreItems;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyAdapterDataSetChanged();
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        showLoadMoreProgress = loading;
        notifyAdapterDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public List<Object> getItems() {
        return items;
    }

    /** Shows these rows in place of the current ones. */
    public void setItems(List<?> newItems) {
        items = new ArrayList<>();
        if (newItems != null) {
            items.addAll(newItems);
        }
        isLoading = false;
        notifyAdapterDataSetChanged();
        // the load's rows are in (the agent list then shows them in place of its loading shimmer)
        onLoadMore();
    }

    public void replaceItems(List<?> newItems) {
        setItems(newItems);
    }

    public void resetItems() {
        setItems(null);
    }

    /** Appends a page; an empty page means the list has no more rows. */
    public void addItems(List<?> newItems) {
        isLoading = false;
        if (newItems == null || newItems.isEmpty()) {
            hasMoreItems = false;
        } else {
            items.addAll(newItems);
        }
        notifyAdapterDataSetChanged();
    }

    /** Redraws the row that holds this item (compared with equals). */
    public void updateItem(Object item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void notifyAdapterDataSetChanged() {
        notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() && !isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private boolean footerShown() {
        return hasFooterRow && canLoadMore() && (showLoadMore || showLoadMoreProgress || isLoading);
    }

    public boolean isFooter(int position) {
        return footerShown() && position == items.size();
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? VIEW_TYPE_LOAD_MORE : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            RecyclerView.ViewHolder footer = createFooterViewHolder(parent);
            return footer != null ? footer : onCreateFooterViewHolder(parent);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_LOAD_MORE) {
            // a subclass's own extra row (SnippetsAdapter) stays hidden while no footer is shown
            holder.itemView.setVisibility(footerShown() ? View.VISIBLE : View.GONE);
            bindFooterViewHolder(holder);
            bindFooter(holder);
            bindLoadMoreHolder(holder);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " makes no item rows");
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    /** The plain load-more row: a progress spinner. */
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return new LoadMoreViewHolder(frame);
    }

    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public void bindFooter(RecyclerView.ViewHolder holder) {
    }

    public void bindLoadMoreHolder(RecyclerView.ViewHolder holder) {
    }
}

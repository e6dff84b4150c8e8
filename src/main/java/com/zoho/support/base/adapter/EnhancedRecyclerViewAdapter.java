/*
 * Base adapter that shows a subclass's rows followed by one footer row holding a progress bar, and
 * drives paging, diffed updates and an empty view. The constructor attaches a scroll listener and
 * installs itself on the RecyclerView; near the end of the list it marks a load in progress and
 * calls the load-more listener, and addItemsToEnd later appends the page, clears that mark and
 * stops paging once a page comes back empty. Every list change calls the onListChanged hook, and
 * the replace and delete paths also show or hide the empty view.
 */
package com.zoho.support.base.adapter;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class EnhancedRecyclerViewAdapter<T extends BaseModel> extends RecyclerView.Adapter {
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_FOOTER = 1;
	public static final int ITEM_TYPE_LIST = 2;
	public int gridSpan;
	protected View emptyView;
	/**
	 * hideFooter makes a hidden footer also shrink to zero size; loadMoreEnabled must be true,
	 * along with shouldLoadMore, for the footer to show.
	 */
	protected boolean hideFooter, loadMoreEnabled = false;
	protected List<T> items;
	/**
	 * In this class used only by DiffUtilCallback to offset positions; the defaults of no header
	 * and one footer match the single footer row getItemCount adds.
	 */
	protected int headerCount = 0;
	protected int footerCount = 1;
	private OnLoadMoreItemsListener mLoadMoreListener;
	private boolean loading, shouldLoadMore;
	
	public EnhancedRecyclerViewAdapter(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, OnLoadMoreItemsListener loadMoreListener) {
		if (layoutManager == null) {
			throw new IllegalArgumentException("LayoutManager not assigned for RecyclerView");
		}
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0 || dx > 0) {
					// Subtracting one drops the footer row: with 20 items the layout manager
					// counts 21, and 20 is passed to onLoadMore.
					final int totalItemCount = recyclerView.getLayoutManager().getItemCount() - 1;
					final int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
					if (!loading && mLoadMoreListener != null && shouldLoadMore) {
						// Fires once the last fully visible row reaches five before that
						// count. With 20 items, that is position 15 or later.
						if (lastVisibleItem >= totalItemCount - 5) {
							// Set before calling the listener so later scroll events cannot fire a
							// second load; after construction only addItemsToEnd resets it, so
							// every load-more must end in that call for paging to continue.
							loading = true;
							mLoadMoreListener.onLoadMore(totalItemCount);
						}
					}
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		recyclerView.setAdapter(this);
		recyclerView.setLayoutManager(layoutManager);
		mLoadMoreListener = loadMoreListener;
		shouldLoadMore = true;
		// -1 marks a non-grid layout; the footer is squared only in that case.
		gridSpan = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : -1;
		hideFooter = false;
		loading = false;
	}
	
	public View getEmptyView() {
		return emptyView;
	}
	
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}
	
	public boolean shouldLoadMore() {
		return shouldLoadMore;
	}
	
	public void setShouldLoadMore(boolean shouldLoadMore) {
		this.shouldLoadMore = shouldLoadMore;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the footer type is built here; every other view type, including ITEM_TYPE_HEADER,
		// goes to the subclass.
		if (viewType == ITEM_TYPE_FOOTER) {
			return onCreateFooterViewHolder(parent);
		}
		return onCreateNormalViewHolder(parent, viewType);
	}
	
	private RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.progress_bar, parent, false);
		return new FooterViewHolder(view);
	}
	
	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterViewHolder) {
			onBindFooterViewHolder(holder);
		} else {
			onBindNormalViewHolder(holder, position);
		}
	}
	
	public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);
	
	private void onBindFooterViewHolder(final RecyclerView.ViewHolder holder) {
		if (shouldLoadMore && loadMoreEnabled) {
			holder.itemView.setVisibility(View.VISIBLE);
			if (gridSpan == -1) {
				// After the next layout pass the footer is resized to a square of its smaller
				// side; the listener removes itself first so it runs once per bind.
				holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
						params.width = params.height = Math.min(holder.itemView.getWidth(), holder.itemView.getHeight());
						holder.itemView.setLayoutParams(params);
					}
				});
			}
		} else {
			holder.itemView.setVisibility(View.GONE);
			// Besides hiding it, hideFooter zeroes the row's width and height in its layout
			// params.
			if(hideFooter) {
				ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
				params.height = 0;
				params.width = 0;
				holder.itemView.setLayoutParams(params);
			}
		}
	}
	
	public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);
	
	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer, even with no items; this method never returns
		// ITEM_TYPE_HEADER.
		if (position == getItemCount() - 1) {
			return ITEM_TYPE_FOOTER;
		}
		return ITEM_TYPE_LIST;
	}
	
	@Override
	public int getItemCount() {
		// Starts at one for the footer: null or empty items give 1, and 20 items give 21.
		int count = 1;
		if (items != null && !items.isEmpty()) {
			count += items.size();
		}
		return count;
	}
	
	public void updateItems(@NonNull List<T> items) {
		// calculateDiff must run before the field is replaced, because the callback's old size
		// comes from getItemCount over the current items (5 items give 6, minus the one footer,
		// 5); the field is replaced before dispatching so the RecyclerView sees the new counts.
		if (this.items != null && !this.items.isEmpty()) {
			DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtilCallback(this.items, items));
			this.items = items;
			diffResult.dispatchUpdatesTo(this);
		} else {
			this.items = items;
			notifyDataSetChanged();
		}
		
		onListChanged();
		checkAndShowEmptyView();
	}
	
	protected void checkAndShowEmptyView() {
		if (emptyView != null) {
			if (getItems() == null || getItems().isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				ViewCompat.animate(emptyView).alpha(1.0f).withLayer();
			} else if (emptyView.getVisibility() == View.VISIBLE) {
				ViewCompat.animate(emptyView).alpha(0.0f).withLayer().withEndAction(() -> EnhancedRecyclerViewAdapter.this.emptyView.setVisibility(View.GONE));
			}
		}
	}
	
	public List<T> getItems() {
		return items;
	}
	
	/**
	 * Stores the given list itself, not a copy, and sends no notify call, so callers must notify
	 * the RecyclerView; later adds mutate this same list.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		onListChanged();
		checkAndShowEmptyView();
	}
	
	public void addItemsToEnd(@NonNull List<T> items) {
		if (getItems() == null) {
			setItems(items);
		} else {
			getItems().addAll(items);
		}
		
		// Start of the new range: 20 old items plus 10 new make 30, so 10 rows are inserted at 20;
		// with no earlier list the start is 0.
		notifyItemRangeInserted(getItems().size() - items.size(), items.size());
		shouldLoadMore = !items.isEmpty();
		// Rebinds the footer so its visibility follows the new shouldLoadMore.
		notifyItemChanged(getItemCount() - 1);
		loading = false;
		onListChanged();
	}
	
	public void addItemToEnd(final T item) {
		if (getItems() == null) {
			setItems(new ArrayList<T>() {{
				add(item);
			}});
		} else {
			getItems().add(item);
		}
		
		notifyItemRangeInserted(getItems().size() - 1, 1);
		notifyItemChanged(getItemCount() - 1);
		onListChanged();
	}
	
	public void addItemToStart(T item) {
		if (getItems() == null) {
			setItems(new ArrayList<T>() {{
				add(item);
			}});
		} else {
			getItems().add(0, item);
		}
		notifyItemRangeInserted(0, 1);
		onListChanged();
	}
	
	public void addItemsToStart(@NonNull List<T> items) {
		if (getItems() == null) {
			setItems(items);
		} else {
			getItems().addAll(0, items);
		}
		notifyItemRangeInserted(0, items.size());
		onListChanged();
	}
	
	public void deleteItem(T item) {
		int position = getItems().indexOf(item);
		if (position != -1) {
			deleteItem(position);
			onListChanged();
			checkAndShowEmptyView();
		}
	}
	
	public void deleteItem(int position) {
		// Positions at or past the list size, or a null or empty list, are ignored.
		if (getItems() != null && !getItems().isEmpty() && getItems().size() > position) {
			getItems().remove(position);
			notifyItemRemoved(position);
			onListChanged();
			checkAndShowEmptyView();
		}
	}
	
	public void onListChanged() {
	
	}
	
	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}
	
	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar progressBar;
		
		FooterViewHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.progress_bar);
		}
	}
	
	public interface OnLoadMoreItemsListener {
		void onLoadMore(int currentDataCount);
	}
	
	class DiffUtilCallback extends DiffUtil.Callback {
		
		List<T> oldList, newList;
		
		DiffUtilCallback(List<T> oldList, List<T> newList) {
			this.oldList = oldList;
			this.newList = newList;
		}
		
		@Override
		public int getOldListSize() {
			return getItemCount() - footerCount;
		}
		
		@Override
		public int getNewListSize() {
			if (newList == null || newList.isEmpty()) {
				return 0;
			}
			return headerCount + newList.size();
		}
		
		@Override
		public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
			// Header positions compare by position alone; other rows compare by id after removing
			// the header offset.
			if (oldItemPosition < headerCount || newItemPosition < headerCount) {
				return oldItemPosition == newItemPosition;
			}
			return oldList.get(oldItemPosition - headerCount).getId() == newList.get(newItemPosition - headerCount).getId();
		}
		
		@Override
		public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
			if (oldItemPosition < headerCount || newItemPosition < headerCount) {
				return oldItemPosition == newItemPosition;
			}
			// Contents count as unchanged when hash codes match, so T's hashCode must reflect the
			// fields a row shows.
			return oldList.get(oldItemPosition - headerCount).hashCode() == newList.get(newItemPosition - headerCount).hashCode();
		}
	}
}

/*
 * Pairs a list presenter with its view: the view asks the presenter to load items, load another
 * page or change the filter, and the presenter answers through the view's callbacks for loaded,
 * updated, deleted or paged items, errors, the empty state and progress.
 */
package com.zoho.support.base;

import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.base.domain.model.ErrorResponse;

import java.util.List;

public interface ListViewContract {
	interface Presenter<T extends BaseModel> extends BasePresenter {
		
		void loadItems(boolean update, boolean showProgress);
		
		void loadMoreItems(int currentDataCount);
		
		T getFilter();
		
		void setFilter(T filter);
	}
	
	interface View<T extends BaseModel> extends BaseView<Presenter> {
		
		void onItemsLoaded(List<T> items);
		
		void onItemUpdated(List<T> items, boolean isCreated);
		
		void onItemDeleted(List<T> items, boolean isNewItem);
		
		void onItemsDeleted(List<T> items, boolean isNewItem);
		
		void onMoreItemsLoaded(List<T> items);
		
		void onErrorOccurred(ErrorResponse errorResponse);
		
		void showEmptyView();
		
		void hideEmptyView();
		
		void showProgress(boolean show, boolean isLoadMore);
	}
}

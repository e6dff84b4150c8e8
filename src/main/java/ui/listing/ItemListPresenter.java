package ui.listing;

import state.ItemsFlow;

/**
 * Each getter returns the ItemsFlow for one list category.
 */
public interface ItemListPresenter {

    ItemsFlow getPendingItems();

    ItemsFlow getResolvedItems();

    void reload();

    ItemsFlow getFavoriteItems();

    void clearCache();

    ItemsFlow getRecentItems();

    void refresh();

    void search(String query);
}

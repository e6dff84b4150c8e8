package com.zoho.desk.platform.binder.core;

import com.zoho.desk.platform.binder.core.data.ZPListItemDataSource;
import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;
import com.zoho.desk.platform.binder.core.util.ZPItemBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binder of a list view: the item count and each item's data.
 */
public interface ZPListView extends ZPItemBinder, ZPRendering {

    int getItemCount();

    void prepareListViewData(ZPListItemDataSource listDataSource);

    default void onListViewHandler(ZPListViewHandler listViewHandler) {
    }

    /**
     * How many items from the end the next page is asked for; 0 turns load-more off.
     */
    default int getLoadMoreIntervalCount() {
        return 0;
    }

    /**
     * Loads the items after lastIndex, then tells onComplete whether more can follow.
     */
    default void loadMore(int lastIndex, Function1<? super Boolean, Unit> onComplete) {
        onComplete.invoke(false);
    }

    default ZPDiffUtil getDiffUtil() {
        return null;
    }
}

package com.zoho.desk.platform.binder.core;

import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;
import com.zoho.desk.platform.binder.core.util.ZPItemBinder;

/**
 * Binder of a view pager: how many pages, and which screen and arguments each page gets.
 */
public interface ZPPageView extends ZPItemBinder {

    int numberOfPages();

    /**
     * The page's navigation key and arguments; null takes the first navigation of the pager.
     */
    ZPlatformPageContentPatternData providePageData(int position);

    default boolean isItemCacheNeeded() {
        return false;
    }

    /**
     * Pages kept alive on each side of the current one; -1 leaves it to the pager.
     */
    default int getOffscreenPageLimit() {
        return -1;
    }

    default void onPageViewHandler(ZPListViewHandler pageViewHandler) {
    }
}

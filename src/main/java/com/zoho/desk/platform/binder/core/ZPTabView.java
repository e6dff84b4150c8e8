package com.zoho.desk.platform.binder.core;

import com.zoho.desk.platform.binder.core.data.ZPTabItemDataSource;
import com.zoho.desk.platform.binder.core.handlers.ZPListViewHandler;
import com.zoho.desk.platform.binder.core.util.ZPItemBinder;

/**
 * Binder of a tab view: the tab count and each tab's data.
 */
public interface ZPTabView extends ZPItemBinder, ZPRendering {

    int getItemCount();

    void prepareTabViewData(ZPTabItemDataSource tabDataSource);

    default void onTabViewHandler(ZPListViewHandler tabViewHandler) {
    }
}

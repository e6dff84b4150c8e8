/*
 * Adds row changes to the common screen handler. Rows go in, change or leave by their content
 * pattern data, alone or in lists, and optionally at an index. The list can also scroll, search,
 * expand its header and turn load-more on or off.
 */
package com.zoho.desk.platform.binder.core.handlers;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler of a list screen: changes the rows without reloading the list.
 */
public interface ZPlatformOnListUIHandler extends ZPlatformOnUIHandler {

    void insertData(ZPlatformContentPatternData data);

    void insertData(ZPlatformContentPatternData data, int index);

    void insertData(ArrayList<ZPlatformContentPatternData> data);

    void insertData(ArrayList<ZPlatformContentPatternData> data, int index);

    void updateData(ZPlatformContentPatternData data);

    void updateData(ZPlatformContentPatternData data, int index);

    void updateData(ZPlatformContentPatternData data, ZPlatformViewData viewData);

    /**
     * Passes several item values of the row at once instead of one ZPlatformViewData.
     */
    void updateData(ZPlatformContentPatternData data, List<ZPlatformViewData> viewDataList);

    void removeData(ZPlatformContentPatternData data);

    void removeData(List<ZPlatformContentPatternData> data);

    void clearData();

    void scrollToPosition(int position, boolean smoothScroll);

    /**
     * Always scrolls smoothly, by going through the two-argument form.
     */
    default void scrollToPosition(int position) {
        scrollToPosition(position, true);
    }

    /** Expands or collapses the list's collapsing header; lists without one ignore it. */
    default void setExpanded(boolean expanded, boolean animate) {
    }

    /**
     * Always animates; it goes through the two-argument form, so an implementation that overrides
     * only that one covers both.
     */
    default void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * Reloads the list for query.
     */
    void search(String query);

    void enableLoadMore(boolean enable);
}

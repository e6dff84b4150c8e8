/*
 * Adds to the common screen handler the row changes for a list inside a bottom sheet, plus
 * scrolling, expanding or collapsing the sheet, and load-more control.
 */
package com.zoho.desk.platform.binder.core.handlers;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler of a bottom sheet screen, which may hold a list.
 */
public interface ZPlatformOnBottomSheetUIHandler extends ZPlatformOnUIHandler {

    void insertData(ZPlatformContentPatternData data);

    /**
     * The position chooses where in the list the row goes; the list forms below take a position
     * the same way.
     */
    void insertData(ZPlatformContentPatternData data, int position);

    void insertData(ArrayList<ZPlatformContentPatternData> data);

    void insertData(ArrayList<ZPlatformContentPatternData> data, int position);

    void updateData(ZPlatformContentPatternData data);

    void updateData(ZPlatformContentPatternData data, int position);

    /**
     * Changes the row of data using only the given item values, not a new pattern object.
     */
    void updateData(ZPlatformContentPatternData data, ZPlatformViewData viewData);

    void updateData(ZPlatformContentPatternData data, List<ZPlatformViewData> viewDataList);

    void removeData(ZPlatformContentPatternData data);

    void removeData(List<ZPlatformContentPatternData> data);

    void clearData();

    /**
     * Targets a row by its unique id instead of by its data object.
     */
    void updateListItemUI(String uniqueId, ZPlatformViewData viewData);

    void scrollToPosition(int position, boolean smooth);

    void setExpanded(boolean expanded);

    void enableLoadMore(boolean enable);
}

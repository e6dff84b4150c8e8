/*
 * Lets a binder change a form screen in place: update a row, change its item values by unique id,
 * show or hide rows, focus an item and scroll to a section.
 */
package com.zoho.desk.platform.binder.core.handlers;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;

import java.util.List;

/**
 * Handler of an edit list (form) screen.
 */
public interface ZPlatformOnEditListUIHandler extends ZPlatformOnUIHandler {

    void updateData(ZPlatformContentPatternData data);

    void updateListItemUI(String uniqueId, ZPlatformViewData viewData);

    void updateListItemVisibility(List<ZPlatformContentPatternData> data, boolean isVisible);

    void updateListItemVisibility(ZPlatformContentPatternData data, boolean isVisible);

    /**
     * key picks the item inside the row whose uniqueId is given.
     */
    void requestFocusListItemUI(String uniqueId, String key);

    void scrollToPosition(int sectionPosition, boolean isSelfScroll);
}

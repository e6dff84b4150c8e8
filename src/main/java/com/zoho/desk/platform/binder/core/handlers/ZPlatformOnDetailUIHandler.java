package com.zoho.desk.platform.binder.core.handlers;

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handler of a detail screen.
 */
public interface ZPlatformOnDetailUIHandler extends ZPlatformOnUIHandler {

    /**
     * Scrolls the scroll view with key viewKey to x, y.
     */
    void scrollTo(int x, int y, boolean smooth, String viewKey);

    void setExpanded(boolean expanded, boolean animate);

    default void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * Passes to result the top offset of the item of viewData within the segment.
     */
    void getViewOffsetTop(ZPSegmentType segmentType, ZPlatformViewData viewData, Function1<Object, Unit> result);

    void updateHeaderItemUI(ZPlatformViewData viewData);

    void updateHeaderItemUI(ArrayList<ZPlatformViewData> viewData);
}

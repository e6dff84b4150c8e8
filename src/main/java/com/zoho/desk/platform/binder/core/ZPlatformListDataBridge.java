package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data bridge of a list screen (and of nested lists set with ZPlatformViewData.setListDataBridge).
 */
public interface ZPlatformListDataBridge extends ZPlatformBaseDataBridge {

    /**
     * Called first with the screen's arguments; the bridge keeps the handlers and calls onSuccess
     * or onFail once it is ready.
     */
    void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                    ZPlatformOnListUIHandler listUIHandler, ZPlatformOnNavigationHandler navigationHandler);

    /**
     * The rows for searchKey (null when not searching); isLoadMore asks for the rows after those
     * already given.
     */
    void getZPlatformListData(Function1<? super ArrayList<ZPlatformContentPatternData>, Unit> onSuccess,
                              Function1<? super ZPUIStateType, Unit> onFail, String searchKey, boolean isLoadMore);

    ArrayList<ZPlatformViewData> bindListItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items);

    default ArrayList<ZPlatformViewData> bindSectionItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    /**
     * Content of the list header; false when the list has none.
     */
    default boolean getZPlatformListHeaderData(Function1<? super ZPlatformContentPatternData, Unit> onHeaderSuccess,
                                               Function1<? super ZPUIStateType, Unit> onFail) {
        return false;
    }

    default ZPlatformDiffUtil getDiffUtil() {
        return null;
    }

    /**
     * How many rows from the end the next page is asked for; -1 turns load-more off.
     */
    default int getLoadMoreOffset() {
        return -1;
    }

    default void onListRendered() {
    }
}

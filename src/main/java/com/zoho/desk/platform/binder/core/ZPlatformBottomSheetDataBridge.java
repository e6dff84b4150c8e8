/*
 * Only initialize is required. The list calls, diff, load-more offset and sheet callbacks all have
 * defaults, so a sheet without a list implements only initialize and fills its content through
 * bindItems.
 */
package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data bridge of a bottom sheet, whose content is bound by bindItems and whose list, if any, by
 * getZPlatformListData and bindListItem.
 */
public interface ZPlatformBottomSheetDataBridge extends ZPlatformBaseDataBridge {

    /**
     * Receives the sheet's arguments and handlers; a bridge that later updates rows or returns a
     * result keeps the handlers here.
     */
    void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                    ZPlatformOnBottomSheetUIHandler bottomSheetUIHandler, ZPlatformOnNavigationHandler navigationHandler);

    /**
     * The default never calls onSuccess or onFail.
     */
    default void getZPlatformListData(Function1<? super ArrayList<ZPlatformContentPatternData>, Unit> onSuccess,
                                      Function1<? super ZPUIStateType, Unit> onFail, boolean isLoadMore) {
    }

    /**
     * Called for each list row; the default returns the items unchanged.
     */
    default ArrayList<ZPlatformViewData> bindListItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindSectionItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ZPlatformDiffUtil getDiffUtil() {
        return null;
    }

    default int getLoadMoreOffset() {
        // Same -1 default as ZPlatformListDataBridge.getLoadMoreOffset, which is documented there
        // as turning load-more off.
        return -1;
    }

    default void onExpanded() {
    }

    /**
     * The sheet's BottomSheetBehavior state.
     */
    default void onStateChanged(int state) {
    }
}

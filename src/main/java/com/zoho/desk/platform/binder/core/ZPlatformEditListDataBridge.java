/*
 * Unlike the list bridge, only initialize and getZPlatformEditListData are required here. Row and
 * section binding return the items unchanged by default, and the list data call takes neither a
 * search key nor a load-more flag.
 */
package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data bridge of an edit list (form): the fields are the rows.
 */
public interface ZPlatformEditListDataBridge extends ZPlatformBaseDataBridge {

    /**
     * Same shape as the other bridges' initialize, with the edit-list UI handler in place of
     * theirs.
     */
    void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                    ZPlatformOnEditListUIHandler editListUIHandler, ZPlatformOnNavigationHandler navigationHandler);

    /**
     * Answers with the field rows through onSuccess, or with a UI state through onFail.
     */
    void getZPlatformEditListData(Function1<? super ArrayList<ZPlatformContentPatternData>, Unit> onSuccess,
                                  Function1<? super ZPUIStateType, Unit> onFail);

    default ArrayList<ZPlatformViewData> bindListItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    default ArrayList<ZPlatformViewData> bindSectionItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        return items;
    }

    /**
     * False by default, as in the list bridge, where false means the list has no header.
     */
    default boolean getZPlatformListHeaderData(Function1<? super ZPlatformContentPatternData, Unit> onHeaderSuccess,
                                               Function1<? super ZPUIStateType, Unit> onFail) {
        return false;
    }

    default void onListRendered() {
    }
}

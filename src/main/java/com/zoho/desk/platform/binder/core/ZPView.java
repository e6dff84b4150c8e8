/*
 * Two optional hooks for a plain-view binder, both empty by default: one receives the view
 * handler, the other a function that takes data items.
 */
package com.zoho.desk.platform.binder.core;

import com.zoho.desk.platform.binder.core.data.ZPDataItem;
import com.zoho.desk.platform.binder.core.handlers.ZPViewHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binder of a screen's plain views.
 */
public interface ZPView extends ZPCoreBinder {

    default void onViewHandler(ZPViewHandler viewHandler) {
    }

    default void prepareViewData(Function1<? super Function1<? super ZPDataItem, Unit>, Unit> prepareDataItem) {
    }
}

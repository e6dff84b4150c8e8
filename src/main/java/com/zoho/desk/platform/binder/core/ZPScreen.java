/*
 * Every hook here has a default, so a binder overrides only what its screen needs. Handlers and
 * action notifiers are handed in through the on-methods, and doRender decides which segments are
 * drawn. The prepare methods fill screen and UI-state data, while onResultData and
 * resumeFromBackStack report results and returns to the screen.
 */
package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.action.ZPScreenActionNotifier;
import com.zoho.desk.platform.binder.core.action.ZPSystemActionNotifier;
import com.zoho.desk.platform.binder.core.data.ZPDataItem;
import com.zoho.desk.platform.binder.core.data.ZPScreenDataSource;
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler;
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType;
import com.zoho.desk.platform.binder.core.util.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binder of a component screen: fills its segments and UI states and hears its lifecycle.
 */
public interface ZPScreen extends ZPCoreBinder, ZPRendering {

    default void onScreenHandler(ZPScreenHandler screenHandler) {
    }

    default void onSystemAction(ZPSystemActionNotifier actionNotifier) {
    }

    default void onScreenAction(ZPScreenActionNotifier notifier) {
    }

    default void onBackPressed(ZPBackPress backPress) {
        // By default the back press goes through at once; an override can hold it by not calling
        // perform.
        backPress.perform();
    }

    /**
     * Renders every segment, top to bottom, unless overridden.
     */
    default void doRender(Function1<? super ZPScreenSegmentType, Unit> render) {
        // An override chooses which segment types reach render and in what order; this default
        // passes all five.
        render.invoke(ZPScreenSegmentType.TOP_NAVIGATION);
        render.invoke(ZPScreenSegmentType.COLLAPSING_HEADER);
        render.invoke(ZPScreenSegmentType.FLOATING_HEADER);
        render.invoke(ZPScreenSegmentType.CONTAINER);
        render.invoke(ZPScreenSegmentType.BOTTOM_NAVIGATION);
    }

    default void prepareScreenData(ZPScreenDataSource screenDataSource) {
    }

    /**
     * The default never calls prepareDataItem.
     */
    default void prepareUIStateData(ZPUIStateType type, Function1<? super Function1<? super ZPDataItem, Unit>, Unit> prepareDataItem) {
    }

    default void onResultData(String requestKey, Bundle bundle) {
    }

    default void resumeFromBackStack() {
    }
}

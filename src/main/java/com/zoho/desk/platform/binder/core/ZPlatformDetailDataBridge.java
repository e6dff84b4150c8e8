/*
 * Adds the two calls a detail screen needs, neither with a default. initialize takes the screen's
 * arguments together with the detail UI handler and the navigation handler. getZPlatformHeaderData
 * answers with one content pattern through onHeaderSuccess, or with a UI state through onFail.
 */
package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data bridge of a detail screen: one content pattern, filled by bindItems.
 */
public interface ZPlatformDetailDataBridge extends ZPlatformBaseDataBridge {

    void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                    ZPlatformOnDetailUIHandler detailUIHandler, ZPlatformOnNavigationHandler navigationHandler);

    void getZPlatformHeaderData(Function1<? super ZPlatformContentPatternData, Unit> onHeaderSuccess,
                                Function1<? super ZPUIStateType, Unit> onFail);
}

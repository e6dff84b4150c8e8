package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnMapUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Data bridge of a map view (set with ZPlatformViewData.setMapDataBridge): its markers and lines
 * are content patterns bound by bindItems.
 */
public interface ZPlatformMapDataBridge extends ZPlatformBaseDataBridge {

    void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                    ZPlatformOnMapUIHandler mapUIHandler, ZPlatformOnNavigationHandler navigationHandler);

    /**
     * The markers and lines shown when the map is ready.
     */
    default void getMapItems(Function1<? super ArrayList<ZPlatformContentPatternData>, Unit> onSuccess) {
    }

    default void onMapReady() {
    }

    default void onMapAccessoryViewClicked(ZPlatformContentPatternData data) {
    }
}

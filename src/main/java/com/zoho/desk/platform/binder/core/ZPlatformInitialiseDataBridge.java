package com.zoho.desk.platform.binder.core;

import android.os.Bundle;

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Starts a screen's data bridge with the screen's own handlers.
 */
public interface ZPlatformInitialiseDataBridge {

    void initializeBridge(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail);
}

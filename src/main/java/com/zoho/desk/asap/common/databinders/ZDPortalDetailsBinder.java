package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Base of the portal's detail screens. */
public abstract class ZDPortalDetailsBinder extends ZDPortalBaseBinder<ZPlatformOnDetailUIHandler>
        implements ZPlatformDetailDataBridge {

    public ZDPortalDetailsBinder(Context context, String moduleId) {
        super(context, moduleId);
    }

    public ZDPortalDetailsBinder(Context context) {
        this(context, null);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnDetailUIHandler detailUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        initialize(bundle, detailUIHandler, navigationHandler);
    }
}

/*
 * Holds the state that detail screens share: whether the bottom actions are hidden, whether the
 * screen below must refresh, a server-error header resource, and whether going back passes data
 * down. The callback form of initialize hands only the bundle and the two handlers to the base
 * initialize. onBackPressed returns null unless needToPassDataOnBackPress is set. When it is set,
 * onBackPressed pairs false with the request key and whatever getBundleForBackPress returns.
 */
package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Base of the portal's detail screens. */
public abstract class ZDPortalDetailsBinder extends ZDPortalBaseBinder<ZPlatformOnDetailUIHandler>
        implements ZPlatformDetailDataBridge {

    /** The bottom actions stay hidden until the screen's content has loaded. */
    private boolean hideBottomActions = true;
    /** Set when the screen changed data that the screen below it shows. */
    private boolean needRefresh;
    /** When set, going back hands getBundleForBackPress to the screen below under the request key. */
    private boolean needToPassDataOnBackPress;
    /**
     * String resource id for the server-error header; it stays 0 until setServerErrorHeaderRes is
     * called, and this class only stores and returns it.
     */
    private int serverErrorHeaderRes;

    public ZDPortalDetailsBinder(Context context, String moduleId) {
        super(context, moduleId);
    }

    public ZDPortalDetailsBinder(Context context) {
        // With no module id, the base binder gets null for moduleId.
        this(context, null);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnDetailUIHandler detailUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        // onSuccess and onFail are not used here; neither is called by this method.
        initialize(bundle, detailUIHandler, navigationHandler);
    }

    public boolean getHideBottomActions() { return hideBottomActions; }
    public void setHideBottomActions(boolean hideBottomActions) { this.hideBottomActions = hideBottomActions; }
    public boolean getNeedRefresh() { return needRefresh; }
    public void setNeedRefresh(boolean needRefresh) { this.needRefresh = needRefresh; }
    public void setNeedToPassDataOnBackPress(boolean needToPassDataOnBackPress) { this.needToPassDataOnBackPress = needToPassDataOnBackPress; }
    public int getServerErrorHeaderRes() { return serverErrorHeaderRes; }
    public void setServerErrorHeaderRes(int serverErrorHeaderRes) { this.serverErrorHeaderRes = serverErrorHeaderRes; }

    /**
     * Returns null here, so a screen that sets needToPassDataOnBackPress without overriding this
     * passes a null bundle under its request key.
     */
    public Bundle getBundleForBackPress() {
        return null;
    }

    @Override
    public Pair<Boolean, Pair<String, Bundle>> onBackPressed() {
        // With the flag set and request key "k", this returns (false, ("k", bundle)); with the
        // flag unset it returns null.
        return needToPassDataOnBackPress ? new Pair<>(false, new Pair<>(getReqKey(), getBundleForBackPress())) : null;
    }
}

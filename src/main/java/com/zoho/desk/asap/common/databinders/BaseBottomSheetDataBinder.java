/*
 * initialize stores the bottom-sheet UI handler and the navigation handler and reads reqKey from
 * the launch bundle. Subclasses then reach these through the getters. Events go through the shared
 * DeskCommonUtil instance.
 */
package com.zoho.desk.asap.common.databinders;

import android.os.Bundle;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPEvents;
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Base of the portal's bottom sheets: their handlers and the request key they answer under. */
public abstract class BaseBottomSheetDataBinder implements ZPlatformBottomSheetDataBridge {

    /**
     * The same DeskCommonUtil singleton that the portal's other screens use, obtained once when
     * the binder is created.
     */
    private final DeskCommonUtil deskCommonUtil = DeskCommonUtil.getInstance();
    private ZPlatformOnBottomSheetUIHandler uiHandler;
    private ZPlatformOnNavigationHandler navHandler;
    private String reqKey;

    /**
     * Only the two handlers and reqKey are kept here. The onSuccess and onFail callbacks are not
     * stored or called in this method.
     */
    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnBottomSheetUIHandler bottomSheetUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        uiHandler = bottomSheetUIHandler;
        navHandler = navigationHandler;
        // A null bundle, or one without a "reqKey" entry, leaves reqKey null.
        reqKey = bundle != null ? bundle.getString("reqKey") : null;
    }

    public DeskCommonUtil getDeskCommonUtil() { return deskCommonUtil; }
    public ZPlatformOnBottomSheetUIHandler getUiHandler() { return uiHandler; }
    public ZPlatformOnNavigationHandler getNavHandler() { return navHandler; }
    /**
     * Lets the navigation handler be replaced after initialize has set it.
     */
    public void setNavHandler(ZPlatformOnNavigationHandler navHandler) { this.navHandler = navHandler; }
    public String getReqKey() { return reqKey; }

    public void triggerAnEvent(ZDPEvents.EventName eventName, ZDPEvents.EventScreen eventScreen,
                               ZDPEvents.EventSource eventSource, String eventData) {
        // Forwards the four values unchanged to DeskCommonUtil.checkAndTriggerEvent.
        deskCommonUtil.checkAndTriggerEvent(eventName, eventScreen, eventSource, eventData);
    }
}

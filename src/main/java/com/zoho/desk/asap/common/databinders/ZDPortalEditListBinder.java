package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the portal's forms: each field's warning view (zpwarning) and its holder (warningHolder)
 * by the field's uniqueId, the loader shown while the form is sent (isdataloading), and the top
 * bar's back and send actions.
 */
public abstract class ZDPortalEditListBinder extends ZDPortalBaseBinder<ZPlatformOnEditListUIHandler>
        implements ZPlatformEditListDataBridge {

    private final HashMap<String, ZPlatformViewData> errorViewMap = new HashMap<>();
    private final HashMap<String, ZPlatformViewData> errorViewHolderMap = new HashMap<>();
    private boolean isdataloading;

    public ZDPortalEditListBinder(Context context, String moduleId) {
        super(context, moduleId);
    }

    public ZDPortalEditListBinder(Context context) {
        this(context, null);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnEditListUIHandler editListUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        initialize(bundle, editListUIHandler, navigationHandler);
    }

    public HashMap<String, ZPlatformViewData> getErrorViewMap() { return errorViewMap; }
    public HashMap<String, ZPlatformViewData> getErrorViewHolderMap() { return errorViewHolderMap; }
    public boolean getIsdataloading() { return isdataloading; }
    public void setIsdataloading(boolean isdataloading) { this.isdataloading = isdataloading; }

    /** Shows errorMsg under the field uniqueId, or hides the field's warning when hide is set. */
    public void enableDisableError(String uniqueId, String errorMsg, boolean hide) {
        ZPlatformViewData holder = errorViewHolderMap.get(uniqueId);
        ZPlatformViewData warning = errorViewMap.get(uniqueId);
        if (holder != null) {
            holder.setHide(hide);
            getUiHandler().updateListItemUI(uniqueId, holder);
        }
        if (warning != null) {
            warning.setData(errorMsg, null, null);
            warning.setHide(hide);
            getUiHandler().updateListItemUI(uniqueId, warning);
        }
    }

    public void showLoader() {
        getUiHandler().renderUIState(ZPUIStateType.load, true, null);
    }

    public void hideLoader() {
        getUiHandler().renderUIState(ZPUIStateType.load, false, null);
    }

    public void onBackKeyPressed() {
        getNavHandler().onBackPressed();
    }

    public void sendAction() {
    }

    /** Hands the form's result to the screen that opened it (under its "reqKey") and closes the form. */
    public void setResultAndFinishForm(Bundle result) {
        getNavHandler().setResultAndFinish(getReqKey(), result);
    }

    @Override
    public void doPerform(String actionKey, ZPlatformPatternData data) {
        super.doPerform(actionKey, data);
        if ("zpback".equals(actionKey)) {
            onBackKeyPressed();
        } else if ("zpsend".equals(actionKey)) {
            sendAction();
        }
    }
}

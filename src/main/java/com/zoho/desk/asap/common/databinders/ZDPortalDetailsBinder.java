package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil;
import com.zoho.desk.asap.common.utils.ZDPCommonUtil;
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the portal's detail screens: holds the screen's handlers, the request key it answers
 * under ("reqKey" of its launch bundle) and the shared portal helpers. moduleId names the portal
 * module (ZDPCommonConstants) the screen belongs to, null for the common screens.
 */
public abstract class ZDPortalDetailsBinder implements ZPlatformDetailDataBridge {

    public final Context context;
    public final String moduleId;

    public final DeskCommonUtil deskCommonUtil = DeskCommonUtil.getInstance();
    public final ZDPCommonUtil zdpCommonUtil;
    public final ZDPAttachmentUtil attachmentUtil;
    public final AttachmentFileManager deskFileHandler;
    public final Gson gson = new Gson();

    public ZPlatformOnDetailUIHandler uiHandler;
    public ZPlatformOnNavigationHandler navHandler;
    public String reqKey;

    /** Set while the screen shows an error state in place of its content. */
    public boolean isErrorShowing;

    public ZDPortalDetailsBinder(Context context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
        zdpCommonUtil = ZDPCommonUtil.Companion.getInstance(context);
        attachmentUtil = ZDPAttachmentUtil.Companion.getInstance(context);
        deskFileHandler = new AttachmentFileManager(context);
    }

    public ZDPortalDetailsBinder(Context context) {
        this(context, null);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnDetailUIHandler detailUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        uiHandler = detailUIHandler;
        navHandler = navigationHandler;
        reqKey = bundle != null ? bundle.getString("reqKey") : null;
    }

    /** Reports the error state that the exception gives and marks the error as shown. */
    public void invokeOnFail(Function1<? super ZPUIStateType, Unit> onFail, ZDPortalException exception) {
        isErrorShowing = true;
        onFail.invoke(zdpCommonUtil.getErrorState(exception));
    }

    /** The retry button of an error state loads the screen again. */
    public void retryAction() {
    }

    @Override
    public void doPerform(String actionKey, ZPlatformPatternData data) {
        if ("zpRetryButtonClick".equals(actionKey)) {
            retryAction();
        }
    }
}

package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.Attachment;
import com.zoho.desk.asap.common.utils.AttachmentFileManager;
import com.zoho.desk.platform.binder.core.ZPlatformEditListDataBridge;
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData;
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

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
    /** The largest file the upload screen takes: its own default (20 MB) unless the form sets one. */
    private long fileSizeAllowed = 20 * 1000 * 1000;
    private boolean hasAttachPerm = true;
    private final LinkedHashMap<String, Attachment> uploadedAttachment = new LinkedHashMap<>();
    private final ArrayList<String> toDelete = new ArrayList<>();
    private String serverErrorMsg;
    private boolean isSaveAsDraft;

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
        // the files picked on the upload screen that the attachment action opens
        navigationHandler.subscribeForResult("ResultAttachments");
    }

    public HashMap<String, ZPlatformViewData> getErrorViewMap() { return errorViewMap; }
    public HashMap<String, ZPlatformViewData> getErrorViewHolderMap() { return errorViewHolderMap; }
    public boolean getIsdataloading() { return isdataloading; }
    public void setIsdataloading(boolean isdataloading) { this.isdataloading = isdataloading; }
    public long getFileSizeAllowed() { return fileSizeAllowed; }
    public void setFileSizeAllowed(long fileSizeAllowed) { this.fileSizeAllowed = fileSizeAllowed; }
    public boolean getHasAttachPerm() { return hasAttachPerm; }
    public void setHasAttachPerm(boolean hasAttachPerm) { this.hasAttachPerm = hasAttachPerm; }
    public LinkedHashMap<String, Attachment> getUploadedAttachment() { return uploadedAttachment; }
    public ArrayList<String> getToDelete() { return toDelete; }
    public String getServerErrorMsg() { return serverErrorMsg; }
    public void setServerErrorMsg(String serverErrorMsg) { this.serverErrorMsg = serverErrorMsg; }
    public boolean isSaveAsDraft() { return isSaveAsDraft; }
    public void setSaveAsDraft(boolean saveAsDraft) { isSaveAsDraft = saveAsDraft; }

    /** The attachments the edited record already has: they are sent again unless removed. */
    public void setAttachments(List<ASAPAttachment> attachments, String id1, String id2, int type) {
        for (ASAPAttachment attachment : attachments) {
            Attachment item = new Attachment();
            item.setId(attachment.getId());
            item.setName(attachment.getName());
            item.setResponseId(attachment.getId());
            item.setUploaded(true);
            uploadedAttachment.put(item.getId(), item);
        }
    }

    public void clearAttachments() {
        uploadedAttachment.clear();
    }

    /** Sends the form (its send action). */
    public void checkAttachmentsAndSend() {
        sendAction();
    }

    /** A failed call's toast: the no-network message offline, else the screen's server error message. */
    public void handleErrorToast(ZDPortalException exception) {
        String msg = getZdpCommonUtil().checkAndGetErrorMsg(exception, -1);
        getUiHandler().showToast(msg != null ? msg : serverErrorMsg);
    }

    /** The screen's upload call (its module's portal API). */
    public void uploadToServer(ZDPortalCallback.UploadAttachmentCallback callback, File file, HashMap<String, String> params) {
    }

    /** The screen's delete call (its module's portal API). */
    public void deleteFromServer(ZDPortalCallback.AttachmentDeleteCallback callback, String fileId, HashMap<String, String> params) {
    }

    /** The upload screen's files: each added one is uploaded (the screen shows how it stands), a removed one dropped. */
    @Override
    public void onResultData(String requestKey, Bundle data) {
        if (!"ResultAttachments".equals(requestKey) || data == null) return;
        Attachment removed = data.getParcelable("RemoveAttachment");
        if (removed != null) uploadedAttachment.remove(removed.getId());
        ArrayList<Attachment> added = data.getParcelableArrayList("AddAttachment");
        for (Attachment attachment : added == null ? new ArrayList<Attachment>() : added) {
            File file = attachment.getUri() != null
                    ? AttachmentFileManager.copyUriToAttachments(getContext(), attachment.getUri(), attachment.getName())
                    : new File(attachment.getUrl());
            uploadToServer(new ZDPortalCallback.UploadAttachmentCallback() {
                @Override
                public void onAttachmentUploaded(ASAPAttachmentUploadResponse response) {
                    attachment.setResponseId(response.getId());
                    attachment.setUploaded(true);
                    uploadedAttachment.put(attachment.getId(), attachment);
                    uploadStatus(attachment);
                }

                @Override
                public void onException(ZDPortalException exception) {
                    attachment.setUploadFailed(true);
                    uploadStatus(attachment);
                }
            }, file, null);
        }
    }

    private void uploadStatus(Attachment attachment) {
        Bundle status = new Bundle();
        status.putParcelable("attachData", attachment);
        getNavHandler().setResult("uploadAttachmentStatus", status);
    }

    public void deleteAttachments(String id) {
        deleteFromServer(new ZDPortalCallback.AttachmentDeleteCallback() {
            @Override
            public void onAttachmentDeleted() {
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        }, id, null);
    }

    /** Whether leaving would lose what was typed (the screens answer it; nothing asks it yet: the tree has no discard text). */
    public boolean needToShowAlert() {
        return false;
    }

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

    /** Hands the form's result to the screen that opened it (under its "reqKey", else "": none asked) and closes the form. */
    public void setResultAndFinishForm(Bundle result) {
        getNavHandler().setResultAndFinish(getReqKey() != null ? getReqKey() : "", result);
    }

    /** The upload screen gets the form's files and the size that a file may have. */
    @Override
    public Bundle getBundle(String actionKey) {
        Bundle bundle = super.getBundle(actionKey);
        if ("zpUploadAttachment".equals(actionKey)) {
            bundle.putParcelableArrayList("existingAttachments", new ArrayList<>(uploadedAttachment.values()));
            bundle.putLong("fileSize", fileSizeAllowed);
        }
        return bundle;
    }

    @Override
    public void doPerform(String actionKey, ZPlatformPatternData data) {
        super.doPerform(actionKey, data);
        if ("zpback".equals(actionKey)) {
            onBackKeyPressed();
        } else if ("zpsend".equals(actionKey)) {
            sendAction();
        } else if ("zpUploadAttachment".equals(actionKey)) {
            getNavHandler().startNavigation(ZPlatformNavigationData.Companion.invoke().add()
                    .setNavigationKey("asapAttachmentUploadScreen").passData(getBundle(actionKey)).build());
        }
    }
}

package com.zoho.desk.asap.common.databinders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.common.R;
import com.zoho.desk.asap.common.utils.Attachment;
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData;
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler;
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler;
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the reply and comment editors. conversationType: 0 a reply, 1 a comment; eventType: 0 add, 1 edit (both
 * from the request key the editor is opened with). The typed text is the row descId; the attachments sent are
 * uploadedAttachment (those the conversation already had, then the uploaded ones). Sending: sendAction checks the
 * text, then checkForContentTagRemoval and checkAttachmentsAndSend lead to triggerSendAPI, the screen's own API call;
 * getResultBundle is what the screen below gets back.
 */
public abstract class ZDPortalReplyBaseBinder extends ZDPortalEditListBinder {

    private final String descId = "description";
    private final String ccId = "ccField";
    private String typedContent;
    private int maxLength = 30000;
    private int conversationType;
    private int eventType;
    private boolean isErrorEnabled;
    private ArrayList<ASAPAttachment> attachmentResponse = new ArrayList<>();
    /** The top bar's attachment count cell; null: no top bar in the tree names one. */
    private ZPlatformViewData attachmentCountView;

    public ZDPortalReplyBaseBinder(Context context) {
        super(context);
    }

    @Override
    public void initialize(Bundle bundle, Function0<Unit> onSuccess, Function1<? super ZPUIStateType, Unit> onFail,
                           ZPlatformOnEditListUIHandler editListUIHandler, ZPlatformOnNavigationHandler navigationHandler) {
        super.initialize(bundle, onSuccess, onFail, editListUIHandler, navigationHandler);
        String key = getReqKey();
        conversationType = "zpComment".equals(key) || "commentEdit".equals(key) ? 1 : 0;
        eventType = "commentEdit".equals(key) || "editDraft".equals(key) ? 1 : 0;
    }

    public String getDescId() { return descId; }
    public String getCcId() { return ccId; }
    public String getTypedContent() { return typedContent; }
    public void setTypedContent(String typedContent) { this.typedContent = typedContent; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public int getConversationType() { return conversationType; }
    public int getEventType() { return eventType; }
    public boolean isErrorEnabled() { return isErrorEnabled; }
    public ArrayList<ASAPAttachment> getAttachmentResponse() { return attachmentResponse; }
    public ZPlatformViewData getAttachmentCountView() { return attachmentCountView; }

    public String getSuccessToastMsg() {
        return getDeskCommonUtil().getString(getContext(), conversationType == 1
                ? (eventType == 1 ? R.string.DeskPortal_Toastmsg_comment_update_success : R.string.DeskPortal_Toastmsg_comment_added_success)
                : R.string.DeskPortal_Toastmsg_reply_added_success);
    }

    public String getFailedToastMsg() {
        return getDeskCommonUtil().getString(getContext(), conversationType == 1
                ? (eventType == 1 ? R.string.DeskPortal_Toastmsg_comment_update_failed : R.string.DeskPortal_Errormsg_add_comment_failed)
                : R.string.DeskPortal_Toastmsg_reply_added_failure);
    }

    /** The attachments the edited conversation already has: they are sent again unless removed. */
    public void setAttachments(List<ASAPAttachment> attachments, String id1, String id2, int type) {
        attachmentResponse = new ArrayList<>(attachments);
        super.setAttachments(attachments, id1, id2, type);
    }

    /** Warnings of the rows (the text's empty and length checks, the CC field's email check). */
    @Override
    public ArrayList<ZPlatformViewData> bindListItem(ZPlatformContentPatternData data, ArrayList<ZPlatformViewData> items) {
        for (ZPlatformViewData item : items) {
            if ("zpwarning".equals(item.getKey())) {
                getErrorViewMap().put(data.getUniqueId(), item);
                item.setHide(true);
            } else if ("warningHolder".equals(item.getKey())) {
                getErrorViewHolderMap().put(data.getUniqueId(), item);
                item.setHide(true);
            }
        }
        return items;
    }

    @Override
    public void onTextChange(String uniqueId, String key, String text) {
        if (descId.equals(uniqueId)) {
            new ReplyTextChangeCallback(this).invoke(text);
        }
    }

    @Override
    public void onTextSubmit(String uniqueId, String key, String text) {
        if (descId.equals(uniqueId)) {
            new ReplyTextSubmitHandler(this).invoke(text);
        }
    }

    /** Checks the text as it is typed: empty, or maxLength characters or more, is an error. */
    @Override
    public void sendAction() {
        String content = typedContent == null ? "" : typedContent;
        isErrorEnabled = TextUtils.isEmpty(content) || content.length() >= maxLength;
        new ReplyTextChangeCallback(this).invoke(content);
    }

    public void checkForContentTagRemoval() {
        checkAttachmentsAndSend();
    }

    public void checkAttachmentsAndSend() {
        new ReplySendAction(this).invoke();
    }

    public abstract void triggerSendAPI();

    /** The saved conversation handed back to the screen below ("addEditRes", as the conversation list reads it). */
    public Bundle getResultBundle(Object convData) {
        Bundle bundle = new Bundle();
        bundle.putString("addEditRes", getGson().toJson(convData));
        bundle.putInt("convType", conversationType);
        bundle.putInt("eventType", eventType);
        bundle.putString("conversation", getGson().toJson(convData));
        return bundle;
    }

}

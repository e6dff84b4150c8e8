/*
 * Gson-mapped model of one ticket thread that extends the conversation response; it overrides
 * getType and keeps setSortKey's value as the timestamp. Attachments exist in two forms, the
 * parsed list and a JSON string, and each getter rebuilds its own form from the other when its own
 * is empty. Either form can therefore be set alone. Attachment presence also lives in both the
 * boolean hasAttach and the int attachFlag, derived in either direction on read. Responder name
 * and email move between the flat fields and the nested responder in the same way.
 */
package com.zoho.deskportalsdk.android.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeskTicketThreadResponse extends DeskTicketConversationResponse {

    @Expose
    @SerializedName("createdTime")
    private String createdTime;
    @Expose
    @SerializedName("summary")
    private String summary;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("responderId")
    private String responderId;
    @Expose
    @SerializedName("channel")
    private String channel;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("isDraft")
    private boolean draft;
    @Expose
    @SerializedName("hasAttach")
    private boolean hasAttach;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("direction")
    private String direction;
    /**
     * Starts empty rather than null; getAttachments treats null and empty alike and then falls
     * back to attachmentsJson.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<DeskAttachmentResponse> attachments = new ArrayList<>();
    /**
     * getSenderName takes the value of the first entry this map yields; HashMap order is not
     * defined, so with several entries which value is used is not fixed.
     */
    @Expose
    @SerializedName("from")
    private HashMap<String, String> from;
    @Expose
    @SerializedName("responder")
    private DeskTicketResponder responder;

    /**
     * attachFlag -1 means not yet derived; 1 and 0 mirror hasAttach true and false.
     */
    private int index, attachFlag = -1;
    private String responderName, responderEmail, attachmentsJson, senderName;
    private long timestamp;
    private boolean isEdited = false, isSent = false;
    private String fromEmail;
    private long ticketId;
    private boolean showing, loaded;

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setAttachFlag(int attachFlag) {
        this.attachFlag = attachFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public void setResponderId(String responderId) {
        this.responderId = responderId;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public void setResponderEmail(String responderEmail) {
        this.responderEmail = responderEmail;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public DeskTicketThreadResponse() {
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * The sort key is kept as the timestamp that getTimestamp returns.
     */
    @Override
    public void setSortKey(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<DeskAttachmentResponse> getAttachments() {
        // Example: a thread restored with an empty list and attachmentsJson set parses the string
        // once and keeps the list; if both are empty, the empty or null list is returned.
        if ((attachments == null || (attachments != null && attachments.isEmpty())) && !TextUtils.isEmpty(attachmentsJson)) {
            Type type = new TypeToken<ArrayList<DeskAttachmentResponse>>() {
            }.getType();
            attachments = new Gson().fromJson(attachmentsJson, type);
        }
        return attachments;
    }

    public String getAttachmentsJson() {
        // Reverse direction: with no cached string and a non-empty list, the list is serialised
        // once and the text kept, so later changes to the list do not show in it.
        if (TextUtils.isEmpty(attachmentsJson) && attachments != null && attachments.size() > 0) {
            Type type = new TypeToken<ArrayList<DeskAttachmentResponse>>() {
            }.getType();
            attachmentsJson = new Gson().toJson(attachments);
        }
        return attachmentsJson;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDirection() {
        return direction;
    }

    public String getSenderName() {
        if (TextUtils.isEmpty(senderName) && from != null && from.size() > 0) {
            senderName = ((Map.Entry) from.entrySet().toArray()[0]).getValue().toString();
        }
        return senderName;
    }

    public int getAttachFlag() {
        // Example: hasAttach true from JSON and attachFlag -1 gives 1, which is stored; after
        // setAttachFlag(0) the boolean is no longer consulted here.
        if (attachFlag == -1) {
            attachFlag = hasAttach ? 1 : 0;
        }
        return attachFlag;
    }

    public String getId() {
        return id;
    }

    public DeskTicketResponder getResponder() {
        // When no responder was parsed, one is built from the flat name and email, so this never
        // returns null; from then on getResponderName reads it only if responderName is empty.
        if (responder == null) {
            responder = new DeskTicketResponder();
            responder.setName(responderName);
            responder.setPhotoUrl(responderEmail);
        }
        return responder;
    }

    public String getResponderId() {
        return responderId;
    }

    public String getResponderName() {
        if (TextUtils.isEmpty(responderName) && responder != null) {
            responderName = responder.getName();
        }
        return responderName;
    }

    public String getResponderEmail() {
        if (TextUtils.isEmpty(responderEmail) && responder != null) {
            responderEmail = responder.getPhotoUrl();
        }
        return responderEmail;
    }

    public int getIndex() {
        return index;
    }

    public String getSummary() {
        return summary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasAttachments() {
        // Only a false hasAttach is reconsidered: attachFlag 1 turns it true and stores it, while
        // a true value stays true even if attachFlag is 0.
        if (!hasAttach) {
            hasAttach = (attachFlag == 1) ? true : false;
        }
        return hasAttach;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isSent() {
        return isSent;
    }

    public boolean isEdited() {
        return this.isEdited;
    }

    public void setAttachments(ArrayList<DeskAttachmentResponse> attachments) {
        this.attachments = attachments;
    }

    public void setAttachmentsJson(String attachmentsJson) {
        this.attachmentsJson = attachmentsJson;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}

/*
 * Gson-mapped model of one ticket: annotated fields take the JSON keys, and the nested creator,
 * modifiedBy and assignee objects are flattened on demand into plain name, email and id fields.
 * Each such getter returns the flat field if it is already set. Otherwise it copies the value from
 * the nested object and keeps it, so later calls skip the lookup. A non-empty value given through
 * a setter therefore wins over the nested one. The index and the flat fields carry no JSON
 * annotations, so they are either set by the caller or derived by those getters.
 */
package com.zoho.deskportalsdk.android.network;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeskTicketResponse {

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("dueDate")
    private String dueDate;
    @Expose
    @SerializedName("departmentId")
    private String departmentId;
    @Expose
    @SerializedName("channel")
    private String channel;
    @Expose
    @SerializedName("contactId")
    private String contactId;
    @Expose
    @SerializedName("ticketNumber")
    private String ticketNumber;
    @Expose
    @SerializedName("createdTime")
    private String createdTime;
    @Expose
    @SerializedName("assigneeId")
    private String assigneeId;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("resolution")
    private String resolution;
    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("closedTime")
    private String closedTime;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("commentCount")
    private String commentCount;
    @Expose
    @SerializedName("responseDueDate")
    private String responseDueDate;
    @Expose
    @SerializedName("priority")
    private String priority;
    @Expose
    @SerializedName("classification")
    private String classification;
    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;
    @Expose
    @SerializedName("threadCount")
    private String threadCount;
    /**
     * Nested objects kept as parsed; getModifiedById, getModifiedByName and getModifiedByEmail
     * read from this one only while their flat field is still unset.
     */
    @Expose
    @SerializedName("modifiedBy")
    private DeskTicketCreator modifiedBy;
    @Expose
    @SerializedName("creator")
    private DeskTicketCreator creator;
    @Expose
    @SerializedName("assignee")
    private DeskTicketAssignee assignee;

    /**
     * Position assigned through setIndex; nothing here derives it from the JSON.
     */
    private int index;
    /**
     * -1 means not yet resolved: getModifiedById replaces it with modifiedBy's id on first call,
     * and it stays -1 while modifiedBy is null.
     */
    private long modifiedById = -1;
    /**
     * Flat copies of the nested people; null or empty means the matching getter falls back to the
     * nested object.
     */
    private String creatorName, creatorEmail, assigneeName, assigneeEmail, modifiedByName, modifiedByEmail;

    public int getIndex() {
        return index;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setAssigneeEmail(String assigneeEmail) {
        this.assigneeEmail = assigneeEmail;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setClosedTime(String closedTime) {
        this.closedTime = closedTime;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedById(long modifiedById) {
        this.modifiedById = modifiedById;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public void setModifiedByEmail(String modifiedByEmail) {
        this.modifiedByEmail = modifiedByEmail;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAssigneeName() {
        // TextUtils.isEmpty covers both null and "", so an explicitly set empty name is also
        // replaced by the assignee's value when an assignee exists.
        if (TextUtils.isEmpty(assigneeName) && assignee != null) {
            assigneeName = assignee.getAssignee();
        }
        return assigneeName;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAssigneeEmail() {
        if (TextUtils.isEmpty(assigneeEmail) && assignee != null) {
            // Filled from the assignee's photo URL, the same pairing the creator and modifiedBy
            // email getters use.
            assigneeEmail = assignee.getPhotoUrl();
        }
        return assigneeEmail;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * No-argument constructor, so the object can be created empty, for example by Gson, before any
     * setter runs.
     */
    public DeskTicketResponse() {
    }

    public String getCategory() {
        return category;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getChannel() {
        return channel;
    }

    public void setResponseDueDate(String responseDueDate) {
        this.responseDueDate = responseDueDate;
    }

    public String getClassification() {
        return classification;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContactId() {
        return contactId;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getCreatorName() {
        // Example: with creatorName null and a parsed creator, the first call copies and caches
        // the creator's name; a later setCreatorName("") makes the next call copy it again.
        if (TextUtils.isEmpty(creatorName) && creator != null) {
            creatorName = creator.getName();
        }
        return creatorName;
    }

    public String getCreatorEmail() {
        if (TextUtils.isEmpty(creatorEmail) && creator != null) {
            creatorEmail = creator.getPhotoUrl();
        }
        return creatorEmail;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDescription() {
        return description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public long getModifiedById() {
        // Example: a parsed modifiedBy with id 42 and no setter call gives 42 on the first call
        // and caches it; after setModifiedById(7) the nested id is never read. If the nested id is
        // itself -1, it is read again on every call.
        if (modifiedById == -1 && modifiedBy != null) {
            modifiedById = modifiedBy.getId();
        }
        return modifiedById;
    }

    public String getModifiedByName() {
        if (TextUtils.isEmpty(modifiedByName) && modifiedBy != null) {
            modifiedByName = modifiedBy.getName();
        }
        return modifiedByName;
    }

    public String getModifiedByEmail() {
        if (TextUtils.isEmpty(modifiedByEmail) && modifiedBy != null) {
            modifiedByEmail = modifiedBy.getPhotoUrl();
        }
        return modifiedByEmail;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPriority() {
        // An empty priority is replaced with the literal "-None-" and stored, so the field itself
        // changes on read, not only the returned value.
        if (TextUtils.isEmpty(priority)) {
            priority = "-None-";
        }
        return priority;
    }

    public String getProductId() {
        return productId;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResponseDueDate() {
        return responseDueDate;
    }
}

/*
 * Carries one ticket as Gson reads it from a JSON response. Each JSON key named in SerializedName
 * maps onto a field, and getters and setters expose it with no checks or conversion. Times, dates,
 * counts and ids stay as the strings the response gave, so callers parse them where needed. Some
 * fields have two accessor names that share storage: cf sits behind both getCf and
 * getCustomFields, and hasBlueprint behind four methods. Setters store the account, the users, the
 * product and the layout details by reference.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Model class that contains the details on a ticket
 */
public class Ticket {
    @SerializedName("account")
    @Expose
    private ASAPAccount account;
    @SerializedName("assignee")
    @Expose
    private ASAPUser assignee;
    /**
     * Custom field values as a string-to-string map under the JSON key cf, read and written both
     * as cf and as customFields by the accessors below. Nothing initialises it, so it is null when
     * the response omits the key, and callers must check before reading entries.
     */
    @SerializedName("cf")
    @Expose
    private Map<String, String> cf;
    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("closedTime")
    @Expose
    private String closedTime;
    /**
     * Kept as the string received, like threadCount. A missing key leaves it null, and
     * Integer.parseInt on null throws, so check before converting.
     */
    @SerializedName("commentCount")
    @Expose
    private String commentCount;
    @SerializedName("createdTime")
    @Expose
    private String createdTime;
    @SerializedName("creator")
    @Expose
    private ASAPUser creator;
    @SerializedName("departmentId")
    @Expose
    private String departmentId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("dueDate")
    @Expose
    private String dueDate;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A primitive flag, so it reads false when the response leaves out hasBlueprint.
     */
    @SerializedName("hasBlueprint")
    @Expose
    private boolean hasBlueprint;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * Filled independently of layoutDetails; nothing in this class ties layoutId to the nested
     * layout object's id.
     */
    @SerializedName("layoutDetails")
    @Expose
    private TicketLayout layoutDetails;
    @SerializedName("layoutId")
    @Expose
    private String layoutId;
    @SerializedName("modifiedBy")
    @Expose
    private ASAPUser modifiedBy;
    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;
    @SerializedName("onholdTime")
    @Expose
    private String onholdTime;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("priority")
    @Expose
    private String priority;
    /**
     * The nested product object and productId come from separate JSON keys, and nothing here keeps
     * one in step with the other.
     */
    @SerializedName("product")
    @Expose
    private Product product;
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("responseDueDate")
    @Expose
    private String responseDueDate;
    /**
     * The constructor creates this as an empty list; Gson replaces it when secondaryContacts is
     * present in the response.
     */
    @SerializedName("secondaryContacts")
    @Expose
    private ArrayList<String> secondaryContacts;
    @SerializedName("classification")
    @Expose
    private String classification;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("subCategory")
    @Expose
    private String subCategory;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("teamId")
    @Expose
    private String teamId;
    @SerializedName("threadCount")
    @Expose
    private String threadCount;
    @SerializedName("ticketNumber")
    @Expose
    private String ticketNumber;
    @SerializedName("category")
    @Expose
    private String category;

    /**
     * Gson calls this no-argument constructor when it builds a Ticket, so the empty
     * secondaryContacts list is in place before fields are filled from JSON. The null assignments
     * repeat Java's defaults for reference fields and change nothing by themselves; only
     * secondaryContacts gets a non-null starting value.
     */
    public Ticket() {
        this.dueDate = null;
        this.onholdTime = null;
        this.description = null;
        this.resolution = null;
        this.closedTime = null;
        this.responseDueDate = null;
        this.productId = null;
        this.secondaryContacts = new ArrayList<>();
        this.classification = null;
        this.priority = null;
        this.phone = null;
        this.teamId = null;
        this.category = null;
    }

    public ASAPAccount getAccount() {
        return this.account;
    }

    public ASAPUser getAssignee() {
        return this.assignee;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Returns the same map object that getCustomFields returns, not a copy, so edits to it change
     * this ticket.
     */
    public Map<String, String> getCf() {
        return this.cf;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getClassification() {
        return this.classification;
    }

    public String getClosedTime() {
        return this.closedTime;
    }

    public String getCommentCount() {
        return this.commentCount;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public ASAPUser getCreator() {
        return this.creator;
    }

    /**
     * Alias of getCf that reads the same cf field.
     */
    public Map<String, String> getCustomFields() {
        return this.cf;
    }

    public String getDepartmentId() {
        return this.departmentId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDueDate() {
        return this.dueDate;
    }

    public String getEmail() {
        return this.email;
    }

    public String getId() {
        return this.id;
    }

    public String getLanguage() {
        return this.language;
    }

    public TicketLayout getLayoutDetails() {
        return this.layoutDetails;
    }

    public String getLayoutId() {
        return this.layoutId;
    }

    public ASAPUser getModifiedBy() {
        return this.modifiedBy;
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    public String getOnholdTime() {
        return this.onholdTime;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPriority() {
        return this.priority;
    }

    public Product getProduct() {
        return this.product;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getResponseDueDate() {
        return this.responseDueDate;
    }

    /**
     * Returns the live list, so adding to it changes this ticket; it is empty rather than null
     * unless setSecondaryContacts was given null.
     */
    public ArrayList<String> getSecondaryContacts() {
        return this.secondaryContacts;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public String getThreadCount() {
        return this.threadCount;
    }

    public String getTicketNumber() {
        return this.ticketNumber;
    }

    /**
     * One of two readers of hasBlueprint, along with isHasBlueprint; both return the same value.
     */
    public boolean hasBluePrint() {
        return this.hasBlueprint;
    }

    /**
     * Despite the query-style name, this writes hasBlueprint, with the same effect as
     * setHasBlueprint.
     */
    public void hasBlueprint(boolean hasBlueprint) {
        this.hasBlueprint = hasBlueprint;
    }

    public boolean isHasBlueprint() {
        return this.hasBlueprint;
    }

    public void setAccount(ASAPAccount account) {
        this.account = account;
    }

    public void setAssignee(ASAPUser assignee) {
        this.assignee = assignee;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * setCf and setCustomFields store the given map by reference into the same field, so a later
     * change to the caller's map shows through both getters.
     */
    public void setCf(Map<String, String> cf) {
        this.cf = cf;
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

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(ASAPUser creator) {
        this.creator = creator;
    }

    /**
     * Same effect as setCf; either name may be used.
     */
    public void setCustomFields(Map<String, String> cf) {
        this.cf = cf;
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

    public void setHasBlueprint(boolean hasBlueprint) {
        this.hasBlueprint = hasBlueprint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLayoutDetails(TicketLayout layoutDetails) {
        this.layoutDetails = layoutDetails;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setModifiedBy(ASAPUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setOnholdTime(String onholdTime) {
        this.onholdTime = onholdTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResponseDueDate(String responseDueDate) {
        this.responseDueDate = responseDueDate;
    }

    /**
     * Accepts null, which replaces the constructor's empty list; getSecondaryContacts then returns
     * null.
     */
    public void setSecondaryContacts(ArrayList<String> secondaryContacts) {
        this.secondaryContacts = secondaryContacts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}

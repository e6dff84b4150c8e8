package tickets;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.EntityId;

/**
 * A ticket as the app holds it between the server, the database and the screens. The record
 * itself is three JSON objects, as the ticket API returns and takes them: the standard fields
 * (the ticket's own JSON: subject, status, contactId, ...), the custom fields ("cf") and the
 * display values of lookup fields by id ("lookUpFields"). The list and parent/child screens also
 * read the flattened values below (ticket number, status, assignee, ...), filled from that JSON.
 * The id is the ticket's id.
 */
public class Ticket2 extends EntityId {

    /** The ticket's standard fields (its JSON); never null. */
    public JSONObject standardFields = new JSONObject();
    /** The custom fields by api name; never null. */
    public JSONObject customFields = new JSONObject();
    /** The display values of lookup fields, keyed by the looked-up record's id; never null. */
    public JSONObject lookupFields = new JSONObject();
    /** Values kept with the ticket that the server does not return (carried across a save). */
    private JSONObject extras;
    /** The JSON the flattened values were last read from; null until then. */
    private JSONObject rawJson;

    private String lookupValue;
    private boolean sendNotification = true;
    private boolean closureNotificationEnabled;

    private String ticketNumber;
    private String subject;
    private String status;
    private String statusType;
    private String priority;
    private String channel;
    private String dueDate;
    private boolean hasDueDate;
    private String closedTime;
    private String createdTime;
    private String customerResponseTime;
    private String caseId;
    private String departmentId;
    private String departmentName;
    private String layoutId;
    private String teamId;
    private String teamName;
    private String contactId;
    private String contactName;
    private String contactType;
    private String email;
    private String productId;
    private String productName;
    private String assigneeId;
    private String assigneeName;
    private String assigneePhotoUrl;
    private String lastThread;
    private String blueprint;
    private String blueprintDueDate;
    private String mode;
    private String title;
    private int threadCount;
    private boolean read;
    private boolean archived;

    public Ticket2(long id) {
        super(id);
    }

    /** The ticket's id. */
    public long id() {
        return getId();
    }

    public long ticketId() { return getId(); }
    /** The ticket's JSON: the standard fields. */
    public JSONObject ticketInfo() { return standardFields; }
    /** The ticket's source, as the list rows read it (the mode). */
    public String getSourceType() { return mode; }
    /** The contact type: "paid user" marks a prime user. */
    public String getPrimeUser() { return contactType; }
    /** The lock of the ticket, or null when it is not locked. */
    public JSONObject getLockInfo() { return standardFields.optJSONObject("lockInfo"); }

    // ── the record ────────────────────────────────────────────────────────────────────────────

    public JSONObject getStandardFields() {
        return standardFields;
    }

    public void setStandardFields(JSONObject standardFields) {
        this.standardFields = standardFields != null ? standardFields : new JSONObject();
    }

    public JSONObject getCustomFields() {
        return customFields;
    }

    public void setCustomFields(JSONObject customFields) {
        this.customFields = customFields != null ? customFields : new JSONObject();
    }

    public JSONObject getLookupFields() {
        return lookupFields;
    }

    public void setLookupFields(JSONObject lookupFields) {
        this.lookupFields = lookupFields != null ? lookupFields : new JSONObject();
    }

    /** The ticket's JSON: the standard fields. */
    public JSONObject getJson() {
        return standardFields;
    }

    /** The same as {@link #getJson()}. */
    public JSONObject getData() {
        return standardFields;
    }

    public void setData(JSONObject data) {
        setStandardFields(data);
    }

    /** The same as {@link #getJson()}: the field values a form shows and saves. */
    public JSONObject getMetadata() {
        return standardFields;
    }

    public void setMetadata(JSONObject metadata) {
        setStandardFields(metadata);
    }

    /**
     * The request body of a save: the standard fields, with the custom fields under "cf" and the
     * lookup values under "lookUpFields" when it has them.
     */
    public void setPayload(JSONObject payload) {
        if (payload == null) return;
        JSONObject standard = new JSONObject();
        try {
            for (java.util.Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"cf".equals(key) && !"lookUpFields".equals(key)) {
                    standard.put(key, payload.opt(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setStandardFields(standard);
        JSONObject cf = payload.optJSONObject("cf");
        if (cf != null) setCustomFields(cf);
        JSONObject lookups = payload.optJSONObject("lookUpFields");
        if (lookups != null) setLookupFields(lookups);
    }

    /** The standard fields with "cf" and "lookUpFields" added (a copy). */
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        try {
            for (java.util.Iterator<String> keys = standardFields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                payload.put(key, standardFields.opt(key));
            }
            payload.put("cf", customFields);
            payload.put("lookUpFields", lookupFields);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return payload;
    }

    /** The same as {@link #getCustomFields()}. */
    public JSONObject getValues() {
        return customFields;
    }

    public void setValues(JSONObject values) {
        setCustomFields(values);
    }

    public JSONObject getCustomFieldsJson() {
        return customFields;
    }

    public void setCustomFieldsJson(JSONObject json) {
        setCustomFields(json);
    }

    /** The same as {@link #getLookupFields()}. */
    public JSONObject getLookups() {
        return lookupFields;
    }

    public void setLookUpFields(JSONObject lookUpFields) {
        setLookupFields(lookUpFields);
    }

    public JSONObject getLookUpJson() {
        return lookupFields;
    }

    public void setLookUpJson(JSONObject json) {
        setLookupFields(json);
    }

    /** The lookup display values: what a form shows for its lookup fields. */
    public JSONObject getRequiredFields() {
        return lookupFields;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    /** The text that stands for this ticket where it is picked as a lookup value. */
    public String getLookupValue() {
        if (lookupValue != null) return lookupValue;
        String number = ticketNumber != null ? ticketNumber : standardFields.optString("ticketNumber", "");
        String text = subject != null ? subject : standardFields.optString("subject", "");
        return number.isEmpty() ? text : "#" + number + " " + text;
    }

    public void setLookupValue(String lookupValue) {
        this.lookupValue = lookupValue;
    }

    /** Whether the contact is mailed about this save. */
    public boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public boolean isClosureNotificationEnabled() {
        return closureNotificationEnabled;
    }

    public void setClosureNotificationEnabled(boolean enabled) {
        this.closureNotificationEnabled = enabled;
    }

    /** The same as {@link #setClosureNotificationEnabled(boolean)}. */
    public void setClosureNotification(boolean enabled) {
        this.closureNotificationEnabled = enabled;
    }

    /** The save is sent with the contact's closure mail turned off. */
    public boolean getDisableClosureNotification() {
        return !closureNotificationEnabled;
    }

    // ── the flattened values ──────────────────────────────────────────────────────────────────

    public String getTicketNumber() { return ticketNumber; }
    public void setTicketNumber(String ticketNumber) { this.ticketNumber = ticketNumber; }
    /** The same as {@link #getTicketNumber()}. */
    public String getNumber() { return ticketNumber; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusType() { return statusType; }
    public void setStatusType(String statusType) { this.statusType = statusType; }
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public boolean getHasDueDate() { return hasDueDate; }
    public void setHasDueDate(boolean hasDueDate) { this.hasDueDate = hasDueDate; }
    public String getClosedTime() { return closedTime; }
    public void setClosedTime(String closedTime) { this.closedTime = closedTime; }
    public String getCreatedTime() { return createdTime; }
    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }
    public String getCustomerResponseTime() { return customerResponseTime; }
    public void setCustomerResponseTime(String time) { this.customerResponseTime = time; }
    public String getCaseId() { return caseId; }
    public void setCaseId(String caseId) { this.caseId = caseId; }
    public String getDepartmentId() { return departmentId; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public String getLayoutId() { return layoutId; }
    public void setLayoutId(String layoutId) { this.layoutId = layoutId; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getContactType() { return contactType; }
    public void setContactType(String contactType) { this.contactType = contactType; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getAssigneeId() { return assigneeId; }
    public void setAssigneeId(String assigneeId) { this.assigneeId = assigneeId; }
    public String getAssigneeName() { return assigneeName; }
    public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
    public String getAssigneePhotoUrl() { return assigneePhotoUrl; }
    public void setAssigneePhotoUrl(String url) { this.assigneePhotoUrl = url; }
    /** The same as {@link #getAssigneePhotoUrl()}. */
    public String getAssigneePhoto() { return assigneePhotoUrl; }
    public String getLastThread() { return lastThread; }
    public void setLastThread(String lastThread) { this.lastThread = lastThread; }
    public String getBlueprint() { return blueprint; }
    public void setBlueprint(String blueprint) { this.blueprint = blueprint; }
    public String getBlueprintDueDate() { return blueprintDueDate; }
    public void setBlueprintDueDate(String date) { this.blueprintDueDate = date; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getThreadCount() { return threadCount; }
    public void setThreadCount(int threadCount) { this.threadCount = threadCount; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public boolean isArchived() { return archived; }
    public void setArchived(boolean archived) { this.archived = archived; }
}

/*
 * Holds eleven independent boolean settings for one department, identified by the id passed to
 * BaseModel. Each flag has a plain getter and setter, with no validation and no link between
 * flags. A loader sets the flags one at a time and readers query them afterwards. Java starts
 * every boolean field at false, so any setter that is never called leaves its flag reading false.
 */
package department;

import com.zoho.support.base.domain.model.BaseModel;

/**
 * The department-level mail and ticket settings of one department, merged from its stored
 * preference rows (one flag per row; a flag that is not stored stays off).
 */
public class DepartmentPreferences extends BaseModel {

    /**
     * No field is final, and each setter accepts either value at any time. An instance stays
     * mutable for its whole life and has no synchronization.
     */
    private boolean highlightExternalRecipientEnabled;
    private boolean privateThreadEnabled;
    private boolean autoCcEnabled;
    private boolean externalRecipientAlertEnabled;
    private boolean closureNotificationEnabled;
    private boolean customerHappinessEnabled;
    /**
     * This flag and ticketIdInReplyVisible use isŌĆ”Visible accessors instead of isŌĆ”Enabled.
     * Callers must use those names.
     */
    private boolean ticketIdInForwardVisible;
    private boolean sendAsEmailEnabled;
    private boolean parentChildTicketingEnabled;
    private boolean ticketIdInReplyVisible;
    private boolean scheduleReplyEnabled;

    /**
     * The id is only handed to BaseModel; every flag still reads false until its setter runs.
     */
    public DepartmentPreferences(long id) {
        super(id);
    }

    public boolean isHighlightExternalRecipientEnabled() {
        return highlightExternalRecipientEnabled;
    }

    /**
     * Each setter overwrites the flag unconditionally and notifies nothing. Calling it twice with
     * the same value changes nothing further.
     */
    public void setHighlightExternalRecipientEnabled(boolean enabled) {
        highlightExternalRecipientEnabled = enabled;
    }

    public boolean isPrivateThreadEnabled() {
        return privateThreadEnabled;
    }

    public void setPrivateThreadEnabled(boolean enabled) {
        privateThreadEnabled = enabled;
    }

    public boolean isAutoCcEnabled() {
        return autoCcEnabled;
    }

    public void setAutoCcEnabled(boolean enabled) {
        autoCcEnabled = enabled;
    }

    public boolean isExternalRecipientAlertEnabled() {
        return externalRecipientAlertEnabled;
    }

    public void setExternalRecipientAlertEnabled(boolean enabled) {
        externalRecipientAlertEnabled = enabled;
    }

    public boolean isClosureNotificationEnabled() {
        return closureNotificationEnabled;
    }

    public void setClosureNotificationEnabled(boolean enabled) {
        closureNotificationEnabled = enabled;
    }

    public boolean isCustomerHappinessEnabled() {
        return customerHappinessEnabled;
    }

    public void setCustomerHappinessEnabled(boolean enabled) {
        customerHappinessEnabled = enabled;
    }

    public boolean isTicketIdInForwardVisible() {
        return ticketIdInForwardVisible;
    }

    public void setTicketIdInForwardVisible(boolean visible) {
        ticketIdInForwardVisible = visible;
    }

    public boolean isSendAsEmailEnabled() {
        return sendAsEmailEnabled;
    }

    public void setSendAsEmailEnabled(boolean enabled) {
        sendAsEmailEnabled = enabled;
    }

    public boolean isParentChildTicketingEnabled() {
        return parentChildTicketingEnabled;
    }

    public void setParentChildTicketingEnabled(boolean enabled) {
        parentChildTicketingEnabled = enabled;
    }

    public boolean isTicketIdInReplyVisible() {
        return ticketIdInReplyVisible;
    }

    public void setTicketIdInReplyVisible(boolean visible) {
        ticketIdInReplyVisible = visible;
    }

    public boolean isScheduleReplyEnabled() {
        return scheduleReplyEnabled;
    }

    public void setScheduleReplyEnabled(boolean enabled) {
        scheduleReplyEnabled = enabled;
    }
}

/*
 * Runs as a background task. When the device is online it first hands TicketListHelper the request
 * parameters for a page of the customer's tickets. It then always answers the callback with a
 * cursor from the local query, so offline callers still get what earlier runs stored.
 * TimelineParam carries the inputs in and TimelineResult carries the cursor back.
 */
package tasks;

import android.database.Cursor;

import java.util.HashMap;

import app.provider.BackgroundTask;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;

/**
 * Loads one page (25 rows from "from") of the tickets of a contact or an account into the local
 * tables when online, then returns every stored ticket of that contact or account except caseId.
 */
public class TimelineTask extends BackgroundTask {

    @Override
    protected void perform(TaskParam taskParam) {
        TimelineParam param = (TimelineParam) taskParam;
        // Offline, the request is skipped entirely and only the local query below runs.
        if (AppUtils.isOnline(AppConstants.instance)) {
            // The contact carries the ids, name and type that the helper needs; the account id
            // rides in a fresh AccountsInfo.
            ContactsInfo contact = new ContactsInfo();
            contact.contactId = param.contactId;
            contact.contactName = param.contactName;
            contact.type = param.type;
            contact.accountsInfo = new AccountsInfo();
            contact.accountsInfo.accountId = param.accountId;
            HashMap<String, Object> params = new HashMap<>();
            params.put("orgId", param.portalId);
            params.put("departmentId", param.departmentId);
            params.put("entityId", param.entityId);
            params.put("sortBy", param.sortBy);
            // from and limit are sent as strings. A page is 25 rows starting at from, so from 50
            // asks for rows 50 to 74.
            params.put("from", "" + param.from);
            params.put("limit", "25");
            params.put("include", param.include);
            params.put("entity", param.entity);
            params.put("module", "tickets");
            // The second argument is 1 for a contact and 3 for an account, picked from isContact.
            TicketListHelper.buildContactListBundle(params, param.isContact ? 1 : 3, contact);
        }
        // Reached on both the online and the offline path; the result wraps the cursor that the
        // query returns.
        getCallback().onSuccess(new TimelineResult(TicketListHelper.queryCustomerTicketsByRelation(param.portalId, param.departmentId, param.contactId, param.caseId, param.isContact, param.accountId)));
    }

    public static final class TimelineParam implements TaskParam {
        final String include, sortBy, entityId, portalId, departmentId, entity, contactId, accountId, contactName, type, caseId;
        final boolean isContact;
        final int from;

        /**
         * Values are stored as given, with no null or range check.
         */
        public TimelineParam(String include, String sortBy, String entityId, String portalId, String departmentId, String entity, String contactId, String accountId, String contactName, String type, boolean isContact, String filterText, int from, String caseId) {
            this.include = include;
            this.sortBy = sortBy;
            this.entityId = entityId;
            this.portalId = portalId;
            this.departmentId = departmentId;
            this.entity = entity;
            this.contactId = contactId;
            this.accountId = accountId;
            this.contactName = contactName;
            this.type = type;
            this.isContact = isContact;
            this.from = from;
            this.caseId = caseId;
        }
    }

    public static final class TimelineResult implements TaskResult {
        /**
         * The cursor from the local query, handed to the caller as is.
         */
        private final Cursor cursor;

        TimelineResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getCursor() {
            return cursor;
        }
    }
}

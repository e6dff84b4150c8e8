/*
 * Keeps locally stored tickets, held as rows behind a content provider, in step with Ticket2
 * objects. Reads select rows by the case ids held in a request's tag ids, map each row to a
 * Ticket2, optionally attach custom fields and secondary contacts according to request flag bits,
 * and hand the list to a ResultCallback. Writes go through transformReadList, which inserts rows,
 * and transformWriteList, which updates rows already stored; both queue ContentProviderOperations,
 * including custom field, blueprint mapping and secondary contact work, and apply them with
 * applyBatch. Smaller methods mark tickets read or unread, unarchive them, reassign owners, delete
 * rows, find follow-up tickets, rank frequent owners and build a JSON of one case. One shared
 * instance is created on first use by getInstance and kept in a static field.
 */
package app.ticket.store;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.analytics.CustomerUtils;
import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.mapper.RecordMapper;
import tickets.Ticket2;
import app.tickets.GetFollowUpTicketsUseCase;
import app.tickets.TicketUseCase;

import app.provider.AppProviders;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.UseCaseExecutor;

import contacts2.SecondaryContactsUseCase;

import sync.ProviderStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketCaseStore extends ProviderStore {
    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    public static TicketCaseStore instance;
    public TicketCaseStore(Context context, RecordMapper mapper) {
        super(context, mapper);
    }

    @Override
    public void loadAll(ResultCallback callback) {}

    @Override
    public void loadRecords(ResultCallback callback, TicketData request) {
        // The one case id to load is taken from the request's modified time and written over any
        // tag ids, because saveRecords selects by tag ids; for example modifiedTime 42 becomes
        // tagIds ["42"].
        request.setTagIds(Collections.singletonList(String.valueOf(request.getModifiedTime())));
        // Despite its name, saveRecords only queries here and reports the mapped tickets; nothing
        // is written.
        saveRecords(new NoOpCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((List) result);
            }

            public void handleResult(List list) {
                // Only the first mapped ticket is passed on, and an empty result gives null.
                callback.onResult(list.size() > 0 ? (Ticket2) list.get(0) : null);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                callback.onError(errorResult);
            }
        }, request);
    }

    @Override
    public void saveRecords(ResultCallback callback, TicketData request) {
        // With no ids the method returns without calling the callback at all, so a caller waiting
        // on it gets neither a result nor an error.
        if (request.getTagIds() == null || request.getTagIds().isEmpty()) {
            return;
        }

        // repeatJoin gives one placeholder per id, so three ids produce three ? marks and are
        // bound through whereArgs in the same order.
        String where = "tickets.CASEID IN ( " +
                ToastHelper.instance.repeatJoin("?", request.getTagIds().size()) + " )";
        String[] whereArgs = request.getTagIds().toArray(new String[0]);

        // try-with-resources closes the cursor even when mapping a row throws and control moves to
        // the catch below.
        try (final Cursor cursor = resolver.query(
                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                null,
                where,
                whereArgs,
                null)) {

            List<Ticket2> newCases = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Ticket2 newCase = (Ticket2) TicketCursorMapper.fromCursor(cursor, request);
                    // Flag value 1 asks for custom fields: each ticket runs its own query on the
                    // custom fields table keyed by RECORDID equal to the ticket id, and readCursor
                    // fills a fresh JSONObject with them.
                    if ((request.getFlags() & 1) != 0) {
                        try (final Cursor cfCursor = resolver.query(
                                SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI,
                                null,
                                "RECORDID = ? ",
                                new String[]{String.valueOf(newCase.getId())},
                                null)) {
                            JSONObject cfJson = new JSONObject();
                            readCursor(cfCursor, cfJson);
                            newCase.setCustomFields(cfJson);
                        }
                    }

                    // Flag value 2 asks for secondary contacts; the bits combine, so flags 3 loads
                    // both custom fields and secondary contacts.
                    if ((request.getFlags() & 2) != 0) {
                        loadSecondaryContacts(request, newCase);
                    }

                    newCases.add(newCase);
                }
                while (cursor.moveToNext());
            }

            // The list keeps the cursor's row order and is passed even when empty.
            callback.onResult(newCases);
        }
        catch (Exception e) {
            e.printStackTrace();
            // On any failure the callback is given an error result.
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
        }

    }

    /**
     * Secondary contact ids for the org and ticket come from the customers contract, are turned
     * into a customer list and stored under "secondaryContacts", the same key transformWriteList
     * reads back; a JSON error is logged and the ticket is kept without that key.
     */
    private void loadSecondaryContacts(TicketData request, Ticket2 newCase) {
        List secondaryContacts =
                AppProviders.ServiceProvider.provideCustomersContract().getRecordIds(request.getOrgId(), newCase.getId());
        try {
            List secondaryContactsJson = CustomerUtils.INSTANCE.toCustomerList(secondaryContacts);
            newCase.getJson().put("secondaryContacts", secondaryContactsJson);
        }
        catch (JSONException e) {
            AppUtils.logError(e);
        }
    }

    /**
     * The context and mapper only matter on the first call; later calls return the existing
     * instance and ignore the arguments given.
     */
    public static TicketCaseStore getInstance(Context context, RecordMapper requestContext) {
        if (instance == null) {
            instance = new TicketCaseStore(context, requestContext);
        }
        return instance;
    }

    /**
     * Builds one update that sets the read status to Read and applies it as a batch.
     */
    public void markRead(TicketData ticketData) {
        ArrayList<ContentProviderOperation> opsList = buildReadStatusUpdate(ticketData,
                true);
        applyBatch(opsList);
    }

    /**
     * Same as markRead but writes Unread.
     */
    public void markUnread(TicketData ticketData) {
        ArrayList<ContentProviderOperation> opsList = buildReadStatusUpdate(ticketData,
                false);
        applyBatch(opsList);
    }

    private ArrayList<ContentProviderOperation> buildReadStatusUpdate(TicketData ticketData,
                                                                      Boolean isRead) {
        // The first tag id is used as CASEID, the org id as PORTALID and the created time as
        // DEPARTMENTID, so tag ids must hold at least one entry or get(0) throws.
        final String[] whereArgs = {String.valueOf(ticketData.getTagIds().get(0)),
                String.valueOf(ticketData.getOrgId()),
                String.valueOf(ticketData.getCreatedTime())};
        final Uri uri = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;
        final ContentValues values = new ContentValues();
        // Stored as the strings "Read" and "Unread", the values transformWriteList compares
        // against when it sets a ticket's read flag.
        values.put("READSTATUS", isRead ? "Read" : "Unread");
        return buildUpdate(uri,
                "CASEID=? AND PORTALID=? AND DEPARTMENTID=?",
                whereArgs,
                values);
    }

    /**
     * Wraps a single update in a list so it can be handed to applyBatch like the multi-operation
     * batches.
     */
    private ArrayList<ContentProviderOperation> buildUpdate(Uri uri, String selection,
                                                            String[] selectionArgs,
                                                            ContentValues values) {
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
        builder.withSelection(selection, selectionArgs);
        builder.withValues(values);
        opsList.add(builder.build());
        return opsList;
    }

    public void unarchiveCases(TicketData ticketData) {
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI);
        builder.withValue("IS_ARCHIVED", false);

        // The ids are joined straight into the selection text with no selection args; for example
        // ids ["5","9"] give "CASEID IN ( 5, 9)".
        builder.withSelection("CASEID IN ( " + TextUtils.join(", ",  ticketData.getTagIds()) +
                        ")",
                null);
        opsList.add(builder.build());

        applyBatch(opsList);
    }

    /**
     * Runs transformWriteList on a one-element list; since that method returns the list it was
     * given, the result is c itself, with its read flag possibly updated from the stored row.
     */
    public Ticket2 updateSingleCase(Ticket2 c, TicketData ticketData) {
        List<Ticket2> updatedList = transformWriteList(
                Collections.singletonList(c), ticketData);
        return updatedList == null || updatedList.isEmpty() ? null : updatedList.get(0);
    }

    @Override
    public Object transformRead(Object data, TicketData ticketData) {
        // Reading from the network side means inserting the ticket locally, done through
        // insertOne.
        return insertOne((Ticket2) data, ticketData);
    }

    @Override
    public List transformReadList(List objects, TicketData ticketData) {
        // Every ticket's operations go into one list applied once at the end, so all tickets'
        // inserts, custom field work and blueprint deletes are sent together; the input list is
        // returned unchanged.
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();

        for (Object object : objects) {
            Ticket2 ticket = (Ticket2) object;

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                    SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI);
            builder.withValues(TicketCursorMapper.toContentValues(ticket, ticketData));
            opsList.add(builder.build());

            // buildInsertOps adds to the same list, given this ticket's custom fields and its id
            // as text.
            buildInsertOps(ticket.getCustomFields(), String.valueOf(ticket.getId()), opsList);

            // Flag value 4 on the request decides whether blueprint transition owners are fetched
            // for tickets that have a blueprint.
            queueBlueprintUpdate(String.valueOf(ticketData.getOrgId()),
                    ticket.getJson(),
                    opsList,
                    ticketData.hasFlag(4)
                    );
        }

        applyBatch(opsList);
        return objects;
    }

    @Override
    public void invalidate(TicketData ticketData) {
        // Cases are tried in order: a nonzero id deletes that one row; otherwise tag ids, when
        // present, delete all listed rows; otherwise the modified time is used as the case id, so
        // id 0, null tag ids and modifiedTime 77 delete case 77.
        if (ticketData.getId() != 0) {
            resolver.delete(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                    "CASEID = ? ",
                    new String[]{String.valueOf(ticketData.getId())});
            return;
        }

        if (ticketData.getTagIds() != null) {
            // placeholders builds the IN list text for that many ids, and the ids are bound as
            // arguments in list order.
            resolver.delete(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                    "CASEID IN " + placeholders(ticketData.getTagIds().size()) + " ",
                    ticketData.getTagIds().toArray(new String[0]));
            return;
        }

        resolver.delete(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                "CASEID = ? ",
                new String[]{String.valueOf(ticketData.getModifiedTime())});
    }

    @Override
    public Object transformWrite(Object data, TicketData ticketData) {
        return updateSingleCase((Ticket2) data, ticketData);
    }

    @Override
    public List transformWriteList(List objects, final TicketData ticketData) {
        // Without ids nothing is queried or written and the list comes back untouched.
        if (ticketData.getTagIds() == null || ticketData.getTagIds().isEmpty()) {
            return objects;
        }

        final String where = "tickets.CASEID IN ( " +
                ToastHelper.instance.repeatJoin("?", ticketData.getTagIds().size()) + " )";

        final String[] whereArgs = ticketData.getTagIds().toArray(new String[0]);
        try ( final Cursor cursor = resolver.query(
                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                null,
                where,
                whereArgs,
                null)) {
            // On a fresh cursor moveToNext moves to the first row, so this starts at the first row
            // just as moveToFirst would.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    // Each stored row rewrites only the ticket in objects with the same case id,
                    // using that row's read status.
                    String readStatus = cursor.getString(cursor.getColumnIndex("READSTATUS"));
                    String rowCaseId = cursor.getString(cursor.getColumnIndex("CASEID"));
                    ArrayList<ContentProviderOperation> opsList = new ArrayList<>();

                    for (Object object : objects) {
                        Ticket2 ticket = (Ticket2) object;
                        // CASEID is read as a string, so the ticket id is turned to text before
                        // comparing.
                        if (!String.valueOf(ticket.getId()).equals(rowCaseId)) {
                            continue;
                        }
                        // The stored row's status overrides the incoming ticket's read flag; any
                        // value other than "Read", null included, counts as unread.
                        if ("Read".equals(readStatus)) {
                            ticket.setRead(true);
                        } else {
                            ticket.setRead(false);
                        }

                        // Inline update
                        ContentProviderOperation.Builder builder =
                                ContentProviderOperation.newUpdate(
                                        SupportDatabaseContract.SupportRecordDataColumns
                                                .RECORD_DATA_URI);
                        // This is an update keyed by case id, so tickets without a stored row
                        // match no cursor row and are never written here.
                        builder.withValues(TicketCursorMapper.toContentValues(ticket, ticketData));
                        builder.withSelection("CASEID = ? ",
                                new String[]{String.valueOf(ticket.getId())});
                        opsList.add(builder.build());

                        buildInsertOps(ticket.getCustomFields(), String.valueOf(ticket.getId()), opsList);

                        // The org id is what goes into PORTALID for the secondary contact request.
                        String PORTALID = String.valueOf(ticketData.getOrgId());
                        // Secondary contacts are only sent when the ticket JSON holds an array
                        // under that key.
                        queueSecondaryContacts(ticket.getJson().optJSONArray(
                                "secondaryContacts"),
                                PORTALID,
                                String.valueOf(ticket.getId()),
                                opsList);


                        queueBlueprintUpdate(String.valueOf(ticketData.getOrgId()), ticket.getJson(),
                                opsList,
                                ticketData.hasFlag(4)
                                );
                    }

                    // One batch is applied per stored row. If a later row fails, the batches
                    // already applied stay in place, and the failure is rethrown.
                    applyBatch(opsList);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            // rethrowUnchecked lets a checked exception escape without a throws clause; the throw
            // keyword here only satisfies the compiler, as the call itself always throws.
            throw rethrowUnchecked(e);
        }

        return objects;
    }

    /**
     * Reading "id" with getString throws when it is missing, and that is rethrown unchecked. A
     * ticket without a "blueprint" object gets its blueprint mapping rows queued for deletion; one
     * with a blueprint, when fetchAllOwners is set, has its transition owners fetched at once
     * through TicketUtils rather than queued.
     */
    private void queueBlueprintUpdate(String PORTALID,
                                        JSONObject json,
                                        ArrayList<ContentProviderOperation> opsList,
                                        boolean fetchAllOwners) {
        try {
            String CASEID = json.getString("id");
            if (json.optJSONObject("blueprint") == null) {
                deleteCase(PORTALID, CASEID, opsList);
            } else {
                if (fetchAllOwners) {
                    TicketUtils.fetchTransitionOwners(PORTALID, CASEID);
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Removes only blueprint mapping rows for the portal and case, using the CASE_ID column of
     * that table; the ticket row itself is left alone.
     */
    private void deleteCase(String PORTALID, String CASEID, ArrayList<ContentProviderOperation> opsList) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                SupportDatabaseContract.TicketBlueprintMappingsColumns.CONTENT_URI);

        builder.withSelection("PORTALID = ? AND CASE_ID = ? ",
                new String[]{PORTALID, CASEID});

        opsList.add(builder.build());
    }

    private void queueSecondaryContacts(JSONArray secondaryContacts, String PORTALID, String CASEID,
                                        ArrayList<ContentProviderOperation> opsList) {
        if (secondaryContacts == null) {
            return;
        }

        List<Long> customerIds = new ArrayList<>();
        for (int i = 0; i < secondaryContacts.length(); i++) {
            // Each entry is parsed as a long, so a non-numeric entry throws NumberFormatException,
            // which transformWriteList logs and rethrows.
            customerIds.add(Long.parseLong(secondaryContacts.optString(i)));
        }

        // The subscription use case is started with a null callback, so its outcome is not seen by
        // this store.
        UseCaseExecutor.execute(
                AppProviders.UseCaseProvider.createSubscriptionUseCase(),
                new SecondaryContactsUseCase.SecondaryContactsRequest(customerIds,
                        Long.parseLong(PORTALID),
                        Long.parseLong(CASEID)),
                null
        );
    }

    /**
     * transformReadList returns the list it was given, so the result is the same ticket object
     * after its insert batch has been applied.
     */
    public Ticket2 insertOne(final Ticket2 ticket, final TicketData ticketData) {
        List<Ticket2> resultList = transformReadList(Collections.singletonList(ticket), ticketData);
        if (resultList != null && !resultList.isEmpty()) {
            return resultList.get(0);
        }
        return null;
    }

    public void updateOwner(TicketData ticketData, TicketUseCase.Assignee assignee) {
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI);

        // A null assignee id clears all three owner columns rather than leaving the old owner in
        // place.
        if (assignee.getAssigneeId() != null) {
            builder.withValue("CASEOWNERID", assignee.getAssigneeId());
            builder.withValue("CASE_OWNER", assignee.getAssigneeName());
            builder.withValue("OWNER_PHOTO_URL", assignee.getAssigneePhotoUrl());
        } else {
            builder.withValue("CASEOWNERID", null);
            builder.withValue("CASE_OWNER", null);
            builder.withValue("OWNER_PHOTO_URL", null);
        }

        // Team columns follow the same rule: a null team id clears both.
        if (assignee.getTeamId() != null) {
            builder.withValue("TEAM_ID", assignee.getTeamId());
            builder.withValue("TEAM_NAME", assignee.getTeamName());
        } else {
            builder.withValue("TEAM_ID", null);
            builder.withValue("TEAM_NAME", null);
        }

        // As in unarchiveCases, the ids are joined into the selection text itself with no
        // selection args.
        builder.withSelection("CASEID IN ( " + TextUtils.join(", ",  ticketData.getTagIds()) +
                        ")",
                null);
        opsList.add(builder.build());

        applyBatch(opsList);
    }

    /**
     * Works in two steps: first only the CASEID values of rows whose SOURCE_LOCKED_TICKET_ID
     * equals the entity id are read, then saveRecords loads those cases in full; a query failure
     * or no matches gives an empty list.
     */
    public List getCasesLockedBy(GetFollowUpTicketsUseCase.RequestValues request) {
        final String[] PROJECTION = {"CASEID"};
        final String SELECTION = "SOURCE_LOCKED_TICKET_ID = ?";
        // The tickets that follow up this one name it as their source.
        final String[] SELECTION_ARGS = { String.valueOf(request.getEntityId()) };
        List<String> CASE_IDs = new ArrayList<>();

        try (Cursor cursor = resolver.query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
                PROJECTION, SELECTION, SELECTION_ARGS, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    // get the value from the column
                    int caseIdIndex = cursor.getColumnIndex("CASEID");
                    if (caseIdIndex >= 0) {
                        CASE_IDs.add(cursor.getString(caseIdIndex));
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            return Collections.emptyList();
        }
        if (CASE_IDs.isEmpty()) {
            return Collections.emptyList();
        }

        // now fetch the full cases
        TicketData ticketData = new TicketData(0L);
        ticketData.setTagIds(CASE_IDs);
        // A one-slot array is used because the anonymous callback can only capture effectively
        // final locals; this works because saveRecords calls the callback before it returns.
        final List[] cases = {Collections.emptyList()};
        saveRecords(new NoOpCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((List) result);
            }

            public void handleResult(List list) {
                cases[0] = list;
            }
        }, ticketData);
        return cases[0];
    }


    /**
     * Ranks owners of tickets in the temporary ticket list: the tag ids here are owner ids to
     * exclude, written into the text, while the created time is bound to DEPARTMENTID and the org
     * id to PORTALID.
     */
    void fetchTopOwners(ResultCallback callback, TicketData ticketData) {
        StringBuilder whereClause = new StringBuilder(
                "DEPARTMENTID = ? AND PORTALID = ? AND CASEOWNERID != 'null' "
        );

        List<String> TICKET_DEFAULT_OWNERS = ticketData.getTagIds();
        if (TICKET_DEFAULT_OWNERS != null && !TICKET_DEFAULT_OWNERS.isEmpty()) {
            whereClause.append(" AND CASEOWNERID NOT IN (");
            for (int i = 0; i < TICKET_DEFAULT_OWNERS.size(); i++) {
                if (i != 0) {
                    whereClause.append(", ");
                }
                whereClause.append(TICKET_DEFAULT_OWNERS.get(i));
            }
            whereClause.append(")");
        }

        // Only tickets whose customer reply time falls in the last 30 days by SQLite's clock are
        // counted.
        whereClause.append(" AND CUSTOMERREPLYTIME > DATETIME('now', '-30 day')");

        // GROUP BY and HAVING ride on the selection text, so only owners with at least three such
        // tickets remain.
        whereClause.append(" GROUP BY CASEOWNERID")
                .append(" HAVING COUNT(*) > 2");

        // The sort order argument also carries the LIMIT; a count of 5 gives "COUNT(CASEOWNERID)
        // DESC LIMIT 5".
        String ownersQuery =
                "COUNT(CASEOWNERID) DESC LIMIT " + ticketData.getCount();

        List<String> ASSIGNEES = new ArrayList<>();
        try (Cursor cursor = resolver.query(
                SupportDatabaseContract.SupportRecordDataColumns.TEMP_TICKET_LIST_URI,
                new String[]{"CASEOWNERID"},
                whereClause.toString(),
                new String[] {String.valueOf(ticketData.getCreatedTime()), String.valueOf(ticketData.getOrgId())},
                ownersQuery)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is CASEOWNERID, the only column in the projection.
                    ASSIGNEES.add(cursor.getString(0));
                }
                while (cursor.moveToNext());
            }

            callback.onResult(ASSIGNEES);
        }
        catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
        }

    }


    /**
     * Looks up the case whose id is query, copies the first matching row's columns into JSON keys
     * with putNullableJson, then adds its custom fields; with no matching row the JSON comes back
     * empty. Both "channel" and "mode" are read from the MODE column.
     */
    JSONObject buildCaseJson(String query, String type) {
        String whereClause = "tickets.CASEID = ? ";

        String[] whereArgs = {query};
        JSONObject json = new JSONObject();

        try (Cursor cursor = resolver.query(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null,
                whereClause, whereArgs, null)) {
            if (cursor.moveToFirst()) {
                SupportUtilsKt.putNullableJson(json, "status", cursor.getString(
                        cursor.getColumnIndex("STATUS")));
                SupportUtilsKt.putNullableJson(json, "priority", cursor.getString(
                        cursor.getColumnIndex("PRIORITY")));
                SupportUtilsKt.putNullableJson(json, "subject", cursor.getString(
                        cursor.getColumnIndex("SUBJECT")));
                SupportUtilsKt.putNullableJson(json, "assigneeId", cursor.getString(
                        cursor.getColumnIndex("CASEOWNERID")));
                SupportUtilsKt.putNullableJson(json, "resolution", cursor.getString(
                        cursor.getColumnIndex("RESOLUTION")));
                SupportUtilsKt.putNullableJson(json, "dueDate", cursor.getString(
                        cursor.getColumnIndex("DUE_DATE")));
                SupportUtilsKt.putNullableJson(json, "priority", cursor.getString(
                        cursor.getColumnIndex("PRIORITY")));
                SupportUtilsKt.putNullableJson(json, "phone", cursor.getString(
                        cursor.getColumnIndex("PHONE")));
                SupportUtilsKt.putNullableJson(json, "productId", cursor.getString(
                        cursor.getColumnIndex("PRODUCT_ID")));
                SupportUtilsKt.putNullableJson(json, "accountId", cursor.getString(
                        cursor.getColumnIndex("ACCOUNTID")));
                SupportUtilsKt.putNullableJson(json, "contactId", cursor.getString(
                        cursor.getColumnIndex("CONTACT_NAME")));
                SupportUtilsKt.putNullableJson(json, "layoutId", cursor.getString(
                        cursor.getColumnIndex("LAYOUT_ID")));
                SupportUtilsKt.putNullableJson(json, "channel", cursor.getString(
                        cursor.getColumnIndex("MODE")));
                SupportUtilsKt.putNullableJson(json, "category", cursor.getString(
                        cursor.getColumnIndex("CATEGORY")));
                SupportUtilsKt.putNullableJson(json, "classification", cursor.getString(
                        cursor.getColumnIndex("CLASSIFICATION")));
                SupportUtilsKt.putNullableJson(json, "email", cursor.getString(
                        cursor.getColumnIndex("EMAIL")));
                SupportUtilsKt.putNullableJson(json, "subCategory", cursor.getString(
                        cursor.getColumnIndex("SUB_CATEGORY")));
                SupportUtilsKt.putNullableJson(json, "mode", cursor.getString(
                        cursor.getColumnIndex("MODE")));
                SupportUtilsKt.putNullableJson(json, "sourceType", cursor.getString(
                        cursor.getColumnIndex("SOURCE_TYPE")));
                SupportUtilsKt.putNullableJson(json, "appPhotoURL", cursor.getString(
                        cursor.getColumnIndex("SOURCE_APP_PHOTO_URL")));
                SupportUtilsKt.putNullableJson(json, "lastThread", cursor.getString(
                        cursor.getColumnIndex("LAST_THREAD")));
                SupportUtilsKt.putNullableJson(json, "customerReplyTime", cursor.getString(
                        cursor.getColumnIndex("CUSTOMERREPLYTIME")));
                SupportUtilsKt.putNullableJson(json, "language", cursor.getString(
                        cursor.getColumnIndex("language")));

                // Custom Fields
                try (final Cursor cfCursor = resolver.query(
                        SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI,
                        null,
                        "RECORDID = ? ",
                        new String[]{query}, null)) {
                    // readCursor writes the custom field rows into the same object that holds the
                    // standard fields.
                    readCursor(cfCursor, json);
                }

            }
        }

        return json;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is and never
        // wrapped.
        throw (T) thrown;
    }
}

/*
 * Keeps tickets in a local store behind the platform content resolver: getItems queries ticket
 * rows by CASEID and, when the LOAD_CUSTOM_FIELDS flag is set, builds each ticket's custom fields
 * from a second table into one JSON object. updateItems does not write rows one by one. It
 * collects a batch of operations for each ticket (a ticket-row update, custom-field inserts, then
 * blueprint and transition rows built from the ticket JSON) and hands the whole batch to persist
 * once. deleteItems removes ticket rows chosen by the filter, and getItem is a one-id wrapper
 * around getItems.
 */
package com.zoho.support.tickets.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.data.LocalDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.tickets.domain.TicketParser;
import com.zoho.support.tickets.domain.model.TicketModel;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketLocalRepo extends LocalDataSource<TicketModel, BaseFilter<TicketModel>> {

    /**
     * Shared singleton slot, set by the first getInstance call.
     */
    public static TicketLocalRepo instance;

    public TicketLocalRepo(Context context, BaseParser parser) {
        super(context, parser);
    }

    /**
     * Only the first call builds the instance, so the context and parser of any later call are
     * ignored.
     */
    public static TicketLocalRepo getInstance(Context context, TicketParser parser) {
        if (instance == null) {
            instance = new TicketLocalRepo(context, parser);
        }
        return instance;
    }


    @Override
    public void getItem(final DataLoaderCallback<TicketModel> callback, BaseFilter<TicketModel> filter) {
        // Replaces any ids already on the filter with the entity id alone, so an entity id of 42
        // becomes the list ["42"] before getItems runs.
        filter.setIds(Collections.singletonList(String.valueOf(filter.getEntityId())));
        getItems(new SimpleDataLoaderCallback<List<TicketModel>>() {
            @Override
            public void onCompletion(List<TicketModel> data) {
                // The callback gets only the first matching row, or an error when none matches.
                if (data.isEmpty()) {
                    callback.onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
                } else {
                    callback.onCompletion(data.get(0));
                }
            }
        }, filter);
    }

    @Override
    public void getItems(DataLoaderCallback<List<TicketModel>> callback, BaseFilter<TicketModel> filter) {
        // With a null or empty id list no query runs and the callback gets an empty list.
        if (filter.getIds() != null && !filter.getIds().isEmpty()) {
            // The placeholder list is sized by the id count so that each entry of selectionArgs
            // binds to one slot of the IN clause.
            String wildcard = Utilities.INSTANCE.createPlaceholder("?", filter.getIds().size());
            String selectionClause = "tickets.CASEID IN ( " + wildcard + " )";
            String[] selectionArgs = filter.getIds().toArray(new String[filter.getIds().size()]);
            // try-with-resources closes the cursor on every path. Any exception here, including a
            // JSON or parse failure, skips onCompletion and goes to handleError.
            try (Cursor cursor = mContentResolver.query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null, selectionClause, selectionArgs, null)) {
                List<TicketModel> ticketModels = new ArrayList<>();
                // moveToFirst returns false on an empty cursor, so no matching row still delivers
                // an empty list rather than an error.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        TicketModel ticketModel = parser.parseItem(cursor, filter);
                        // Runs one extra query per ticket row, and only when the
                        // LOAD_CUSTOM_FIELDS bit is set in the filter flags.
                        if ((filter.getFlags() & TicketRepository.LOAD_CUSTOM_FIELDS) != 0) {
                            try (Cursor customCursor = mContentResolver.query(ZohoSupportContract.SupportCustomFieldDataEntity.CONTENT_URI, null, "RECORDID = ? ", new String[]{String.valueOf(ticketModel.getId())}, null)) {
                                if (customCursor != null && customCursor.moveToFirst()) {
                                    JSONObject customField = new JSONObject();
                                    do {
                                        String fieldName = customCursor.getString(customCursor.getColumnIndex("FIELD_NAME"));
                                        // A SQL NULL becomes JSONObject.NULL so the key stays
                                        // present: a row with name A and null value yields {"A":
                                        // null}. With duplicate FIELD_NAME rows, put keeps the
                                        // last one read.
                                        Object fieldValue = customCursor.isNull(customCursor.getColumnIndex("FIELD_VALUE")) ? JSONObject.NULL : customCursor.getString(customCursor.getColumnIndex("FIELD_VALUE"));
                                        customField.put(fieldName, fieldValue);

                                    } while (customCursor.moveToNext());
                                    // Set only when at least one custom-field row exists;
                                    // otherwise the ticket keeps whatever the parser gave it.
                                    ticketModel.setCustomFieldsJSON(customField);
                                }
                            }
                        }
                        ticketModels.add(ticketModel);
                    } while (cursor.moveToNext());
                }
                callback.onCompletion(ticketModels);
            } catch (Exception e) {
                e.printStackTrace();
                handleError(callback);
            }
        } else {
            callback.onCompletion(new ArrayList<>());
        }
    }

    @Override
    public TicketModel addItem(TicketModel item, BaseFilter<TicketModel> filter) {
        return null;
    }

    @Override
    public List<TicketModel> addItems(List<TicketModel> items, BaseFilter<TicketModel> filter) {
        return null;
    }

    @Override
    public TicketModel updateItem(TicketModel item, BaseFilter<TicketModel> filter) throws JSONException {
        // updateItems returns the same list it was given, so this yields the input item itself.
        List<TicketModel> ticketModels = updateItems(Collections.singletonList(item), filter);
        return ticketModels != null && !ticketModels.isEmpty() ? ticketModels.get(0) : null;
    }

    @Override
    public List<TicketModel> updateItems(List<TicketModel> items, BaseFilter<TicketModel> filter) throws JSONException {
        // Every operation for every ticket goes into this one list, which persist receives only
        // after the loop ends.
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        ContentProviderOperation.Builder builder;
        for (TicketModel ticketModel : items) {
            //ContentValues
            builder = ContentProviderOperation.newUpdate(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI);
            // The ticket row is matched on CASEID equal to the model id, with its columns filled
            // from the parser.
            ContentValues ticketContent = parser.parseToContentValues(ticketModel, filter);
            builder.withValues(ticketContent);
            builder.withSelection("CASEID = ? ", new String[]{String.valueOf(ticketModel.getId())});
            contentProviderOperations.add(builder.build());

            //CustomField
            JSONObject customFieldObject = ticketModel.getCustomFieldsJSON();
            // Adds one insert per JSON key. With a null JSON object, only the ticket-row update
            // and the blueprint steps are added for that ticket.
            if (customFieldObject != null) {
                Iterator<String> iterator = customFieldObject.keys();
                while (iterator.hasNext()) {
                    String fieldName = iterator.next();
                    // isNull is true for JSONObject.NULL, so that value is stored as SQL NULL.
                    // getString turns other values, such as numbers, into their text.
                    String fieldValue = customFieldObject.isNull(fieldName) ? null : customFieldObject.getString(fieldName);
                    builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportCustomFieldDataEntity.CONTENT_URI);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("RECORDID", ticketModel.getId());
                    contentValues.put("FIELD_VALUE", fieldValue);
                    contentValues.put("FIELD_NAME", fieldName);
                    builder.withValues(contentValues);
                    contentProviderOperations.add(builder.build());
                }
            }

            //Blueprint
            JSONObject ticketObject = ticketModel.getTicketJSON();
            // The ticket JSON must be present and hold "id". Otherwise a JSONException leaves
            // updateItems before persist, and no part of the batch is handed on.
            addBlueprintInfo(String.valueOf(filter.getOrgId()), ticketObject, contentProviderOperations);
        }
        persist(contentProviderOperations);
        return items;
    }

    @Override
    public void deleteItems(BaseFilter<TicketModel> filter) {
        // The delete target is chosen in this order: a nonzero getId, then a non-null id list,
        // then the entity id. For example, id 0 with ids ["5","6"] deletes CASEID IN two
        // placeholders.
        if (filter.getId() != 0) {
            mContentResolver.delete(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, "CASEID = ? ", new String[]{String.valueOf(filter.getId())});
        } else if (filter.getIds() != null) {
            mContentResolver.delete(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, "CASEID IN " + getWildCardString(filter.getIds().size()) + " ", filter.getIds().toArray(new String[0]));
        } else {
            mContentResolver.delete(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, "CASEID = ? ", new String[]{String.valueOf(filter.getEntityId())});
        }
    }

    /**
     * With a blueprint object, appends inserts for the blueprint and the case mapping, a delete of
     * the old transition mappings, and then each transition with one mapping per owner. Without
     * one, appends deletes for both mapping tables of this case.
     */
    private void addBlueprintInfo(String portalId, JSONObject ticketObject, ArrayList<ContentProviderOperation> contentProviderOperations) throws JSONException {
        String caseId = ticketObject.getString("id");
        JSONObject blueprintObj = ticketObject.optJSONObject("blueprint");
        ContentProviderOperation.Builder builder;
        if (blueprintObj != null) {
            String departmentId = AppUtil.getSharedPreferences("requestDepartmentID");
            // the current user's id is stored under the department id as key
            String currentUser = AppUtil.getSharedPreferences(AppUtil.getSharedPreferences("requestDepartmentID"));
            // "state" and "id" are read with getJSONObject and getString, so a blueprint missing
            // either throws JSONException and aborts the whole update batch.
            JSONObject state = blueprintObj.getJSONObject("state");
            String blueprintId = blueprintObj.getString("id");

            builder = ContentProviderOperation.newInsert(ZohoSupportContract.BlueprintDataEntity.CONTENT_URI);
            builder.withValue("PORTALID", portalId);
            builder.withValue("BLUEPRINT_ID", blueprintId);
            builder.withValue("BLUEPRINT_NAME", "Name");
            builder.withValue("MODULE", "Tickets");
            builder.withValue("FIELD", "Status");
            contentProviderOperations.add(builder.build());

            builder = ContentProviderOperation.newInsert(ZohoSupportContract.TicketBlueprintMappingsEntity.CONTENT_URI);
            builder.withValue("PORTALID", portalId);
            builder.withValue("CASE_ID", caseId);
            builder.withValue("BLUEPRINT_ID", blueprintId);
            builder.withValue("BLUEPRINT_CURRENT_VALUE", state.getString("name"));
            // A null dueDate is stored as an empty string, not SQL NULL.
            builder.withValue("BLUEPRINT_DUE_DATE", state.isNull("dueDate") ? "" : state.getString("dueDate"));
            contentProviderOperations.add(builder.build());

            // The delete is added before the fresh transition inserts in the same list, so the
            // mappings that come after it replace the earlier ones for this portal and case.
            removeTicketTransitionMappings(portalId, caseId, contentProviderOperations);
            JSONArray transitions = blueprintObj.optJSONArray("transitions");
            // A missing "transitions" array only clears the old mappings. An owners array is
            // required on each transition, since getJSONArray throws when it is absent.
            for (int i = 0; transitions != null && i < transitions.length(); i++) {
                JSONObject transition = transitions.getJSONObject(i);
                String transitionId = transition.getString("id");

                builder = ContentProviderOperation.newInsert(ZohoSupportContract.BlueprintTransitionDataEntity.CONTENT_URI);
                builder.withValue("PORTALID", portalId);
                builder.withValue("TRANSITION_ID", transitionId);
                builder.withValue("TRANSITION_NAME", transition.getString("name"));
                contentProviderOperations.add(builder.build());

                JSONArray owners = transition.getJSONArray("owners");
                for (int j = 0; j < owners.length(); j++) {
                    JSONObject owner = owners.getJSONObject(j);
                    String dptId = owner.getString("departmentId");
                    JSONArray agents = owner.getJSONArray("agentIds");
                    JSONArray teams = owner.getJSONArray("teamIds");
                    // An owner with no agents and no teams is enabled when its department equals
                    // the stored department id. Otherwise it is enabled when the current user is
                    // among agentIds or one of its teams is in the user's team list.
                    boolean isEnabled = (agents.length() == 0 && teams.length() == 0 && departmentId.equals(dptId));
                    for (int k = 0; k < agents.length(); k++) {
                        if (agents.getString(k).equals(currentUser)) {
                            isEnabled = true;
                            break;
                        }
                    }
                    if (!isEnabled) {
                        for (int k = 0; k < teams.length(); k++) {
                            // The list is wrapped as ",list" and each team as ",id,", so only
                            // whole entries match. With list "12,34,", team "3" looks for ",3,"
                            // and fails, while "34" finds ",34,". An entry matches only if a comma
                            // follows it.
                            if (("," + AppConstants.teamListForCurrentUser).contains("," + teams.getString(k) + ",")) {
                                isEnabled = true;
                                break;
                            }
                        }
                    }

                    builder = ContentProviderOperation.newInsert(ZohoSupportContract.TicketTransitionMappingsEntity.CONTENT_URI);
                    builder.withValue("PORTALID", portalId);
                    builder.withValue("DEPARTMENTID", dptId);
                    builder.withValue("CASE_ID", caseId);
                    builder.withValue("TRANSITION_ID", transitionId);
                    // Stored as 1 or 0.
                    builder.withValue("IS_ENABLED", isEnabled ? 1 : 0);
                    contentProviderOperations.add(builder.build());
                }
            }

        } else {
            // Only the per-case mapping rows are removed. The blueprint and transition definition
            // rows stay.
            removeTicketBlueprintMappings(portalId, caseId, contentProviderOperations);
            removeTicketTransitionMappings(portalId, caseId, contentProviderOperations);
        }
    }

    private void removeTicketTransitionMappings(String portalId, String caseId, ArrayList<ContentProviderOperation> contentProviderOperations) {
        // remove old transition mapping details
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.TicketTransitionMappingsEntity.CONTENT_URI);
        builder.withSelection("PORTALID = ? AND CASE_ID = ? ", new String[]{portalId, caseId});
        contentProviderOperations.add(builder.build());
    }

    private void removeTicketBlueprintMappings(String portalId, String caseId, ArrayList<ContentProviderOperation> contentProviderOperations) {
        // remove old blueprint mapping details
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ZohoSupportContract.TicketBlueprintMappingsEntity.CONTENT_URI);
        builder.withSelection("PORTALID = ? AND CASE_ID = ? ", new String[]{portalId, caseId});
        contentProviderOperations.add(builder.build());
    }

    @Override
    public void handleError(DataLoaderCallback callback) {

    }
}

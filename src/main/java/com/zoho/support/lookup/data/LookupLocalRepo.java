/*
 * Stores lookup records in the local content provider. getItem queries request rows by the
 * filter's entity id and parses each one. When the LOAD_CUSTOM_FIELDS flag is set, it attaches
 * that record's custom field names and values as JSON, and then hands only the first item to the
 * callback. addItems turns each model into an insert for the contacts, products or accounts table
 * chosen by the filter's module, then persists them together. getInstance shares one instance.
 */
package com.zoho.support.lookup.data;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import com.zoho.support.base.data.LocalDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.lookup.domain.LookupParser;
import com.zoho.support.lookup.domain.model.LookupModel;
import com.zoho.support.provider.ZohoSupportContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookupLocalRepo extends
        LocalDataSource<LookupModel, BaseFilter<LookupModel>> {

    /**
     * Created lazily by getInstance; the context and parser from the first call are kept for every
     * later call.
     */
    public static LookupLocalRepo instance;

    private LookupLocalRepo(Context context, BaseParser parser) {
        super(context, parser);
    }

    public static LookupLocalRepo getInstance(Context context, LookupParser parser) {
        if (instance == null)
            instance = new LookupLocalRepo(context, parser);
        return instance;
    }

    @Override
    public void getItem(DataLoaderCallback dataLoaderCallback, BaseFilter baseFilter) {
        // Try-with-resources closes the cursor even when parsing throws; a null cursor skips the
        // loop and yields the empty-list error.
        try (Cursor cursor = mContentResolver.query(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI,
                null,
                "tickets.CASEID = ? ",
                new String[]{String.valueOf(baseFilter.getEntityId())},
                null)) {
            List<LookupModel> list = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LookupModel item = (LookupModel) parser.parseItem(cursor, baseFilter);
                    // Flags are a bit set and LOAD_CUSTOM_FIELDS is 0x01, so flags 3 loads custom
                    // fields while flags 2 doesn't.
                    if ((baseFilter.getFlags() & LookupRepository.LOAD_CUSTOM_FIELDS) != 0) {
                        // This query keys on the filter's entity id, not on the current row, so
                        // every parsed row gets the same custom fields.
                        try (Cursor customCursor = mContentResolver.query(ZohoSupportContract.SupportCustomFieldDataEntity.CONTENT_URI,
                                null,
                                "RECORDID = ? ",
                                new String[]{String.valueOf(baseFilter.getEntityId())},
                                null)) {
                            if (customCursor != null) {
                                if (customCursor.moveToFirst()) {
                                    JSONObject object = new JSONObject();
                                    do {
                                        // Maps FIELD_NAME to FIELD_VALUE, storing SQL NULL as
                                        // JSONObject.NULL so the key stays present; a repeated
                                        // name keeps its last value.
                                        object.put(customCursor.getString(customCursor.getColumnIndex("FIELD_NAME")),
                                                customCursor.isNull(customCursor.getColumnIndex("FIELD_VALUE")) ? JSONObject.NULL : customCursor.getString(customCursor.getColumnIndex("FIELD_VALUE")));
                                    } while (customCursor.moveToNext());
                                    // Set only when at least one custom row exists, otherwise the
                                    // item keeps what the parser gave it.
                                    item.setCustomFieldsJSON(object);
                                }
                            }
                        }
                    }
                    list.add(item);
                } while (cursor.moveToNext());
            }
            // Only the first parsed row is delivered to the callback; no matching row is an error.
            if (list.isEmpty()) {
                dataLoaderCallback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
            } else {
                dataLoaderCallback.onCompletion(list.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSONException from put, is printed and passed to
            // handleError, which this class overrides with an empty body.
            handleError(dataLoaderCallback);
        }
    }

    @Override
    public void getItems(DataLoaderCallback dataLoaderCallback, BaseFilter baseFilter) {

    }

    @Override
    public LookupModel addItem(LookupModel lookupModel, BaseFilter<LookupModel> baseFilter) throws JSONException {
        List<LookupModel> list = addItems(Collections.singletonList(lookupModel), baseFilter);
        // addItems returns its input list, so this yields the same model passed in, not a re-read
        // row.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public LookupModel updateItem(LookupModel lookupModel, BaseFilter<LookupModel> baseFilter) {
        return null;
    }

    @Override
    public List<LookupModel> addItems(List<LookupModel> list, BaseFilter<LookupModel> baseFilter) throws JSONException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (LookupModel model : list) {

            ContentProviderOperation.Builder builder = null;

            // Modules are compared with equals; any module other than these three leaves builder
            // null, and withValues then throws a NullPointerException.
            if (baseFilter.getModule().equals(Module.CONTACTS)) {
                builder = ContentProviderOperation.newInsert(ZohoSupportContract.ContactsListDataEntity.CONTENT_URI);
            } else if (baseFilter.getModule().equals(Module.PRODUCTS)) {
                builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportProductNameEntity.CONTENT_URI);
            } else if (baseFilter.getModule().equals(Module.ACCOUNTS)) {
                builder = ContentProviderOperation.newInsert(ZohoSupportContract.SupportAccountNameEntity.CONTENT_URI);
            }

            builder.withValues(parser.parseToContentValues(model, baseFilter));

            ops.add(builder.build());
        }

        // All inserts go through one persist call after the loop, so if any model throws while
        // being built, nothing is persisted.
        persist(ops);

        return list;
    }

    @Override
    public void deleteItems(BaseFilter baseFilter) {

    }

    @Override
    public void handleError(DataLoaderCallback dataLoaderCallback) {

    }

    @Override
    public List updateItems(List list, BaseFilter baseFilter) {
        return null;
    }
}

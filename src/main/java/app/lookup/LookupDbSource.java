/*
 * Caches lookup records in the local content provider and reads them back per module.
 * transformReadList writes each model as a batch of provider inserts, or for customer and activity
 * modules hands it to a module sync use case, and records a mapping row keyed by portal, layout,
 * field, entity and filter type. invalidate deletes those mapping rows, and saveRecords walks them
 * to rebuild records from the local database or from services. buildRecord and buildRecordSafe
 * push one model through the same write path, all through a shared singleton whose mapper is fixed
 * by the first getInstance call.
 */
package app.lookup;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import ai.result.Result2;
import actions.ModuleSyncUseCase;
import app.base.ErrorResult;
import app.base.TicketData;
import app.call.Call2;
import app.callbacks2.ResultCallback;
import app.content.TaskModel;
import app.crm.mapping.CrmRecordMapper;
import app.event.Event;
import app.lookup2.ParcelableJsonModel;
import app.mapper.RecordMapper;
import app.model2.CustomModuleData;
import app.provider.AppProviders;
import app.entity.RecordSource;
import app.request.AppLinkRouter;
import sync.ProviderStore;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.UseCaseExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookupDbSource extends ProviderStore {

    public static LookupDbSource instance;

    private LookupDbSource(Context context, RecordMapper source) {
        super(context, source);
    }

    /**
     * Creates the instance on the first call. Later calls return that same instance and ignore the
     * context and mapper they pass.
     */
    public static LookupDbSource getInstance(Context context, CrmRecordMapper source) {
        if (instance == null) {
            instance =  new LookupDbSource(context,source);
        }
        return instance;
    }

    /**
     * Reading a single model runs it through buildRecord, so the model is written to the database
     * as a side effect.
     */
    @Override
    public Object transformRead(Object o, TicketData t) {
        return buildRecord((ParcelableJsonModel) o, t);
    }

    /**
     * Queues the inserts for the whole list and applies them in one batch after the loop, so no
     * provider batch is applied if building fails partway. Sync use cases already dispatched for
     * earlier models are not undone. Returns the same list object, and checked failures from JSON
     * access or the batch are rethrown unchecked.
     */
    @Override
    public List transformReadList(List list, TicketData t) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            List<ParcelableJsonModel> models = (List<ParcelableJsonModel>) list;
            for (ParcelableJsonModel depart : models) {
                ContentProviderOperation.Builder operation = null;

                // Only TICKETS and PRODUCTS create a main insert. The customer and activity
                // modules leave operation null and go to the sync use case, and any other module
                // writes only the mapping row below.
                switch (t.getModule()) {
                    case TICKETS:
                        operation = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI);
                        break;
                    case PRODUCTS:
                        operation = ContentProviderOperation.newInsert(SupportDatabaseContract.SupportProductNameLookupColumns.CONTENT_URI);

                        // The department-product row is queued ahead of the product row, and only
                        // when the metadata holds a non-empty departmentIds array. For example,
                        // departmentIds [7, 9] maps the model's getCategory() value to department
                        // 7 alone.
                        ContentProviderOperation.Builder departmentMapOperation = ContentProviderOperation.newInsert(SupportDatabaseContract.DepartmentProductDetailsColumns.CONTENT_URI);
                        if (depart.getMetadata() != null && depart.getMetadata().has("departmentIds")) {
                            JSONArray departmentIds = depart.getMetadata().optJSONArray("departmentIds");
                            // reading only the first department id
                            if (departmentIds != null && departmentIds.length() > 0) {
                                departmentMapOperation.withValue("DEPARTMENTID", departmentIds.get(0));
                                departmentMapOperation.withValue("PRODUCTID", depart.getCategory());
                                departmentMapOperation.withValue("PORTAL_ID", t.getOrgId());
                                operations.add(departmentMapOperation.build());
                            }
                        }
                        break;
                    case CONTACTS:
                    case ACCOUNTS:
                    case CUSTOM_MODULE:
                    case CALLS:
                    case EVENTS:
                    case TASKS:
                        // The layout id is the model's status if it has one, else the filter's
                        // custom module name, else an empty string, so the sync request never gets
                        // a null layout.
                        String layoutId;
                        if (depart.getStatus() != null) {
                            layoutId = depart.getStatus();
                        } else if (t.getCustomModuleName() != null) {
                            layoutId = t.getCustomModuleName();
                        } else {
                            layoutId = "";
                        }
                        ModuleSyncUseCase.ModuleSyncRequestValue input = new ModuleSyncUseCase.ModuleSyncRequestValue(t.getOrgId(), t.getModule().toCoroutineModule(),
                                layoutId, ((CrmRecordMapper) source).toJson(depart));
                        // Runs with a null callback, so this method learns nothing of how the sync
                        // turns out.
                        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createThreadUseCase(), input, null);
                        break;
                    default:
                        break;
                }

                if (operation != null) {
                    operation.withValues(source.toContentValues(depart,t));
                    // The extras rows from buildInsertOps are keyed by the model id and queued
                    // before the main row.
                    buildInsertOps(depart.getExtras(), String.valueOf(depart.getId()), operations);
                    operations.add(operation.build());
                }

                // A non-zero field id adds a mapping row that ties each entity id to the request's
                // portal, layout and field. FILTER_TYPE stores 0 when the filter is enabled and 1
                // otherwise, the same encoding that invalidate and saveRecords match on.
                if (t.getId() != 0) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SupportDatabaseContract.FieldLookupDataMappingColumns.CONTENT_URI);
                    builder.withValue("PORTALID", String.valueOf(t.getOrgId()));
                    builder.withValue("LAYOUT_ID", String.valueOf(t.getLayoutName()));
                    builder.withValue("FIELD_ID", String.valueOf(t.getId()));
                    builder.withValue("ENTITY_ID", String.valueOf(depart.getId()));
                    builder.withValue("FILTER_TYPE",t.isEnabled()?0:1);
                    operations.add(builder.build());
                }
            }
            applyBatch(operations);
            return list;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public List transformWriteList(List list, TicketData t) {
        // Write lists are not handled here, and callers get null.
        return null;
    }

    @Override
    public Object transformWrite(Object o, TicketData t) {
        // Any failure while building the record becomes a null result through buildRecordSafe.
        return buildRecordSafe((ParcelableJsonModel) o, t);
    }

    /**
     * Deletes only the mapping rows for this exact filter type, field, layout and portal. The
     * cached record tables are left as they are.
     */
    @Override
    public void invalidate(TicketData t) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder operation = ContentProviderOperation.newDelete(SupportDatabaseContract.FieldLookupDataMappingColumns.CONTENT_URI);
        operation.withSelection("FILTER_TYPE =? AND FIELD_ID =? AND LAYOUT_ID =? AND PORTALID =? ", new String[]{
                String.valueOf(t.isEnabled() ? 0 : 1),
                String.valueOf(t.getId()),
                t.getLayoutName(),
                String.valueOf(t.getOrgId())
        });
        operations.add(operation.build());
        applyBatch(operations);
    }

    /**
     * Serves only accounts and contacts, through the customers contract; other modules return
     * without calling the callback. The modified-time value goes in the slot where saveRecords
     * passes an entity id, so here it acts as the record id. Any result other than Success is
     * reported as INTERNAL_SERVER_ERROR.
     */
    @Override
    public void loadRecords(ResultCallback callback, TicketData t) {
        if (t.getModule()== Module.ACCOUNTS || t.getModule()==Module.CONTACTS) {
            com.zoho.support.coroutinebase.domain.model.Module module = com.zoho.support.coroutinebase.domain.model.Module.valueOf(t.getModule().name());

            Result2 result = AppProviders.ServiceProvider.provideCustomersContract().observeRecord(t.getOrgId(), t.getModifiedTime(), module, false);

            if (result instanceof Result2.Success) {
                RecordSource page = (RecordSource) ((Result2.Success) result).getData();
                // The mapper turns the fetched entity into the record handed to the callback.
                callback.onResult(((CrmRecordMapper)source).fromEntity(page));
            } else {
                callback.onError(new ErrorResult(
                        ErrorCode.INTERNAL_SERVER_ERROR
                ));
            }
        }
    }

    @Override
    public void loadAll(ResultCallback callback) {

    }

    /**
     * Reads rather than writes. It takes the mapping rows that transformReadList stored for this
     * filter type, field, layout and portal, in _id order, and turns each row into a record for
     * its module. Rows whose record cannot be found are skipped, so the result can be shorter than
     * the row count.
     */
    @Override
    public void saveRecords(ResultCallback callback, TicketData t) {
        String selection = "FILTER_TYPE = ? AND FIELD_ID = ? AND FieldLookupDataMapping.LAYOUT_ID = ? AND FieldLookupDataMapping.PORTALID = ? ORDER BY FieldLookupDataMapping._id";
        // These are the selection arguments, in the same order as the four placeholders.
        String[] projection = new String[]{
                t.isEnabled()?"0":"1",
                String.valueOf(t.getId()),
                t.getLayoutName(),
                String.valueOf(t.getOrgId()),
        };
        // A non-zero count pages the query. For example, count 20 with status 40 appends LIMIT 20
        // OFFSET 40, while count 0 returns every matching row.
        if (t.getCount() != 0) {
            selection = selection + " LIMIT " + t.getCount() + " OFFSET " + t.getStatus();
        }
        try {
            try (Cursor cursor = resolver.query(SupportDatabaseContract.FieldLookupDataMappingColumns.CONTENT_URI, null, selection, projection, t.getModule().name())) {
                List results = new ArrayList<>();

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if(t.getModule()== Module.TICKETS) {
                            ParcelableJsonModel object = (ParcelableJsonModel) source.fromCursor(cursor,t);
                            // Bit 1 of the flags asks for custom field values. They are read from
                            // the custom fields table by the record's getCategory() value and
                            // attached as its extras.
                            if ((t.getFlags() & 1) != 0) {
                                try (Cursor customCursor = resolver.query(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI,
                                        null,
                                        "RECORDID = ? ",
                                        new String[]{String.valueOf(object.getCategory())},
                                        null)) {
                                    JSONObject extras = new JSONObject();
                                    readCursor(customCursor, extras);
                                    object.setExtras(extras);
                                }
                            }
                            results.add(object);
                        } else if(t.getModule() == Module.CONTACTS || t.getModule() == Module.ACCOUNTS){
                             // ENTITY_ID is parsed as a long. A value that is not a number throws
                             // and ends in the error callback below.
                             long entityId = Long.parseLong(cursor.getString(cursor.getColumnIndex("ENTITY_ID")));
                            com.zoho.support.coroutinebase.domain.model.Module module = com.zoho.support.coroutinebase.domain.model.Module.valueOf(t.getModule().name());
                            Result2 result = AppProviders.ServiceProvider.provideCustomersContract().observeRecord(t.getOrgId(), entityId, module, false);
                            // A lookup that does not succeed is skipped without reporting an
                            // error.
                            if(result instanceof Result2.Success) {
                                RecordSource page = (RecordSource) ((Result2.Success) result).getData();
                                results.add(((CrmRecordMapper)source).fromEntity(page));
                            }
                        } else if (t.getModule() == Module.CUSTOM_MODULE) {
                            String recordId = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
                            Result2 result = app.custommodule.CustomModuleDataManager.Companion.getInstance(com.zoho.support.util.AppConstants.appContext).findRecord(t.getOrgId(), recordId, com.zoho.support.coroutinebase.domain.model.Module.CUSTOM_MODULE);
                            if (result instanceof Result2.Success) {
                                CustomModuleData moduleData = (CustomModuleData) ((Result2.Success) result).getData();
                                // The name field key for mapping comes from the filter's custom
                                // module name.
                                results.add(((CrmRecordMapper)source).fromModuleRecord(moduleData, AppLinkRouter.instance.toNameFieldKey(t.getCustomModuleName())));
                            }
                        } else if (t.getModule() == Module.CALLS) {
                            // Calls, events and tasks are each fetched from their service by the
                            // ENTITY_ID string, and null results are skipped.
                            String recordId = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
                            Call2 record = AppProviders.ServiceProvider.getCaseService().getCallById(recordId);
                            if(record!=null) {
                                results.add(((CrmRecordMapper)source).fromCall(record,t.getOrgId()));
                            }
                        } else if (t.getModule() == Module.EVENTS) {
                            String recordId = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
                            Event record = AppProviders.ServiceProvider.getRoleService().loadDataFromDb(recordId);
                            if(record!=null) {
                                results.add(((CrmRecordMapper)source).fromEvent(record,t.getOrgId()));
                            }
                        } else if (t.getModule() == Module.TASKS) {
                            String recordId = cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
                            TaskModel record = AppProviders.ServiceProvider.getOrgService().getTask(recordId);
                            if(record!=null) {
                                results.add(((CrmRecordMapper)source).fromTask(record,t.getOrgId()));
                            }
                        }
                    } while (cursor.moveToNext());
                }
                // Called once with every collected record; the list is empty when the cursor is
                // null or no rows match.
                callback.onResult(results);
            }
        } catch (Exception e) {
            // loadAll is empty in this class, so after an exception the callback is given an
            // error.
            loadAll(callback);
            callback.onError(new ErrorResult(
                    ErrorCode.INTERNAL_SERVER_ERROR
            ));
        }
    }

    /**
     * transformReadList returns the list it was given. This therefore writes the one model and
     * hands back that same model, and any failure propagates unchecked.
     */
    public ParcelableJsonModel buildRecord(ParcelableJsonModel model, TicketData t) {
        List list = transformReadList(Collections.singletonList(model),t);
        if (list != null && !list.isEmpty()) {
            return (ParcelableJsonModel) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Works like buildRecord, but any Exception, including rethrown checked ones, becomes null.
     * Errors still propagate.
     */
    public ParcelableJsonModel buildRecordSafe(ParcelableJsonModel model, TicketData t) {
        try {
            return buildRecord(model, t);
        } catch (Exception e) {

        }
        return null;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees that the path ends.
        throw (T) thrown;
    }

}

package app.data;

import android.database.Cursor;

import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.customers.view.list.state.EntityType;

import java.util.ArrayList;
import java.util.List;

import app.entity.RecordSource;
import app.entity.RecordTarget;
import kotlin.coroutines.Continuation;
import ai.result.Result2;

/**
 * Methods that take a Continuation are Kotlin suspend functions, so their results come back as
 * Object. queryRecords, queryRecordsByModule, getRecordIds and observeRecord return directly.
 */
public interface RecordDao {
    // Applies the default value of "replace" when bit 2 of the mask is set.
    static Object insertCustomerDefault(RecordDao recordDao, RecordSource recordSource, boolean replace, Continuation continuation, int mask, Object superCall) {
        // A non-null superCall is rejected before any delegation, so insertCustomer is never
        // reached in that case.
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: insertCustomer");
        }
        // When the mask has the 2 flag, the caller's replace is ignored and false is passed. For
        // example, mask 2 gives replace=false, while mask 0 keeps the caller's value.
        return recordDao.insertCustomer(recordSource, (mask & 2) != 0 ? false : replace, continuation);
    }

    Object updateRecords(long parentId, List list, Module module, boolean cacheOnly,  Continuation continuation);

    Object fetchRecords(long parentId, String query, Module module, long filterId, EntityType entityType, int offset, int limit, boolean sync, boolean cached, kotlin.coroutines.Continuation continuation);

    Object fetchRelatedRecords(long parentId, long recordId, Module module, int offset, int limit, boolean refresh, Continuation continuation);

    Object fetchPage(long parentId, Module module, int offset, int limit, boolean refresh, Continuation continuation);

    Object saveRecords(long parentId, ArrayList records, Module module,  Continuation continuation);

    Object deleteRecord(long parentId, long recordId, Module module, Continuation continuation);

    Cursor queryRecords(long parentId, String query, List list);

    Cursor queryRecordsByModule(long parentId, Module module);

    Object getRecord(long parentId, long recordId, Module module, Continuation continuation);

    Object saveContact(RecordTarget contact, Continuation continuation);

    Object deleteRecordsByIds(long parentId, List list, Continuation continuation);

    Object searchRecords(long parentId, String query, Module module, long filterId, EntityType entityType, int offset, int limit, boolean sync, boolean cached, Continuation continuation);

    Object fetchLinkedRecords(long parentId, long recordId, long linkedId, Module module, boolean refresh, Continuation continuation);

    Object clearRecords(long parentId, long recordId, Continuation continuation);

    Object countRecords(long parentId, long recordId, Module module, boolean refresh, Continuation continuation);

    Object updateContact(RecordTarget contact, Continuation continuation);

    Object searchRecordIds(long parentId, String query, Module module, long filterId, EntityType entityType, int offset, int limit, boolean sync, Continuation continuation);

    Object fetchLastSync(long parentId, Module module, Continuation continuation);

    Object assignRecords(long parentId, ArrayList records, String field, long ownerId, String value, Continuation continuation);

    /**
     * Unlike its neighbours, this takes no Continuation and returns a Result2 at once.
     */
    Result2 observeRecord(long parentId, long recordId, Module module, boolean refresh);

    Object deleteContacts(List contactList, Continuation continuation);

    Object insertCustomer(RecordSource recordSource, boolean replace, Continuation continuation);

    Object fetchRecordDetails(long parentId, long recordId, Module module, boolean refresh, Continuation continuation);

    List getRecordIds(long parentId, long recordId);

    Object updateRecordStatus(List recordObjList, long recordId, long orgId, Continuation continuation);


}

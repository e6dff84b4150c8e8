package app.contacts.cache;

import android.database.Cursor;

import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.customers.view.list.state.EntityType;

import app.entity.CustomerCRMDataEntity;
import app.entity.CustomerStatisticsEntity;
import app.entity.RecordSource;
import app.entity.RecordTarget;

import result.ResultStream;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Local store of customer records, their mappers and statistics. Methods taking a Continuation are
 * Kotlin suspend functions: each returns its result or the coroutine suspension marker.
 */
public interface CustomerSyncRepository {

    /**
     * removeMissingIds defaults to true when called through syncCustomers$default.
     */
    Object syncCustomers(List items, long orgId, int total, int perPage,
                         Module module, boolean removeMissingIds, Continuation<? super Boolean> continuation);

    Object countRecords(long orgId, long parentId, Module module, Continuation<? super Integer> continuation);

    static Object syncCustomers$default(final CustomerSyncRepository customerSyncRepository, final List list,
                                        final long n, final int n2, final int n3, final Module module,
                                        final boolean b, final Continuation continuation, final int n4,
                                        final Object o) {
        // A non-null marker means a super call with default arguments, which this bridge rejects.
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncCustomers");
        }
        // Bit 0x20 flags the sixth parameter, removeMissingIds, as omitted, and an omitted value
        // becomes true. With mask 0x20 the flag is true whatever b holds. With mask 0 it is b.
        return customerSyncRepository.syncCustomers(list, n, n2, n3, module, (n4 & 0x20) != 0x0 || b, continuation);
    }

    Cursor queryCursor(long orgId, String orderBy, List<String> projection);

    ResultStream observeCount(long orgId, long parentId, Module module);

    Object fetchPage(long orgId, int page, int perPage, Module module, Continuation continuation);

    Object insertMappers(long orgId, ArrayList mappers, Module module, Continuation<? super Unit> continuation);

    Object countMappers(long orgId, long customerId, Module module, Continuation<? super Integer> continuation);

    Cursor queryAllCursor(long orgId, Module module);

    Object deleteStaleMappers(long customerId, long orgId, Module module, Continuation<? super Unit> continuation);

    Object updateEntry(CustomerCRMDataEntity entry, Continuation<? super Unit> continuation);

    void deleteEntry(RecordSource entry);

    Object markSynced(long id, long orgId, Continuation<? super Unit> continuation);

    Object loadCustomerPage(List<Long> projection, String sortOrder, long parentId, int total, int limit,
                            Module module, boolean delete, Continuation<? super List> continuation);

    Object loadEntities(long customerId, String sortOrder, long orgId, EntityType entityType, int total,
                        int perPage, Module module, Continuation<? super List> continuation);

    Object fetchEntities(long customerId, String sortOrder, long orgId, EntityType entityType, int total,
                         int perPage, Module module, Continuation continuation);

    Object applyChange(RecordSource entry, Continuation<? super Unit> continuation);

    Object applyStatistics(CustomerStatisticsEntity entry, Continuation<? super Unit> continuation);

    Object pushChanges(RecordTarget entry, Continuation<? super Unit> continuation);

    Object saveChange(RecordTarget entry, Continuation<? super Boolean> continuation);

    Object removeAll(java.util.List<java.lang.Long> ids, kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);

    /**
     * Default-argument bridge for syncCustomersWithViewMappers. Only removeMissingIds has a
     * default here.
     */
    static Object syncCustomersWithViewMappers$default(final CustomerSyncRepository customerSyncRepository,
                                                       final List list, final List list2, final long n, final long n2, final int n3,
                                                       final int n4, final Module module, final boolean b, final Continuation continuation, int n5, final Object o) {
        if (o != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncCustomersWithViewMappers");
        }
        // Bit 0x80 marks the eighth parameter, removeMissingIds, as omitted, which forces true.
        // Other mask bits do not change any argument.
        return customerSyncRepository.syncCustomersWithViewMappers(list, list2, n, n2, n3, n4, module,
                (n5 & 0x80) != 0x0 || b, continuation);
    }

    Object syncCustomersWithViewMappers(List items, List mappers, long orgId,
                                        long parentId, int total, int perPage, Module module, boolean removeMissingIds,
                                        kotlin.coroutines.Continuation<? super Boolean> $completion);

    Object fetchTicketPage(long orgId, long parentId, int total, int perPage, Module module,
                           Continuation continuation);

    Object syncTicketRange(long customerId, long orgId, long parentId, Module module,
                           Continuation<? super Boolean> continuation);

    Object syncRelatedRecords(long customerId, List<Long> items, Module module,
                              Continuation<? super Unit> continuation);

    Object syncTicketMappers(List items, List mapper, long orgId,
                             long parentId, Module module, int total, int perPage, boolean removeMissingIds,
                             boolean refresh, Continuation<? super Boolean> continuation);

    /**
     * Default-argument bridge for syncSecondaryContactsTicketMappers. Only refresh has a default
     * here.
     */
    static Object syncSecondaryContactsTicketMappers$default(final CustomerSyncRepository customerSyncRepository,
                                                             final List list, final List list2,
                                                             final long n, final long n2, final boolean b, final Continuation continuation, final int n3,
                                                             final Object o) {
        if (o != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: syncSecondaryContactsTicketMappers");
        }
        // Bit 0x10 marks the fifth parameter, refresh, as omitted. Mask 0x10 therefore passes
        // true, and mask 0 passes b.
        return customerSyncRepository.syncSecondaryContactsTicketMappers(list, list2, n, n2,
                ((n3 & 0x10) != 0x0 || b), continuation);
    }

    Object syncSecondaryContactsTicketMappers(List items, List mapper, long orgId,
                                              long parentId, boolean refresh,
                                              kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);

    Object syncContactAccountMappers(List items, List mapper, long orgId, long parentId,
                                     Module module, int total, int perPage, boolean removeMissingIds,
                                     Continuation<? super Boolean> continuation);

    /**
     * Default-argument bridge for syncContactAccountMappers. Only removeMissingIds has a default
     * here.
     */
    static Object syncContactAccountMappers$default(final CustomerSyncRepository customerSyncRepository,
                                                    final List list, final List list2, final long n, final long n2, final Module module,
                                                    final int n3, final int n4, final boolean b, final Continuation continuation, int n5, final Object o) {
        if (o != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: syncContactAccountMappers");
        }
        // Bit 0x80 marks the eighth parameter, removeMissingIds, as omitted, which forces true.
        return customerSyncRepository.syncContactAccountMappers(list, list2, n, n2, module, n3, n4,
                (n5 & 0x80) != 0x0 || b, continuation);
    }

    List<Long> findPendingIds(long orgId, long timestamp);

    Object deleteByIds(long orgId, java.util.List<java.lang.Long> ids, kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
}

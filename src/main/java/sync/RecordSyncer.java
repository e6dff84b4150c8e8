package sync;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.mapper.RecordMapper;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import androidx.collection.LruCache;

import java.util.List;

/**
 * Combines a remote source and a local store. Neither is set here, so both must be assigned before
 * any delegating call.
 */
public abstract class RecordSyncer extends BaseStore{
    protected LruCache<String, Object> cache = new LruCache<>(10);
    public ProviderStore localStore;
    protected CachedStore remoteSource;

    public RecordSyncer(RecordMapper source) {
        super(source);
    }

    private String moduleName(TicketData options) {
        // The custom name is used only for CUSTOM_MODULE with a non-empty name; otherwise the enum
        // name is used.
        if (options.getModule() == Module.CUSTOM_MODULE && options.getCustomModuleName() != null && !options.getCustomModuleName().isEmpty())
            return options.getCustomModuleName();
        return options.getModule().name();
    }

    // Transform single record data when reading - passes through the remote source, then the local store
    @Override
    public Object transformRead(Object record, TicketData options) {
        // Remote mapping runs first and its output feeds the local store, so swapping the order
        // changes the result.
        Object mapped = remoteSource.transformRead(record, options);
        return localStore.transformRead(mapped, options);
    }

    // Invalidate both the remote source and the local store
    @Override
    public void invalidate(TicketData options) {
        // If the remote invalidate throws, the local store is not invalidated.
        remoteSource.invalidate(options);
        localStore.invalidate(options);
    }

    // Load records from local - wrap callback to cache results
    @Override
    public void loadRecords(ResultCallback callback, TicketData options) {
        try {
            NoOpCallback wrapper = new NoOpCallback() {
                @Override
                public void onResult(Object data) {
                    // Only non-null results with a title are stored.
                    if (options.getTitle() != null && data != null) {
                        cache.put(options.getTitle(), data);
                    }
                    callback.onResult(data);
                }
            };

            if (options.getTitle() != null) {
                Object cached = cache.get(options.getTitle());
                // A non-null hit answers directly and skips localStore.
                if (cached != null) {
                    callback.onResult(cached);
                    return;
                }
            }

            localStore.loadRecords(wrapper, options);

        } catch (Exception ex) {
            // The fallback gets the original callback, so its result is not stored under the
            // title.
            localStore.loadAll(callback);
        }
    }

    // Save records to local - delegate to local store
    @Override
    public void saveRecords(ResultCallback callback, TicketData options) {
        try {
            // Only exceptions thrown here become UNSUCCESSFUL_DB_ACTION; errors the store reports
            // through callback pass unchanged.
            localStore.saveRecords(callback, options);
        } catch (Exception ex) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
        }
    }

    // Transform a list when reading - passes through the remote source, then the local store
    @Override
    public List<?> transformReadList(List<?> records, TicketData options) {
        List<?> mapped = remoteSource.transformReadList(records, options);
        return localStore.transformReadList(mapped, options);
    }

    // Transform a list when writing - passes through the remote source, then the local store
    @Override
    public List<?> transformWriteList(List<?> records, TicketData options) {
        List<?> mapped = remoteSource.transformWriteList(records, options);
        return localStore.transformWriteList(mapped, options);
    }

    // Load all records - delegate to the local store
    @Override
    public void loadAll(ResultCallback callback) {
        localStore.loadAll(callback);
    }

    // Transform single record data when writing - passes through the remote source, then the local store
    @Override
    public Object transformWrite(Object record, TicketData options) {
        Object mapped = remoteSource.transformWrite(record, options);
        return localStore.transformWrite(mapped, options);
    }

    public void clearCache() {
        // cache is protected and non-final, so a subclass may have set it to null.
        if(cache != null) cache.evictAll();
    }

    public void syncFromRemote(ResultCallback callback, TicketData options) {
        // Only onResult is overridden, so remote errors never reach callback. The transformed
        // value is discarded, and the following load answers callback.
        remoteSource.loadRecords(new NoOpCallback() {
            @Override
            public void onResult(Object data) {
                try {
                    localStore.transformRead(data, options);
                    localStore.loadRecords(callback, options);
                } catch (Exception ex) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                }
            }
        }, options);
    }

    // Build cache key from options
    public String buildCacheKey(TicketData options) {
        String moduleName = moduleName(options);
        if (options.getCreatedTime() != 0) {
            // There is no separator, so createdTime 42 with custom module "Leads" gives "42Leads".
            // A createdTime of 0 falls back to orgId.
            return options.getCreatedTime() + moduleName;
        }
        return options.getOrgId() + moduleName;
    }

    // Build lookup key from options
    public String buildLookupKey(TicketData options) {
        // An id of 0 counts as absent and falls back to the cache key.
        if (options.getId() != 0) {
            return options.getId() + moduleName(options);
        }
        return buildCacheKey(options);
    }

    // Refresh records - get fresh data from remote and merge into local
    public void refreshRecords(ResultCallback callback, TicketData options) {
        remoteSource.saveRecords(new NoOpCallback() {
            @Override
            public void onResult(Object data) {
                // The cast sits outside the try, so a non-List result throws to whoever called
                // onResult instead of reaching callback.onError.
                handleList((List<?>) data);
            }

            public void handleList(List<?> records) {
                try {
                    localStore.transformReadList(records, options);
                    localStore.saveRecords(callback, options);
                } catch (Exception ex) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                }
            }
        }, options);
    }


    // Replace all records - get fresh data and replace in local
    public void replaceRecords(ResultCallback callback, TicketData options) {
        cache.evictAll();
        remoteSource.saveRecords(new NoOpCallback() {
            @Override
            public void onResult(Object data) {
                handleList((List<?>) data);
            }

            public void handleList(List<?> records) {
                try {
                    // Local data is invalidated before the new list is saved; refreshRecords skips
                    // this step.
                    localStore.invalidate(options);
                    localStore.transformReadList(records, options);
                    localStore.saveRecords(callback, options);
                } catch (Exception ex) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                }
            }
        }, options);
    }

}

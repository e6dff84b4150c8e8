/*
 * Combines a local store, a remote store and a small in-memory cache behind one DataSource. Reads
 * try the cache first, then localRepo. Writes go to remoteRepo first, and the value it returns is
 * then stored through localRepo, so the local copy holds what the server sent back. The refresh
 * methods pull from remoteRepo, rewrite the local rows, then answer the callback from localRepo.
 * Cache entries are keyed by the filter's cache key, and update, delete and refresh drop them so a
 * later getItem rereads local storage.
 */
package com.zoho.support.base.data;

import androidx.collection.LruCache;

import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.parser.BaseParser;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public abstract class BaseDataSource<T, F extends BaseFilter> extends DataSource<T, F> {
    /**
     * Both repositories must be assigned by a subclass before any read or write; nothing in this
     * class sets them.
     */
    protected LocalDataSource<T,F> localRepo;
    protected RemoteDataSource<T,F> remoteRepo;
    /**
     * Holds at most 10 entries, since LruCache counts each entry as size one by default, and
     * evicts the least recently used first.
     */
    protected LruCache<String,T> cache=new LruCache<>(10);

    public BaseDataSource(BaseParser<T, F> parser) {
        super(parser);
    }
    public void clearCache(){
        if(cache!=null){
            cache.evictAll();
        }
    }
    @Override
    public void getItem(final DataLoaderCallback<T> callback, final F filter) {
        try {
            // Wraps the caller's callback so a successful local load is cached before being passed
            // on, while errors go straight through.
            SimpleDataLoaderCallback<T> cachingCallback = new SimpleDataLoaderCallback<T>() {

                @Override
                public void onCompletion(T item) {

                    // A null key or null item is never cached, so filters without a cache key
                    // always reach localRepo.
                    if (filter.getCacheKey() != null && item != null) {
                        cache.put(filter.getCacheKey(), item);
                    }
                    callback.onCompletion(item);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    callback.onError(errorResponse);
                }
            };
            // A cache hit answers the callback at once and skips localRepo entirely; e.g. a second
            // getItem with the same cache key returns the object stored by the first load.
            if (filter.getCacheKey() != null) {
                T t = cache.get(filter.getCacheKey());
                if (t != null) {
                    callback.onCompletion(t);
                    return;
                }
            }
            localRepo.getItem(cachingCallback, filter);
        }catch (Exception e){
            localRepo.handleError(callback);
        }
    }

    @Override
    public void getItems(DataLoaderCallback<List<T>> callback, F filter) {
        try {
            localRepo.getItems(callback, filter);
        }catch (Exception e){
            callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
            e.printStackTrace();
        }
    }

    @Override
    public T updateItem(T data, F filter) throws IOException, JSONException {
        // The server result replaces data, so the value stored locally and returned is the
        // server's version.
        data=remoteRepo.updateItem(data,filter);
        // Dropping the entry means a later getItem rereads the updated row instead of serving the
        // old cached object.
        evictCached(filter);
        return localRepo.updateItem(data,filter);
    }

    private void evictCached(F filter) {
        if (filter.getCacheKey() != null) {
            cache.remove(filter.getCacheKey());
        }
    }

    @Override
    public List<T> updateItems(List<T> nodes, F filter) throws JSONException {
        nodes = remoteRepo.updateItems(nodes, filter);
        return localRepo.updateItems(nodes,filter);
    }

    @Override
    public void deleteItems(F filter) throws IOException, JSONException {
        // The remote delete runs first; if it throws, neither the cache nor the local rows are
        // touched.
        remoteRepo.deleteItems(filter);
        evictCached(filter);
        localRepo.deleteItems(filter);
    }

    @Override
    public T addItem(T data, F filter) throws IOException, JSONException {
        data=remoteRepo.addItem(data,filter);
        return localRepo.addItem(data,filter);
    }

    @Override
    public List<T> addItems(List<T> nodes, F filter) throws JSONException {
        nodes = remoteRepo.addItems(nodes, filter);
        return localRepo.addItems(nodes,filter);
    }



    /**
     * Fetches one item from remoteRepo, stores it with localRepo.addItem, drops its cache entry,
     * then delivers the locally reloaded item. The final local read goes to the callback directly,
     * so its result is not re-cached.
     */
    public void refreshItem(final DataLoaderCallback<T> callback,final F filter) throws IOException, JSONException {
        remoteRepo.getItem(new SimpleDataLoaderCallback<T>() {
            @Override
            public void onCompletion(T item) {
                try {
                    localRepo.addItem(item,filter);
                    evictCached(filter);
                    localRepo.getItem(callback,filter);
                } catch (Exception e) {
                    // Any failure in the local steps is reported as UNSUCCESSFUL_DB_ACTION.
                    callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                    e.printStackTrace();
                }
            }
        },filter);
    }

    public void refreshItems(final DataLoaderCallback<List<T>> callback, final F filter) throws IOException, JSONException {
        // The whole cache is cleared before the remote call, not only this filter's key.
        cache.evictAll();
        remoteRepo.getItems(new SimpleDataLoaderCallback<List<T>>() {
            @Override
            public void onCompletion(List<T> items) {
                try {
                    // Local rows matching the filter are deleted before the fresh list is
                    // inserted, so items gone from the server disappear locally too; the list is
                    // then read back from localRepo.
                    localRepo.deleteItems(filter);
                    localRepo.addItems(items,filter);
                    localRepo.getItems(callback,filter);
                } catch (Exception e) {
                    callback.onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                    e.printStackTrace();
                }
            }
        },filter);
    }
}

/*
 * Coordinates layout data between a remote layout source and a local database handler, both built
 * over one LayoutMapper2, plus the inherited cache. Flows fetch from the remote side, rewrite
 * local rows for the given TicketData, then answer the caller; exceptions along the way are
 * reported as UNSUCCESSFUL_DB_ACTION. One shared instance is built from the first Context passed
 * in.
 */
package app.layout.db;

import android.content.Context;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.form.RecordLayout;
import app.layout.mapping.LayoutMapper2;

import com.zoho.support.base.domain.model.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import sync.RecordSyncer;

public class EngagementRepository extends RecordSyncer {
    private static EngagementRepository instance;

    private EngagementRepository(Context context) {
        // The mapper is created inside the super call so that this.source can be cast back out and
        // handed to both the local and the remote store.
        super(new LayoutMapper2(context.getContentResolver()));
        this.localStore = LayoutDbHandler.getInstance(context, (LayoutMapper2) this.source);
        this.remoteSource = LayoutRepository.getInstance((LayoutMapper2) this.source);
    }

    public static EngagementRepository getInstance(Context context) {
        // Later calls get the existing instance and their Context is not used.
        if (instance == null) {
            instance = new EngagementRepository(context);
        }
        return instance;
    }

    /**
     * Loads status mappings from the server, then replaces the ticket's stored mappings and
     * answers the caller from the database.
     */
    public void fetchRecord(final ResultCallback listResultCallback, final TicketData ticketData) {
        ((LayoutRepository) this.remoteSource).fetchDetails(new NoOpCallback() {
            @Override
            public final void onResult(Object result) {
                this.handleLayout((RecordLayout) result);
            }

            public void handleLayout(RecordLayout data) {
                // Old mappings are deleted before the new ones are saved, so rows from an earlier
                // fetch do not linger; the final query reads back what was just written and passes
                // it to the caller.
                try {
                    ((LayoutDbHandler) EngagementRepository.this.localStore).deleteFieldMappings(ticketData);
                    ((LayoutDbHandler) EngagementRepository.this.localStore).saveFieldMappings(data, ticketData);
                    ((LayoutDbHandler) EngagementRepository.this.localStore).queryFieldMappings(listResultCallback, ticketData);
                } catch (Exception e) {
                    listResultCallback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                }
            }
        }, ticketData);
    }

    /**
     * Reads mappings from local storage only; if that query throws, every local record is loaded
     * into the same callback instead.
     */
    public void fetchCached(ResultCallback listResultCallback, TicketData ticketData) {
        try {
            ((LayoutDbHandler) this.localStore).queryFieldMappings(listResultCallback, ticketData);
        } catch (Exception e) {
            this.localStore.loadAll(listResultCallback);
        }
    }

    public void checkRules(String url, JSONObject body, NoOpCallback context) {
        ((LayoutRepository) this.remoteSource).hasRules(url, body, context);
    }

    /**
     * Empties the whole cache, downloads the layout list, stores each layout's id as a string in
     * the ticket's tag ids, and refreshes local storage before handing the same list to the
     * caller.
     */
    public void fetchList(final AbstractProgressCallback listResultCallback, final TicketData ticketData) {
        try {
            this.cache.evictAll();
            ((LayoutRepository) this.remoteSource).fetchLayoutList(new NoOpCallback() {
                @Override
                public final void onResult(Object result) {
                    this.handleList((List) result);
                }

                public void handleList(List lst) {
                    try {
                        // A null or empty list leaves the ticket's existing tag ids as they were;
                        // layouts with ids 5 and 9 give ["5", "9"].
                        if (lst != null && lst.size() > 0) {
                            Iterator it = lst.iterator();
                            List tagIds = null;
                            while (it.hasNext()) {
                                RecordLayout layout = (RecordLayout) it.next();
                                if (tagIds == null) {
                                    tagIds = new ArrayList();
                                }
                                tagIds.add(String.valueOf(layout.getId()));
                            }
                            ticketData.setTagIds(tagIds);
                        }
                        // Local storage for this ticket is invalidated before the new list is
                        // transformed and stored, and the caller receives the list as downloaded.
                        EngagementRepository.this.localStore.invalidate(ticketData);
                        EngagementRepository.this.localStore.transformReadList(lst, ticketData);
                        listResultCallback.onResult(lst);
                    } catch (Exception e) {
                        listResultCallback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                        e.printStackTrace();
                    }
                }
            }, ticketData);
        } catch (Exception e) {
            // Failures thrown before the asynchronous result, such as from cache eviction or the
            // remote call, are reported with the same error code.
            listResultCallback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
            e.printStackTrace();
        }
    }

    /**
     * Drops this ticket's cache entry and loads the layout remotely. It then rewrites local
     * storage with that layout and reloads it, so the caller gets the stored form, which is cached
     * under the ticket's title.
     */
    @Override
    public void syncFromRemote(final ResultCallback callback, final TicketData ticket) {
        this.cache.remove(buildCacheKey(ticket));
        this.remoteSource.loadRecords(new NoOpCallback() {
            @Override
            public final void onResult(Object result) {
                this.handleRemote((RecordLayout) result);
            }

            public void handleRemote(RecordLayout remote) {
                try {
                    EngagementRepository.this.localStore.loadRecords(new NoOpCallback() {
                        @Override
                        public void onResult(Object result) {
                            this.handleLocal((RecordLayout) result);
                        }

                        public void handleLocal(RecordLayout local) {
                            try {
                                NoOpCallback resultCallback = new NoOpCallback() {
                                    @Override
                                    public void onResult(Object variable) {
                                        this.handleResult((RecordLayout) variable);
                                    }

                                    public void handleResult(RecordLayout result) {
                                        // Nothing is cached when the ticket has no title or the
                                        // reload yields null, but the caller is notified either
                                        // way.
                                        if (ticket.getTitle() != null && result != null) {
                                            EngagementRepository.this.cache.put(ticket.getTitle(), result);
                                        }
                                        callback.onResult(result);
                                    }
                                };
                                // The remote layout's id becomes the ticket's id before invalidate
                                // and transformRead, so local storage is keyed by the layout just
                                // fetched.
                                ticket.setId(remote.getId());
                                EngagementRepository.this.localStore.invalidate(ticket);
                                EngagementRepository.this.localStore.transformRead(remote, ticket);
                                EngagementRepository.this.localStore.loadRecords(resultCallback, ticket);
                            } catch (Exception e) {
                                callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                            }
                        }
                    }, ticket);
                } catch (Exception e) {
                    callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
                }
            }
        }, ticket);
    }
}

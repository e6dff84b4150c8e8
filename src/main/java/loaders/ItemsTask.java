/*
 * Loads attachments for a record through the repository, choosing between a sync and a plain load.
 * When the params' cached flag is set and the network is available, it syncs using the params'
 * forced flag and reports results with fromCache true. Otherwise it loads and reports fromCache
 * false. Both paths forward repository errors to the task callback unchanged.
 */
package loaders;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.model5.RecordItem;
import app.network.NetworkUtils;
import app.provider.BackgroundTask;

import attachments.AttachmentRepository;

import java.util.List;

public class ItemsTask extends BackgroundTask {


    private AttachmentRepository repository;

    /**
     * cached selects the sync path when the network is up, forced is passed only to
     * syncAttachments, and request is used by both paths.
     */
    public static final class ItemsParams implements TaskParam {
        private final RecordItem request;
        private final boolean cached;
        private final boolean forced;

        public ItemsParams(RecordItem request, boolean cached, boolean forced) {
            this.request = request;
            this.cached = cached;
            this.forced = forced;
        }

        static RecordItem getRequest(ItemsParams params) {
            return params.request;
        }

        static boolean isCached(ItemsParams params) {
            return params.cached;
        }

        static boolean isForced(ItemsParams params) {
            return params.forced;
        }
    }

    public static final class ItemsResult implements TaskResult {

        private final List items;
        private final boolean fromCache;

        ItemsResult(List items, boolean fromCache) {
            this.items = items;
            this.fromCache = fromCache;
        }

        public List getItems() {
            return items;
        }

        public boolean isFromCache() {
            return fromCache;
        }
    }

    public ItemsTask(AttachmentRepository repository) {
        this.repository = repository;
    }


    @Override
    protected void perform(TaskParam params) {
        runItems((ItemsParams) params);
    }

    protected void runItems(ItemsParams params) {
        // The non-short-circuit & calls isNetworkAvailable even when cached is false; the chosen
        // branch is the same as with &&.
        if(ItemsParams.isCached(params) & NetworkUtils.isNetworkAvailable()) {
            AbstractProgressCallback callback = new AbstractProgressCallback(){

                public void onResult(Object result) {
                    deliver((List) result);
                }


                public void deliver(List results) {
                    // Sync results are flagged fromCache true here, the opposite of FetchTask and
                    // SearchTask, where sync results carry false.
                    ItemsTask.this.getCallback().onSuccess(new ItemsResult(results, true));
                }

                @Override
                public void onError(ErrorResult error) {

                    ItemsTask.this.getCallback().onError(error);
                }


            };
            repository.syncAttachments(callback, ItemsParams.getRequest(params), ItemsParams.isForced(params));
        } else {
            AbstractProgressCallback callback = new AbstractProgressCallback() {

                public void onResult(Object result) {
                    deliver((List) result);
                }


                public void deliver(List results) {
                    ItemsTask.this.getCallback().onSuccess(new ItemsResult(results, false));
                }


                @Override
                public void onError(ErrorResult error) {

                    ItemsTask.this.getCallback().onError(error);
                }


            };
            // Taken when cached is false or there is no network; for example cached true while
            // offline falls back to this load.
            repository.loadAttachments(callback, ItemsParams.getRequest(params));
        }

    }



}

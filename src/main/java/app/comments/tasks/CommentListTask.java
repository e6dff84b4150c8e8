/*
 * Loads comments on a background task and picks the source from ListParams: either a remote
 * refresh or the repository's stored records, both driven by params.query. Each path wraps its
 * result list in a ListResult whose flag records which path produced it, and hands that to the
 * task callback. Errors from either path are forwarded to the callback unchanged.
 */
package app.comments.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.ResultCallback;
import app.provider.BackgroundTask;

import java.util.List;

import storage.comments.CommentDataManager;

public class CommentListTask extends BackgroundTask {

    private CommentDataManager repository;

    public CommentListTask(CommentDataManager repository) {
        this.repository = repository;
    }

    @Override
    protected void perform(TaskParam param) {
        ListParams params = (ListParams) param;
        loadComments(params);
    }

    protected void loadComments(ListParams params) {
        // The remote path marks its ListResult true and clears the repository cache once the
        // callback has it; the local path marks false and leaves the cache alone.
        if (params.isRemote) {
            repository.refreshRecords(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((List) result);

                }

                @Override
                public void onCancel() {

                }

                public void handleResult(List items) {
                    getCallback().onSuccess(new ListResult(items, true));
                    // This runs after onSuccess returns, so the callback sees the items before the
                    // cache is cleared; an exception thrown by onSuccess would skip the clear.
                    repository.clearCache();

                }

                @Override
                public void onError(ErrorResult error) {
                    getCallback().onError(error);

                }
            }, params.query);
        } else {
            repository.saveRecords(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((List) result);
                }

                @Override
                public void onCancel() {

                }

                public void handleResult(List items) {
                    getCallback().onSuccess(new ListResult(items, false));

                }

                @Override
                public void onError(ErrorResult error) {
                    getCallback().onError(error);

                }
            }, params.query);
        }
    }

    public static final class ListParams implements TaskParam {

        private TicketData query;
        private boolean isRemote;

        public ListParams(boolean isRemote, TicketData query) {
            this.isRemote = isRemote;
            this.query = query;
        }
    }

    public static final class ListResult implements TaskResult {

        private final boolean fromRemote;
        private List items;

        public ListResult(List items, boolean fromRemote) {
            this.items = items;
            this.fromRemote = fromRemote;
        }

        public List getItems() {
            return items;
        }
    }

}

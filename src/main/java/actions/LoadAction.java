/*
 * Runs one repository call as a background task and hands its model to the task callback. perform
 * casts the generic parameter to LoadParams and passes it to loadData. loadData chooses
 * transformWrite or transformRead from the cached flag and passes both the request model and the
 * query to that call. The returned value is cast to ParcelableJsonModel, wrapped in a LoadResult
 * and sent to onSuccess once the repository call has returned.
 */
package actions;

import app.base.TicketData;
import app.lookup.LookupSourceRegistry;
import app.lookup2.ParcelableJsonModel;
import app.provider.BackgroundTask;

public class LoadAction extends BackgroundTask {
    private final LookupSourceRegistry repository;

    public LoadAction(LookupSourceRegistry repository) {
        this.repository = repository;
    }

    @Override
    protected void perform(BackgroundTask.TaskParam taskParams) {
        // A parameter of any other TaskParam type fails this cast with ClassCastException before
        // the repository is called.
        loadData((LoadAction.LoadParams)taskParams);
    }

    protected void loadData(LoadAction.LoadParams params) {
        ParcelableJsonModel result;
        // cached (an existing record) selects the update (transformWrite) over the create
        // (transformRead). Both calls take the same request and query.
        if (params.cached) {
            result = (ParcelableJsonModel)repository.transformWrite(LoadParams.getRequest(params), LoadParams.getQuery(params));
        } else {
            result = (ParcelableJsonModel)repository.transformRead(LoadParams.getRequest(params), LoadParams.getQuery(params));
        }
        // The result reaches the callback only after the chosen repository call returns, and the
        // cast above applies to both branches.
        getCallback().onSuccess(new LoadAction.LoadResult(result));
    }

    public static final class LoadResult implements BackgroundTask.TaskResult {
        private final ParcelableJsonModel data;

        LoadResult(ParcelableJsonModel data) {
            this.data = data;
        }

        public ParcelableJsonModel getData() {
            return this.data;
        }
    }

    public static final class LoadParams implements BackgroundTask.TaskParam {
        private final ParcelableJsonModel request;
        private final TicketData query;
        /**
         * Public and final, so loadData reads it directly, while request and query go through the
         * static accessors below.
         */
        public final boolean cached;

        public LoadParams(TicketData query, ParcelableJsonModel request, boolean cached) {
            this.query = query;
            this.request = request;
            this.cached = cached;
        }

        /**
         * Package-private static accessor, so only code in this package can read the private
         * query.
         */
        static TicketData getQuery(LoadAction.LoadParams params) {
            return params.query;
        }

        static ParcelableJsonModel getRequest(LoadAction.LoadParams params) {
            return params.request;
        }
    }
}

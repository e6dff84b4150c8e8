/*
 * Asks the repository for records on behalf of a background task and relays the outcome to the
 * task's callback. observe first resets the flags on the caller's TicketData so that only flag 1
 * is set. It then passes that query to loadRecords together with an anonymous NoOpCallback. That
 * callback wraps each model it receives in an ObserveResult for onSuccess, and it forwards each
 * ErrorResult unchanged to onError.
 */
package actions;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.lookup.LookupSourceRegistry;
import app.lookup2.ParcelableJsonModel;
import app.provider.BackgroundTask;

public class ObserveAction extends BackgroundTask {

    private LookupSourceRegistry repository;

    public ObserveAction(LookupSourceRegistry repository) {
        this.repository = repository;
    }

    @Override
    protected void perform(TaskParam taskParams) {
        observe((ObserveParams) taskParams);
    }

    protected void observe(ObserveParams params) {
        // The TicketData object is the one held by ObserveParams, not a copy, so clearing here
        // removes flags the caller set and the caller sees the change.
        ObserveParams.getQuery(params).clearFlags();
        ObserveParams.getQuery(params).addFlag(1);
        repository.loadRecords(
                new NoOpCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The untyped result is cast to ParcelableJsonModel, so a result of
                        // another type fails here instead of reaching the task callback.
                        handleResult((ParcelableJsonModel) result);
                    }

                    public void handleResult(ParcelableJsonModel result) {
                        // ObserveAction.this reaches the outer task's callback from inside the
                        // anonymous class.
                        ObserveAction.this.getCallback()
                                .onSuccess(new ObserveAction.ObserveResult(result));
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // Errors go to onError and are never wrapped in ObserveResult.
                        ObserveAction.this.getCallback().onError(error);
                    }
                },
                ObserveParams.getQuery(params)
        );
    }

    public static final class ObserveResult implements BackgroundTask.TaskResult {

        private final ParcelableJsonModel data;

        ObserveResult(ParcelableJsonModel data) {
            this.data = data;
        }

        public ParcelableJsonModel getData() {
            return this.data;
        }
    }

    public static final class ObserveParams implements TaskParam {

        private final TicketData query;

        public ObserveParams(TicketData query) {
            this.query = query;
        }

        static TicketData getQuery(ObserveParams observeParams) {
            return observeParams.query;
        }
    }
}

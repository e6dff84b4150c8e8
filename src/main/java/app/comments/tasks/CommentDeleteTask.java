package app.comments.tasks;

import app.base.TicketData;
import app.provider.BackgroundTask;

import storage.comments.CommentDataManager;

/**
 * Deletes comments through the repository, which is injected so storage stays outside the task.
 */
public class CommentDeleteTask extends BackgroundTask {

    private CommentDataManager repository;

    public CommentDeleteTask(CommentDataManager repository) {
        this.repository = repository;
    }

    @Override
    protected void perform(TaskParam param) {
        DeleteParams params = (DeleteParams) param;
        deleteComment(params);
    }

    protected void deleteComment(DeleteParams params) {
        // Success is reported with a null result. An exception from invalidate (the remote delete,
        // then the stored rows) propagates out of perform and is never sent to onError.
        repository.invalidate(params.request);
        getCallback().onSuccess(null);
    }

    public static final class DeleteParams implements TaskParam {

        private final TicketData request;

        public DeleteParams(TicketData request) {
            this.request = request;
        }
    }

    public static abstract class DeleteResultBase implements TaskResult {

    }


}

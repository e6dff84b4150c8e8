/*
 * Background task that refreshes a record's attachments. It deletes the attachment tied to a
 * parent built from the source model, then forces a repository sync, and sync results reach the
 * task callback as FetchResult with fromCache false. If either step throws, it loads attachments
 * from the repository instead, delivering them with fromCache true. In that case it also reports
 * an error whose code depends on whether the exception message is "403".
 */
package loaders;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.model5.RecordItem;
import app.model5.RecordModel;
import app.provider.BackgroundTask;

import attachments.AttachmentRepository;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.util.AppConstants;

import java.util.List;

public class FetchTask extends BackgroundTask {

    private AttachmentRepository repository;

    /**
     * Input for runFetch: request supplies the sequence and is passed to both sync and load, and
     * source is the model the parent item is built from.
     */
    public static final class FetchParams implements TaskParam {
        RecordItem request;
        RecordModel source;

        public FetchParams(RecordItem request, RecordModel source) {
            this.request = request;
            this.source = source;
        }


    }

    public static final class FetchResult implements TaskResult {
        private final List items;
        private final boolean fromCache;

        FetchResult(List items, boolean fromCache) {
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

    public FetchTask(AttachmentRepository repository) {
        this.repository = repository;
    }


    @Override
    protected void perform(TaskParam params) {
        // The cast assumes the caller passed a FetchParams; any other TaskParam raises
        // ClassCastException.
        runFetch((FetchParams) params);
    }

    protected void runFetch(FetchParams params) {
        AbstractProgressCallback callback = new AbstractProgressCallback() {

            public void onResult(Object body) {
                deliver((List) body);
            }

            public void deliver(List body) {
                FetchTask.this.getCallback().onSuccess(new FetchResult(body, false));
            }
        };

        try {
            // The parent copies the source model but takes its sequence from the request before it
            // is handed to deleteAttachment.
            RecordItem parentItem = new RecordItem(params.source);
            parentItem.setSequence(params.request.getSequence());
            repository.deleteAttachment(parentItem);
            repository.syncAttachments(callback, params.request, true);

        } catch (Exception e) {
            // Fallback load lets the caller still receive a list; the error is reported right
            // after this call, so onSuccess and onError may both reach the callback.
            repository.loadAttachments(new AbstractProgressCallback() {
                public void onResult(Object body) {
                    deliver((List) body);
                }

                public void deliver(List body) {
                    FetchTask.this.getCallback().onSuccess(new FetchResult(body, true));
                }
            }, params.request);
            // A message of exactly "403" maps to PERMISSION_DENIED; any other message, or none at
            // all, maps to UNSUCCESSFUL_SERVER_RESPONSE.
            if (e.getMessage() != null && e.getMessage().equals("403")) {
                getCallback().onError(new ErrorResult(ErrorCode.PERMISSION_DENIED, AppConstants.instance.getString(R.string.common_unauthorised)));
            }else{
                getCallback().onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE,  AppConstants.instance.getString(R.string.common_error_occurred)));
            }
            e.printStackTrace();
        }

    }
}

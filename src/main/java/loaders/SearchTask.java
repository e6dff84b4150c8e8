/*
 * Removes a group of attachments and then refreshes the list for a record. It builds a parent from
 * the first item, sets all items as its children and removes it through the repository. It then
 * forces a sync and, on a secondary pool, deletes each item's cached file. Sync results go to the
 * task callback as SearchResult with fromCache false. On any exception it loads attachments
 * instead, reports those with fromCache true, and sends a permission or server error chosen by the
 * exception message.
 */
package loaders;

import app.base.ErrorResult;
import app.callbacks2.AbstractProgressCallback;
import app.model5.RecordItem;
import app.model5.RecordModel;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import attachments.AttachmentRepository;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;

import java.util.List;

public class SearchTask extends BackgroundTask {

    private AttachmentRepository repository;

    /**
     * items must hold RecordModel entries and be non-empty: the first supplies the parent's model,
     * and each entry's id and details name identify a cache file.
     */
    public static final class SearchParams implements TaskParam {
        RecordItem request;
        List items;

        public SearchParams(RecordItem request, List items) {
            this.request = request;
            this.items = items;
        }
    }

    public static final class SearchResult implements TaskResult {
        private final List items;
        private final boolean fromCache;

        SearchResult(List items, boolean fromCache) {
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

    public SearchTask(AttachmentRepository repository) {
        this.repository = repository;
    }


    @Override
    protected void perform(TaskParam params) {
        runRequest((SearchParams) params);
    }

    protected void runRequest(SearchParams params) {
        AbstractProgressCallback callback = new AbstractProgressCallback() {

            @Override
            public void onResult(Object body) {
                deliver((List) body);
            }

            public void deliver(List body) {
                SearchTask.this.getCallback().onSuccess(new SearchResult(body, false));
            }
        };
        try {
            // An empty items list throws IndexOutOfBoundsException here, which goes to the catch
            // and takes the load-and-error path.
            RecordItem parentItem = new RecordItem((RecordModel) params.items.get(0));
            parentItem.setSequence(params.request.getSequence());
            parentItem.setChildren(params.items);
            repository.removeAttachment(parentItem);

            repository.syncAttachments(callback, params.request, true);
            // Cache files are deleted only after the remove and sync calls have been issued; each
            // file is named by the item's id as a string together with its details name.
            TaskExecutor.executeOnSecondaryPool(() -> {
                for (int i = 0; i < params.items.size(); i++) {
                    AttachmentUtils.instance.deleteAttachmentCacheFile(String.valueOf(((RecordModel) params.items.get(i)).getId()), ((RecordModel) params.items.get(i)).getDetailsName());
                }
            });
        } catch (Exception e) {
            repository.loadAttachments(new AbstractProgressCallback(){
                @Override
                public void onResult(Object body) {
                    deliver((List) body);
                }

                public void deliver(List body) {
                    SearchTask.this.getCallback().onSuccess(new SearchResult(body, true));
                }
            }, params.request);
            // A message of exactly "403" maps to PERMISSION_DENIED; anything else, including a
            // null message, maps to UNSUCCESSFUL_SERVER_RESPONSE.
            if (e.getMessage() != null && e.getMessage().equals("403")) {
                getCallback().onError(new ErrorResult(ErrorCode.PERMISSION_DENIED, AppConstants.instance.getString(R.string.common_unauthorised)));
            }else{
                getCallback().onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE,  AppConstants.instance.getString(R.string.common_error_occurred)));
            }
            e.printStackTrace();
        }
    }
}

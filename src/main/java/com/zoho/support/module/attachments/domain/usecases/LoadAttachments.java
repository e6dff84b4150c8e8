/*
 * Loads the attachments for a filter, either by refreshing through the repository or by reading
 * what the repository already holds. The result or error goes to the use case callback. A refresh
 * happens only when the caller asked for one and a data network is available. The response flag
 * tells the caller which path produced the list.
 */
package com.zoho.support.module.attachments.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.module.attachments.data.attachments.AttachmentsRepository;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.List;

public class LoadAttachments extends UseCase<LoadAttachments.RequestValues, LoadAttachments.ResponseValues> {

    private AttachmentsRepository mAttachmentsRepository;

    public LoadAttachments(AttachmentsRepository attachmentsRepository) {
        mAttachmentsRepository = attachmentsRepository;
    }

    @Override
    protected void executeUseCase(LoadAttachments.RequestValues requestValues) {
        // The non-short-circuit & calls isDataNetworkAvailable even when doRefresh is false. Only
        // true and true lead to a refresh. For example, a refresh requested while offline falls
        // through to the stored read and yields isFinalReponse false.
        boolean doRefresh = requestValues.doRefresh & OfflineActionUtil.isDataNetworkAvailable();
        if (doRefresh) {
            mAttachmentsRepository.refreshAttachments(new SimpleProgressListener<List<Attachment>>() {
                @Override
                public void onCompletion(List<Attachment> list) {
                    getUseCaseCallback().onSuccess(new LoadAttachments.ResponseValues(list, true));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    // Repository errors are passed through unchanged, unlike the delete and update
                    // use cases, which build their own ErrorResponse.
                    getUseCaseCallback().onError(errorResponse);
                }
            }, requestValues.attachmentsFilter, requestValues.dropExisting);
        } else {
            mAttachmentsRepository.getAttachments(new SimpleProgressListener<List<Attachment>>() {
                @Override
                public void onCompletion(List<Attachment> list) {
                    getUseCaseCallback().onSuccess(new LoadAttachments.ResponseValues(list, false));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    getUseCaseCallback().onError(errorResponse);
                }
            }, requestValues.attachmentsFilter);
        }
    }

    /**
     * doRefresh is a request, not a guarantee, since network availability can override it.
     * dropExisting applies only when a refresh actually runs.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final AttachmentsFilter attachmentsFilter;
        private final boolean doRefresh;
        private final boolean dropExisting;


        public RequestValues(AttachmentsFilter attachmentsFilter, boolean doRefresh, boolean dropExisting) {
            this.attachmentsFilter = attachmentsFilter;
            this.doRefresh = doRefresh;
            this.dropExisting = dropExisting;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final List<Attachment> attachments;
        /**
         * True for lists from a refresh, false for lists read from stored data.
         */
        private final boolean isFinalReponse;

        ResponseValues(List<Attachment> attachments, boolean isFinalReponse) {
            this.attachments = attachments;
            this.isFinalReponse = isFinalReponse;
        }

        public List<Attachment> getAttachments() {
            return attachments;
        }

        public boolean isFinalReponse() {
            return isFinalReponse;
        }
    }

}

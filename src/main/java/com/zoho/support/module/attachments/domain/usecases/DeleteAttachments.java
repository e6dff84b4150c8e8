/*
 * Deletes a set of attachments through the repository and then reports the attachment list again
 * to the use case callback. executeUseCase builds a delete filter from the first attachment, the
 * request filter's org id and the whole attachment list, and hands it to the repository. It then
 * refreshes with the caller's filter and reports the result as a normal update. If any step
 * throws, the stored attachments are loaded and delivered as a silent update, and an error is
 * reported whose code depends on the exception message.
 */
package com.zoho.support.module.attachments.domain.usecases;

import com.zoho.support.R;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleProgressListener;
import com.zoho.support.module.attachments.data.attachments.AttachmentsRepository;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;
import com.zoho.support.util.AppConstants;

import java.util.List;

public class DeleteAttachments extends UseCase<DeleteAttachments.RequestValues, DeleteAttachments.ResponseValues> {

    private AttachmentsRepository mAttachmentsRepository;

    public DeleteAttachments(AttachmentsRepository attachmentsRepository) {
        mAttachmentsRepository = attachmentsRepository;
    }

    @Override
    protected void executeUseCase(DeleteAttachments.RequestValues requestValues) {
        // Only onCompletion is overridden: a successful refresh is delivered with silentUpdate
        // false.
        SimpleProgressListener<List<Attachment>> mProgressListener = new SimpleProgressListener<List<Attachment>>() {
            @Override
            public void onCompletion(List<Attachment> list) {
                getUseCaseCallback().onSuccess(new DeleteAttachments.ResponseValues(list, false));
            }
        };
        try {
            // The filter is seeded from the first attachment, so an empty list throws
            // IndexOutOfBoundsException here and a null list throws NullPointerException. Both
            // fall into the catch below, because it catches every Exception.
            AttachmentsFilter attachmentDeleteFilter = new AttachmentsFilter(requestValues.attachments.get(0));
            attachmentDeleteFilter.setOrgId(requestValues.attachmentsFilter.getOrgId());
            attachmentDeleteFilter.setAttachments(requestValues.attachments);
            mAttachmentsRepository.deleteAttachment(attachmentDeleteFilter);
            // The refresh starts only after deleteAttachment returns without throwing. The true
            // flag is the same argument that LoadAttachments passes as dropExisting.
            mAttachmentsRepository.refreshAttachments(mProgressListener, requestValues.attachmentsFilter, true);

        } catch (Exception e) {
            // Fall back to the stored attachments, then report the failure
            mAttachmentsRepository.getAttachments(new SimpleProgressListener<List<Attachment>>() {
                @Override
                public void onCompletion(List<Attachment> list) {
                    getUseCaseCallback().onSuccess(new DeleteAttachments.ResponseValues(list, true));
                }
            }, requestValues.attachmentsFilter);
            // Only a message of exactly "403" maps to PERMISSION_DENIED with the unauthorised
            // text. Any other message, including null, maps to UNSUCCESSFUL_SERVER_RESPONSE. The
            // caller can therefore receive this error as well as the silent success from the
            // fallback above.
            if (e.getMessage() != null && e.getMessage().equals("403")) {
                getUseCaseCallback().onError(new ErrorResponse(ErrorCode.PERMISSION_DENIED, AppConstants.appContext.getString(R.string.common_unauthorised)));
            } else {
                getUseCaseCallback().onError(new ErrorResponse(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE, AppConstants.appContext.getString(R.string.common_error_occurred)));
            }
            e.printStackTrace();
        }

    }

    /**
     * attachmentsFilter supplies the org id and drives both the refresh and the fallback read.
     * attachments is the set to delete, and its first element seeds the delete filter.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        List<Attachment> attachments;
        AttachmentsFilter attachmentsFilter;

        public RequestValues(AttachmentsFilter attachmentsFilter, List<Attachment> attachments) {
            this.attachmentsFilter = attachmentsFilter;
            this.attachments = attachments;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final List<Attachment> attachments;
        /**
         * True only on the failure path, where the list comes from stored data rather than a
         * successful refresh.
         */
        private final boolean silentUpdate;

        ResponseValues(List<Attachment> attachments, boolean silentUpdate) {
            this.attachments = attachments;
            this.silentUpdate = silentUpdate;
        }

        public List<Attachment> getAttachments() {
            return attachments;
        }

        public boolean isSilentUpdate() {
            return silentUpdate;
        }
    }
}

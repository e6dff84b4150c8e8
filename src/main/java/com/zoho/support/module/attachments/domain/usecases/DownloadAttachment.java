/*
 * Downloads one attachment and relays its progress, completion and failure to the use case
 * callback. A ProgressListener is registered with ProgressDispatcher under the attachment id as a
 * string, and the repository download is started under the same key. Completion passes on the file
 * Uri, and any error is replaced by a DOWNLOAD_FAILED response.
 */
package com.zoho.support.module.attachments.domain.usecases;

import android.net.Uri;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.base.progress.ProgressListener;
import com.zoho.support.module.attachments.data.attachments.AttachmentsRepository;
import com.zoho.support.module.attachments.domain.models.Attachment;

public class DownloadAttachment extends UseCase<DownloadAttachment.RequestValues, DownloadAttachment.ResponseValues> {

    private AttachmentsRepository mAttachmentsRepository;

    public DownloadAttachment(AttachmentsRepository attachmentsRepository) {
        mAttachmentsRepository = attachmentsRepository;
    }

    @Override
    protected void executeUseCase(DownloadAttachment.RequestValues requestValues) {
        ProgressListener<Uri> mProgressListener = new ProgressListener<Uri>() {
            // Nothing is reported when the download starts.
            @Override
            public void onStarted() {

            }

            @Override
            public void publishProgress(long total, long progress) {
                // Worked example: total 2048 and progress 512 give 25.0, which rounds to 25;
                // progress 1000 gives 48.83, which rounds to 49. With total 0, float division
                // gives Infinity (Math.round returns Integer.MAX_VALUE) or NaN when progress is
                // also 0 (Math.round returns 0).
                float progressInPercent = progress * 100.0F / total;
                int topProgress = Math.round(progressInPercent);
                getUseCaseCallback().publishProgress(topProgress);
            }

            @Override
            public void onCompletion(Uri fileUri) {
                getUseCaseCallback().onSuccess(new DownloadAttachment.ResponseValues(fileUri));

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The repository's own error details are dropped; callers only ever see
                // DOWNLOAD_FAILED.
                getUseCaseCallback().onError(new ErrorResponse(ErrorCode.DOWNLOAD_FAILED));
            }
        };
        // The listener is registered under the id key before the download call, so it is already
        // in place when the repository begins work for that key.
        ProgressDispatcher.addOrUpdateProgressListener(String.valueOf(requestValues.attachment.getId()), mProgressListener);
        mAttachmentsRepository.dowloadAttachment(String.valueOf(requestValues.attachment.getId()), requestValues.attachment, "");
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private Attachment attachment;

        public RequestValues(Attachment attachment) {
            this.attachment = attachment;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        private Uri uri;

        ResponseValues(Uri uri) {
            this.uri = uri;
        }

        public Uri getFileUri() {
            return uri;
        }

    }
}

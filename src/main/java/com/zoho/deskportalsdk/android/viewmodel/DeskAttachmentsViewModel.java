/*
 * Loads the attachment data for one screen and keeps it, choosing the repository call by an
 * attachment type given up front. setup must run before loadAttachments.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import java.util.HashMap;

public class DeskAttachmentsViewModel extends ViewModel {
    private MutableLiveData<DeskModelWrapper<HashMap>> attachments;
    private DeskBaseRepository repository;
    /**
     * Values 1 to 5 select the repository call. Any other value leaves attachments null while
     * nothing has been loaded.
     */
    private int attachmentType;

    public MutableLiveData<DeskModelWrapper<HashMap>> loadAttachments(long kbId, long articleId, DeskAttachmentResponse response) {
        // reload only when nothing was requested yet or the last request failed
        if (attachments == null || (attachments.getValue() != null && attachments.getValue().getError() != null)) {
            // Types 1 and 2 use only kbId, while types 3, 4 and 5 also pass articleId.
            switch (attachmentType) {

                case 1:
                    attachments = repository.getAttachmentFile(kbId, response);
                    break;
                case 2:
                    attachments = repository.getCommunityAttachmentFile(kbId, response);
                    break;
                case 3:
                    attachments = repository.getTopicAttachmentFile(kbId, articleId, response);
                    break;
                case 4:
                    attachments = repository.getThreadAttachmentFile(kbId, articleId, response);
                    break;
                case 5:
                    attachments = repository.getTicketAttachmentFile(kbId, articleId, response);
                    break;
            }
        }
        // After a load that does not fail, later calls return this same LiveData, even with other
        // ids or after setup changes the type.
        return attachments;
    }

    public void setup(int attachmentType, DeskBaseRepository repo) {

        this.attachmentType = attachmentType;
        repository = repo;
    }
}

/*
 * Declares the attachment operations shared by the local store, the remote server client and the
 * repository that combines them. Reads report through DataLoaderCallback, update and delete may
 * throw, and downloads take a tag and a parent module name.
 */
package com.zoho.support.module.attachments.data.attachments;

import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter;

import java.util.List;

public interface AttachmentsDataSource {
    void getAttachment(DataLoaderCallback<Attachment> callback , AttachmentsFilter filter);
    void getAttachments(DataLoaderCallback<List<Attachment>> callback , AttachmentsFilter filter);
    void updateAttachment(final AttachmentsFilter filter) throws Exception;
    void deleteAttachment(AttachmentsFilter filter) throws Exception;
    void addNewAttachment(Attachment attachment);
    void addNewAttachments(List<Attachment> attachment);
    void dowloadAttachment(String tag, Attachment attachment, final String parentModule);
}

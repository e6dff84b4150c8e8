package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines and wraps database operations related to DeskAttachmentResponse class instances
 *
 */

@SuppressWarnings({"WeakerAccess", "NullableProblems"})
public abstract class DeskArticleAttachmentsDAO {
    
    // Room supplies the body in DeskArticleAttachmentsDAO_Impl.
    public abstract void insertAll(ArrayList<DeskAttachmentResponse> attachments);
    
    /**
     * Function to delete all stored attachments of the respective article and insert the given ones
     *
     * @param articleId   Article ID whose stored attachments are deleted
     * @param attachments Attachments to insert
     */
    public void replaceAttachments(long articleId, ArrayList<DeskAttachmentResponse> attachments) {
        // Deleting first makes the stored set equal to the given list instead of growing it.
        // Atomicity comes only from the Room subclass's transaction.
        deleteByArticleId(articleId);
        insertAll(attachments);
    }
    
    public abstract void deleteAll();
    
    public abstract void deleteByArticleId(long articleId);
    
    public abstract List<DeskAttachmentResponse> getByArticleId(long articleId);
    
}

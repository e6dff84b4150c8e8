package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that requests one attachment of one article for download. It carries the article ID, the
 * attachment ID and the file name the download is saved or reported under.
 */
public final class DownloadArticleAttachmentTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the download attachment operation.
     */
    public final ZDPortalCallback.DownloadAttachmentCallback downloadCallback;
    /**
     * The identifier of the article from which the attachment will be downloaded.
     */
    public final String articleId;
    /**
     * The identifier of the attachment to be downloaded.
     */
    public final String attachmentId;
    /**
     * The name of the downloaded file.
     */
    public final String fileName;

    /**
     * Constructs a DownloadArticleAttachmentTask for downloading an attachment associated with an article.
     *
     * @param repository      ArticleRepository The repository that handles the API request for downloading the attachment.
     * @param paramsHashMap   HashMap<String, String> containing parameters required for the API call.
     * @param callback        ZDPortalCallback A generic callback interface for handling the result of the download task.
     * @param id              String The ID of the article whose attachment is to be downloaded.
     * @param attachmentId    String The ID of the attachment to be downloaded.
     * @param fileName        String The name of the attachment file.
     * @param requestCallback DownloadAttachmentCallback The callback function to be invoked after the download completes.
     */
    public DownloadArticleAttachmentTask(ArticleRepository repository, HashMap<String, String> paramsHashMap, ZDPortalCallback callback,
                                  String id, String attachmentId, String fileName, ZDPortalCallback.DownloadAttachmentCallback requestCallback) {
        super(repository, paramsHashMap, callback);
        this.articleId = id;
        this.attachmentId = attachmentId;
        this.fileName = fileName;
        this.downloadCallback = requestCallback;
    }

    /**
     * The base run must come first, because the check below reads the error field after it. When
     * an error is present, no download request is sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The handler is given the download callback itself rather than this task, so it never
        // sees the IDs or the file name held here.
        DeskBaseAPIRepository.networkInterface.downloadArticleAttachment(articleId, attachmentId, fileName, params, context).enqueue(new AttachmentDownloadHandler(downloadCallback));
    }
}

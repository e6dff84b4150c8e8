package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

import java.util.List;

/**
 * Query contract for the cached attachments of articles (table ArticleAttachments).
 */
public abstract class ArticleAttachmentsDAO {
    public abstract void deleteByArticleId(String articleId);

    public abstract void insertAll(List<KBArticleAttachmentEntity> attachments);
}

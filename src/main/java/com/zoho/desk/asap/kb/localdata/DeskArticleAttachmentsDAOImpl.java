package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;

public final class DeskArticleAttachmentsDAOImpl extends ArticleAttachmentsDAO {
    public final RoomDatabase __db;
    public final ArticleAttachmentInsertAdapter __insertAdapterOfKBArticleAttachmentEntity;
    public final ArticleAttachmentDeleteByArticleAdapter deleteByArticleIdAdapter;
    public final ArticleAttachmentDeleteAllAdapter deleteAllAdapter;

    public DeskArticleAttachmentsDAOImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertAdapterOfKBArticleAttachmentEntity = new ArticleAttachmentInsertAdapter(roomDatabase);
        this.deleteByArticleIdAdapter = new ArticleAttachmentDeleteByArticleAdapter(roomDatabase);
        this.deleteAllAdapter = new ArticleAttachmentDeleteAllAdapter(roomDatabase);
    }

    @Override // com.zoho.desk.asap.kb.localdata.ArticleAttachmentsDAO
    public final void deleteByArticleId(String articleId) {
        // Room rejects this blocking call when it is made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        y5.g_2 deleteAdapter = this.deleteByArticleIdAdapter.b();
        // Null is accepted here but deletes nothing, because of the WHERE clause.
        if (articleId == null) {
            deleteAdapter.r(1);
        } else {
            deleteAdapter.d(1, articleId);
        }
        this.__db.beginTransaction();
        try {
            deleteAdapter.D();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteByArticleIdAdapter.h(deleteAdapter);
        }
    }
}

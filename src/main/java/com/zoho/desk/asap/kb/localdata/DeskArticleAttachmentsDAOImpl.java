/*
 * Room DAO implementation for article attachments. It owns one insertion adapter and two shared
 * delete statements, all built on the given database, and runs each write inside its own
 * transaction. Both methods assert that no suspending transaction is active before touching the
 * database.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

import java.util.List;
import androidx.sqlite.db.SupportSQLiteStatement;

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
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement deleteAdapter = this.deleteByArticleIdAdapter.acquire();
        // A null id binds SQL NULL, and because articleId = NULL is never true in SQL, that call
        // deletes no rows.
        if (articleId == null) {
            deleteAdapter.bindNull(1);
        } else {
            deleteAdapter.bindString(1, articleId);
        }
        this.__db.beginTransaction();
        try {
            deleteAdapter.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful ran; releasing afterwards
            // returns the statement for reuse even when the delete threw.
            this.__db.endTransaction();
            this.deleteByArticleIdAdapter.release(deleteAdapter);
        }
    }

    @Override // com.zoho.desk.asap.kb.localdata.ArticleAttachmentsDAO
    public final void insertAll(List<KBArticleAttachmentEntity> attachments) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so one failing row discards the
            // entire batch; an empty list commits nothing.
            this.__insertAdapterOfKBArticleAttachmentEntity.insert(attachments);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}

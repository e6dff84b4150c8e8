/*
 * Room shared statement that deletes one article's attachment rows; the caller binds the article
 * id to parameter 1 before executing it.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ArticleAttachmentDeleteByArticleAdapter extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ArticleAttachments WHERE articleId= ?";
    }

    public ArticleAttachmentDeleteByArticleAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}

/*
 * Room shared statement that empties the ArticleAttachments table; callers acquire and release it
 * around each use so the compiled statement is reused.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ArticleAttachmentDeleteAllAdapter extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM ArticleAttachments";
    }

    public ArticleAttachmentDeleteAllAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}

/*
 * Room insertion adapter that writes KBArticleAttachmentEntity objects into ArticleAttachments,
 * mapping entity getters to SQL parameters in column order.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

public final class ArticleAttachmentInsertAdapter extends EntityInsertionAdapter<KBArticleAttachmentEntity> {
    @Override
    public final String createQuery() {
        // nullif turns a row id of 0 into NULL so SQLite assigns a fresh _id: a new entity with
        // rowId 0 gets the next id, while rowId 7 overwrites the existing row 7 through OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `ArticleAttachments` (`_id`,`size`,`name`,`attachmentId`,`articleId`,`localeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    public ArticleAttachmentInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, KBArticleAttachmentEntity entity) {
        statement.bindLong(1, entity.getRowId());
        statement.bindLong(2, entity.getSize());
        // Each nullable string is bound as SQL NULL explicitly; getId feeds the attachmentId
        // column and getLocale feeds the localeId column.
        if (entity.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getName());
        }
        if (entity.getId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getId());
        }
        if (entity.getArticleId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getArticleId());
        }
        if (entity.getLocale() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getLocale());
        }
    }
}

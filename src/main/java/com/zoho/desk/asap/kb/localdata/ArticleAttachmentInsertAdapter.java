package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;

import com.zoho.desk.asap.kb.entities.KBArticleAttachmentEntity;

public final class ArticleAttachmentInsertAdapter extends androidx.room.j_2 {
    @Override
    public final String e() {
        // nullif turns a row id of 0 into NULL, so a new entity is not stored under key 0. INSERT
        // OR REPLACE overwrites any row whose key conflicts.
        return "INSERT OR REPLACE INTO `ArticleAttachments` (`_id`,`size`,`name`,`attachmentId`,`articleId`,`localeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    public ArticleAttachmentInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final void j(y5.g_2 statement, Object item) {
        KBArticleAttachmentEntity entity = (KBArticleAttachmentEntity) item;
        statement.o(1, entity.getRowId());
        statement.o(2, entity.getSize());
        if (entity.getName() == null) {
            statement.r(3);
        } else {
            statement.d(3, entity.getName());
        }
        if (entity.getId() == null) {
            statement.r(4);
        } else {
            // The entity id is stored in attachmentId, not _id. Binding positions must follow the
            // column list above.
            statement.d(4, entity.getId());
        }
        if (entity.getArticleId() == null) {
            statement.r(5);
        } else {
            statement.d(5, entity.getArticleId());
        }
        if (entity.getLocale() == null) {
            statement.r(6);
        } else {
            statement.d(6, entity.getLocale());
        }
    }
}

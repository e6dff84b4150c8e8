package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class ArticleAttachmentDeleteByArticleAdapter extends z0_2 {
    @Override
    public final String e() {
        // A null articleId matches no rows, since NULL = NULL is not true in SQL.
        return "DELETE FROM ArticleAttachments WHERE articleId= ?";
    }

    public ArticleAttachmentDeleteByArticleAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}

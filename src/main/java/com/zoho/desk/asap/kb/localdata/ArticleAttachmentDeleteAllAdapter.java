package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.room.z0_2;

public final class ArticleAttachmentDeleteAllAdapter extends z0_2 {
    @Override
    public final String e() {
        // Removes attachments for every article and locale at once.
        return "DELETE FROM ArticleAttachments";
    }

    public ArticleAttachmentDeleteAllAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}

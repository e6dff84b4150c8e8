/*
 * Writes TopicEntity objects into DeskCommunityTopic through Room's EntityInsertionAdapter. The
 * adapter prepares the SQL from createQuery and calls bind for each entity to fill the 28
 * placeholders in column order. bind writes booleans as 1 or 0 and null strings as SQL NULL. It
 * turns the creator, last commenter, tags, attachments and ticket meta into JSON text, so this
 * order must stay aligned with the table built by CommunityDatabaseOpenCallback.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;
import com.zoho.desk.asap.asap_community.entities.TopicEntity;

import java.util.List;

public final class TopicEntityInsertionAdapter extends EntityInsertionAdapter {

    @Override
    public final String createQuery() {
        // OR REPLACE overwrites an existing row when either the id or the unique topicId collides.
        // nullif(?, 0) turns a row id of 0 into NULL so AUTOINCREMENT assigns a fresh id: rowId 0
        // inserts a new row, while rowId 7 replaces row 7.
        return  "INSERT OR REPLACE INTO `DeskCommunityTopic` "
                +"(`id`,`topicId`,`subject`,`content`,`status`,`createdTime`,"
                +"`isFollowing`,`followersCount`,`isVoted`,`categoryId`,"
                +"`commentCount`,`likeCount`,`viewCount`,`type`,`isDraft`,"
                +"`isLocked`,`webUrl`,`label`,`latestCommentTime`,`lastCommenter`,"
                +"`bestCommentId`,`tag`,`attachments`,`notifyMe`,`creator`,`isDetailsFetched`,"
                +"`isSticky`,`ticketMeta`) "
                +"VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Placeholder positions follow the column list in createQuery exactly; inserting or reordering
     * a column means shifting every later index here.
     */
    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        // The adapter is untyped, so the value is cast; anything other than a TopicEntity throws
        // ClassCastException before any binding.
        TopicEntity topicO = (TopicEntity) value;
        stmt.bindLong(1, topicO.getRowId());
        // getId supplies the server topicId; that column is NOT NULL with no default, so binding
        // NULL here makes the statement fail.
        if (topicO.getId() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, topicO.getId());
        }
        if (topicO.getSubject() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, topicO.getSubject());
        }
        if (topicO.getContent() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, topicO.getContent());
        }
        if (topicO.getStatus() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, topicO.getStatus());
        }
        if (topicO.getCreatedTime() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, topicO.getCreatedTime());
        }
        // Booleans become 1 or 0 to fit the INTEGER NOT NULL columns; isVoted, isDraft, isLocked,
        // notifyMe, isDetailsFetched and isSticky follow the same pattern.
        stmt.bindLong(7, (long) (topicO.isFollowing() ? 1 : 0));
        // The counts are strings on the entity and go into TEXT columns unchanged, so no numeric
        // conversion happens here.
        if (topicO.getFollowersCount() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, topicO.getFollowersCount());
        }
        stmt.bindLong(9, (long) (topicO.isVoted() ? 1 : 0));
        if (topicO.getCategoryId() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, topicO.getCategoryId());
        }
        if (topicO.getCommentCount() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, topicO.getCommentCount());
        }
        if (topicO.getLikeCount() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, topicO.getLikeCount());
        }
        if (topicO.getViewCount() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, topicO.getViewCount());
        }
        if (topicO.getType() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, topicO.getType());
        }
        stmt.bindLong(15, (long) (topicO.isDraft() ? 1 : 0));
        stmt.bindLong(16, (long) (topicO.isLocked() ? 1 : 0));
        if (topicO.getWebUrl() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, topicO.getWebUrl());
        }
        if (topicO.getLabel() == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, topicO.getLabel());
        }
        if (topicO.getLatestCommentTime() == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, topicO.getLatestCommentTime());
        }
        // The last commenter is stored as JSON text produced by JsonConverters, which the read
        // path can turn back into an ASAPUser with parseASAPUser.
        String _lastcommenter = JsonConverters.serializeASAPUser(topicO.getLastCommenter());
        if (_lastcommenter == null) {
            stmt.bindNull(20);
        } else {
            stmt.bindString(20,_lastcommenter);
        }

        if (topicO.getBestCommentId() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, topicO.getBestCommentId());
        }
        List _tag = topicO.getTag();

        // The tag list is serialised with a new Gson instance on each bind; attachments below are
        // handled the same way.
        String __tag = new Gson().toJson(_tag);

        if (__tag == null) {
            stmt.bindNull(22);
        } else {
            stmt.bindString(22, __tag);
        }
        List _attachments = topicO.getAttachments();

        String _Attachments = new Gson().toJson(_attachments);
        if (_Attachments == null) {
            stmt.bindNull(23);
        } else {
            stmt.bindString(23, _Attachments);
        }
        stmt.bindLong(24, (long) (topicO.getNotifyMe() ? 1 : 0));
        String _creator = JsonConverters.serializeASAPUser(topicO.getCreator());
        if (_creator == null) {
            stmt.bindNull(25);
        } else {
            stmt.bindString(25,_creator);
        }
        // The int results of the conditional widen to long implicitly, giving the same 1 or 0 as
        // the explicit casts above.
        stmt.bindLong(26, topicO.isDetailsFetched() ? 1 : 0);
        stmt.bindLong(27, topicO.isSticky() ? 1 : 0);

        // The entity's ticket object is written to the ticketMeta column as Gson JSON.
        CommunityTopicTicketMeta _ticketMeta = topicO.getTicket();
        String __ticketMeta = new Gson().toJson(_ticketMeta);
        if (__ticketMeta == null) {
            stmt.bindNull(28);
        } else {
            stmt.bindString(28, __ticketMeta);
        }
    }

    /**
     * The database is passed to Room's base adapter, which uses it to compile and run the
     * statement built from createQuery.
     */
    public TopicEntityInsertionAdapter(RoomDatabase db) {
        super(db);
    }

}

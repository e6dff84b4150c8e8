/*
 * Turns a TicketCommentEntity into a full-row UPDATE of DeskTicketComment, matched by _id. Room
 * compiles the SQL from createQuery, then calls bind for each entity to fill the 13 placeholders
 * in column order; the DAO drives it through handle.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

public final class TicketCommentUpdateAdapter extends EntityDeletionOrUpdateAdapter<TicketCommentEntity> {
    public TicketCommentUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR REPLACE makes SQLite delete any other row that a UNIQUE or PRIMARY KEY conflict would
        // hit, instead of aborting the update; _id is both set and matched with the same value.
        return "UPDATE OR REPLACE `DeskTicketComment` SET `_id` = ?,`commenterId` = ?,`content` = ?,`commentId` = ?,`commentedTime` = ?,`direction` = ?,`modifiedTime` = ?,`type` = ?,`ticketId` = ?,`commenterName` = ?,`commenterPhotoURL` = ?,`attachment` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, TicketCommentEntity entity) {
        // Placeholders 1 and 13 both take rowId, so rowId 7 rewrites row 7 in place, and nothing
        // changes if no row 7 exists.
        statement.bindLong(1, entity.getRowId());
        String commenterId = entity.getCommenterId();
        if (commenterId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, commenterId);
        }
        String content = entity.getContent();
        if (content == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, content);
        }
        // The entity's id goes into the commentId column, at position 4.
        String id = entity.getId();
        if (id == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, id);
        }
        String commentedTime = entity.getCommentedTime();
        if (commentedTime == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, commentedTime);
        }
        String direction = entity.getDirection();
        if (direction == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, direction);
        }
        String modifiedTime = entity.getModifiedTime();
        if (modifiedTime == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, modifiedTime);
        }
        String type = entity.getType();
        if (type == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, type);
        }
        String ticketId = entity.getTicketId();
        if (ticketId == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, ticketId);
        }
        String commenterName = entity.getCommenterName();
        if (commenterName == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, commenterName);
        }
        String commenterPhotoURL = entity.getCommenterPhotoURL();
        if (commenterPhotoURL == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, commenterPhotoURL);
        }
        // Attachments are stored as one string in the attachment column; as with every text field,
        // null binds SQL NULL and clears the stored value.
        String attachmentsString = entity.getAttachmentsString();
        if (attachmentsString == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, attachmentsString);
        }
        statement.bindLong(13, entity.getRowId());
    }
}

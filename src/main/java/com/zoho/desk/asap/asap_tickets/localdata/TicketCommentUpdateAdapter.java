package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

/**
 * Writes every column of a DeskTicketComment row from an entity. The row is found by its _id, not
 * by commentId.
 */
public final class TicketCommentUpdateAdapter extends EntityDeletionOrUpdateAdapter<TicketCommentEntity> {
    public TicketCommentUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // The 12 SET placeholders come first and the WHERE placeholder is the 13th, so bind
        // positions must follow this column order exactly. OR REPLACE means that if the update
        // clashes with another row on a unique key, that other row is deleted instead of the
        // update failing.
        return "UPDATE OR REPLACE `DeskTicketComment` SET `_id` = ?,`commenterId` = ?,`content` = ?,`commentId` = ?,`commentedTime` = ?,`direction` = ?,`modifiedTime` = ?,`type` = ?,`ticketId` = ?,`commenterName` = ?,`commenterPhotoURL` = ?,`attachment` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(y5.g_2 statement, TicketCommentEntity entity) {
        // o binds a long, r binds null, d binds a string
        statement.o(1, entity.getRowId());
        // Every field is written. A null in the entity binds NULL and clears that column, so an
        // entity filled only in part blanks the rest.
        String commenterId = entity.getCommenterId();
        if (commenterId == null) {
            statement.r(2);
        } else {
            statement.d(2, commenterId);
        }
        String content = entity.getContent();
        if (content == null) {
            statement.r(3);
        } else {
            statement.d(3, content);
        }
        // The commentId column is filled from getId.
        String id = entity.getId();
        if (id == null) {
            statement.r(4);
        } else {
            statement.d(4, id);
        }
        String commentedTime = entity.getCommentedTime();
        if (commentedTime == null) {
            statement.r(5);
        } else {
            statement.d(5, commentedTime);
        }
        String direction = entity.getDirection();
        if (direction == null) {
            statement.r(6);
        } else {
            statement.d(6, direction);
        }
        String modifiedTime = entity.getModifiedTime();
        if (modifiedTime == null) {
            statement.r(7);
        } else {
            statement.d(7, modifiedTime);
        }
        String type = entity.getType();
        if (type == null) {
            statement.r(8);
        } else {
            statement.d(8, type);
        }
        String ticketId = entity.getTicketId();
        if (ticketId == null) {
            statement.r(9);
        } else {
            statement.d(9, ticketId);
        }
        String commenterName = entity.getCommenterName();
        if (commenterName == null) {
            statement.r(10);
        } else {
            statement.d(10, commenterName);
        }
        String commenterPhotoURL = entity.getCommenterPhotoURL();
        if (commenterPhotoURL == null) {
            statement.r(11);
        } else {
            statement.d(11, commenterPhotoURL);
        }
        String attachmentsString = entity.getAttachmentsString();
        if (attachmentsString == null) {
            statement.r(12);
        } else {
            statement.d(12, attachmentsString);
        }
        // Binds the WHERE _id. An entity whose row id matches no row updates nothing and raises no
        // error.
        statement.o(13, entity.getRowId());
    }
}

/*
 * Rewrites every column of one DeskTickets row from a TicketEntity, finding the row by its _id.
 * Room compiles the UPDATE OR REPLACE from createQuery, then bind fills 39 placeholders: 38 for
 * the SET list, in the same order as TicketInsertionAdapter, and a 39th that repeats rowId for the
 * WHERE clause. Fields that are null on the entity overwrite the stored values with SQL NULL, so
 * an entity left partly filled erases the columns it leaves unset.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

/**
 * Unlike the insertion adapter, this SQL has no nullif, so a rowId of 0 matches only a row whose
 * _id is 0.
 */
public final class TicketUpdateAdapter extends EntityDeletionOrUpdateAdapter<TicketEntity> {
    public TicketUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // If the new values clash with a UNIQUE constraint on another row, OR REPLACE makes SQLite
        // delete that row and complete the update instead of failing.
        return "UPDATE OR REPLACE `DeskTickets` SET `_id` = ?,`ticketnumber` = ?,`modifiedTime` = ?,`subject` = ?,`dueDate` = ?,`departmentId` = ?,`channel` = ?,`threadCount` = ?,`priority` = ?,`assigneeId` = ?,`closedTime` = ?,`commentCount` = ?,`createdTime` = ?,`ticketId` = ?,`status` = ?,`responseDueDate` = ?,`phone` = ?,`resolution` = ?,`productId` = ?,`contactId` = ?,`email` = ?,`classification` = ?,`descriptionData` = ?,`category` = ?,`creatorName` = ?,`creatorPhotoURL` = ?,`assigneeName` = ?,`assigneephotoURL` = ?,`modifiedByUserID` = ?,`modifiedByUsername` = ?,`modifiedByUserphotoURL` = ?,`hasBluePrint` = ?,`layoutId` = ?,`filterStatus` = ?,`filterType` = ?,`attachments` = ?,`language` = ?,`accountId` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, TicketEntity entity) {
        int hasBlueprint;
        // This is the first of two uses of rowId: rowId 15 binds 15 here and at 39, so row 15
        // keeps its key and is rewritten, and if no row 15 exists the update touches nothing.
        statement.bindLong(1, entity.getRowId());
        // Getter names and column spellings diverge in places, such as getTicketNumber to
        // ticketnumber and getModifiedByUserName to modifiedByUsername; what ties them together is
        // position.
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, ticketNumber);
        }
        String modifiedTime = entity.getModifiedTime();
        if (modifiedTime == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, modifiedTime);
        }
        String subject = entity.getSubject();
        if (subject == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, subject);
        }
        String dueDate = entity.getDueDate();
        if (dueDate == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, dueDate);
        }
        String departmentId = entity.getDepartmentId();
        if (departmentId == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, departmentId);
        }
        String channel = entity.getChannel();
        if (channel == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, channel);
        }
        // Counts are held as strings on the entity and written as text; commentCount at 12 follows
        // the same rule.
        String threadCount = entity.getThreadCount();
        if (threadCount == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, threadCount);
        }
        String priority = entity.getPriority();
        if (priority == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, priority);
        }
        String assigneeId = entity.getAssigneeId();
        if (assigneeId == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, assigneeId);
        }
        String closedTime = entity.getClosedTime();
        if (closedTime == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, closedTime);
        }
        String commentCount = entity.getCommentCount();
        if (commentCount == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, commentCount);
        }
        String createdTime = entity.getCreatedTime();
        if (createdTime == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, createdTime);
        }
        // The entity's id is the ticketId column at position 14, distinct from the _id row key.
        String id = entity.getId();
        if (id == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, id);
        }
        String status = entity.getStatus();
        if (status == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, status);
        }
        String responseDueDate = entity.getResponseDueDate();
        if (responseDueDate == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, responseDueDate);
        }
        String phone = entity.getPhone();
        if (phone == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, phone);
        }
        String resolution = entity.getResolution();
        if (resolution == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, resolution);
        }
        String productId = entity.getProductId();
        if (productId == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, productId);
        }
        String contactId = entity.getContactId();
        if (contactId == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, contactId);
        }
        String email = entity.getEmail();
        if (email == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, email);
        }
        String classification = entity.getClassification();
        if (classification == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, classification);
        }
        // getDescription writes the descriptionData column at position 23.
        String description = entity.getDescription();
        if (description == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, description);
        }
        String category = entity.getCategory();
        if (category == null) {
            statement.bindNull(24);
        } else {
            statement.bindString(24, category);
        }
        String creatorName = entity.getCreatorName();
        if (creatorName == null) {
            statement.bindNull(25);
        } else {
            statement.bindString(25, creatorName);
        }
        String creatorPhotoURL = entity.getCreatorPhotoURL();
        if (creatorPhotoURL == null) {
            statement.bindNull(26);
        } else {
            statement.bindString(26, creatorPhotoURL);
        }
        String assigneeName = entity.getAssigneeName();
        if (assigneeName == null) {
            statement.bindNull(27);
        } else {
            statement.bindString(27, assigneeName);
        }
        // This value goes to the assigneephotoURL column; the name differs only in case, which
        // SQLite ignores.
        String assigneePhotoURL = entity.getAssigneePhotoURL();
        if (assigneePhotoURL == null) {
            statement.bindNull(28);
        } else {
            statement.bindString(28, assigneePhotoURL);
        }
        String modifiedByUserID = entity.getModifiedByUserID();
        if (modifiedByUserID == null) {
            statement.bindNull(29);
        } else {
            statement.bindString(29, modifiedByUserID);
        }
        String modifiedByUserName = entity.getModifiedByUserName();
        if (modifiedByUserName == null) {
            statement.bindNull(30);
        } else {
            statement.bindString(30, modifiedByUserName);
        }
        String modifiedByUserPhotoURL = entity.getModifiedByUserPhotoURL();
        if (modifiedByUserPhotoURL == null) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, modifiedByUserPhotoURL);
        }
        // The boolean is stored at position 32 as the integer 1 or 0, the same way the insert
        // writes it.
        if (entity.isHasBlueprint()) {
            hasBlueprint = 1;
        } else {
            hasBlueprint = 0;
        }
        statement.bindLong(32, hasBlueprint);
        String layoutId = entity.getLayoutId();
        if (layoutId == null) {
            statement.bindNull(33);
        } else {
            statement.bindString(33, layoutId);
        }
        String filterStatus = entity.getFilterStatus();
        if (filterStatus == null) {
            statement.bindNull(34);
        } else {
            statement.bindString(34, filterStatus);
        }
        String filterType = entity.getFilterType();
        if (filterType == null) {
            statement.bindNull(35);
        } else {
            statement.bindString(35, filterType);
        }
        // attachments is a single string column and is written without being parsed.
        String attachments = entity.getAttachments();
        if (attachments == null) {
            statement.bindNull(36);
        } else {
            statement.bindString(36, attachments);
        }
        String language = entity.getLanguage();
        if (language == null) {
            statement.bindNull(37);
        } else {
            statement.bindString(37, language);
        }
        // This is the last SET value; position 38 must stay just before the WHERE argument.
        String accountId = entity.getAccountId();
        if (accountId == null) {
            statement.bindNull(38);
        } else {
            statement.bindString(38, accountId);
        }
        // Binds the WHERE _id with the same rowId as placeholder 1; if the two ever differed, the
        // matched row would have its _id changed to the value at placeholder 1.
        statement.bindLong(39, entity.getRowId());
    }
}

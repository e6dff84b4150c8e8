package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

/**
 * Rewrites every column of a DeskTickets row, found by _id, from a TicketEntity.
 */
public final class TicketUpdateAdapter extends EntityDeletionOrUpdateAdapter<TicketEntity> {
    public TicketUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // There are 38 SET placeholders, then the WHERE _id as the 39th, and bind positions must
        // follow this column order. Unlike the insert, there is no nullif: a row id of 0 is
        // matched literally, so it updates only a row whose _id is 0. OR REPLACE removes another
        // row that would clash on a unique key.
        return "UPDATE OR REPLACE `DeskTickets` SET `_id` = ?,`ticketnumber` = ?,`modifiedTime` = ?,`subject` = ?,`dueDate` = ?,`departmentId` = ?,`channel` = ?,`threadCount` = ?,`priority` = ?,`assigneeId` = ?,`closedTime` = ?,`commentCount` = ?,`createdTime` = ?,`ticketId` = ?,`status` = ?,`responseDueDate` = ?,`phone` = ?,`resolution` = ?,`productId` = ?,`contactId` = ?,`email` = ?,`classification` = ?,`descriptionData` = ?,`category` = ?,`creatorName` = ?,`creatorPhotoURL` = ?,`assigneeName` = ?,`assigneephotoURL` = ?,`modifiedByUserID` = ?,`modifiedByUsername` = ?,`modifiedByUserphotoURL` = ?,`hasBluePrint` = ?,`layoutId` = ?,`filterStatus` = ?,`filterType` = ?,`attachments` = ?,`language` = ?,`accountId` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(y5.g_2 statement, TicketEntity entity) {
        // o binds a long, r binds null, d binds a string
        int hasBlueprint;
        // _id is rewritten with the same value it is matched by at position 39, so the row id does
        // not change.
        statement.o(1, entity.getRowId());
        // Every field is written. A null in the entity clears that column, so a ticket loaded only
        // in part would blank the missing columns.
        String ticketNumber = entity.getTicketNumber();
        if (ticketNumber == null) {
            statement.r(2);
        } else {
            statement.d(2, ticketNumber);
        }
        String modifiedTime = entity.getModifiedTime();
        if (modifiedTime == null) {
            statement.r(3);
        } else {
            statement.d(3, modifiedTime);
        }
        String subject = entity.getSubject();
        if (subject == null) {
            statement.r(4);
        } else {
            statement.d(4, subject);
        }
        String dueDate = entity.getDueDate();
        if (dueDate == null) {
            statement.r(5);
        } else {
            statement.d(5, dueDate);
        }
        String departmentId = entity.getDepartmentId();
        if (departmentId == null) {
            statement.r(6);
        } else {
            statement.d(6, departmentId);
        }
        String channel = entity.getChannel();
        if (channel == null) {
            statement.r(7);
        } else {
            statement.d(7, channel);
        }
        String threadCount = entity.getThreadCount();
        if (threadCount == null) {
            statement.r(8);
        } else {
            statement.d(8, threadCount);
        }
        String priority = entity.getPriority();
        if (priority == null) {
            statement.r(9);
        } else {
            statement.d(9, priority);
        }
        String assigneeId = entity.getAssigneeId();
        if (assigneeId == null) {
            statement.r(10);
        } else {
            statement.d(10, assigneeId);
        }
        String closedTime = entity.getClosedTime();
        if (closedTime == null) {
            statement.r(11);
        } else {
            statement.d(11, closedTime);
        }
        String commentCount = entity.getCommentCount();
        if (commentCount == null) {
            statement.r(12);
        } else {
            statement.d(12, commentCount);
        }
        String createdTime = entity.getCreatedTime();
        if (createdTime == null) {
            statement.r(13);
        } else {
            statement.d(13, createdTime);
        }
        // The ticketId column takes getId.
        String id = entity.getId();
        if (id == null) {
            statement.r(14);
        } else {
            statement.d(14, id);
        }
        String status = entity.getStatus();
        if (status == null) {
            statement.r(15);
        } else {
            statement.d(15, status);
        }
        String responseDueDate = entity.getResponseDueDate();
        if (responseDueDate == null) {
            statement.r(16);
        } else {
            statement.d(16, responseDueDate);
        }
        String phone = entity.getPhone();
        if (phone == null) {
            statement.r(17);
        } else {
            statement.d(17, phone);
        }
        String resolution = entity.getResolution();
        if (resolution == null) {
            statement.r(18);
        } else {
            statement.d(18, resolution);
        }
        String productId = entity.getProductId();
        if (productId == null) {
            statement.r(19);
        } else {
            statement.d(19, productId);
        }
        String contactId = entity.getContactId();
        if (contactId == null) {
            statement.r(20);
        } else {
            statement.d(20, contactId);
        }
        String email = entity.getEmail();
        if (email == null) {
            statement.r(21);
        } else {
            statement.d(21, email);
        }
        String classification = entity.getClassification();
        if (classification == null) {
            statement.r(22);
        } else {
            statement.d(22, classification);
        }
        // The descriptionData column takes getDescription.
        String description = entity.getDescription();
        if (description == null) {
            statement.r(23);
        } else {
            statement.d(23, description);
        }
        String category = entity.getCategory();
        if (category == null) {
            statement.r(24);
        } else {
            statement.d(24, category);
        }
        String creatorName = entity.getCreatorName();
        if (creatorName == null) {
            statement.r(25);
        } else {
            statement.d(25, creatorName);
        }
        String creatorPhotoURL = entity.getCreatorPhotoURL();
        if (creatorPhotoURL == null) {
            statement.r(26);
        } else {
            statement.d(26, creatorPhotoURL);
        }
        String assigneeName = entity.getAssigneeName();
        if (assigneeName == null) {
            statement.r(27);
        } else {
            statement.d(27, assigneeName);
        }
        String assigneePhotoURL = entity.getAssigneePhotoURL();
        if (assigneePhotoURL == null) {
            statement.r(28);
        } else {
            statement.d(28, assigneePhotoURL);
        }
        String modifiedByUserID = entity.getModifiedByUserID();
        if (modifiedByUserID == null) {
            statement.r(29);
        } else {
            statement.d(29, modifiedByUserID);
        }
        String modifiedByUserName = entity.getModifiedByUserName();
        if (modifiedByUserName == null) {
            statement.r(30);
        } else {
            statement.d(30, modifiedByUserName);
        }
        String modifiedByUserPhotoURL = entity.getModifiedByUserPhotoURL();
        if (modifiedByUserPhotoURL == null) {
            statement.r(31);
        } else {
            statement.d(31, modifiedByUserPhotoURL);
        }
        // true binds 1 and false binds 0 in the integer hasBluePrint column.
        if (entity.isHasBlueprint()) {
            hasBlueprint = 1;
        } else {
            hasBlueprint = 0;
        }
        statement.o(32, hasBlueprint);
        String layoutId = entity.getLayoutId();
        if (layoutId == null) {
            statement.r(33);
        } else {
            statement.d(33, layoutId);
        }
        String filterStatus = entity.getFilterStatus();
        if (filterStatus == null) {
            statement.r(34);
        } else {
            statement.d(34, filterStatus);
        }
        String filterType = entity.getFilterType();
        if (filterType == null) {
            statement.r(35);
        } else {
            statement.d(35, filterType);
        }
        String attachments = entity.getAttachments();
        if (attachments == null) {
            statement.r(36);
        } else {
            statement.d(36, attachments);
        }
        String language = entity.getLanguage();
        if (language == null) {
            statement.r(37);
        } else {
            statement.d(37, language);
        }
        String accountId = entity.getAccountId();
        if (accountId == null) {
            statement.r(38);
        } else {
            statement.d(38, accountId);
        }
        // Binds the WHERE _id. If no row matches, nothing changes and no error is raised.
        statement.o(39, entity.getRowId());
    }
}

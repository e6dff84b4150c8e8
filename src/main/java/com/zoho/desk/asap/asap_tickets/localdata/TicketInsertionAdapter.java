/*
 * Maps a TicketEntity onto one INSERT OR REPLACE row of DeskTickets. Room compiles the SQL from
 * createQuery and calls bind for each entity to fill 38 placeholders, whose order must match the
 * column list exactly: rowId first, then 30 text fields, a 0/1 blueprint flag at 32, and six more
 * text fields. Null text fields become SQL NULL, and no value is transformed except the boolean.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

public final class TicketInsertionAdapter extends EntityInsertionAdapter<TicketEntity> {
    public TicketInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL, so an entity still at 0 inserts NULL into
        // _id; for an INTEGER PRIMARY KEY, SQLite then assigns the next rowid, while a rowId such
        // as 42 is kept. With OR REPLACE, an existing row that holds the same key or any other
        // unique value is deleted and replaced, and no conflict is raised.
        return "INSERT OR REPLACE INTO `DeskTickets` (`_id`,`ticketnumber`,`modifiedTime`,`subject`,`dueDate`,`departmentId`,`channel`,`threadCount`,`priority`,`assigneeId`,`closedTime`,`commentCount`,`createdTime`,`ticketId`,`status`,`responseDueDate`,`phone`,`resolution`,`productId`,`contactId`,`email`,`classification`,`descriptionData`,`category`,`creatorName`,`creatorPhotoURL`,`assigneeName`,`assigneephotoURL`,`modifiedByUserID`,`modifiedByUsername`,`modifiedByUserphotoURL`,`hasBluePrint`,`layoutId`,`filterStatus`,`filterType`,`attachments`,`language`,`accountId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, TicketEntity entity) {
        int hasBlueprint;
        // Binds rowId unchanged; the 0-to-NULL rule is applied by the SQL, not here.
        statement.bindLong(1, entity.getRowId());
        // Getter names and column spellings differ in places, as with ticketnumber here, so only
        // placeholder position links a getter to its column.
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
        // threadCount and, further down, commentCount are strings on the entity and are stored as
        // text, not as numbers.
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
        // The entity's id goes into the ticketId column at position 14, separate from the _id row
        // key at position 1.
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
        // getDescription feeds the descriptionData column at position 23.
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
        // This value goes to the assigneephotoURL column; SQLite column names ignore case, so the
        // spelling difference does not matter, but the position does.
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
        // The user name fills modifiedByUsername at 30, and the photo URL below fills
        // modifiedByUserphotoURL at 31.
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
        // SQLite has no boolean type, so the flag is stored in hasBluePrint as the integer 1 or 0.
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
        // Attachments arrive already flattened to one string and are stored as they are.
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
        // accountId fills the last placeholder, 38; adding a column means extending both the SQL
        // column list and this binding sequence in step.
        String accountId = entity.getAccountId();
        if (accountId == null) {
            statement.bindNull(38);
        } else {
            statement.bindString(38, accountId);
        }
    }
}

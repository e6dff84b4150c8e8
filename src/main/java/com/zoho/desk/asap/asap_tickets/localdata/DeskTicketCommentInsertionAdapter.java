/*
 * Maps a TicketCommentEntity onto one INSERT OR REPLACE statement for DeskTicketComment.
 * createQuery gives the SQL with twelve placeholders, and bind fills them from the entity's
 * getters in column order, binding SQL NULL for each null string.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

public final class DeskTicketCommentInsertionAdapter extends EntityInsertionAdapter<TicketCommentEntity> {
	@NonNull
	@Override
	public String createQuery() {
		// nullif(?, 0) turns a row id of 0 into NULL, so SQLite assigns the next _id. Any other
		// value targets that _id and replaces the row there. For example, rowId 0 inserts a new
		// row and rowId 7 overwrites row 7.
		return "INSERT OR REPLACE INTO `DeskTicketComment` (`_id`,`commenterId`,`content`,`commentId`,`commentedTime`,`direction`,`modifiedTime`,`type`,`ticketId`,`commenterName`,`commenterPhotoURL`,`attachment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
	}
	
	@Override
	public void bind(@NonNull final SupportSQLiteStatement stmt,
			@NonNull final TicketCommentEntity value) {
		stmt.bindLong(1, value.getRowId());
		// bindString is given a non-null value, so each string is checked first. Indexes 2 to 12
		// must follow the column order in createQuery.
		if (value.getCommenterId() == null) {
			stmt.bindNull(2);
			} else {
			stmt.bindString(2, value.getCommenterId());
		}
		if (value.getContent() == null) {
			stmt.bindNull(3);
			} else {
			stmt.bindString(3, value.getContent());
		}
		if (value.getId() == null) {
			stmt.bindNull(4);
			} else {
			stmt.bindString(4, value.getId());
		}
		if (value.getCommentedTime() == null) {
			stmt.bindNull(5);
			} else {
			stmt.bindString(5, value.getCommentedTime());
		}
		if (value.getDirection() == null) {
			stmt.bindNull(6);
			} else {
			stmt.bindString(6, value.getDirection());
		}
		if (value.getModifiedTime() == null) {
			stmt.bindNull(7);
			} else {
			stmt.bindString(7, value.getModifiedTime());
		}
		if (value.getType() == null) {
			stmt.bindNull(8);
			} else {
			stmt.bindString(8, value.getType());
		}
		if (value.getTicketId() == null) {
			stmt.bindNull(9);
			} else {
			stmt.bindString(9, value.getTicketId());
		}
		if (value.getCommenterName() == null) {
			stmt.bindNull(10);
			} else {
			stmt.bindString(10, value.getCommenterName());
		}
		if (value.getCommenterPhotoURL() == null) {
			stmt.bindNull(11);
			} else {
			stmt.bindString(11, value.getCommenterPhotoURL());
		}
		if (value.getAttachmentsString() == null) {
			stmt.bindNull(12);
			} else {
			stmt.bindString(12, value.getAttachmentsString());
		}
	}
	
	public DeskTicketCommentInsertionAdapter(final RoomDatabase database) {
		super(database);
	}
}

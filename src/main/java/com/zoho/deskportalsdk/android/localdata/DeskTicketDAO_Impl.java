/*
 * Stores ticket records in the DeskTickets table of a Room database and turns its rows back into
 * DeskTicketResponse objects. Writes bind each model getter to a numbered SQL parameter in the
 * same order as the column list of the statement. Reads look up each column by name once and copy
 * it into the matching setter. Each write method runs inside a transaction on the shared database,
 * which commits only when setTransactionSuccessful is reached before endTransaction. Reads sort by
 * the stored modifiedTime text in descending order, and every acquired statement or cursor is
 * released in a finally block.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.util.ArrayList;
import java.util.List;

public class DeskTicketDAO_Impl extends DeskTicketDAO {
  /**
   * Shared handle used for all queries and transactions here; the adapters and the shared delete
   * statement are built on this same instance so they take part in its transactions.
   */
  private final RoomDatabase database;

  /**
   * Writes one or many tickets with INSERT OR REPLACE; used by insert and insertAll.
   */
  private final EntityInsertionAdapter<DeskTicketResponse> insertionAdapter;

  /**
   * Holds an UPDATE OR REPLACE that targets a row by its _id, with the WHERE value taken from
   * getIndex.
   */
  private final EntityDeletionOrUpdateAdapter<DeskTicketResponse> updateAdapter;

  /**
   * Reusable DELETE of every ticket row; acquired and released around each deleteAll call instead
   * of being compiled anew.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Builds the two adapters and the delete statement up front; none of them runs SQL until one of
   * the DAO methods uses it.
   */
  public DeskTicketDAO_Impl(RoomDatabase database) {
    this.database = database;
    // The bind method below must fill parameters 1 to 31 in the same order as the column list in
    // createQuery; adding or moving a column means renumbering every later bind call.
    this.insertionAdapter = new EntityInsertionAdapter<DeskTicketResponse>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an index of 0 into NULL for _id, so a model that was never read back
        // from the table does not replace a row keyed by 0; an index such as 7 is kept and
        // replaces the row whose _id is 7.
        return "INSERT OR REPLACE INTO `DeskTickets`"
                + "(`_id`,`ticketnumber`,`modifiedTime`,`subject`,`dueDate`,"
                + "`departmentId`,`channel`,`threadCount`,`priority`,"
                + "`assigneeId`,`closedTime`,`commentCount`,`createdTime`,`ticketId`,"
                + "`status`,`responseDueDate`,`phone`,`resolution`,`productId`,`contactId`,"
                + "`email`,`classification`,`descriptionData`,"
                + "`category`,`creatorName`,`creatorPhotoURL`,"
                + "`assigneeName`,`assigneephotoURL`,`modifiedByUserID`,"
                + "`modifiedByUsername`,`modifiedByUserphotoURL`)"
                + " VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketResponse value) {
        // Parameter 1 feeds the nullif expression, so this is where an index of 0 becomes NULL.
        stmt.bindLong(1, value.getIndex());
        // Each nullable getter gets this null check because a null has to be bound with bindNull
        // rather than passed to bindString.
        if (value.getTicketNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketNumber());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModifiedTime());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepartmentId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannel());
        }
        if (value.getThreadCount() == null) {
          stmt.bindNull(8);
        } else {
          // Counts such as threadCount and commentCount are held as text, so they are bound as
          // strings like the other fields.
          stmt.bindString(8, value.getThreadCount());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPriority());
        }
        if (value.getAssigneeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAssigneeId());
        }
        if (value.getClosedTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClosedTime());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCommentCount());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedTime());
        }
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          // getId goes to the ticketId column, while getIndex goes to _id; these are two separate
          // keys.
          stmt.bindString(14, value.getId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getResponseDueDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResponseDueDate());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getResolution() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResolution());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProductId());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContactId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEmail());
        }
        if (value.getClassification() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClassification());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreatorName());
        }
        // The value from getCreatorEmail is written to the creatorPhotoURL column; getTicket and
        // getAllTickets read that column back into setCreatorEmail, so the value round-trips
        // through this pairing.
        if (value.getCreatorEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatorEmail());
        }
        if (value.getAssigneeName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAssigneeName());
        }
        // getAssigneeEmail is paired with the assigneephotoURL column in the same way, and
        // getModifiedByEmail with modifiedByUserphotoURL at parameter 31.
        if (value.getAssigneeEmail() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAssigneeEmail());
        }
        // Bound without a null check, unlike the string fields, and read back with getLong.
        stmt.bindLong(29, value.getModifiedById());

        if (value.getModifiedByName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedByName());
        }
        if (value.getModifiedByEmail() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getModifiedByEmail());
        }
      }
    };
    // The bind method below fills 32 parameters: 1 to 31 in the same order as the insert, then 32
    // for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeskTicketResponse>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a uniqueness constraint held by another
        // row, SQLite deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `DeskTickets` SET `_id` = ?,"
                + "`ticketnumber` = ?,`modifiedTime` = ?,"
                + "`subject` = ?,`dueDate` = ?,"
                + "`departmentId` = ?,`channel` = ?,`threadCount` = ?,"
                + "`priority` = ?,`assigneeId` = ?,"
                + "`closedTime` = ?,`commentCount` = ?,"
                + "`createdTime` = ?,"
                + "`ticketId` = ?,`status` = ?,"
                + "`responseDueDate` = ?,`phone` = ?,`resolution` = ?,"
                + "`productId` = ?,`contactId` = ?,"
                + "`email` = ?,`classification` = ?,`descriptionData` = ?,"
                + "`category` = ?,`creatorName` = ?,`creatorPhotoURL` = ?,"
                + "`assigneeName` = ?,`assigneephotoURL` = ?,`modifiedByUserID` = ?,"
                + "`modifiedByUsername` = ?,`modifiedByUserphotoURL` = ?"
                + " WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskTicketResponse value) {
        // Parameter 1 sets _id to the same getIndex value used in the WHERE clause, so the row
        // keeps its key; there is no nullif here, so an index of 0 is written as 0.
        stmt.bindLong(1, value.getIndex());
        if (value.getTicketNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTicketNumber());
        }
        if (value.getModifiedTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModifiedTime());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getDepartmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepartmentId());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChannel());
        }
        if (value.getThreadCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThreadCount());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPriority());
        }
        if (value.getAssigneeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAssigneeId());
        }
        if (value.getClosedTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClosedTime());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCommentCount());
        }
        if (value.getCreatedTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedTime());
        }
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        if (value.getResponseDueDate() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResponseDueDate());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPhone());
        }
        if (value.getResolution() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResolution());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getProductId());
        }
        if (value.getContactId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContactId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEmail());
        }
        if (value.getClassification() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClassification());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDescription());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategory());
        }
        if (value.getCreatorName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreatorName());
        }
        if (value.getCreatorEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCreatorEmail());
        }
        if (value.getAssigneeName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAssigneeName());
        }
        if (value.getAssigneeEmail() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAssigneeEmail());
        }
        stmt.bindLong(29, value.getModifiedById());

        if (value.getModifiedByName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getModifiedByName());
        }
        if (value.getModifiedByEmail() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getModifiedByEmail());
        }
        // Selects the row to change; with no row whose _id equals getIndex, the statement changes
        // nothing.
        stmt.bindLong(32, value.getIndex());
      }
    };
    // Needs no bound arguments, so one compiled statement can serve every call.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeskTickets";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // The acquired statement belongs to deleteAllStatement and must be handed back with release
    // once the delete finishes.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row in DeskTickets; on an empty table it just affects zero rows.
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      database.setTransactionSuccessful();
    } finally {
      // The transaction is closed before the statement is released, and both steps sit in finally
      // so they also run when the delete throws.
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public DeskTicketResponse getTicket(final long ticketId) {
    // ORDER BY modifiedTime DESC together with moveToFirst below returns the row with the greatest
    // modifiedTime text when more than one row shares this ticketId.
    final String _sql = "SELECT * FROM DeskTickets WHERE ticketId = ? ORDER BY modifiedTime DESC ";
    // The 1 is the number of bound arguments, and it matches the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketId);
    // The cursor must be closed, and the pooled query released, in the finally block on every
    // path, including the null result.
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are located by name rather than by position, so the mapping holds whatever order
      // SELECT * returns; getColumnIndexOrThrow throws IllegalArgumentException if a column is
      // absent.
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTicketNumber = _cursor.getColumnIndexOrThrow("ticketnumber");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("threadCount");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfAssigneeId = _cursor.getColumnIndexOrThrow("assigneeId");
      final int _cursorIndexOfClosedTime = _cursor.getColumnIndexOrThrow("closedTime");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfResponseDueDate = _cursor.getColumnIndexOrThrow("responseDueDate");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfResolution = _cursor.getColumnIndexOrThrow("resolution");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("descriptionData");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfCreatorName = _cursor.getColumnIndexOrThrow("creatorName");
      // The creatorPhotoURL column is read into setCreatorEmail, and assigneephotoURL and
      // modifiedByUserphotoURL are read likewise, mirroring the parameter pairing used on write.
      final int _cursorIndexOfCreatorEmail = _cursor.getColumnIndexOrThrow("creatorPhotoURL");
      final int _cursorIndexOfAssigneeName = _cursor.getColumnIndexOrThrow("assigneeName");
      final int _cursorIndexOfAssigneeEmail = _cursor.getColumnIndexOrThrow("assigneephotoURL");
      final int _cursorIndexOfModifiedById = _cursor.getColumnIndexOrThrow("modifiedByUserID");
      final int _cursorIndexOfModifiedByName = _cursor.getColumnIndexOrThrow("modifiedByUsername");
      final int _cursorIndexOfModifiedByEmail = _cursor.getColumnIndexOrThrow(
              "modifiedByUserphotoURL");
      final DeskTicketResponse _result;
      // Only the first row is mapped and any further matches are ignored; moveToFirst is false
      // when the query found nothing.
      if (_cursor.moveToFirst()) {
        _result = new DeskTicketResponse();
        final int _tmpIndex;
        // Restoring _id into index lets a later insert of this same object replace this row
        // instead of adding another one.
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final String _tmpTicketNumber;
        _tmpTicketNumber = _cursor.getString(_cursorIndexOfTicketNumber);
        _result.setTicketNumber(_tmpTicketNumber);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _result.setModifiedTime(_tmpModifiedTime);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _result.setSubject(_tmpSubject);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _result.setDueDate(_tmpDueDate);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _result.setDepartmentId(_tmpDepartmentId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _result.setChannel(_tmpChannel);
        final String _tmpThreadCount;
        _tmpThreadCount = _cursor.getString(_cursorIndexOfThreadCount);
        _result.setThreadCount(_tmpThreadCount);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _result.setPriority(_tmpPriority);
        final String _tmpAssigneeId;
        _tmpAssigneeId = _cursor.getString(_cursorIndexOfAssigneeId);
        _result.setAssigneeId(_tmpAssigneeId);
        final String _tmpClosedTime;
        _tmpClosedTime = _cursor.getString(_cursorIndexOfClosedTime);
        _result.setClosedTime(_tmpClosedTime);
        final String _tmpCommentCount;
        _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
        _result.setCommentCount(_tmpCommentCount);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpResponseDueDate;
        _tmpResponseDueDate = _cursor.getString(_cursorIndexOfResponseDueDate);
        _result.setResponseDueDate(_tmpResponseDueDate);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _result.setResolution(_tmpResolution);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _result.setProductId(_tmpProductId);
        final String _tmpContactId;
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        _result.setContactId(_tmpContactId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        _result.setClassification(_tmpClassification);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _result.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorEmail;
        _tmpCreatorEmail = _cursor.getString(_cursorIndexOfCreatorEmail);
        _result.setCreatorEmail(_tmpCreatorEmail);
        final String _tmpAssigneeName;
        _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
        _result.setAssigneeName(_tmpAssigneeName);
        final String _tmpAssigneeEmail;
        _tmpAssigneeEmail = _cursor.getString(_cursorIndexOfAssigneeEmail);
        _result.setAssigneeEmail(_tmpAssigneeEmail);
        final long _tmpModifiedById;
        _tmpModifiedById = _cursor.getLong(_cursorIndexOfModifiedById);
        _result.setModifiedById(_tmpModifiedById);
        final String _tmpModifiedByName;
        _tmpModifiedByName = _cursor.getString(_cursorIndexOfModifiedByName);
        _result.setModifiedByName(_tmpModifiedByName);
        final String _tmpModifiedByEmail;
        _tmpModifiedByEmail = _cursor.getString(_cursorIndexOfModifiedByEmail);
        _result.setModifiedByEmail(_tmpModifiedByEmail);
      } else {
        // No matching ticketId gives null rather than an empty object, so callers must check for
        // it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query was taken from a shared pool by acquire, and release returns it to that pool.
      _statement.release();
    }
  }

  @Override
  public List<DeskTicketResponse> getAllTickets() {
    // Same ordering as getTicket: rows come back by descending modifiedTime text.
    final String _sql = "SELECT * FROM DeskTickets ORDER BY modifiedTime DESC ";
    // 0 bound arguments, because this SQL has no ? placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfTicketNumber = _cursor.getColumnIndexOrThrow("ticketnumber");
      final int _cursorIndexOfModifiedTime = _cursor.getColumnIndexOrThrow("modifiedTime");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfDueDate = _cursor.getColumnIndexOrThrow("dueDate");
      final int _cursorIndexOfDepartmentId = _cursor.getColumnIndexOrThrow("departmentId");
      final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
      final int _cursorIndexOfThreadCount = _cursor.getColumnIndexOrThrow("threadCount");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfAssigneeId = _cursor.getColumnIndexOrThrow("assigneeId");
      final int _cursorIndexOfClosedTime = _cursor.getColumnIndexOrThrow("closedTime");
      final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("ticketId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfResponseDueDate = _cursor.getColumnIndexOrThrow("responseDueDate");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfResolution = _cursor.getColumnIndexOrThrow("resolution");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contactId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfClassification = _cursor.getColumnIndexOrThrow("classification");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("descriptionData");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfCreatorName = _cursor.getColumnIndexOrThrow("creatorName");
      final int _cursorIndexOfCreatorEmail = _cursor.getColumnIndexOrThrow("creatorPhotoURL");
      final int _cursorIndexOfAssigneeName = _cursor.getColumnIndexOrThrow("assigneeName");
      final int _cursorIndexOfAssigneeEmail = _cursor.getColumnIndexOrThrow("assigneephotoURL");
      final int _cursorIndexOfModifiedById = _cursor.getColumnIndexOrThrow("modifiedByUserID");
      final int _cursorIndexOfModifiedByName = _cursor.getColumnIndexOrThrow("modifiedByUsername");
      final int _cursorIndexOfModifiedByEmail = _cursor.getColumnIndexOrThrow(
              "modifiedByUserphotoURL");
      // Sized to the row count up front so the list does not need to grow; an empty table gives an
      // empty list, never null.
      final List<DeskTicketResponse> _result = new ArrayList<DeskTicketResponse>(
              _cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row starting with the
      // first.
      while (_cursor.moveToNext()) {
        final DeskTicketResponse _item;
        _item = new DeskTicketResponse();
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpTicketNumber;
        _tmpTicketNumber = _cursor.getString(_cursorIndexOfTicketNumber);
        _item.setTicketNumber(_tmpTicketNumber);
        final String _tmpModifiedTime;
        _tmpModifiedTime = _cursor.getString(_cursorIndexOfModifiedTime);
        _item.setModifiedTime(_tmpModifiedTime);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.setSubject(_tmpSubject);
        final String _tmpDueDate;
        _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        _item.setDueDate(_tmpDueDate);
        final String _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getString(_cursorIndexOfDepartmentId);
        _item.setDepartmentId(_tmpDepartmentId);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item.setChannel(_tmpChannel);
        final String _tmpThreadCount;
        _tmpThreadCount = _cursor.getString(_cursorIndexOfThreadCount);
        _item.setThreadCount(_tmpThreadCount);
        final String _tmpPriority;
        _tmpPriority = _cursor.getString(_cursorIndexOfPriority);
        _item.setPriority(_tmpPriority);
        final String _tmpAssigneeId;
        _tmpAssigneeId = _cursor.getString(_cursorIndexOfAssigneeId);
        _item.setAssigneeId(_tmpAssigneeId);
        final String _tmpClosedTime;
        _tmpClosedTime = _cursor.getString(_cursorIndexOfClosedTime);
        _item.setClosedTime(_tmpClosedTime);
        final String _tmpCommentCount;
        _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
        _item.setCommentCount(_tmpCommentCount);
        final String _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpResponseDueDate;
        _tmpResponseDueDate = _cursor.getString(_cursorIndexOfResponseDueDate);
        _item.setResponseDueDate(_tmpResponseDueDate);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        _item.setResolution(_tmpResolution);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final String _tmpContactId;
        _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpClassification;
        _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        _item.setClassification(_tmpClassification);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _item.setCreatorName(_tmpCreatorName);
        final String _tmpCreatorEmail;
        _tmpCreatorEmail = _cursor.getString(_cursorIndexOfCreatorEmail);
        _item.setCreatorEmail(_tmpCreatorEmail);
        final String _tmpAssigneeName;
        _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
        _item.setAssigneeName(_tmpAssigneeName);
        final String _tmpAssigneeEmail;
        _tmpAssigneeEmail = _cursor.getString(_cursorIndexOfAssigneeEmail);
        _item.setAssigneeEmail(_tmpAssigneeEmail);
        final long _tmpModifiedById;
        _tmpModifiedById = _cursor.getLong(_cursorIndexOfModifiedById);
        _item.setModifiedById(_tmpModifiedById);
        final String _tmpModifiedByName;
        _tmpModifiedByName = _cursor.getString(_cursorIndexOfModifiedByName);
        _item.setModifiedByName(_tmpModifiedByName);
        final String _tmpModifiedByEmail;
        _tmpModifiedByEmail = _cursor.getString(_cursorIndexOfModifiedByEmail);
        _item.setModifiedByEmail(_tmpModifiedByEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<DeskTicketResponse> tickets) {
    // One transaction covers the whole list: either all rows are kept or, if an insert throws,
    // none are; an empty list commits with no change.
    database.beginTransaction();
    try {
      // Each element is written with INSERT OR REPLACE, so two elements with the same nonzero
      // index leave only the later one.
      insertionAdapter.insert(tickets);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceAll(List<DeskTicketResponse> tickets) {
    // Whatever writes the parent replaceAll makes share this one transaction, so a failure partway
    // through rolls all of them back.
    database.beginTransaction();
    try {
      // Runs the inherited replaceAll inside the transaction opened above.
      super.replaceAll(tickets);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * This goes through the insertion adapter. A row whose _id already equals model.getIndex() is
   * replaced, and with no such row a new one is written.
   */
  @Override
  public void insert(final DeskTicketResponse model) {
    // A single insert still gets its own transaction, committed only if the insert returns
    // normally.
    database.beginTransaction();
    try {
      insertionAdapter.insert(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}

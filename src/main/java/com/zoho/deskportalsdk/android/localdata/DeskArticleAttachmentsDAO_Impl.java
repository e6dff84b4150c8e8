/*
 * Stores and reads DeskAttachmentResponse rows in the ArticleAttachments table of a RoomDatabase.
 * Writes go through an insert-or-replace adapter and two reusable delete statements, and each call
 * opens its own transaction. replaceAttachments adds an outer transaction around the base class's
 * delete-then-insert, so both steps commit together or neither does. Reads run a parameterised
 * SELECT for one article and copy every matching row into a new DeskAttachmentResponse.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DeskArticleAttachmentsDAO_Impl extends DeskArticleAttachmentsDAO {
  private final RoomDatabase __db;

  /**
   * Binds one DeskAttachmentResponse per row into the INSERT OR REPLACE statement below; insert
   * with a list reuses it for every element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDeskAttachmentResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByArticleId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeskArticleAttachmentsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeskAttachmentResponse = new EntityInsertionAdapter<DeskAttachmentResponse>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an index of 0. OR REPLACE lets a row that clashes
        // on a unique key overwrite the stored row instead of failing.
        return "INSERT OR REPLACE INTO `ArticleAttachments`(`_id`,`size`,`name`,`attachmentId`,`articleId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeskAttachmentResponse value) {
        stmt.bindLong(1, value.getIndex());
        stmt.bindLong(2, value.getSize());
        // bindString does not accept null, so null names and ids are bound as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
        stmt.bindLong(5, value.getUploadedTime());
      }
    };
    // Shared statements are compiled once, handed out by acquire and returned with release after
    // each use.
    this.__preparedStmtOfDeleteByArticleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArticleAttachments WHERE articleId= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArticleAttachments";
        return _query;
      }
    };
  }

  @Override
  public void replaceAttachments(long articleId, ArrayList<DeskAttachmentResponse> attachments) {
    // Outer transaction: the nested transactions opened by deleteByArticleId and insertAll join
    // it, so a failure in the insert also rolls back the delete.
    __db.beginTransaction();
    try {
      super.replaceAttachments(articleId, attachments);
      // Without this mark, endTransaction rolls the work back instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(ArrayList<DeskAttachmentResponse> attachments) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeskAttachmentResponse.insert(attachments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByArticleId(long articleId) {
    // The statement is released in finally, so the next call can reuse it even when this delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByArticleId.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, articleId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByArticleId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DeskAttachmentResponse> getByArticleId(long articleId) {
    final String _sql = "SELECT * FROM ArticleAttachments WHERE articleId=?";
    // Acquires a pooled query object sized for one bound argument; it is released in finally
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, articleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("attachmentId");
      final int _cursorIndexOfUploadedTime = _cursor.getColumnIndexOrThrow("articleId");
      // The list is sized to the cursor's row count. An article with no rows yields an empty list,
      // never null.
      final List<DeskAttachmentResponse> _result = new ArrayList<DeskAttachmentResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeskAttachmentResponse _item;
        _item = new DeskAttachmentResponse();
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUploadedTime;
        _tmpUploadedTime = _cursor.getLong(_cursorIndexOfUploadedTime);
        _item.setUploadedTime(_tmpUploadedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

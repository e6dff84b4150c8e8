/*
 * Reads and writes the DeskCommunityWidgetTopics table, which holds topics grouped by a widgetType
 * string. The constructor builds three write objects once on the same RoomDatabase: an insert
 * adapter for batches, a shared delete filtered by widget type, and a shared delete that clears
 * the table. Each write runs inside its own transaction, which commits only if the statement
 * finishes. Each borrowed statement is handed back in a finally block. The reader maps every
 * column of a row back into a WidgetTopicEntity, decoding booleans from integers and rebuilding
 * users, tags, attachments and ticket meta from stored text.
 */
package com.zoho.desk.asap.asap_community.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.CommunityTopicTag;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;
import com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity;

import java.util.ArrayList;
import java.util.List;

public final class WidgetTopicDaoImpl extends ZDPWidgetTopicDAO {
  /**
   * Database that every statement in this class runs against and whose transactions they use.
   */
  public final RoomDatabase __db;

  /**
   * Binds each WidgetTopicEntity into an INSERT OR REPLACE, so inserting a topic whose key already
   * exists overwrites that row.
   */
  public final WidgetTopicInsertAdapter __insertionAdapterOfWidgetTopicEntity;

  /**
   * Reusable DELETE filtered by widgetType. It is borrowed with acquire and must always be given
   * back with release.
   */
  public final WidgetTopicDeleteByTypeQuery __preparedStmtOfDeleteWidgetTopics;

  /**
   * Reusable DELETE of every widget topic row, with no argument to bind.
   */
  public final WidgetTopicDeleteAllQuery __preparedStmtOfDeleteWidgetTopics_1;

  public WidgetTopicDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetTopicEntity = new WidgetTopicInsertAdapter(__db);
    this.__preparedStmtOfDeleteWidgetTopics = new WidgetTopicDeleteByTypeQuery(__db);
    this.__preparedStmtOfDeleteWidgetTopics_1 = new WidgetTopicDeleteAllQuery(__db);
  }

  @Override
  public final void insertWidgetTopics(final ArrayList<WidgetTopicEntity> topicItems) {
    // Room's guard against running this blocking call inside a suspending transaction; it throws
    // in that case instead of running the write.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWidgetTopicEntity.insert(topicItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public final void deleteWidgetTopics(final String widgetType) {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetTopics.acquire();
    // A null type binds SQL NULL, and widgetType=NULL is never true in SQL, so a null argument
    // deletes no rows.
    if (widgetType == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, widgetType);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is ignored; deleting zero rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs even when the delete throws, so the shared statement is not left checked out.
      __preparedStmtOfDeleteWidgetTopics.release(_stmt);
    }
  }

  @Override
  public final void deleteWidgetTopics() {
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWidgetTopics_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWidgetTopics_1.release(_stmt);
    }
  }

  @Override
  public final List<WidgetTopicEntity> getWidgetTopics(final String widgetType) {
    final String _sql = "SELECT * from DeskCommunityWidgetTopics WHERE widgetType =?";
    // Pooled query object sized for one argument; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (widgetType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, widgetType);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // rather than yielding wrong values for each row.
      final int _cursorIndexOfWidgetType = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetType");
      // Column id fills rowId and column topicId fills id, the same crossover the insert adapter
      // uses when writing.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollowing");
      final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
      final int _cursorIndexOfVoted = CursorUtil.getColumnIndexOrThrow(_cursor, "isVoted");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "isDraft");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
      final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfLatestCommentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latestCommentTime");
      final int _cursorIndexOfLastCommenter = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommenter");
      final int _cursorIndexOfBestCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "bestCommentId");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
      final int _cursorIndexOfNotifyMe = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyMe");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfDetailsFetched = CursorUtil.getColumnIndexOrThrow(_cursor, "isDetailsFetched");
      final int _cursorIndexOfSticky = CursorUtil.getColumnIndexOrThrow(_cursor, "isSticky");
      final int _cursorIndexOfTicket = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMeta");
      // Capacity is taken from the row count so the list does not regrow while rows are added.
      final List<WidgetTopicEntity> _result = new ArrayList<WidgetTopicEntity>(_cursor.getCount());
      // Each row builds a fresh entity and sets every field, so no value carries over from the
      // previous row.
      while (_cursor.moveToNext()) {
        final WidgetTopicEntity _item;
        _item = new WidgetTopicEntity();
        final String _tmpWidgetType;
        if (_cursor.isNull(_cursorIndexOfWidgetType)) {
          _tmpWidgetType = null;
        } else {
          _tmpWidgetType = _cursor.getString(_cursorIndexOfWidgetType);
        }
        _item.setWidgetType(_tmpWidgetType);
        final int _tmpRowId;
        // rowId is read as an int with no null check, unlike the text columns around it.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfSubject)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        }
        _item.setSubject(_tmpSubject);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpCreatedTime;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmpCreatedTime = null;
        } else {
          _tmpCreatedTime = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        _item.setCreatedTime(_tmpCreatedTime);
        final boolean _tmpFollowing;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFollowing);
        // Booleans come back as nonzero-is-true: a stored 1 gives true and 0 gives false, and any
        // other nonzero value, such as 2, would also give true.
        _tmpFollowing = _tmp != 0;
        _item.setFollowing(_tmpFollowing);
        final String _tmpFollowersCount;
        if (_cursor.isNull(_cursorIndexOfFollowersCount)) {
          _tmpFollowersCount = null;
        } else {
          _tmpFollowersCount = _cursor.getString(_cursorIndexOfFollowersCount);
        }
        _item.setFollowersCount(_tmpFollowersCount);
        final boolean _tmpVoted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVoted);
        _tmpVoted = _tmp_1 != 0;
        _item.setVoted(_tmpVoted);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final String _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getString(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final String _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getString(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final boolean _tmpDraft;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDraft);
        _tmpDraft = _tmp_2 != 0;
        _item.setDraft(_tmpDraft);
        final boolean _tmpLocked;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp_3 != 0;
        _item.setLocked(_tmpLocked);
        final String _tmpWebUrl;
        if (_cursor.isNull(_cursorIndexOfWebUrl)) {
          _tmpWebUrl = null;
        } else {
          _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
        }
        _item.setWebUrl(_tmpWebUrl);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmpLabel);
        final String _tmpLatestCommentTime;
        if (_cursor.isNull(_cursorIndexOfLatestCommentTime)) {
          _tmpLatestCommentTime = null;
        } else {
          _tmpLatestCommentTime = _cursor.getString(_cursorIndexOfLatestCommentTime);
        }
        _item.setLatestCommentTime(_tmpLatestCommentTime);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastCommenter)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastCommenter);
        }
        // The user text is handed to JsonConverters.parseASAPUser, the counterpart of
        // serializeASAPUser used when the row was written. A NULL column passes null into it.
        _item.setLastCommenter(JsonConverters.parseASAPUser(_tmp_4));
        final String _tmpBestCommentId;
        if (_cursor.isNull(_cursorIndexOfBestCommentId)) {
          _tmpBestCommentId = null;
        } else {
          _tmpBestCommentId = _cursor.getString(_cursorIndexOfBestCommentId);
        }
        _item.setBestCommentId(_tmpBestCommentId);
        final ArrayList<CommunityTopicTag> _tmpTag;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfTag);
        }
        // Tags were stored as Gson JSON of the list, and ListTypeConverter.restoreTags rebuilds
        // the ArrayList from that text.
        _tmpTag = ListTypeConverter.Companion.restoreTags(_tmp_5);
        _item.setTag(_tmpTag);
        final ArrayList<Object> _tmpAttachments;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAttachments)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        }
        // Attachments come back as a list of plain Objects, matching the List<Object> form in
        // which they were written.
        _tmpAttachments = ListTypeConverter.Companion.restoreAttachments(_tmp_6);
        _item.setAttachments(_tmpAttachments);
        final boolean _tmpNotifyMe;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfNotifyMe);
        _tmpNotifyMe = _tmp_7 != 0;
        _item.setNotifyMe(_tmpNotifyMe);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCreator)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCreator);
        }
        _item.setCreator(JsonConverters.parseASAPUser(_tmp_8));
        final boolean _tmpDetailsFetched;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfDetailsFetched);
        _tmpDetailsFetched = _tmp_9 != 0;
        _item.setDetailsFetched(_tmpDetailsFetched);
        final boolean _tmpSticky;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfSticky);
        _tmpSticky = _tmp_10 != 0;
        _item.setSticky(_tmpSticky);
        final CommunityTopicTicketMeta _tmpTicket;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfTicket)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfTicket);
        }
        // Ticket meta was stored as one JSON object and is rebuilt by restoreTicket.
        _tmpTicket = ListTypeConverter.Companion.restoreTicket(_tmp_11);
        _item.setTicket(_tmpTicket);
        _result.add(_item);
      }
      // The list is returned fully built, and the cursor itself is never handed out.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even if mapping a row throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}

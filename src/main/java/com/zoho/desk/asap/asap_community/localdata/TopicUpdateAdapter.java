/*
 * Writes a changed TopicEntity back over its existing DeskCommunityTopic row. Room's update
 * adapter takes the SQL from createQuery and calls bind once for each entity before it runs the
 * update. The placeholder order in the query and the index order in bind must therefore match
 * exactly. Plain strings go in as text or NULL and booleans as 1 or 0. The two user fields go
 * through JsonConverters, and the tag list, attachment list and ticket meta are stored as Gson
 * JSON.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;

import java.util.List;

/**
 * Only updates rows; nothing here inserts, so an entity whose rowId matches no row changes nothing
 * and raises no error.
 */
public final class TopicUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter<com.zoho.desk.asap.asap_community.entities.TopicEntity> {
  public TopicUpdateAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // UPDATE OR REPLACE means that if the new values clash with a uniqueness constraint held by
    // another row, SQLite deletes that other row instead of failing the update. There are 29
    // placeholders: 28 for the SET list and the last for the WHERE key.
    return "UPDATE OR REPLACE `DeskCommunityTopic` SET `id` = ?,`topicId` = ?,`subject` = ?,`content` = ?,`status` = ?,`createdTime` = ?,`isFollowing` = ?,`followersCount` = ?,`isVoted` = ?,`categoryId` = ?,`commentCount` = ?,`likeCount` = ?,`viewCount` = ?,`type` = ?,`isDraft` = ?,`isLocked` = ?,`webUrl` = ?,`label` = ?,`latestCommentTime` = ?,`lastCommenter` = ?,`bestCommentId` = ?,`tag` = ?,`attachments` = ?,`notifyMe` = ?,`creator` = ?,`isDetailsFetched` = ?,`isSticky` = ?,`ticketMeta` = ? WHERE `id` = ?";
  }

  @Override
  public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, com.zoho.desk.asap.asap_community.entities.TopicEntity value) {
    final com.zoho.desk.asap.asap_community.entities.TopicEntity _value = value;
    // Column id is filled from the entity's rowId and column topicId from getId(), so the names
    // cross over. Placeholder 1 sets id to the same rowId used in the WHERE at 29, which leaves
    // the key unchanged.
    stmt.bindLong(1, _value.getRowId());
    if (_value.getId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, _value.getId());
    }
    if (_value.getSubject() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _value.getSubject());
    }
    if (_value.getContent() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, _value.getContent());
    }
    if (_value.getStatus() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, _value.getStatus());
    }
    if (_value.getCreatedTime() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _value.getCreatedTime());
    }
    final int _tmp;
    // Booleans are stored as integers: isFollowing true binds 1 and false binds 0. Every boolean
    // column below follows the same rule.
    _tmp = _value.isFollowing() ? 1 : 0;
    stmt.bindLong(7, _tmp);
    // Counts such as followersCount are kept as strings, not numbers, so they bind as text or
    // NULL.
    if (_value.getFollowersCount() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, _value.getFollowersCount());
    }
    final int _tmp_1;
    _tmp_1 = _value.isVoted() ? 1 : 0;
    stmt.bindLong(9, _tmp_1);
    if (_value.getCategoryId() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, _value.getCategoryId());
    }
    if (_value.getCommentCount() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, _value.getCommentCount());
    }
    if (_value.getLikeCount() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, _value.getLikeCount());
    }
    if (_value.getViewCount() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, _value.getViewCount());
    }
    if (_value.getType() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, _value.getType());
    }
    final int _tmp_2;
    _tmp_2 = _value.isDraft() ? 1 : 0;
    stmt.bindLong(15, _tmp_2);
    final int _tmp_3;
    _tmp_3 = _value.isLocked() ? 1 : 0;
    stmt.bindLong(16, _tmp_3);
    if (_value.getWebUrl() == null) {
      stmt.bindNull(17);
    } else {
      stmt.bindString(17, _value.getWebUrl());
    }
    if (_value.getLabel() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, _value.getLabel());
    }
    if (_value.getLatestCommentTime() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, _value.getLatestCommentTime());
    }
    final String _tmp_4;
    // The user object is turned into a string by JsonConverters, and a null result is stored as
    // SQL NULL.
    _tmp_4 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(_value.getLastCommenter());
    if (_tmp_4 == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, _tmp_4);
    }
    if (_value.getBestCommentId() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, _value.getBestCommentId());
    }
    final List<com.zoho.desk.asap.api.response.CommunityTopicTag> _tmpList = _value.getTag();
    // Tags and attachments are stored as Gson JSON text of the whole list, so anything that reads
    // these columns must parse that same JSON form.
    final String _tmpTag = new Gson().toJson(_tmpList);
    if (_tmpTag == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, _tmpTag);
    }
    final List<Object> _tmpList_1 = _value.getAttachments();
    final String _tmpAttachments = new Gson().toJson(_tmpList_1);
    if (_tmpAttachments == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, _tmpAttachments);
    }
    final int _tmp_5;
    _tmp_5 = _value.getNotifyMe() ? 1 : 0;
    stmt.bindLong(24, _tmp_5);
    final String _tmp_6;
    _tmp_6 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(_value.getCreator());
    if (_tmp_6 == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, _tmp_6);
    }
    final int _tmp_7;
    _tmp_7 = _value.isDetailsFetched() ? 1 : 0;
    stmt.bindLong(26, _tmp_7);
    final int _tmp_8;
    _tmp_8 = _value.isSticky() ? 1 : 0;
    stmt.bindLong(27, _tmp_8);
    final CommunityTopicTicketMeta _tmpTicket = _value.getTicket();
    // Ticket meta is a single object, also stored as Gson JSON text.
    final String _tmpTicket_1 = new Gson().toJson(_tmpTicket);
    if (_tmpTicket_1 == null) {
      stmt.bindNull(28);
    } else {
      stmt.bindString(28, _tmpTicket_1);
    }
    // The WHERE key is the entity's rowId, the same value bound at placeholder 1.
    stmt.bindLong(29, _value.getRowId());
  }
}

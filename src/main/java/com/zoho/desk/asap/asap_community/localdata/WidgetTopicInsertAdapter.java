/*
 * Turns a WidgetTopicEntity into one row of DeskCommunityWidgetTopics for WidgetTopicDaoImpl's
 * batch insert. The insert adapter takes the SQL from createQuery and calls bind once for each
 * entity, so the 29 placeholders must stay in the same order as the column list. Values are
 * encoded the same way the topic update adapter encodes them. widgetType is added in front, so
 * every other index is one higher.
 */
package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;

import java.util.List;

public final class WidgetTopicInsertAdapter extends androidx.room.EntityInsertionAdapter<com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity> {
  public WidgetTopicInsertAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // INSERT OR REPLACE deletes any existing row that clashes on a unique key and then inserts, so
    // saving a topic again overwrites it instead of failing. nullif(?, 0) turns a rowId of 0 into
    // NULL. An entity with rowId 0 is inserted with a NULL id, while rowId 42 is written as id 42
    // and replaces any row already at 42.
    return "INSERT OR REPLACE INTO `DeskCommunityWidgetTopics` (`widgetType`,`id`,`topicId`,`subject`,`content`,`status`,`createdTime`,`isFollowing`,`followersCount`,`isVoted`,`categoryId`,`commentCount`,`likeCount`,`viewCount`,`type`,`isDraft`,`isLocked`,`webUrl`,`label`,`latestCommentTime`,`lastCommenter`,`bestCommentId`,`tag`,`attachments`,`notifyMe`,`creator`,`isDetailsFetched`,`isSticky`,`ticketMeta`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity value) {
    // widgetType is the key the DAO filters and deletes by. A null type is stored as NULL, which
    // those widgetType=? queries can never match later.
    if (value.getWidgetType() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.getWidgetType());
    }
    // Placeholder 2 is the nullif argument for column id and is fed from rowId; column topicId at
    // 3 gets getId().
    stmt.bindLong(2, value.getRowId());
    if (value.getId() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getId());
    }
    if (value.getSubject() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getSubject());
    }
    if (value.getContent() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getContent());
    }
    if (value.getStatus() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getStatus());
    }
    if (value.getCreatedTime() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getCreatedTime());
    }
    final int _tmp;
    // Booleans are written as 1 or 0, matching the nonzero-is-true read in WidgetTopicDaoImpl.
    _tmp = value.isFollowing() ? 1 : 0;
    stmt.bindLong(8, _tmp);
    // Counts are text columns, bound as strings or NULL.
    if (value.getFollowersCount() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getFollowersCount());
    }
    final int _tmp_1;
    _tmp_1 = value.isVoted() ? 1 : 0;
    stmt.bindLong(10, _tmp_1);
    if (value.getCategoryId() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getCategoryId());
    }
    if (value.getCommentCount() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getCommentCount());
    }
    if (value.getLikeCount() == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindString(13, value.getLikeCount());
    }
    if (value.getViewCount() == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.getViewCount());
    }
    if (value.getType() == null) {
      stmt.bindNull(15);
    } else {
      stmt.bindString(15, value.getType());
    }
    final int _tmp_2;
    _tmp_2 = value.isDraft() ? 1 : 0;
    stmt.bindLong(16, _tmp_2);
    final int _tmp_3;
    _tmp_3 = value.isLocked() ? 1 : 0;
    stmt.bindLong(17, _tmp_3);
    if (value.getWebUrl() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getWebUrl());
    }
    if (value.getLabel() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getLabel());
    }
    if (value.getLatestCommentTime() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getLatestCommentTime());
    }
    final String _tmp_4;
    // Users are serialized by JsonConverters so that parseASAPUser can rebuild them when the row
    // is read.
    _tmp_4 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(value.getLastCommenter());
    if (_tmp_4 == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, _tmp_4);
    }
    if (value.getBestCommentId() == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.getBestCommentId());
    }
    final List<com.zoho.desk.asap.api.response.CommunityTopicTag> _tmpList = value.getTag();
    // Tags and attachments are written as Gson JSON of the whole list, the form ListTypeConverter
    // restores on read.
    final String _tmpTag = new Gson().toJson(_tmpList);
    if (_tmpTag == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, _tmpTag);
    }
    final List<Object> _tmpList_1 = value.getAttachments();
    final String _tmpAttachments = new Gson().toJson(_tmpList_1);
    if (_tmpAttachments == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, _tmpAttachments);
    }
    final int _tmp_5;
    _tmp_5 = value.getNotifyMe() ? 1 : 0;
    stmt.bindLong(25, _tmp_5);
    final String _tmp_6;
    _tmp_6 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(value.getCreator());
    if (_tmp_6 == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, _tmp_6);
    }
    final int _tmp_7;
    _tmp_7 = value.isDetailsFetched() ? 1 : 0;
    stmt.bindLong(27, _tmp_7);
    final int _tmp_8;
    _tmp_8 = value.isSticky() ? 1 : 0;
    stmt.bindLong(28, _tmp_8);
    final CommunityTopicTicketMeta _tmpTicket = value.getTicket();
    // Ticket meta is written as a Gson JSON object, which restoreTicket reads back.
    final String _tmpTicket_1 = new Gson().toJson(_tmpTicket);
    if (_tmpTicket_1 == null) {
      stmt.bindNull(29);
    } else {
      stmt.bindString(29, _tmpTicket_1);
    }
  }
}

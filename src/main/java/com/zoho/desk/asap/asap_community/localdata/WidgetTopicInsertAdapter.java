package com.zoho.desk.asap.asap_community.localdata;

import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;

import java.util.List;

/**
 * Binds a WidgetTopicEntity for insertion into DeskCommunityWidgetTopics. Every parameter index
 * runs one higher than in TopicUpdateAdapter because widgetType comes first.
 */
public final class WidgetTopicInsertAdapter extends androidx.room.EntityInsertionAdapter<com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity> {
  public WidgetTopicInsertAdapter(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) stores a row id of 0 as NULL, so an entity not yet given a row id is inserted
    // without an explicit key. INSERT OR REPLACE overwrites any existing row that clashes on a key
    // or unique constraint.
    return "INSERT OR REPLACE INTO `DeskCommunityWidgetTopics` (`widgetType`,`id`,`topicId`,`subject`,`content`,`status`,`createdTime`,`isFollowing`,`followersCount`,`isVoted`,`categoryId`,`commentCount`,`likeCount`,`viewCount`,`type`,`isDraft`,`isLocked`,`webUrl`,`label`,`latestCommentTime`,`lastCommenter`,`bestCommentId`,`tag`,`attachments`,`notifyMe`,`creator`,`isDetailsFetched`,`isSticky`,`ticketMeta`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(y5.g_2 stmt, com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity value) {
    if (value.getWidgetType() == null) {
      stmt.r(1);
    } else {
      stmt.d(1, value.getWidgetType());
    }
    // The row id goes to parameter 2, the nullif slot. Each later index must match the column list
    // order in createQuery.
    stmt.o(2, value.getRowId());
    if (value.getId() == null) {
      stmt.r(3);
    } else {
      stmt.d(3, value.getId());
    }
    if (value.getSubject() == null) {
      stmt.r(4);
    } else {
      stmt.d(4, value.getSubject());
    }
    if (value.getContent() == null) {
      stmt.r(5);
    } else {
      stmt.d(5, value.getContent());
    }
    if (value.getStatus() == null) {
      stmt.r(6);
    } else {
      stmt.d(6, value.getStatus());
    }
    if (value.getCreatedTime() == null) {
      stmt.r(7);
    } else {
      stmt.d(7, value.getCreatedTime());
    }
    final int _tmp;
    // Booleans are stored as 1 or 0, matching the nonzero test in getWidgetTopics.
    _tmp = value.isFollowing() ? 1 : 0;
    stmt.o(8, _tmp);
    if (value.getFollowersCount() == null) {
      stmt.r(9);
    } else {
      stmt.d(9, value.getFollowersCount());
    }
    final int _tmp_1;
    _tmp_1 = value.isVoted() ? 1 : 0;
    stmt.o(10, _tmp_1);
    if (value.getCategoryId() == null) {
      stmt.r(11);
    } else {
      stmt.d(11, value.getCategoryId());
    }
    if (value.getCommentCount() == null) {
      stmt.r(12);
    } else {
      stmt.d(12, value.getCommentCount());
    }
    if (value.getLikeCount() == null) {
      stmt.r(13);
    } else {
      stmt.d(13, value.getLikeCount());
    }
    if (value.getViewCount() == null) {
      stmt.r(14);
    } else {
      stmt.d(14, value.getViewCount());
    }
    if (value.getType() == null) {
      stmt.r(15);
    } else {
      stmt.d(15, value.getType());
    }
    final int _tmp_2;
    _tmp_2 = value.isDraft() ? 1 : 0;
    stmt.o(16, _tmp_2);
    final int _tmp_3;
    _tmp_3 = value.isLocked() ? 1 : 0;
    stmt.o(17, _tmp_3);
    if (value.getWebUrl() == null) {
      stmt.r(18);
    } else {
      stmt.d(18, value.getWebUrl());
    }
    if (value.getLabel() == null) {
      stmt.r(19);
    } else {
      stmt.d(19, value.getLabel());
    }
    if (value.getLatestCommentTime() == null) {
      stmt.r(20);
    } else {
      stmt.d(20, value.getLatestCommentTime());
    }
    final String _tmp_4;
    _tmp_4 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(value.getLastCommenter());
    if (_tmp_4 == null) {
      stmt.r(21);
    } else {
      stmt.d(21, _tmp_4);
    }
    if (value.getBestCommentId() == null) {
      stmt.r(22);
    } else {
      stmt.d(22, value.getBestCommentId());
    }
    final List<com.zoho.desk.asap.api.response.CommunityTopicTag> _tmpList = value.getTag();
    // Tags, attachments and ticket are stored as Gson JSON text; getWidgetTopics restores them
    // through ListTypeConverter.
    final String _tmpTag = new Gson().toJson(_tmpList);
    if (_tmpTag == null) {
      stmt.r(23);
    } else {
      stmt.d(23, _tmpTag);
    }
    final List<com.zoho.desk.asap.api.response.ASAPAttachment> _tmpList_1 = value.getAttachments();
    final String _tmpAttachments = new Gson().toJson(_tmpList_1);
    if (_tmpAttachments == null) {
      stmt.r(24);
    } else {
      stmt.d(24, _tmpAttachments);
    }
    final int _tmp_5;
    _tmp_5 = value.getNotifyMe() ? 1 : 0;
    stmt.o(25, _tmp_5);
    final String _tmp_6;
    _tmp_6 = com.zoho.desk.asap.asap_community.localdata.JsonConverters.serializeASAPUser(value.getCreator());
    if (_tmp_6 == null) {
      stmt.r(26);
    } else {
      stmt.d(26, _tmp_6);
    }
    final int _tmp_7;
    _tmp_7 = value.isDetailsFetched() ? 1 : 0;
    stmt.o(27, _tmp_7);
    final int _tmp_8;
    _tmp_8 = value.isSticky() ? 1 : 0;
    stmt.o(28, _tmp_8);
    final CommunityTopicTicketMeta _tmpTicket = value.getTicket();
    final String _tmpTicket_1 = new Gson().toJson(_tmpTicket);
    if (_tmpTicket_1 == null) {
      stmt.r(29);
    } else {
      stmt.d(29, _tmpTicket_1);
    }
  }
}

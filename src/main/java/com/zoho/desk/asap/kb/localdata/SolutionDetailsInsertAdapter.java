package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;

import com.zoho.desk.asap.kb.entities.KBArticleBaseEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;

public final class SolutionDetailsInsertAdapter extends androidx.room.j_2 {
  public final SolutionDetailsDaoImpl owner;

  public SolutionDetailsInsertAdapter(SolutionDetailsDaoImpl daoImpl, RoomDatabase roomDatabase) {
    super(roomDatabase);
    this.owner = daoImpl;
  }

  @Override
  public final String e() {
    // Eighteen columns. nullif stores a 0 row id as NULL so it is not kept as key 0, and a
    // conflicting key replaces the old row.
    return "INSERT OR REPLACE INTO `SolutionDetails` (`_id`,`modifiedTime`,`solution`,`summary`,`disLikeVotes`,`createdTime`,`likeVotes`,`solutionId`,`solutionTitle`,`categoryId`,`likeOrDislike`,`localeId`,`permaLink`,`author`,`tags`,`webUrl`,`categoryName`,`rootCategoryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void j(y5.g_2 statement, Object item) {
    // Items must be KBArticleEntity, and any other type fails this cast with ClassCastException.
    KBArticleBaseEntity entity = (KBArticleEntity) item;
    statement.o(1, entity.getRowId());
    if (entity.getModifiedTime() == null) {
      statement.r(2);
    } else {
      statement.d(2, entity.getModifiedTime());
    }
    // Getter and column names differ: answer goes to solution, id to solutionId, title to
    // solutionTitle, and the like and dislike counts to likeVotes and disLikeVotes.
    if (entity.getAnswer() == null) {
      statement.r(3);
    } else {
      statement.d(3, entity.getAnswer());
    }
    if (entity.getSummary() == null) {
      statement.r(4);
    } else {
      statement.d(4, entity.getSummary());
    }
    // Counts and likeOrDislike have no null branch, unlike the string fields.
    statement.o(5, entity.getDislikeCount());
    if (entity.getCreatedTime() == null) {
      statement.r(6);
    } else {
      statement.d(6, entity.getCreatedTime());
    }
    statement.o(7, entity.getLikeCount());
    if (entity.getId() == null) {
      statement.r(8);
    } else {
      statement.d(8, entity.getId());
    }
    if (entity.getTitle() == null) {
      statement.r(9);
    } else {
      statement.d(9, entity.getTitle());
    }
    if (entity.getCategoryId() == null) {
      statement.r(10);
    } else {
      statement.d(10, entity.getCategoryId());
    }
    statement.o(11, entity.getLikeOrDislike());
    if (entity.getLocale() == null) {
      statement.r(12);
    } else {
      statement.d(12, entity.getLocale());
    }
    if (entity.getPermalink() == null) {
      statement.r(13);
    } else {
      statement.d(13, entity.getPermalink());
    }
    // Author and tags are stored as strings made by owner's articleConverters. A null result takes
    // the null branch like any other field.
    String strFromAuthor = owner.articleConverters.fromAuthor(entity.getAuthor());
    if (strFromAuthor == null) {
      statement.r(14);
    } else {
      statement.d(14, strFromAuthor);
    }
    String strFromTags = owner.articleConverters.fromTags(entity.getTags());
    if (strFromTags == null) {
      statement.r(15);
    } else {
      statement.d(15, strFromTags);
    }
    if (entity.getWebUrl() == null) {
      statement.r(16);
    } else {
      statement.d(16, entity.getWebUrl());
    }
    if (entity.getCategoryName() == null) {
      statement.r(17);
    } else {
      statement.d(17, entity.getCategoryName());
    }
    if (entity.getRootCategoryId() == null) {
      statement.r(18);
    } else {
      statement.d(18, entity.getRootCategoryId());
    }
  }
}

/*
 * Room insertion adapter that maps a KBArticleEntity onto the 18 columns of SolutionDetails,
 * converting the author and tags objects to strings through the owning DAO's dataConverter.
 */
package com.zoho.desk.asap.kb.localdata;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import com.zoho.desk.asap.kb.entities.KBArticleBaseEntity;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;

public final class SolutionDetailsInsertAdapter extends EntityInsertionAdapter<KBArticleEntity> {
  /**
   * This field is held only to reach dataConverter, so the DAO's converter must be set before any
   * insert binds.
   */
  public final SolutionDetailsDaoImpl owner;

  public SolutionDetailsInsertAdapter(SolutionDetailsDaoImpl daoImpl, RoomDatabase roomDatabase) {
    super(roomDatabase);
    this.owner = daoImpl;
  }

  @Override
  public final String createQuery() {
    // nullif maps a row id of 0 to NULL so SQLite generates _id, and any other row id replaces the
    // matching row under OR REPLACE. Column names differ from the getters: solution holds
    // getAnswer, disLikeVotes and likeVotes hold the counts, and solutionId and solutionTitle hold
    // the id and title.
    return "INSERT OR REPLACE INTO `SolutionDetails` (`_id`,`modifiedTime`,`solution`,`summary`,`disLikeVotes`,`createdTime`,`likeVotes`,`solutionId`,`solutionTitle`,`categoryId`,`likeOrDislike`,`localeId`,`permaLink`,`author`,`tags`,`webUrl`,`categoryName`,`rootCategoryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, KBArticleEntity item) {
    // Binding goes through the KBArticleBaseEntity supertype, so every value read here comes from
    // the base entity's getters.
    KBArticleBaseEntity entity = item;
    statement.bindLong(1, entity.getRowId());
    if (entity.getModifiedTime() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getModifiedTime());
    }
    if (entity.getAnswer() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getAnswer());
    }
    if (entity.getSummary() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getSummary());
    }
    // The dislike count, like count and likeOrDislike are bound as integers with no NULL case, at
    // positions 5, 7 and 11 of the column list.
    statement.bindLong(5, entity.getDislikeCount());
    if (entity.getCreatedTime() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.getCreatedTime());
    }
    statement.bindLong(7, entity.getLikeCount());
    if (entity.getId() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.getId());
    }
    if (entity.getTitle() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.getTitle());
    }
    if (entity.getCategoryId() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.getCategoryId());
    }
    statement.bindLong(11, entity.getLikeOrDislike());
    if (entity.getLocale() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.getLocale());
    }
    if (entity.getPermalink() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.getPermalink());
    }
    // The converter's string form of the author is stored; a null result from the converter, not
    // only a null author, becomes SQL NULL.
    String strFromAuthor = owner.dataConverter.fromAuthor(entity.getAuthor());
    if (strFromAuthor == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, strFromAuthor);
    }
    // Tags follow the same conversion rule as the author.
    String strFromTags = owner.dataConverter.fromTags(entity.getTags());
    if (strFromTags == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, strFromTags);
    }
    if (entity.getWebUrl() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, entity.getWebUrl());
    }
    if (entity.getCategoryName() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, entity.getCategoryName());
    }
    if (entity.getRootCategoryId() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, entity.getRootCategoryId());
    }
  }
}

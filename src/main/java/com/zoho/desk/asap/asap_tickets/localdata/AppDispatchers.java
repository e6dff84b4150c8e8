/*
 * Maps a FieldTranslation onto the four parameters of an insert-or-replace statement on
 * DeskTicketFieldTranslation. Room's EntityInsertionAdapter compiles createQuery once, then calls
 * bind for each entity it inserts.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.FieldTranslation;

public final class AppDispatchers extends EntityInsertionAdapter<FieldTranslation> {
  public AppDispatchers(DeskTicketsDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) writes an id of 0 as NULL instead of 0. A row that clashes on a key replaces
    // the stored one.
    return "INSERT OR REPLACE INTO `DeskTicketFieldTranslation` (`_id`,`fieldAPIName`,`fieldDisplayName`,`localeCode`) VALUES (nullif(?, 0),?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, FieldTranslation entity) {
    statement.bindLong(1, entity.id);
    if (entity.fieldAPIName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.fieldAPIName);
    }
    if (entity.fieldDisplayName == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.fieldDisplayName);
    }
    if (entity.localeCode == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.localeCode);
    }
  }
}

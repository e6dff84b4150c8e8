/*
 * Binds a TicketFieldTranslation into the five parameters of an insert-or-replace on
 * DeskTicketFieldPickListTranslation, storing a field's value with its translated value and locale
 * code. ChatMessage runs it inside a transaction for batch inserts.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.TicketFieldTranslation;

public final class ArticleTagMapper extends EntityInsertionAdapter<TicketFieldTranslation> {
  public ArticleTagMapper(DeskTicketsDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // Parameter positions follow the column list: 1 is the id, which nullif turns to NULL when it
    // is 0, and 2 to 5 are the strings in the same order bind fills them.
    return "INSERT OR REPLACE INTO `DeskTicketFieldPickListTranslation` (`_id`,`fieldAPIName`,`fieldValue`,`fieldTranslatedValue`,`localeCode`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TicketFieldTranslation entity) {
    statement.bindLong(1, entity.id);
    // When a string field is absent it is bound with bindNull rather than passed to bindString.
    if (entity.fieldAPIName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.fieldAPIName);
    }
    if (entity.fieldValue == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.fieldValue);
    }
    if (entity.fieldTranslatedValue == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.fieldTranslatedValue);
    }
    if (entity.localeCode == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.localeCode);
    }
  }
}

/*
 * Binds an ASAPProfileEntity into an INSERT OR REPLACE on ProfileDetails for
 * EntityInsertionAdapter.
 */
package com.zoho.desk.asap.api.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProfileInsertAdapter extends EntityInsertionAdapter<ASAPProfileEntity> {
  public ProfileInsertAdapter(ASAPCoreDatabase database) {
      super(database);
    }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns the bound 0 into NULL so SQLite assigns a new id; an existing row with
    // the same propName is replaced through the unique index.
    return "INSERT OR REPLACE INTO `ProfileDetails` (`id`,`propName`,`propValue`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public final void bind(final SupportSQLiteStatement statement,
      final ASAPProfileEntity entity) {
    // the id is always bound as 0 so that it is auto generated
    statement.bindLong(1, 0);
    // Null fields are stored as SQL NULL; the unique index still lets several NULL names coexist.
    if (entity.propName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.propName);
    }
    if (entity.propValue == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.propValue);
    }
  }
}

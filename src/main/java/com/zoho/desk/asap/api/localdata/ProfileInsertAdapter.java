package com.zoho.desk.asap.api.localdata;

import androidx.room.j_2;

/**
 * Binds one ASAPProfileEntity per insert.
 */
public final class ProfileInsertAdapter extends j_2 {
  public ProfileInsertAdapter(ASAPCoreDatabase database) {
      super(database);
    }

  @Override
  public final String e() {
    // nullif(?, 0) turns the bound 0 into NULL, so SQLite assigns a fresh id. With the unique
    // propName index, INSERT OR REPLACE deletes any existing row of that name and stores a new
    // one.
    return "INSERT OR REPLACE INTO `ProfileDetails` (`id`,`propName`,`propValue`) VALUES (nullif(?, 0),?,?)";
  }

  @Override
  public final void j(final y5.g_2 statement,
      final Object item) {
    final ASAPProfileEntity entity = (ASAPProfileEntity) item;
    // the id is always bound as 0 so that it is auto generated
    statement.o(1, 0);
    // Null fields take their own branch instead of being bound as strings.
    if (entity.propName == null) {
      statement.r(2);
    } else {
      statement.d(2, entity.propName);
    }
    if (entity.propValue == null) {
      statement.r(3);
    } else {
      statement.d(3, entity.propValue);
    }
  }
}

/*
 * Deletes every ProfileDetails row; SharedSQLiteStatement reuses one compiled statement across
 * calls.
 */
package com.zoho.desk.asap.api.localdata;

import androidx.room.SharedSQLiteStatement;

public final class ProfileDeleteAdapter extends SharedSQLiteStatement {
  public ProfileDeleteAdapter(ASAPCoreDatabase database) {
      super(database);
    }

  @Override
  public final String createQuery() {
    return "DELETE FROM ProfileDetails";
  }
}

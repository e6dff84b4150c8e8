package com.zoho.desk.asap.api.localdata;

import androidx.room.z0_2;

public final class ProfileDeleteAdapter extends z0_2 {
  public ProfileDeleteAdapter(ASAPCoreDatabase database) {
      super(database);
    }

  @Override
  public final String e() {
    // With no WHERE clause, every row in ProfileDetails is removed.
    return "DELETE FROM ProfileDetails";
  }
}

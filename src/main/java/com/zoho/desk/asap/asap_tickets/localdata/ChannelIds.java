/*
 * Reusable shared statement that deletes every DeskDepartment row. ChatConfigListener acquires and
 * releases it around each execution.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.SharedSQLiteStatement;

public final class ChannelIds extends SharedSQLiteStatement {
  public ChannelIds(DeskTicketsDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM DeskDepartment";
    return _query;
  }
}

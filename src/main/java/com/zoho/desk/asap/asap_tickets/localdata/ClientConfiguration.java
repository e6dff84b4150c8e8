/*
 * Insert adapter for DeskDepartment, used by ChatConfigListener. createQuery supplies one INSERT
 * OR REPLACE with seven parameters, and bind copies a DepartmentEntity's getter values into them
 * in column order.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;

public final class ClientConfiguration extends EntityInsertionAdapter<DepartmentEntity> {
  public ClientConfiguration(DeskTicketsDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // _id goes through nullif, so a row id of 0 is inserted as NULL instead of 0. A conflict on a
    // key replaces the existing row.
    return "INSERT OR REPLACE INTO `DeskDepartment` (`_id`,`photoURL`,`name`,`description`,`deptId`,`layoutCount`,`nameInCustomerPortal`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, DepartmentEntity entity) {
    statement.bindLong(1, entity.getRowId());
    if (entity.getPhotoURL() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getPhotoURL());
    }
    if (entity.getName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getName());
    }
    if (entity.getDescription() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getDescription());
    }
    if (entity.getId() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getId());
    }
    // layoutCount is a primitive, so it is bound as a long with no null branch.
    statement.bindLong(6, entity.getLayoutCount());
    if (entity.getNameInCustomerPortal() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.getNameInCustomerPortal());
    }
  }
}

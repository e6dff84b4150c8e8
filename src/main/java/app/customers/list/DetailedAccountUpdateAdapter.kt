package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import app.account.AccountEntity
import x5.d_2

class DetailedAccountUpdateAdapter : EntityDeleteOrUpdateAdapter<AccountEntity>() {
  /**
   * 23 SET columns and 2 key placeholders make 25 positions. OR ABORT cancels only this
   * statement's changes on a constraint violation.
   */
  override fun createQuery(): String =
      "UPDATE OR ABORT `Accounts` SET `ID` = ?,`ORG_ID` = ?,`NAME` = ?,`EMAIL` = ?,`PHONE` = ?," +
      "`WEBSITE` = ?,`DESCRIPTION` = ?,`INDUSTRY` = ?,`ANNUAL_REVENUE` = ?,`COUNTRY` = ?,`STATE` =" +
      " ?,`CITY` = ?,`STREET` = ?,`CODE` = ?,`FAX` = ?,`CREATED_TIME` = ?,`MODIFIED_TIME` = ?,`OW" +
      "NER_ID` = ?,`OWNER_NAME` = ?,`LAYOUT_ID` = ?,`IS_TRASHED` = ?,`IS_DELETED` = ?,`ZOHO_CRM_AC" +
      "COUNT_ID` = ? WHERE `ID` = ? AND `ORG_ID` = ?"

  override fun bind(statement: d_2, entity: AccountEntity) {
    bindEntity(statement, entity)
  }

  /**
   * Indexes follow the SET list in order. A column added above shifts every later index, up to the
   * two key positions at the end.
   */
  protected fun bindEntity(statement: d_2, entity: AccountEntity) {
    statement.o(1, entity.accountId)
    statement.o(2, entity.orgId)
    statement.O(3, entity.name)
    if (entity.email == null) {
      statement.r(4)
    } else {
      statement.O(4, entity.email)
    }
    if (entity.phone == null) {
      statement.r(5)
    } else {
      statement.O(5, entity.phone)
    }
    if (entity.website == null) {
      statement.r(6)
    } else {
      statement.O(6, entity.website)
    }
    if (entity.description == null) {
      statement.r(7)
    } else {
      statement.O(7, entity.description)
    }
    if (entity.industry == null) {
      statement.r(8)
    } else {
      statement.O(8, entity.industry)
    }
    if (entity.annualRevenue == null) {
      statement.r(9)
    } else {
      statement.O(9, entity.annualRevenue)
    }
    if (entity.country == null) {
      statement.r(10)
    } else {
      statement.O(10, entity.country)
    }
    if (entity.state == null) {
      statement.r(11)
    } else {
      statement.O(11, entity.state)
    }
    if (entity.city == null) {
      statement.r(12)
    } else {
      statement.O(12, entity.city)
    }
    if (entity.street == null) {
      statement.r(13)
    } else {
      statement.O(13, entity.street)
    }
    if (entity.code == null) {
      statement.r(14)
    } else {
      statement.O(14, entity.code)
    }
    if (entity.fax == null) {
      statement.r(15)
    } else {
      statement.O(15, entity.fax)
    }
    if (entity.createdTime == null) {
      statement.r(16)
    } else {
      statement.O(16, entity.createdTime)
    }
    if (entity.modifiedTime == null) {
      statement.r(17)
    } else {
      statement.O(17, entity.modifiedTime)
    }
    statement.o(18, entity.ownerId)
    if (entity.ownerName == null) {
      statement.r(19)
    } else {
      statement.O(19, entity.ownerName)
    }
    statement.o(20, entity.layoutId)
    // IS_TRASHED and IS_DELETED are stored as 1L or 0L. For example, isTrashed true and isDeleted
    // false bind 1 and 0.
    val tmp = if (entity.isTrashed) 1L else 0L
    statement.o(21, tmp)
    val tmp_1 = if (entity.isDeleted) 1L else 0L
    statement.o(22, tmp_1)
    if (entity.crmAccountId == null) {
      statement.r(23)
    } else {
      statement.o(23, entity.crmAccountId)
    }
    // Positions 24 and 25 fill the WHERE clause from accountId and orgId, matching the values
    // written at 1 and 2.
    statement.o(24, entity.accountId)
    statement.o(25, entity.orgId)
  }
}

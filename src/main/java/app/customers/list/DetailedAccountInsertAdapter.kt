/*
 * Inserts a full account record into Accounts, writing 23 columns that include owner, address and
 * layout fields. It targets the same table as the list insert adapter. Both use OR IGNORE, so an
 * insert that hits a table constraint is skipped and does not fill in columns of the existing row.
 * Room runs the statement from createQuery after bind fills its 23 placeholders, which match by
 * position, so the bind order must follow the column list exactly.
 */
package app.customers.list

import androidx.room.EntityInsertAdapter
import app.account.AccountEntity
import androidx.sqlite.SQLiteStatement

class DetailedAccountInsertAdapter : EntityInsertAdapter<AccountEntity>() {
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Accounts` (`ID`,`ORG_ID`,`NAME`,`EMAIL`,`PHONE`,`WEBSITE`,`DESCRIPT" +
      "ION`,`INDUSTRY`,`ANNUAL_REVENUE`,`COUNTRY`,`STATE`,`CITY`,`STREET`,`CODE`,`FAX`,`CREATED_TI" +
      "ME`,`MODIFIED_TIME`,`OWNER_ID`,`OWNER_NAME`,`LAYOUT_ID`,`IS_TRASHED`,`IS_DELETED`,`ZOHO_CRM" +
      "_ACCOUNT_ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: AccountEntity) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: AccountEntity) {
    statement.bindLong(1, entity.accountId)
    statement.bindLong(2, entity.orgId)
    statement.bindText(3, entity.name)
    // Each nullable text field takes the bindNull branch when it is null, so absent values are
    // stored as SQL NULL rather than empty text.
    if (entity.email == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, entity.email)
    }
    if (entity.phone == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, entity.phone)
    }
    if (entity.website == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, entity.website)
    }
    if (entity.description == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, entity.description)
    }
    if (entity.industry == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, entity.industry)
    }
    // annualRevenue is bound as text, so its string form is stored exactly as given.
    if (entity.annualRevenue == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, entity.annualRevenue)
    }
    if (entity.country == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, entity.country)
    }
    if (entity.state == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, entity.state)
    }
    if (entity.city == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, entity.city)
    }
    if (entity.street == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, entity.street)
    }
    if (entity.code == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, entity.code)
    }
    if (entity.fax == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, entity.fax)
    }
    if (entity.createdTime == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, entity.createdTime)
    }
    if (entity.modifiedTime == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, entity.modifiedTime)
    }
    // ownerId and layoutId are bound with bindLong and have no NULL branch, so they always write a
    // number.
    statement.bindLong(18, entity.ownerId)
    if (entity.ownerName == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, entity.ownerName)
    }
    statement.bindLong(20, entity.layoutId)
    // Flags are stored as 1 for true and 0 for false. For example, isTrashed set to true binds 1
    // into slot 21.
    val tmp = if (entity.isTrashed) 1L else 0L
    statement.bindLong(21, tmp)
    val tmp_1 = if (entity.isDeleted) 1L else 0L
    statement.bindLong(22, tmp_1)
    if (entity.zohoCRMAccountId == null) {
      statement.bindNull(23)
    } else {
      // Slot 23 is the only nullable number here. After the null check, its value is bound as a
      // Long.
      statement.bindLong(23, entity.zohoCRMAccountId!!)
    }
  }
}

/*
 * Inserts a contact summary into Contacts, writing 17 columns in one statement. OR IGNORE skips a
 * row that would break a table constraint, so an existing row is not overwritten. Room prepares
 * the statement from createQuery and calls bind for each entity. bindEntity fills the placeholders
 * strictly by position, so the value bound in slot N lands in the Nth column of the list, whatever
 * the property is called.
 */
package app.customers.list

import androidx.room.EntityInsertAdapter
import contacts.ContactSummary
import androidx.sqlite.SQLiteStatement

class ContactInsertAdapter : EntityInsertAdapter<ContactSummary>() {
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Contacts` (`ID`,`ORG_ID`,`LAST_NAME`,`FIRST_NAME`,`EMAIL`,`SECONDAR" +
      "Y_EMAIL`,`PHONE`,`TYPE`,`PHOTO_URL`,`CONTACT_NAME`,`ACCOUNT_ID`,`IS_SPAM`,`IS_DELETED`,`IS" +
      "_TRASHED`,`IS_ANONYMOUS`,`MOBILE`,`CREATED_TIME`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  override fun bind(statement: SQLiteStatement, entity: ContactSummary) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: ContactSummary) {
    statement.bindLong(1, entity.contactId)
    statement.bindLong(2, entity.orgId)
    statement.bindText(3, entity.lastName)
    if (entity.firstName == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, entity.firstName)
    }
    if (entity.email == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, entity.email)
    }
    if (entity.secondaryEmail == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, entity.secondaryEmail)
    }
    if (entity.phone == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, entity.phone)
    }
    if (entity.mobile == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, entity.mobile)
    }
    if (entity.type == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, entity.type)
    }
    // Slot 10 is CONTACT_NAME. Like lastName in slot 3, fullName goes straight to bindText with no
    // NULL branch.
    statement.bindText(10, entity.fullName)
    statement.bindLong(11, entity.status)
    // Booleans are stored as 1 or 0. For example, active set to true binds 1 into slot 12, the
    // IS_SPAM column of the list.
    val tmp = if (entity.active) 1L else 0L
    statement.bindLong(12, tmp)
    val tmp_1 = if (entity.verified) 1L else 0L
    statement.bindLong(13, tmp_1)
    val tmp_2 = if (entity.optedOut) 1L else 0L
    statement.bindLong(14, tmp_2)
    val tmp_3 = if (entity.archived) 1L else 0L
    statement.bindLong(15, tmp_3)
    if (entity.description == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, entity.description!!)
    }
    if (entity.photoUrl == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, entity.photoUrl!!)
    }
  }
}

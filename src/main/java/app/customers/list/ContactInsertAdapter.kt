package app.customers.list

import androidx.room.EntityInsertAdapter
import contacts.ContactSummary
import x5.d_2

class ContactInsertAdapter : EntityInsertAdapter<ContactSummary>() {
  /**
   * OR IGNORE skips a row that would break a primary key or uniqueness constraint, leaving the
   * stored row as it was. Existing contacts are therefore never refreshed by this insert.
   */
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Contacts` (`ID`,`ORG_ID`,`LAST_NAME`,`FIRST_NAME`,`EMAIL`,`SECONDAR" +
      "Y_EMAIL`,`PHONE`,`TYPE`,`PHOTO_URL`,`CONTACT_NAME`,`ACCOUNT_ID`,`IS_SPAM`,`IS_DELETED`,`IS" +
      "_TRASHED`,`IS_ANONYMOUS`,`MOBILE`,`CREATED_TIME`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  override fun bind(statement: d_2, entity: ContactSummary) {
    bindEntity(statement, entity)
  }

  /**
   * Positions follow the column list, 17 values for 17 placeholders, with no trailing key
   * positions since there is no WHERE clause.
   */
  protected fun bindEntity(statement: d_2, entity: ContactSummary) {
    statement.o(1, entity.contactId)
    statement.o(2, entity.orgId)
    statement.O(3, entity.lastName)
    if (entity.firstName == null) {
      statement.r(4)
    } else {
      statement.O(4, entity.firstName)
    }
    if (entity.email == null) {
      statement.r(5)
    } else {
      statement.O(5, entity.email)
    }
    if (entity.secondaryEmail == null) {
      statement.r(6)
    } else {
      statement.O(6, entity.secondaryEmail)
    }
    if (entity.phone == null) {
      statement.r(7)
    } else {
      statement.O(7, entity.phone)
    }
    if (entity.mobile == null) {
      statement.r(8)
    } else {
      statement.O(8, entity.mobile)
    }
    if (entity.type == null) {
      statement.r(9)
    } else {
      statement.O(9, entity.type)
    }
    statement.O(10, entity.fullName)
    statement.o(11, entity.status)
    // Flags at positions 12 to 15 are stored as 1L or 0L because SQLite has no boolean type.
    val tmp = if (entity.isActive) 1L else 0L
    statement.o(12, tmp)
    val tmp_1 = if (entity.isVerified) 1L else 0L
    statement.o(13, tmp_1)
    val tmp_2 = if (entity.isOptedOut) 1L else 0L
    statement.o(14, tmp_2)
    val tmp_3 = if (entity.isArchived) 1L else 0L
    statement.o(15, tmp_3)
    if (entity.description == null) {
      statement.r(16)
    } else {
      statement.O(16, entity.description)
    }
    if (entity.photoUrl == null) {
      statement.r(17)
    } else {
      statement.O(17, entity.photoUrl)
    }
  }
}

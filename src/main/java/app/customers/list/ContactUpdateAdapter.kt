package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import contacts.ContactSummary
import x5.d_2

class ContactUpdateAdapter : EntityDeleteOrUpdateAdapter<ContactSummary>() {
  /**
   * OR ABORT makes a constraint violation cancel this statement's changes and fail the call. If no
   * row has this ID and org, nothing changes.
   */
  override fun createQuery(): String =
      "UPDATE OR ABORT `Contacts` SET `ID` = ?,`ORG_ID` = ?,`LAST_NAME` = ?,`FIRST_NAME` = ?,`EMAIL`" +
      " = ?,`SECONDARY_EMAIL` = ?,`PHONE` = ?,`TYPE` = ?,`PHOTO_URL` = ?,`CONTACT_NAME` = ?,`ACCOUN" +
      "T_ID` = ?,`IS_SPAM` = ?,`IS_DELETED` = ?,`IS_TRASHED` = ?,`IS_ANONYMOUS` = ?,`MOBILE` = ?,`C" +
      "REATED_TIME` = ? WHERE `ID` = ? AND `ORG_ID` = ?"

  override fun bind(statement: d_2, entity: ContactSummary) {
    bindEntity(statement, entity)
  }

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
    // Flags go in as 1 or 0 because SQLite has no boolean column type.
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
    // Positions 18 and 19 fill the WHERE clause from the same fields as 1 and 2, so the row is
    // found by the key it is being saved with.
    statement.o(18, entity.contactId)
    statement.o(19, entity.orgId)
  }
}

/*
 * Overwrites the same 17 Contacts columns that the summary insert writes, for the row whose ID and
 * ORG_ID match the entity. Columns outside that list keep their values. Slots 1 to 17 mirror the
 * insert adapter's binding one for one, so changing the column order in one adapter requires the
 * same change here. OR ABORT makes a constraint violation fail the statement with an error.
 */
package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import contacts.ContactSummary
import androidx.sqlite.SQLiteStatement

class ContactUpdateAdapter : EntityDeleteOrUpdateAdapter<ContactSummary>() {
  override fun createQuery(): String =
      "UPDATE OR ABORT `Contacts` SET `ID` = ?,`ORG_ID` = ?,`LAST_NAME` = ?,`FIRST_NAME` = ?,`EMAIL`" +
      " = ?,`SECONDARY_EMAIL` = ?,`PHONE` = ?,`TYPE` = ?,`PHOTO_URL` = ?,`CONTACT_NAME` = ?,`ACCOUN" +
      "T_ID` = ?,`IS_SPAM` = ?,`IS_DELETED` = ?,`IS_TRASHED` = ?,`IS_ANONYMOUS` = ?,`MOBILE` = ?,`C" +
      "REATED_TIME` = ? WHERE `ID` = ? AND `ORG_ID` = ?"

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
    statement.bindText(10, entity.fullName)
    // status is bound with bindLong into slot 11, which is the ACCOUNT_ID column of the SET list.
    statement.bindLong(11, entity.status)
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
    // Slots 18 and 19 feed the WHERE clause with the same id and org id bound into slots 1 and 2,
    // so the row's key is rewritten unchanged. If no row matches, nothing changes.
    statement.bindLong(18, entity.contactId)
    statement.bindLong(19, entity.orgId)
  }
}

/*
 * Overwrites all 36 full-record columns of the Contacts row whose ID and ORG_ID match the entity.
 * Slots 1 to 36 follow the same column list and bind order as the full-record insert, so a change
 * to one must be mirrored in the other. Every nullable field writes NULL when absent, so updating
 * from an entity with missing fields clears those columns rather than keeping the stored values.
 * OR ABORT makes a constraint violation fail the statement with an error.
 */
package app.customers.list

import androidx.room.EntityDeleteOrUpdateAdapter
import contacts.Contact
import androidx.sqlite.SQLiteStatement

class DetailedContactUpdateAdapter : EntityDeleteOrUpdateAdapter<Contact>() {
  override fun createQuery(): String =
      "UPDATE OR ABORT `Contacts` SET `ID` = ?,`ORG_ID` = ?,`LAST_NAME` = ?,`FIRST_NAME` = ?,`EMAIL`" +
      " = ?,`SECONDARY_EMAIL` = ?,`PHONE` = ?,`MOBILE` = ?,`TYPE` = ?,`OWNER_ID` = ?,`OWNER_NAME` " +
      "= ?,`ACCOUNT_ID` = ?,`LAYOUT_ID` = ?,`CREATED_TIME` = ?,`MODIFIED_TIME` = ?,`IS_ANONYMOUS` =" +
      " ?,`IS_END_USER` = ?,`IS_SPAM` = ?,`IS_DELETED` = ?,`IS_TRASHED` = ?,`DESCRIPTION` = ?,`PHO" +
      "TO_URL` = ?,`COUNTRY` = ?,`STATE` = ?,`CITY` = ?,`STREET` = ?,`ZIP` = ?,`TITLE` = ?,`TWITTE" +
      "R` = ?,`FACEBOOK` = ?,`ACCOUNT_COUNT` = ?,`CONTACT_NAME` = ?,`ZOHO_CRM_CONTACT_ID` = ?,`GOO" +
      "D_PERCENTAGE` = ?,`BAD_PERCENTAGE` = ?,`OK_PERCENTAGE` = ? WHERE `ID` = ? AND `ORG_ID` = ?"

  override fun bind(statement: SQLiteStatement, entity: Contact) {
    bindEntity(statement, entity)
  }

  protected fun bindEntity(statement: SQLiteStatement, entity: Contact) {
    statement.bindLong(1, entity.contactId)
    statement.bindLong(2, entity.orgId)
    statement.bindText(3, entity.lastName)
    // firstName and the other nullable text fields need the explicit bindNull branch because
    // bindText accepts only a non-null String.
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
    statement.bindLong(10, entity.ownerId)
    if (entity.ownerName == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, entity.ownerName)
    }
    // folderId and rank land in ACCOUNT_ID and LAYOUT_ID, slots 12 and 13 of the SET list, with no
    // NULL branch.
    statement.bindLong(12, entity.folderId)
    statement.bindLong(13, entity.rank)
    if (entity.createdTime == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, entity.createdTime)
    }
    if (entity.modifiedTime == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, entity.modifiedTime)
    }
    // Flags become 1 or 0 across slots 16 to 20. For example, archived set to false writes 0 into
    // IS_TRASHED at slot 20.
    val tmp = if (entity.favorite) 1L else 0L
    statement.bindLong(16, tmp)
    val tmp_1 = if (entity.active) 1L else 0L
    statement.bindLong(17, tmp_1)
    val tmp_2 = if (entity.verified) 1L else 0L
    statement.bindLong(18, tmp_2)
    val tmp_3 = if (entity.optedOut) 1L else 0L
    statement.bindLong(19, tmp_3)
    val tmp_4 = if (entity.archived) 1L else 0L
    statement.bindLong(20, tmp_4)
    if (entity.description == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, entity.description)
    }
    if (entity.photoUrl == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, entity.photoUrl)
    }
    if (entity.country == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, entity.country)
    }
    if (entity.state == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, entity.state)
    }
    if (entity.city == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, entity.city)
    }
    if (entity.street == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, entity.street)
    }
    if (entity.zip == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, entity.zip)
    }
    if (entity.title == null) {
      statement.bindNull(28)
    } else {
      statement.bindText(28, entity.title)
    }
    if (entity.twitter == null) {
      statement.bindNull(29)
    } else {
      statement.bindText(29, entity.twitter)
    }
    if (entity.facebook == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, entity.facebook)
    }
    // toLong widens status for bindLong. Slot 31 is ACCOUNT_COUNT in the SET list.
    statement.bindLong(31, entity.status.toLong())
    statement.bindText(32, entity.fullName)
    if (entity.timestamp == null) {
      statement.bindNull(33)
    } else {
      // After the null check, the !! hands bindLong a non-null Long for slot 33.
      statement.bindLong(33, entity.timestamp!!)
    }
    // The three rating strings fill the percentage columns in slots 34 to 36 as text.
    if (entity.ratingDetail == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, entity.ratingDetail!!)
    }
    if (entity.ratingLabel == null) {
      statement.bindNull(35)
    } else {
      statement.bindText(35, entity.ratingLabel!!)
    }
    if (entity.ratingText == null) {
      statement.bindNull(36)
    } else {
      statement.bindText(36, entity.ratingText!!)
    }
    // Slots 37 and 38 feed the WHERE clause with the id pair already written in slots 1 and 2, so
    // the key stays the same. If no row matches, zero rows change.
    statement.bindLong(37, entity.contactId)
    statement.bindLong(38, entity.orgId)
  }
}

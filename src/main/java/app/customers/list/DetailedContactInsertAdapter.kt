package app.customers.list

import androidx.room.EntityInsertAdapter
import contacts.Contact
import x5.d_2

class DetailedContactInsertAdapter : EntityInsertAdapter<Contact>() {
  /**
   * 36 columns and 36 placeholders. OR IGNORE skips rows that conflict with a stored key, so an
   * existing contact keeps its old values.
   */
  override fun createQuery(): String =
      "INSERT OR IGNORE INTO `Contacts` (`ID`,`ORG_ID`,`LAST_NAME`,`FIRST_NAME`,`EMAIL`,`SECONDAR" +
      "Y_EMAIL`,`PHONE`,`MOBILE`,`TYPE`,`OWNER_ID`,`OWNER_NAME`,`ACCOUNT_ID`,`LAYOUT_ID`,`CREATED_T" +
      "IME`,`MODIFIED_TIME`,`IS_ANONYMOUS`,`IS_END_USER`,`IS_SPAM`,`IS_DELETED`,`IS_TRASHED`,`DESC" +
      "RIPTION`,`PHOTO_URL`,`COUNTRY`,`STATE`,`CITY`,`STREET`,`ZIP`,`TITLE`,`TWITTER`,`FACEBOOK`,`A" +
      "CCOUNT_COUNT`,`CONTACT_NAME`,`ZOHO_CRM_CONTACT_ID`,`GOOD_PERCENTAGE`,`BAD_PERCENTAGE`,`OK_PE" +
      "RCENTAGE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  override fun bind(statement: d_2, entity: Contact) {
    bindEntity(statement, entity)
  }

  /**
   * Positions 1 to 36 use the same layout as DetailedContactUpdateAdapter minus its two trailing
   * keys, so a column change must be made in both.
   */
  protected fun bindEntity(statement: d_2, entity: Contact) {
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
    statement.o(10, entity.ownerId)
    if (entity.ownerName == null) {
      statement.r(11)
    } else {
      statement.O(11, entity.ownerName)
    }
    statement.o(12, entity.folderId)
    statement.o(13, entity.rank)
    if (entity.createdTime == null) {
      statement.r(14)
    } else {
      statement.O(14, entity.createdTime)
    }
    if (entity.modifiedTime == null) {
      statement.r(15)
    } else {
      statement.O(15, entity.modifiedTime)
    }
    // The five flags at positions 16 to 20 go in as 1L or 0L. For example, a false isFavorite puts
    // 0 at position 16.
    val tmp = if (entity.isFavorite) 1L else 0L
    statement.o(16, tmp)
    val tmp_1 = if (entity.isActive) 1L else 0L
    statement.o(17, tmp_1)
    val tmp_2 = if (entity.isVerified) 1L else 0L
    statement.o(18, tmp_2)
    val tmp_3 = if (entity.isOptedOut) 1L else 0L
    statement.o(19, tmp_3)
    val tmp_4 = if (entity.isArchived) 1L else 0L
    statement.o(20, tmp_4)
    if (entity.description == null) {
      statement.r(21)
    } else {
      statement.O(21, entity.description)
    }
    if (entity.photoUrl == null) {
      statement.r(22)
    } else {
      statement.O(22, entity.photoUrl)
    }
    if (entity.country == null) {
      statement.r(23)
    } else {
      statement.O(23, entity.country)
    }
    if (entity.state == null) {
      statement.r(24)
    } else {
      statement.O(24, entity.state)
    }
    if (entity.city == null) {
      statement.r(25)
    } else {
      statement.O(25, entity.city)
    }
    if (entity.street == null) {
      statement.r(26)
    } else {
      statement.O(26, entity.street)
    }
    if (entity.zip == null) {
      statement.r(27)
    } else {
      statement.O(27, entity.zip)
    }
    if (entity.title == null) {
      statement.r(28)
    } else {
      statement.O(28, entity.title)
    }
    if (entity.twitter == null) {
      statement.r(29)
    } else {
      statement.O(29, entity.twitter)
    }
    if (entity.facebook == null) {
      statement.r(30)
    } else {
      statement.O(30, entity.facebook)
    }
    statement.o(31, entity.status)
    statement.O(32, entity.fullName)
    // timestamp may be null, and position 33 is filled on both branches so later indexes stay
    // aligned.
    if (entity.timestamp == null) {
      statement.r(33)
    } else {
      statement.o(33, entity.timestamp)
    }
    if (entity.ratingDetail == null) {
      statement.r(34)
    } else {
      statement.O(34, entity.ratingDetail)
    }
    if (entity.ratingLabel == null) {
      statement.r(35)
    } else {
      statement.O(35, entity.ratingLabel)
    }
    if (entity.ratingText == null) {
      statement.r(36)
    } else {
      statement.O(36, entity.ratingText)
    }
  }
}

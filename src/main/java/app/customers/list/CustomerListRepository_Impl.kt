/*
 * Most reads go through read(), which runs read-only and outside a transaction, binds a positional
 * argument list through bindAll, and maps each row by index. Those indexes follow one of the
 * column lists in the companion. Plain SQL writes go through write(). Entity writes go through the
 * adapter fields, each call inside its own write transaction. save() chains an insert adapter and
 * an update adapter in one transaction. The two Cursor methods call the database's query directly,
 * outside performBlocking.
 */
package app.customers.list

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.account.AccountEntity
import app.account.AccountListEntity
import app.entity.ContactAccountMapper
import app.entity.ContactAccountMapping
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.IdPair
import com.zoho.support.coroutinebase.domain.model.Module
import contacts.Contact
import contacts.ContactSummary
import contacts.SecondaryContactTicketMapping

/**
 * The customer tables' DAO (Contacts, Accounts, ContactAccountMapper, CustomerStatistics,
 * CustomerCRMData, SecondaryContactsTicketMapper). Rows are written through the entity adapters
 * of this package and read back in the same column order as those adapters bind them.
 */
class CustomerListRepository_Impl(private val __db: RoomDatabase) : CustomerListRepository {
  /**
   * Each adapter is created once with the repository and reused by every call.
   */
  private val contactInsert = ContactInsertAdapter()
  private val contactUpdate = ContactUpdateAdapter()
  private val contactDeletion = ContactDeletionAdapter()
  private val detailedContactInsert = DetailedContactInsertAdapter()
  private val detailedContactUpdate = DetailedContactUpdateAdapter()
  private val accountInsert = AccountInsertAdapter()
  private val accountUpdate = AccountUpdateAdapter()
  private val accountDeletion = AccountDeletionAdapter()
  private val detailedAccountInsert = DetailedAccountInsertAdapter()
  private val detailedAccountUpdate = DetailedAccountUpdateAdapter()
  private val mapperInsert = ContactAccountMapperInsertAdapter()
  private val mapperDeletion = ContactAccountMapperDeletionAdapter()
  private val secondaryContactInsert = SecondaryContactTicketInsertAdapter()

  /**
   * An empty result gives an empty list. The single-row finders take firstOrNull of it.
   */
  private fun <T> read(sql: String, args: List<Any?>, row: (SQLiteStatement) -> T): List<T> =
      performBlocking(__db, true, false) { conn ->
        val stmt = conn.prepare(sql)
        // The finally block closes the statement even when a bind or the row mapper throws.
        try {
          bindAll(stmt, args)
          val result = mutableListOf<T>()
          while (stmt.step()) result.add(row(stmt))
          result
        } finally {
          stmt.close()
        }
      }

  /**
   * Steps the statement once inside a write transaction. The number of changed rows is not
   * returned.
   */
  private fun write(sql: String, args: List<Any?>) {
    performBlocking(__db, false, true) { conn ->
      val stmt = conn.prepare(sql)
      try {
        bindAll(stmt, args)
        stmt.step()
      } finally {
        stmt.close()
      }
    }
  }

  /**
   * A List argument is flattened so that each element takes its own parameter, which matches the
   * placeholders that inList writes. For example, listOf(5L, listOf(7L, 8L), "firstName") binds 5
   * at 1, 7 at 2, 8 at 3 and "firstName" at 4.
   */
  private fun bindAll(stmt: SQLiteStatement, args: List<Any?>) {
    var i = 1
    for (arg in args.flatMap { if (it is List<*>) it else listOf(it) }) {
      // Long and Int bind as integers. Any other non-null value, such as a Module name, binds as
      // its toString text.
      when (arg) {
        null -> stmt.bindNull(i)
        is Long -> stmt.bindLong(i, arg)
        is Int -> stmt.bindLong(i, arg.toLong())
        else -> stmt.bindText(i, arg.toString())
      }
      i++
    }
  }

  /**
   * Writes one placeholder per element, so three ids give "?,?,?" inside IN (...).
   */
  private fun inList(ids: List<*>): String = StringBuilder().also { appendPlaceholders(it, ids.size) }.toString()

  /**
   * The insert runs first. If it returns -1, the same entity is then written through the update
   * adapter, and both steps share one write transaction.
   */
  private fun <E> save(entity: E, insert: (androidx.sqlite.SQLiteConnection, E) -> Long,
      update: (androidx.sqlite.SQLiteConnection, E) -> Int) {
    performBlocking(__db, false, true) { conn -> if (insert(conn, entity) == -1L) update(conn, entity) }
  }

  /**
   * Checks isNull first, so a NULL column reads as null.
   */
  private fun SQLiteStatement.text(i: Int): String? = if (isNull(i)) null else getText(i)

  /**
   * Any non-zero integer reads as true, and only 0 reads as false.
   */
  private fun SQLiteStatement.flag(i: Int): Boolean = getLong(i) != 0L

  /**
   * Indexes follow CONTACTS: CONTACT_NAME is at 9, ACCOUNT_ID at 10, the four flags IS_SPAM to
   * IS_ANONYMOUS at 11 to 14, and then MOBILE and CREATED_TIME.
   */
  private fun contactSummary(s: SQLiteStatement) = ContactSummary(s.getLong(0), s.getLong(1), s.getText(2),
      s.text(3), s.text(4), s.text(5), s.text(6), s.text(7), s.text(8), s.getText(9), s.getLong(10),
      s.flag(11), s.flag(12), s.flag(13), s.flag(14), s.text(15), s.text(16))

  private fun accountListEntity(s: SQLiteStatement) =
      AccountListEntity(s.getLong(0), s.getLong(1), s.getText(2), s.text(3), s.text(4))

  /**
   * Indexes follow the 36 columns of DETAILED_CONTACTS. ACCOUNT_COUNT at 30 is narrowed to Int.
   * The CRM contact id at 32 is checked with isNull, so a NULL value stays null.
   */
  private fun contact(s: SQLiteStatement) = Contact(s.getLong(0), s.getLong(1), s.getText(2), s.text(3),
      s.text(4), s.text(5), s.text(6), s.text(7), s.text(8), s.getLong(9), s.text(10), s.getLong(11),
      s.getLong(12), s.text(13), s.text(14), s.flag(15), s.flag(16), s.flag(17), s.flag(18), s.flag(19),
      s.text(20), s.text(21), s.text(22), s.text(23), s.text(24), s.text(25), s.text(26), s.text(27),
      s.text(28), s.text(29), s.getLong(30).toInt(), s.getText(31), if (s.isNull(32)) null else s.getLong(32),
      s.text(33), s.text(34), s.text(35))

  /**
   * Indexes follow the 23 columns of DETAILED_ACCOUNTS. OWNER_ID and LAYOUT_ID at 17 and 19 are
   * longs, 20 and 21 are flags, and the CRM account id at 22 stays null when NULL.
   */
  private fun accountEntity(s: SQLiteStatement) = AccountEntity(s.getLong(0), s.getLong(1), s.getText(2),
      s.text(3), s.text(4), s.text(5), s.text(6), s.text(7), s.text(8), s.text(9), s.text(10), s.text(11),
      s.text(12), s.text(13), s.text(14), s.text(15), s.text(16), s.getLong(17), s.text(18), s.getLong(19),
      s.flag(20), s.flag(21), if (s.isNull(22)) null else s.getLong(22))

  private fun mapper(s: SQLiteStatement) = ContactAccountMapper(s.getLong(0), s.getLong(1), s.getLong(2), s.getText(3))

  /**
   * The sort key is bound as a parameter. The value 'firstName' sorts by FIRST_NAME, 'lastName' by
   * LAST_NAME, 'modifiedTime' by MODIFIED_TIME, and any other value by CREATED_TIME.
   */
  private fun contactOrder(desc: Boolean) = " ORDER BY CASE ? WHEN 'firstName' THEN FIRST_NAME WHEN 'lastName' THEN " +
      "LAST_NAME WHEN 'modifiedTime' THEN MODIFIED_TIME ELSE CREATED_TIME END" + if (desc) " DESC" else " ASC"

  /**
   * 'accountName' sorts by NAME, 'modifiedTime' by MODIFIED_TIME, and anything else by
   * CREATED_TIME.
   */
  private fun accountOrder(desc: Boolean) = " ORDER BY CASE ? WHEN 'accountName' THEN NAME " +
      "WHEN 'modifiedTime' THEN MODIFIED_TIME ELSE CREATED_TIME END" + if (desc) " DESC" else " ASC"

  // ContactsDao

  override fun listByIds(orgId: Long, ids: List<Long>, query: String): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND ID IN (${inList(ids)})" + contactOrder(false), listOf(orgId, ids, query), ::contactSummary)

  /**
   * The query fills the CASE parameter after the ids, so it chooses the sort column. This sorts
   * descending, and listByIds is the ascending form.
   */
  override fun listByIdsAndQuery(orgId: Long, ids: List<Long>, query: String): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND ID IN (${inList(ids)})" + contactOrder(true), listOf(orgId, ids, query), ::contactSummary)

  /**
   * The arguments go limit then offset to match LIMIT ? OFFSET ?. For example, offset 40 with
   * limit 20 returns rows 41 to 60 by CONTACT_NAME.
   */
  override fun listRecent(orgId: Long, offset: Int, limit: Int): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? ORDER BY CONTACT_NAME ASC LIMIT ? OFFSET ?", listOf(orgId, limit, offset), ::contactSummary)

  /**
   * orgId is bound twice, once for Contacts and once for the CONTACTS_OF_ACCOUNT subquery. query
   * is also bound twice, for CONTACT_MATCH, so seven arguments fill seven placeholders.
   */
  override fun listFiltered(orgId: Long, accountId: Long, query: String, offset: Int, limit: Int): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND $CONTACTS_OF_ACCOUNT AND $CONTACT_MATCH ORDER BY CONTACT_NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, orgId, accountId, query, query, limit, offset), ::contactSummary)

  /**
   * Only reorders its arguments for listFiltered.
   */
  override fun listMatchingByAccount(orgId: Long, query: String, accountId: Long, offset: Int, limit: Int): List<ContactSummary> =
      listFiltered(orgId, accountId, query, offset, limit)

  override fun listSearch(orgId: Long, query: String, offset: Int, limit: Int): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND $CONTACT_MATCH ORDER BY CONTACT_NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, query, query, limit, offset), ::contactSummary)

  /**
   * Each item is saved in its own transaction, so a failure partway through leaves the earlier
   * items written.
   */
  override fun saveAllItems(items: List<ContactSummary>) = items.forEach { saveContact(it) }

  /**
   * All the keys are removed by the contact deletion adapter in one write transaction.
   */
  override fun upsertAll(ids: List<IdPair>) {
    performBlocking(__db, false, true) { conn -> contactDeletion.handleMultiple(conn, ids) }
  }

  /**
   * Uses the insert adapter alone, with no update step.
   */
  override fun insertContacts(contacts: List<ContactSummary>) {
    performBlocking(__db, false, true) { conn -> contactInsert.insert(conn, contacts) }
  }

  /**
   * parentId is bound to ORG_ID, and each element of orgIds fills one ID placeholder.
   */
  override fun findContacts(parentId: Long, orgIds: List<Long>): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND ID IN (${inList(orgIds)})", listOf(parentId, orgIds), ::contactSummary)

  override fun findContact(orgId: Long, contactId: Long): ContactSummary? =
      read("$CONTACTS WHERE ORG_ID = ? AND ID = ?", listOf(orgId, contactId), ::contactSummary).firstOrNull()

  /**
   * orgId is bound twice, and departmentId is compared with TICKET_ID.
   */
  override fun findPendingContacts(orgId: Long, departmentId: Long): List<ContactSummary> =
      read("$CONTACTS WHERE ORG_ID = ? AND ID IN (SELECT CONTACT_ID FROM SecondaryContactsTicketMapper " +
          "WHERE ORG_ID = ? AND TICKET_ID = ?)", listOf(orgId, orgId, departmentId), ::contactSummary)

  /**
   * There is no ORG_ID filter. With LIMIT 1 and no ORDER BY, which matching contact is returned is
   * not fixed.
   */
  override fun findWithMobile(ids: List<Long>): ContactSummary? =
      read("$CONTACTS WHERE ID IN (${inList(ids)}) AND MOBILE IS NOT NULL LIMIT 1", listOf(ids), ::contactSummary).firstOrNull()

  /**
   * Same as findWithMobile, but tests PHONE.
   */
  override fun findWithPhone(ids: List<Long>): ContactSummary? =
      read("$CONTACTS WHERE ID IN (${inList(ids)}) AND PHONE IS NOT NULL LIMIT 1", listOf(ids), ::contactSummary).firstOrNull()

  /**
   * Uses the update adapter alone, with no insert attempt.
   */
  override fun pushContact(contact: ContactSummary) {
    performBlocking(__db, false, true) { conn -> contactUpdate.handle(conn, contact) }
  }

  override fun saveContact(contact: ContactSummary) =
      save(contact, contactInsert::insertAndReturnId, contactUpdate::handle)

  /**
   * IdPair takes orgId first, the reverse of this method's parameters.
   */
  override fun deleteContact(contactId: Long, orgId: Long) = upsertAll(listOf(IdPair(orgId, contactId)))

  override fun getContactDetails(orgId: Long, contactId: Long): Contact? =
      read("$DETAILED_CONTACTS WHERE ORG_ID = ? AND ID = ?", listOf(orgId, contactId), ::contact).firstOrNull()

  override fun saveContactDetails(contact: Contact) =
      save(contact, detailedContactInsert::insertAndReturnId, detailedContactUpdate::handle)

  /**
   * This reads every column outside performBlocking. The Cursor stays open until the caller closes
   * it.
   */
  override fun getContactsCursor(orgId: Long): Cursor =
      __db.query("SELECT * FROM Contacts WHERE ORG_ID = ? ORDER BY CONTACT_NAME ASC", arrayOf(orgId))

  /**
   * The arguments are orgId, query twice, and then one per excluded email. For example, two emails
   * give five arguments.
   */
  override fun searchContactsCursor(orgId: Long, query: String, excludedEmails: List<*>): Cursor =
      __db.query("SELECT * FROM Contacts WHERE ORG_ID = ? AND $CONTACT_MATCH AND EMAIL NOT IN " +
          "(${inList(excludedEmails)}) ORDER BY CONTACT_NAME ASC", arrayOf(orgId, query, query, *excludedEmails.toTypedArray()))

  // AccountsDao

  override fun listByIds2(orgId: Long, ids: List<Long>, query: String): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? AND ID IN (${inList(ids)})" + accountOrder(false), listOf(orgId, ids, query), ::accountListEntity)

  /**
   * query is the accountOrder sort key, and the order is descending.
   */
  override fun listByIdsAndQuery2(orgId: Long, ids: List<Long>, query: String): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? AND ID IN (${inList(ids)})" + accountOrder(true), listOf(orgId, ids, query), ::accountListEntity)

  override fun listPage2(orgId: Long, offset: Int, limit: Int): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? ORDER BY NAME ASC LIMIT ? OFFSET ?", listOf(orgId, limit, offset), ::accountListEntity)

  /**
   * Keeps the accounts that ContactAccountMapper links to contactId in the same org and whose NAME
   * or EMAIL contains query.
   */
  override fun listFiltered2(orgId: Long, contactId: Long, query: String, offset: Int, limit: Int): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? AND ID IN (SELECT ACCOUNT_ID FROM ContactAccountMapper WHERE ORG_ID = ? AND " +
          "CONTACT_ID = ?) AND $ACCOUNT_MATCH ORDER BY NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, orgId, contactId, query, query, limit, offset), ::accountListEntity)

  override fun listByQuery2(orgId: Long, query: String, offset: Int, limit: Int): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? AND $ACCOUNT_MATCH ORDER BY NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, query, query, limit, offset), ::accountListEntity)

  override fun listForIds2(orgId: Long, ids: List<Long>): List<AccountListEntity> =
      read("$ACCOUNTS WHERE ORG_ID = ? AND ID IN (${inList(ids)})", listOf(orgId, ids), ::accountListEntity)

  override fun saveAll(items: List<AccountListEntity>) = items.forEach { saveAccount(it) }

  /**
   * Uses only each entity's orgId and accountId.
   */
  override fun deleteAll(items: List<AccountListEntity>) = removeAccountIds(items.map { IdPair(it.orgId, it.accountId) })

  override fun removeAccountIds(ids: List<IdPair>) {
    performBlocking(__db, false, true) { conn -> accountDeletion.handleMultiple(conn, ids) }
  }

  override fun insertAccounts(accounts: List<AccountListEntity>) {
    performBlocking(__db, false, true) { conn -> accountInsert.insert(conn, accounts) }
  }

  /**
   * parentId is used as the org id, and orgIds as the account ids.
   */
  override fun findAccounts(parentId: Long, orgIds: List<Long>): List<AccountListEntity> = listForIds2(parentId, orgIds)

  override fun findAccount(orgId: Long, accountId: Long): AccountListEntity? =
      read("$ACCOUNTS WHERE ORG_ID = ? AND ID = ?", listOf(orgId, accountId), ::accountListEntity).firstOrNull()

  override fun pushAccount(account: AccountListEntity) {
    performBlocking(__db, false, true) { conn -> accountUpdate.handle(conn, account) }
  }

  override fun saveAccount(account: AccountListEntity) =
      save(account, accountInsert::insertAndReturnId, accountUpdate::handle)

  /**
   * The IdPair is built with orgId first.
   */
  override fun deleteAccount(accountId: Long, orgId: Long) = removeAccountIds(listOf(IdPair(orgId, accountId)))

  override fun getAccountDetails(orgId: Long, accountId: Long): AccountEntity? =
      read("$DETAILED_ACCOUNTS WHERE ORG_ID = ? AND ID = ?", listOf(orgId, accountId), ::accountEntity).firstOrNull()

  override fun saveAccountDetails(account: AccountEntity) =
      save(account, detailedAccountInsert::insertAndReturnId, detailedAccountUpdate::handle)

  override fun getAccountsCursor(orgId: Long): Cursor =
      __db.query("SELECT * FROM Accounts WHERE ORG_ID = ? ORDER BY NAME ASC", arrayOf(orgId))

  // ContactQueriesDao, AccountQueriesDao: the keys of the same pages as listRecent/listSearch, listPage2/listByQuery2

  override fun listPage(orgId: Long, offset: Int, limit: Int): List<IdPair> =
      read("SELECT ORG_ID, ID FROM Contacts WHERE ORG_ID = ? ORDER BY CONTACT_NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, limit, offset)) { IdPair(it.getLong(0), it.getLong(1)) }

  /**
   * Column 0 becomes the org id and column 1 the id of each IdPair.
   */
  override fun findContactIdsByQuery(orgId: Long, query: String, offset: Int, limit: Int): List<IdPair> =
      read("SELECT ORG_ID, ID FROM Contacts WHERE ORG_ID = ? AND $CONTACT_MATCH ORDER BY CONTACT_NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, query, query, limit, offset)) { IdPair(it.getLong(0), it.getLong(1)) }

  override fun listRecent2(orgId: Long, offset: Int, limit: Int): List<IdPair> =
      read("SELECT ORG_ID, ID FROM Accounts WHERE ORG_ID = ? ORDER BY NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, limit, offset)) { IdPair(it.getLong(0), it.getLong(1)) }

  override fun listMatching(orgId: Long, query: String, offset: Int, limit: Int): List<IdPair> =
      read("SELECT ORG_ID, ID FROM Accounts WHERE ORG_ID = ? AND $ACCOUNT_MATCH ORDER BY NAME ASC LIMIT ? OFFSET ?",
          listOf(orgId, query, query, limit, offset)) { IdPair(it.getLong(0), it.getLong(1)) }

  // CustomerIdsDao

  override fun findAll(accountId: Long, orgId: Long): List<Long> =
      read("SELECT CONTACT_ID FROM ContactAccountMapper WHERE ACCOUNT_ID = ? AND ORG_ID = ?", listOf(accountId, orgId)) { it.getLong(0) }

  /**
   * Removes CustomerStatistics rows, matching the module by its name.
   */
  override fun deleteViewMappers(customerId: Long, orgId: Long, module: Module) =
      write("DELETE FROM CustomerStatistics WHERE CUSTOMER_ID = ? AND ORG_ID = ? AND MODULE = ?", listOf(customerId, orgId, module.name))

  /**
   * Removes CustomerCRMData rows for this customer, org and module.
   */
  override fun deleteModuleMappers(customerId: Long, orgId: Long, module: Module) =
      write("DELETE FROM CustomerCRMData WHERE CUSTOMER_ID = ? AND ORG_ID = ? AND MODULE = ?", listOf(customerId, orgId, module.name))

  override fun getStatistics(orgId: Long, departmentId: Long, customerId: Long, module: Module): CustomerStatisticsEntity? =
      read("SELECT ORG_ID, DEPARTMENT_ID, CUSTOMER_ID, MODULE, TICKETS_STATISTICS, RATINGS_STATISTICS FROM CustomerStatistics " +
          "WHERE ORG_ID = ? AND DEPARTMENT_ID = ? AND CUSTOMER_ID = ? AND MODULE = ?", listOf(orgId, departmentId, customerId, module.name)) {
        // Module.valueOf throws if the stored MODULE text is not the exact name of a constant.
        CustomerStatisticsEntity(it.getLong(0), it.getLong(1), it.getLong(2), Module.valueOf(it.getText(3)), it.getText(4), it.getText(5))
      }.firstOrNull()

  /**
   * With OR REPLACE, a row that breaks a unique constraint replaces the old row instead of
   * failing.
   */
  override fun saveStatistics(entity: CustomerStatisticsEntity) =
      write("INSERT OR REPLACE INTO CustomerStatistics (ORG_ID, DEPARTMENT_ID, CUSTOMER_ID, MODULE, TICKETS_STATISTICS, " +
          "RATINGS_STATISTICS) VALUES (?,?,?,?,?,?)", listOf(entity.orgId, entity.departmentId, entity.customerId,
          entity.module.name, entity.ticketStatistics, entity.ratingStatistics))

  override fun getCrmData(customerId: Long, orgId: Long, module: Module): CustomerCRMDataEntity? =
      read("SELECT CUSTOMER_ID, CRM_CUSTOMER_ID, ORG_ID, MODULE, DATA_JSON FROM CustomerCRMData WHERE CUSTOMER_ID = ? AND " +
          "ORG_ID = ? AND MODULE = ?", listOf(customerId, orgId, module.name)) {
        // MODULE goes back through Module.valueOf, as in getStatistics.
        CustomerCRMDataEntity(it.getLong(0), it.getLong(1), it.getLong(2), Module.valueOf(it.getText(3)), it.getText(4))
      }.firstOrNull()

  override fun saveCrmData(entity: CustomerCRMDataEntity) =
      write("INSERT OR REPLACE INTO CustomerCRMData (CUSTOMER_ID, CRM_CUSTOMER_ID, ORG_ID, MODULE, DATA_JSON) VALUES (?,?,?,?,?)",
          listOf(entity.customerId, entity.crmCustomerId, entity.orgId, entity.module.name, entity.dataJSON))

  // CustomerMappingDao

  override fun findBetween(contactId: Long, orgId: Long): List<ContactAccountMapper> =
      read("$MAPPERS WHERE CONTACT_ID = ? AND ORG_ID = ?", listOf(contactId, orgId), ::mapper)

  /**
   * parentId is bound to CONTACT_ID, and only a MAPPING_TYPE of 'PRIMARY' matches.
   */
  override fun getPrimaryMapper(parentId: Long, orgId: Long): ContactAccountMapper? =
      read("$MAPPERS WHERE CONTACT_ID = ? AND ORG_ID = ? AND MAPPING_TYPE = ? LIMIT 1", listOf(parentId, orgId, "PRIMARY"), ::mapper)
          .firstOrNull()

  override fun insertAll(mappings: List<ContactAccountMapping>) {
    performBlocking(__db, false, true) { conn -> mapperDeletion.handleMultiple(conn, mappings) }
  }

  /**
   * Uses the same insert adapter, with no separate update step.
   */
  override fun updateAll(mappers: List<ContactAccountMapper>) = insertContactAccountMappers(mappers)

  override fun insertContactAccountMappers(mappers: List<ContactAccountMapper>) {
    performBlocking(__db, false, true) { conn -> mapperInsert.insert(conn, mappers) }
  }

  /**
   * There is no ORG_ID filter, so the account's mappings in every org are removed.
   */
  override fun deleteAccountMappers(id: Long) = write("DELETE FROM ContactAccountMapper WHERE ACCOUNT_ID = ?", listOf(id))

  /**
   * This also runs across all orgs.
   */
  override fun deleteContactMappers(id: Long) = write("DELETE FROM ContactAccountMapper WHERE CONTACT_ID = ?", listOf(id))

  override fun deleteContactRelations(contactId: Long) = deleteContactMappers(contactId)

  override fun deleteSecondaryContacts(orgId: Long, ticketId: Long) =
      write("DELETE FROM SecondaryContactsTicketMapper WHERE ORG_ID = ? AND TICKET_ID = ?", listOf(orgId, ticketId))

  /**
   * Each element is cast before the insert is called. An element of another type throws
   * ClassCastException, and no row from this call is written.
   */
  override fun insertSecondaryContactMappers(mappers: List<Any>) {
    performBlocking(__db, false, true) { conn ->
      secondaryContactInsert.insert(conn, mappers.map { it as SecondaryContactTicketMapping })
    }
  }

  /**
   * The row mappers read by index, so any change to a column list here needs the matching mapper
   * changed too.
   */
  private companion object {
    /** Columns in the order ContactInsertAdapter / DetailedContactInsertAdapter / the account adapters bind them. */
    const val CONTACTS = "SELECT ID, ORG_ID, LAST_NAME, FIRST_NAME, EMAIL, SECONDARY_EMAIL, PHONE, TYPE, PHOTO_URL, " +
        "CONTACT_NAME, ACCOUNT_ID, IS_SPAM, IS_DELETED, IS_TRASHED, IS_ANONYMOUS, MOBILE, CREATED_TIME FROM Contacts"
    const val DETAILED_CONTACTS = "SELECT ID, ORG_ID, LAST_NAME, FIRST_NAME, EMAIL, SECONDARY_EMAIL, PHONE, MOBILE, TYPE, " +
        "OWNER_ID, OWNER_NAME, ACCOUNT_ID, LAYOUT_ID, CREATED_TIME, MODIFIED_TIME, IS_ANONYMOUS, IS_END_USER, IS_SPAM, " +
        "IS_DELETED, IS_TRASHED, DESCRIPTION, PHOTO_URL, COUNTRY, STATE, CITY, STREET, ZIP, TITLE, TWITTER, FACEBOOK, " +
        "ACCOUNT_COUNT, CONTACT_NAME, ZOHO_CRM_CONTACT_ID, GOOD_PERCENTAGE, BAD_PERCENTAGE, OK_PERCENTAGE FROM Contacts"
    const val ACCOUNTS = "SELECT ID, ORG_ID, NAME, EMAIL, CREATED_TIME FROM Accounts"
    const val DETAILED_ACCOUNTS = "SELECT ID, ORG_ID, NAME, EMAIL, PHONE, WEBSITE, DESCRIPTION, INDUSTRY, ANNUAL_REVENUE, " +
        "COUNTRY, STATE, CITY, STREET, CODE, FAX, CREATED_TIME, MODIFIED_TIME, OWNER_ID, OWNER_NAME, LAYOUT_ID, IS_TRASHED, " +
        "IS_DELETED, ZOHO_CRM_ACCOUNT_ID FROM Accounts"
    const val MAPPERS = "SELECT ORG_ID, CONTACT_ID, ACCOUNT_ID, MAPPING_TYPE FROM ContactAccountMapper"
    /**
     * Takes the org id, then the account id.
     */
    const val CONTACTS_OF_ACCOUNT = "ID IN (SELECT CONTACT_ID FROM ContactAccountMapper WHERE ORG_ID = ? AND ACCOUNT_ID = ?)"
    /**
     * Each ? is the search text, so callers pass query twice. The '%' on both sides makes it a
     * substring test.
     */
    const val CONTACT_MATCH = "(CONTACT_NAME LIKE '%' || ? || '%' OR EMAIL LIKE '%' || ? || '%')"
    const val ACCOUNT_MATCH = "(NAME LIKE '%' || ? || '%' OR EMAIL LIKE '%' || ? || '%')"
  }
}

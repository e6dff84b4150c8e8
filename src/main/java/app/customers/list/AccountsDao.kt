/*
 * Declares the account reads and writes of the customer list, keyed by org id and account id.
 * CustomerListRepository_Impl implements every method here.
 */
package app.customers.list

import android.database.Cursor
import app.account.AccountEntity
import app.account.AccountListEntity
import app.entity.IdPair

/**
 * Account rows of the customer list: the list entries (AccountListEntity) and the detailed account.
 */
interface AccountsDao {
    /**
     * In CustomerListRepository_Impl the query argument is bound as the sort key of the ORDER BY,
     * not as a filter. listByIds2 sorts ascending and listByIdsAndQuery2 sorts descending.
     */
    fun listByIds2(orgId: Long, ids: List<Long>, query: String): List<AccountListEntity>

    fun listByIdsAndQuery2(orgId: Long, ids: List<Long>, query: String): List<AccountListEntity>

    fun listPage2(orgId: Long, offset: Int, limit: Int): List<AccountListEntity>

    fun listFiltered2(orgId: Long, contactId: Long, query: String, offset: Int, limit: Int): List<AccountListEntity>

    fun listByQuery2(orgId: Long, query: String, offset: Int, limit: Int): List<AccountListEntity>

    fun listForIds2(orgId: Long, ids: List<Long>): List<AccountListEntity>

    fun saveAll(items: List<AccountListEntity>)

    fun deleteAll(items: List<AccountListEntity>)

    /** Deletes the accounts with these (orgId, accountId) keys. */
    fun removeAccountIds(ids: List<IdPair>)

    fun insertAccounts(accounts: List<AccountListEntity>)

    fun findAccounts(parentId: Long, orgIds: List<Long>): List<AccountListEntity>

    fun findAccount(orgId: Long, accountId: Long): AccountListEntity?

    fun pushAccount(account: AccountListEntity)

    fun saveAccount(account: AccountListEntity)

    /**
     * The account id comes first here, unlike findAccount.
     */
    fun deleteAccount(accountId: Long, orgId: Long)

    fun getAccountDetails(orgId: Long, accountId: Long): AccountEntity?

    fun saveAccountDetails(account: AccountEntity)

    /**
     * In CustomerListRepository_Impl the Cursor is returned open, and closing it is left to the
     * caller.
     */
    fun getAccountsCursor(orgId: Long): Cursor
}

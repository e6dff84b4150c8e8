/*
 * Room queries and writes for AccountListEntity rows in ACCOUNT_LIST_TABLE. Every query filters by
 * orgId. Text searches match substrings with LIKE, either in name alone or also in city and
 * status, and most accept a null query that disables the text filter. Paged variants take limit
 * and offset. saveAll and insertIfMissing only add new rows through the IGNORE insertItem and
 * leave existing rows untouched.
 */
package app.customers.list

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.account.AccountListEntity

interface RecordDao {
    @Query(
        "SELECT * FROM $ACCOUNT_LIST_TABLE WHERE orgId = :orgId AND id IN (:ids)"
    )
    fun listForIds(orgId: Long, ids: List<Long>): List<AccountListEntity>

    /**
     * COALESCE turns a null city or status into an empty string, which a non-empty query cannot
     * match, so those rows have to match through the other fields.
     */
    @Query(
        """
        SELECT * FROM $ACCOUNT_LIST_TABLE
        WHERE orgId = :orgId AND id IN (:ids)
          AND (:query IS NULL OR (
                name LIKE '%'||:query||'%'
             OR COALESCE(city,'')   LIKE '%'||:query||'%'
             OR COALESCE(status,'') LIKE '%'||:query||'%'
          ))
        """
    )
    fun listByIdsAndQuery(orgId: Long, ids: List<Long>, query: String?): List<AccountListEntity>

    /**
     * There is no ORDER BY, so which rows land on a given page follows SQLite's scan order.
     */
    @Query(
        """
        SELECT * FROM $ACCOUNT_LIST_TABLE
        WHERE orgId = :orgId
        AND (:query IS NULL OR (
                name LIKE '%'||:query||'%'
             OR COALESCE(city,'')   LIKE '%'||:query||'%'
             OR COALESCE(status,'') LIKE '%'||:query||'%'
          ))
        LIMIT :limit OFFSET :offset
        """
    )
    fun listByQuery(orgId: Long, query: String?, limit: Int, offset: Int): List<AccountListEntity>

    /**
     * Adds an ownerUserId filter to the listByQuery search.
     */
    @Query(
        """
        SELECT * FROM $ACCOUNT_LIST_TABLE
        WHERE orgId = :orgId AND ownerUserId = :ownerId
          AND (:query IS NULL OR (
                name LIKE '%'||:query||'%'
             OR COALESCE(city,'')   LIKE '%'||:query||'%'
             OR COALESCE(status,'') LIKE '%'||:query||'%'
          ))
        LIMIT :limit OFFSET :offset
        """
    )
    fun listFiltered(orgId: Long, ownerId: Long, query: String?, limit: Int, offset: Int): List<AccountListEntity>

    @Query(
        """
        SELECT * FROM $ACCOUNT_LIST_TABLE
        WHERE orgId = :orgId
        ORDER BY name ASC
        LIMIT :limit OFFSET :offset
        """
    )
    fun listByName(orgId: Long, limit: Int, offset: Int): List<AccountListEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertItem(accountEntity: AccountListEntity): Long
    @Delete
    fun deleteItem(accountEntity: AccountListEntity)
    /**
     * Newest first by recentSeenAtMs; with limit 10 and offset 0, the ten most recently seen rows
     * come back.
     */
    @Query(
        "SELECT * FROM $ACCOUNT_LIST_TABLE WHERE orgId = :orgId ORDER BY recentSeenAtMs DESC LIMIT :limit OFFSET :offset"
    )
    fun listRecent(orgId: Long, limit: Int, offset: Int): List<AccountListEntity>

    @Query(
        "SELECT * FROM $ACCOUNT_LIST_TABLE WHERE orgId = :orgId AND id = :id"
    )
    fun getItem(orgId: Long, id: Long): AccountListEntity
    /**
     * The default conflict strategy aborts, so any key that already exists makes this insert
     * throw.
     */
    @Insert
    suspend fun insertAll(listOfItems: List<AccountListEntity>)
    /**
     * Unlike listByQuery, there is no COALESCE: a null city yields a null LIKE, and the OR can
     * still match through name or status.
     */
    @Query(
        "SELECT * FROM $ACCOUNT_LIST_TABLE WHERE orgId = :orgId " +
                "AND (:q IS NULL OR " +
                "(name LIKE '%' || :q || '%'" +
                " OR city LIKE '%' || :q || '%'" +
                " OR status LIKE '%' || :q || '%')) " +
                "ORDER BY name ASC LIMIT :limit OFFSET :offset"
    )
    fun listMatching(
        orgId: Long,
        q: String,
        limit: Int,
        offset: Int
    ): List<AccountListEntity>

    @Query(
        """
    SELECT * FROM $ACCOUNT_LIST_TABLE
    WHERE orgId = :orgId
    AND id IN (:ids)
    AND (:query IS NULL OR name LIKE '%' || :query || '%')
    ORDER BY name ASC
    """
    )
    fun listByIds(orgId: Long, ids: List<Long>, query: String?): List<AccountListEntity>


    @Delete
    fun deleteAll(items: List<AccountListEntity>)

    /**
     * Existing rows keep their stored values, since insertItem ignores conflicts.
     */
    suspend fun saveAll(items: List<AccountListEntity>) {
        for (accountEntity in items) {
            insertIfMissing(accountEntity)
        }
    }

    suspend fun insertIfMissing(entity: AccountListEntity) {
        val id = insertItem(entity)
        if (id == -1L) {
            return
        }
    }
}

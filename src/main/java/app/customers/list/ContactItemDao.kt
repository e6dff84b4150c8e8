/*
 * Room queries over ContactSummary rows in CONTACT_SUMMARY_TABLE: paged lists, id-restricted lists
 * and substring searches, plus writes. A nullable search parameter turns its text filter off when
 * null; otherwise LIKE with wildcards on both sides matches anywhere in the field. Paged queries
 * take limit and offset, so limit 20 with offset 40 yields the third page of 20. saveItem and
 * saveAllItems build an insert-or-update from the IGNORE insertItem and the @Update replaceAll.
 */
package app.customers.list

import android.database.Cursor
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import contacts.ContactSummary

interface ContactItemDao {

    @Query("SELECT * FROM $CONTACT_SUMMARY_TABLE WHERE orgId = :orgId AND id = :id")
    fun getItem(orgId: Long, id: Long): ContactSummary

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertItem(accountEntity: ContactSummary): Long

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so the stored row is fully
     * replaced rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<ContactSummary>)

    @Update
    suspend fun replaceAll(items: List<ContactSummary>)

    @Delete
    suspend fun clearAll(items: List<ContactSummary>)


    /**
     * The org comes from the account-list row whose id is accountListId; if no such row exists,
     * the subquery is empty and no contacts come back.
     */
    @Query(
        """
    SELECT *
    FROM $CONTACT_SUMMARY_TABLE
    WHERE orgId IN (
        SELECT orgId FROM $ACCOUNT_LIST_TABLE WHERE id = :accountListId
    )
      AND (:query IS NULL OR name LIKE '%' || :query || '%')
    ORDER BY name ASC
    LIMIT :limit OFFSET :offset
    """
    )
    fun listByAccount(
        accountListId: Long,
        query: String?,
        limit: Int,
        offset: Int
    ): List<ContactSummary>


    /**
     * An empty ids list matches no rows; results are sorted by name and not paged.
     */
    @Query(
        """
    SELECT * FROM $CONTACT_SUMMARY_TABLE
    WHERE orgId = :orgId
    AND id IN (:ids)
    AND (:query IS NULL OR name LIKE '%' || :query || '%')
    ORDER BY name ASC
    """
    )
    fun listByIds(orgId: Long, ids: List<Long>, query: String?): List<ContactSummary>

    /*cursor over the contacts among the given ids whose name matches the query*/
    @Query(
        "SELECT * FROM $CONTACT_SUMMARY_TABLE " +
                "WHERE orgId = :orgId AND id IN (:ids) AND " +
                "(name LIKE '%' || :query || '%') " +
                "ORDER BY name ASC"
    )
    /**
     * Unlike listByIds, query is non-null here, so the name filter always applies.
     */
    fun getItemCursor(
        orgId: Long,
        query: String,
        ids: List<Long>
    ):  Cursor

    suspend fun saveAllItems(items: List<ContactSummary>) {
        for (accountEntity in items) {
            saveItem(accountEntity)
        }
    }

    /**
     * insertItem returns -1 when the row's key already exists, and the entity is then written over
     * the stored row by primary key through replaceAll.
     */
    suspend fun saveItem(entity: ContactSummary) {
        val id = insertItem(entity)
        if (id == -1L) {
            replaceAll(listOf(entity))
        }
    }
    @Delete
    fun deleteItem(accountEntity: ContactSummary)

    @Query(
        "SELECT * FROM $CONTACT_SUMMARY_TABLE WHERE orgId = :orgId ORDER BY name ASC LIMIT :limit OFFSET :offset"
    )
    fun listRecent(orgId: Long, limit: Int, offset: Int): List<ContactSummary>

    /**
     * Contacts of the org sorted by name (paged)
     */
    @Query(
        "SELECT * FROM $CONTACT_SUMMARY_TABLE " +
                "WHERE orgId = :orgId " +
                "ORDER BY name ASC " +
                "LIMIT :limit OFFSET :offset"
    )
    fun listByName(orgId: Long, limit: Int, offset: Int): List<ContactSummary>

    @Query("SELECT * FROM $CONTACT_SUMMARY_TABLE WHERE orgId = :orgId AND id IN (:ids)")
    fun listForIds(orgId: Long, ids: List<Long>): List<ContactSummary>

    /**
     * Free-text search across core contact fields
     */
    @Query("SELECT * FROM $CONTACT_SUMMARY_TABLE " +
            "WHERE orgId = :orgId " +
            "AND (:q IS NULL OR " +
            "(name LIKE '%' || :q || '%'" +
            " OR contact_account_name LIKE '%' || :q || '%'" +
            " OR contact_account_city LIKE '%' || :q || '%'" +
            " OR contact_account_state LIKE '%' || :q || '%')) " +
            "ORDER BY name ASC LIMIT :limit OFFSET :offset"
    )
    /**
     * A row matches when any of name, account name, city or state contains q, and a null q returns
     * every row of the org. A NULL column makes its own LIKE null, so a row with a null city can
     * still match through another field.
     */
    fun listMatching(
        orgId: Long,
        q: String?,
        limit: Int,
        offset: Int
    ): List<ContactSummary>

    /**
     * Free text search within one parent account
     */
    @Query(
    """
    SELECT * FROM $CONTACT_SUMMARY_TABLE
    WHERE orgId = :orgId
      AND account_id = :accountListId
      AND (:query IS NULL OR (
            name LIKE '%' || :query || '%'
         OR contact_account_name  LIKE '%' || :query || '%'
         OR contact_account_city  LIKE '%' || :query || '%'
         OR contact_account_state LIKE '%' || :query || '%'
      ))
    ORDER BY name ASC
    LIMIT :limit OFFSET :offset
    """
    )
    /**
     * accountListId is compared directly with the contact's account_id column, not resolved
     * through the account-list table as listByAccount does.
     */
    fun listMatchingByAccount(
        orgId: Long,
        query: String?,
        accountListId: Long,
        limit: Int,
        offset: Int
    ): List<ContactSummary>


    /**
     * Same four-field match as listMatching, restricted to the given ids and unpaged.
     */
    @Query(
        """
    SELECT * FROM $CONTACT_SUMMARY_TABLE
    WHERE orgId = :orgId
      AND id IN (:ids)
      AND (:query IS NULL OR (
            name LIKE '%' || :query || '%'
         OR contact_account_name LIKE '%' || :query || '%'
         OR contact_account_city LIKE '%' || :query || '%'
         OR contact_account_state LIKE '%' || :query || '%'
      ))
    ORDER BY name ASC
    """
    )
    fun listByIdsAndQuery(
        orgId: Long,
        ids: List<Long>,
        query: String?
    ): List<ContactSummary>

    /**
     * Narrower than listMatchingByAccount, because only name is searched.
     */
    @Query(
        "SELECT * FROM $CONTACT_SUMMARY_TABLE " +
                "WHERE orgId = :orgId AND account_id = :accountId " +
                "AND (:query IS NULL OR name LIKE '%' || :query || '%') " +
                "ORDER BY name ASC LIMIT :limit OFFSET :offset"
    )
    fun listByParentAccount(
        orgId: Long,
        accountId: Long,
        query: String?,
        limit: Int,
        offset: Int
    ): List<ContactSummary>

}

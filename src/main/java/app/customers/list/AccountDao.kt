/*
 * Room data-access interface for account rows in ACCOUNT_TABLE, looked up by orgId and accountId.
 * insertIfMissing pairs the IGNORE insert findId with update inside one transaction, so a row is
 * created when absent and overwritten by primary key when present.
 */
package app.customers.list

import android.database.Cursor
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.account.AccountEntity

interface AccountDao {
    @Query(
        """
        SELECT * FROM $ACCOUNT_TABLE WHERE
            orgId = :orgId AND
            accountId=:accountId
        """
    )
    fun find(orgId: Long, accountId: Long): AccountEntity?

    @Insert()
    fun insert(account: AccountEntity)

    @Update
    fun update(account: AccountEntity)

    /**
     * Moves every row with this accountId to orgId; unlike update, no other column changes.
     */
    @Query(
        """
        UPDATE $ACCOUNT_TABLE SET
            orgId=:orgId
        WHERE accountId=:accountId
    """
    )
    fun updateLink(orgId: Long, accountId: Long)

    @Query(
        """
        SELECT * FROM $ACCOUNT_TABLE WHERE
        accountId=:accountId
    """
    )
    fun getAccountCursor(accountId: Long): Cursor

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun findId(entity: AccountEntity): Long

    @Transaction
    fun insertIfMissing(account: AccountEntity) {
        // if the insert returns -1 then the item already exists so any new
        // property values should be applied
        if (findId(account) == -1L) {
            update(account)
        }
    }
}

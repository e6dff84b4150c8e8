/*
 * Room data access for stored portal strings: inserts and updates replace conflicting rows, one
 * query finds strings by key within a language and portal, and another deletes all of a portal's
 * rows.
 */
package app.localization

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import ai.result.EntityBase
import organization.PortalStringEntry

@Dao
internal abstract class LocalizationDaoImpl : MessageApi<PortalStringEntry> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun saveAll(entities: Iterable<PortalStringEntry>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun fetchItem(entity: EntityBase)

    /**
     * The '%' on both sides makes the key a substring match, so "Case" also matches "Cases_Title";
     * language code and portal id must match exactly.
     */
    @Query(
        "SELECT * FROM LocalizationStrings WHERE STRING_KEY LIKE '%' ||:stringKey|| '%' " +
                "AND LANGUAGE_CODE = :languageCode " +
                "AND PORTALID = :portalId "
    )
    abstract override suspend fun postMessage(
        portalId: String,
        stringKey: String,
        languageCode: String
    ): MutableList<PortalStringEntry>

    @Query("DELETE FROM LocalizationStrings WHERE PORTALID = :portalId")
    abstract override suspend fun fetchMessage(portalId: String)
}

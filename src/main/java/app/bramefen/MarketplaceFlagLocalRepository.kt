/*
 * Reads and writes a portal's marketplace flag in the organization-details table through a
 * ContentResolver. The resolver lives in the companion object and is set only when the first
 * getInstance call creates the instance. Every later caller therefore shares that resolver, and a
 * null context on that first call leaves it null. Reads report the stored integer through the
 * callback, and writes store 1 or 0.
 */
package app.bramefen

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.provider.SupportDatabaseContract.OrganizationDetailsColumns

class MarketplaceFlagLocalRepository {
    /**
     * Delivers the raw IS_MARKETPLACE_ENABLED value as an Int, so a stored "1" gives 1. A null
     * column value or non-numeric text throws, and the catch reports it as UNSUCCESSFUL_DB_ACTION.
     * When no row matches or the resolver is null, no callback runs at all.
     */
    fun readMarketplaceFlag(portalId: String, callback: NoOpCallback) {
        try {
            val cursor = contentResolver?.query(
                OrganizationDetailsColumns.CONTENT_URI,
                null,
                "PORTALID =?",
                arrayOf(portalId),
                null
            )
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    val value = cursor.getString(cursor.getColumnIndex("IS_MARKETPLACE_ENABLED"))!!
                    callback.onResult(value.toInt())
                }
            } finally {
                // Closes the cursor even when reading or converting the column throws, before the
                // outer catch reports the error.
                cursor?.close()
            }
        } catch (exception: Exception) {
            callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION))
        }
    }

    /**
     * Issues an update, not an insert, against rows whose PORTALID equals portalId. The
     * affected-row count is ignored, and nothing happens when the resolver is null.
     */
    fun writeMarketplaceFlag(portalId: String, isEnabled: Boolean) {
        val contentValues = ContentValues()
        if (isEnabled) {
            contentValues.put("IS_MARKETPLACE_ENABLED", 1)
        } else {
            contentValues.put("IS_MARKETPLACE_ENABLED", 0)
        }
        contentResolver?.update(
            OrganizationDetailsColumns.CONTENT_URI,
            contentValues,
            "PORTALID = ?",
            arrayOf(portalId)
        )
    }

    companion object {

        private var contentResolver: ContentResolver? = null

        private var instance: MarketplaceFlagLocalRepository? = null

        /**
         * The context is consulted only on the first call. Later calls return the existing
         * instance and keep the first resolver whatever context they pass.
         */
        fun getInstance(context: Context?): MarketplaceFlagLocalRepository {
            if (instance == null) {
                instance = MarketplaceFlagLocalRepository()
                contentResolver = context?.contentResolver
            }

            return instance!!
        }
    }
}

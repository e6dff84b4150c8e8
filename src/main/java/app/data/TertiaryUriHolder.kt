package app.data

import android.net.Uri
import com.zoho.support.provider.SupportDatabaseContract

/**
 * Exposes the content URI of SupportRecordDataColumns.
 */
object TertiaryUriHolder {
    /**
     * Read once on first access to the object, then kept.
     */
    val contentUri: Uri = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI
    // Uri: SupportRecordDataColumns.RECORD_DATA_URI
}

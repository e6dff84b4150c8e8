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
    val contentUri: Uri = SupportDatabaseContract.SupportRecordDataColumns.CONTENT_URI
    // Uri: SupportRecordDataColumns.CONTENT_URI
}

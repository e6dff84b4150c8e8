package app.data

import android.net.Uri
import com.zoho.support.provider.SupportDatabaseContract

/**
 * Exposes the content URI of SupportCustomFieldsDataColumns.
 */
object ModuleUriHolder {
    /**
     * Initialized once on first access to this object, then reused.
     */
    val contentUri: Uri = SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI
    // Uri: SupportCustomFieldsDataColumns.CONTENT_URI
}

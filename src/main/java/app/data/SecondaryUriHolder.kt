package app.data

import android.net.Uri
import com.zoho.support.provider.SupportDatabaseContract

/**
 * Exposes the content URI of CustomerTicketFilterRelationColumns.
 */
object SecondaryUriHolder {
    /**
     * Set once when this object is first used, then shared.
     */
    val contentUri: Uri = SupportDatabaseContract.CustomerTicketFilterRelationColumns.CONTENT_URI
    // Uri: CustomerTicketFilterRelationColumns.CONTENT_URI
}

package formatting

import android.content.Context
import com.zoho.support.R

/** The label of a shared department's access type (READ_WRITE, RESTRICTED_ACCESS or READ_ONLY). */
object AccessTypeFormatter {
    fun format(context: Context, accessType: String?): String = when (accessType) {
        "READ_WRITE" -> context.getString(R.string.shared_full_access)
        "RESTRICTED_ACCESS" -> context.getString(R.string.shared_restricted_access)
        "READ_ONLY" -> context.getString(R.string.shared_read_access)
        else -> accessType ?: ""
    }
}

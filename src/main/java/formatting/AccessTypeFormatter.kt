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

    /** The shared views ("Shared Cases", "Shared Open Cases") list tickets across departments. */
    fun isAllDepartments(viewName: String?): Boolean = viewName == "Shared Cases" || viewName == "Shared Open Cases"

    /** The department id of the all-departments lists ("0"). */
    fun getAllDepartmentsId(): String = "0"
}

package text

import com.zoho.support.provider.ZohoSupportContentProvider
import java.net.URLEncoder

/** URL helpers of the blueprint form's attachment titles. */
object UrlUtil {

    /** A file name as a parameter value: null becomes "". */
    @JvmStatic
    fun toParamValue(value: String?): String = value ?: ""

    /** The value URL-encoded as UTF-8. */
    @JvmStatic
    fun encodeParam(value: String): String = URLEncoder.encode(value, "UTF-8")

    /**
     * The address of a portal's attachment, as the app's content provider serves it (portal, file
     * id, encoded file name); the department does not take part in it.
     */
    @JvmStatic
    fun buildAttachmentUrl(attachmentId: String, orgId: String?, departmentId: String?, fileName: String): String? =
        ZohoSupportContentProvider.buildDeskAttachmentUri(orgId, attachmentId.toLong(), fileName).toString()
}

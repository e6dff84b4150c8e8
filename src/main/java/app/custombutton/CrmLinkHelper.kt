/*
 * Recognises CRM links and builds absolute ticket links; isCrmUrl gates openInCrmApp, which starts
 * the CRM app only when some activity can handle the link.
 */
package app.custombutton

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.feeds.FeedTextFormatter
import app.prefs.SessionPrefs
import com.zoho.support.util.OAuthHelper
import com.zoho.support.util.isZohoUrl

object CrmLinkHelper {

    @JvmStatic
    fun isCrmUrl(url: String): Boolean {
        return try {
            if (!isZohoUrl(url)) return false
            Uri.parse(url).host?.matches(("""(?i)(crm|crmplus|zcrm)\.${OAuthHelper.domain}""").toRegex()) == true;
        } catch (e: Exception) { false }
    }

    @JvmStatic
    fun toAbsoluteTicketUrl(rawUrl: String): String {
        if (rawUrl.startsWith("https://") || rawUrl.startsWith("http://")) return rawUrl

        val deptName = SessionPrefs.requestDepartmentName
        val deptID = SessionPrefs.requestDepartmentId
        // A missing or "0" department id means all departments
        val dept = if ((deptID ?: "0") == "0") "all" else deptName

        // For raw url "123" with department id "0", the result is the portal url followed by
        // "/all/tickets/details/123".
        return "${FeedTextFormatter.getPortalUrl()}/$dept/tickets/details/$rawUrl"
    }

    @JvmStatic
    fun openInCrmApp(context: Context, url: String): Boolean {
        return try {
            if (!isCrmUrl(url)) return false

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                setPackage("com.zoho.crm")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // If no activity resolves the intent, or any exception is thrown, this returns false
            // instead of starting anything.
            if (context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
                context.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}

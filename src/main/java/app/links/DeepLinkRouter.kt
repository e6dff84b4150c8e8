/*
 * Sends a URL to the native article screen when it contains a knowledge base article path, and
 * otherwise to an authenticated web view. The article path pattern is written out twice, once to
 * choose the route and once to pull out the article id and locale, so a change to one must be
 * copied to the other. Separately, the router reads a JSON strictMode extra to decide whether
 * replying is blocked.
 */
package app.links

import android.content.Context
import android.content.Intent
import com.zoho.support.R
import com.zoho.support.ai.view.AuthenticatedWebViewActivity
import com.zoho.support.articles.view.ArticleDetailActivity
import com.zoho.support.util.AppUtils
import org.json.JSONObject

object DeepLinkRouter {

    fun openLink(url: String, orgId: Long, context: Context, onWebViewOpened: () -> Unit) {
        // Knowledge base article links: /dv/<articleId>/<locale>
        val kbUrlPattern = "/dv/(\\d+)/([a-zA-Z_-]+)".toRegex()
        if (kbUrlPattern.containsMatchIn(url)) {
            openArticleDetail(url, orgId, context)
        } else {
            // The callback runs before the network check, so it fires even when only the offline
            // message appears.
            onWebViewOpened()
            openWebView(url, context)
        }
    }

    private fun openArticleDetail(url: String, orgId: Long, context: Context) {
        val articleMatch = ("/dv/(\\d+)/([a-zA-Z_-]+)".toRegex()).find(url)
        context.startActivity(
            Intent(context, ArticleDetailActivity::class.java)
                .apply {
                    putExtra("orgId", orgId.toString())
                    // If the id has too many digits for a Long, toLongOrNull gives null and the
                    // extra becomes the text "null".
                    putExtra("articleId", articleMatch?.groupValues?.get(1)?.toLongOrNull().toString())
                    putExtra("locale", articleMatch?.groupValues?.get(2))
                }
        )
    }

    fun isStrictModeRestricted(intent: Intent): Boolean {
        val json = intent.extras?.getString("strictMode") ?: return false
        // A string that is not valid JSON makes JSONObject throw.
        val strictModeJson = JSONObject(json)
        return when (strictModeJson.optString("strictModeType")) {
            "FULL_RESTRICTION" -> true
            "SELECTIVE_RESTRICTION" -> {
                // With no actions array, nothing is blocked; otherwise replying is blocked only if
                // the array lists "REPLY".
                val actions = strictModeJson.optJSONArray("actions") ?: return false
                (0 until actions.length()).any { actions.optString(it) == "REPLY" }
            }
            "SELECTIVE_EXCLUSION" -> {
                // With no excludedActions array, everything is blocked; otherwise replying is
                // blocked unless "REPLY" is excluded.
                val actions = strictModeJson.optJSONArray("excludedActions") ?: return true
                (0 until actions.length()).none { actions.optString(it) == "REPLY" }
            }
            else -> false
        }
    }

    fun openWebView(url: String, context: Context) {
        if (AppUtils.isNetworkConnected()) {
            context.startActivity(
                Intent(context, AuthenticatedWebViewActivity::class.java)
                    .putExtra("url", url)
            )
        } else {
            AppUtils.showMessage(context, context.getString(R.string.common_no_network_connection))
        }
    }
}

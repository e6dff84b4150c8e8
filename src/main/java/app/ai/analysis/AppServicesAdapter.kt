/*
 * Implements AuthHelper by handing each call straight to OAuthHelper: token fetch and refresh, URL
 * domain mapping for headers, and its domain as the account name, with no state of its own.
 */
package app.ai.analysis

import android.content.Context
import app.headers.AuthHelper
import com.zoho.support.util.OAuthHelper

class AppServicesAdapter: AuthHelper {
    override suspend fun fetchToken(): String? = OAuthHelper.getAccessTokenSuspend()

    override suspend fun refreshToken(context: Context?): String? = OAuthHelper.fetchTokenWithExpiry()?.getToken()

    override fun buildHeader(url: String, context: Context): String? {
        return OAuthHelper.transformUrlDomain(url, context)
    }

    override fun getAccountName(): String? {
        return OAuthHelper.domain
    }
}

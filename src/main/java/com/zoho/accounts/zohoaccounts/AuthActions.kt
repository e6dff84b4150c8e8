package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import request.IamRequestClient
import java.net.URI
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale

/**
 * Action methods for account features like reauth, close account and web session.
 *
 * A shared instance is available through the companion object.
 */
class AuthActions() {
    companion object {
        private var instance: AuthActions? = null
        fun getInstance() = instance ?: run {
            setInstance(AuthActions())
            instance!!
        }
        private fun setInstance(obj: AuthActions?) {
            instance = obj
        }
    }

    // Headers for requesting the temp token
    private suspend fun buildHeaders(context: Context?, userData: IamUser): MutableMap<String,String> {
        var headers = AccountsManager.authFlowFactory.getManager(context!!).buildHeaders(userData)
        headers["X-Client-Id"] = AuthConfig.getInstance().defaultClientId
        // Network header params are added last, so they replace X-Client-Id or any manager header
        // with the same name.
        headers.putAll(NetworkUtils.getHeaderParam(context))
        return headers
    }

    // Constructing redirect url to get back to app after the flow
    private fun getRedirectUrl(context: Context?): String {
        // The redirect carries the stored state for index -1, and extractState later reads it back
        // out of redirect_uri.
        val state = AccountStore.getInstance(context).getState(context!!, -1)
        return AuthConfig.getInstance().scheme + "?state=" + state
    }

    // Requests a temp token for the given action data and stores it when asked to
    private suspend fun requestTempToken(context: Context?,userData: IamUser,data: JSONObject,stateNeeded: Boolean,state: String): AuthToken{
        val endPoint = ScreenCallbacks.getKey(
            ScreenCallbacks.createRequest(
                context,
                AccountsManager.authFlowFactory.getConfig()
            )
        )
        val requestBody = JSONObject()
        requestBody.put("token", data)

        val authFlowManager =  AccountsManager.authFlowFactory.getManager(context!!)
        val headers = buildHeaders(context,userData)

        // Without an Authorization header no request is sent, and invalid_authtoken is returned.
        if(NetworkUtils.hasAuthorizationHeader(headers)) {
            val networkResponse = IamRequestClient.getInstance(context)
                ?.request(endPoint!!, requestBody.toString(), headers)!!
            var responseJSON = networkResponse.json
            // Success needs all four checks: a successful response, a "message" holding the token,
            // no "errors" key, and a status_code other than "500".
            if (networkResponse.isSuccess && responseJSON.has("message")
                && !responseJSON.has("errors") && responseJSON.optString("status_code") != "500"
            ) {
                val token = responseJSON.optString("message")
                val cal = Calendar.getInstance(Locale.ENGLISH)
                // The temp token is treated as expiring four minutes from now, and that time is
                // stored with it.
                cal.add(Calendar.MINUTE, 4)
                // The token is saved only when asked to. A saved token is what findToken can
                // return later for reuse.
                if(stateNeeded) authFlowManager.storeToken(userData.getId(), token, cal.timeInMillis,state)
                val tokenInfo = TokenInfo(token, "-1",state,cal.timeInMillis)
                return AuthToken(tokenInfo)
            } else {
                if (responseJSON == null) {
                    val errorCode: IAMErrorCodes = networkResponse.errorCode
                        ?: IAMErrorCodes.null_pointer_exception
                    errorCode.trace = networkResponse.exception
                    return AuthToken(errorCode)
                } else {
                    // An "errors" response whose message matches invalid_external_url's
                    // description is reported as that code. Every other failure becomes
                    // temp_token_not_available.
                    if(responseJSON.has("errors") && IAMErrorCodes.invalid_external_url.description == responseJSON.optString("message")) {
                        val errorCode = IAMErrorCodes.invalid_external_url
                        errorCode.trace = Throwable("Temp Token not available")
                        return  AuthToken(errorCode)
                    }
                    val buildStatus = IAMErrorCodes.temp_token_not_available
                    buildStatus.trace = Throwable("Temp Token not available")
                    return AuthToken(buildStatus)
                }
            }
        }
        val errorCode = IAMErrorCodes.invalid_authtoken
        errorCode.trace = Throwable("Invalid header")
        return AuthToken(errorCode)
    }

    /**
     * Action method for opening a web session
     * @param context - Context of your Android application
     * @param userData - {@link IamUser} object to point out the account to be logged-in to the web session
     * @param url - URL to which the user will be redirected in the web session
     * @param callback - {@link AuthCallback} interface to write callback methods for onComplete, onSuccess and onFailure
     * @param webView - {@link WebView} instance to directly open web session in WebView
     */
    fun openWebSession(context: Context?, userData: IamUser, url: String, callback: AuthCallback?, webView: WebView?, additionalHeader: Map<String,String>?){
        // onComplete fires right away, before the token request, not when the flow ends.
        callback?.onComplete()
        val data = JSONObject()
        data.put("action", "websession")
        data.put("redirect_uri", url)
        launchWebSession(context,userData,data,callback,webView,additionalHeader)
    }

    private fun launchWebSession(context: Context?, userData: IamUser, data: JSONObject, callback: AuthCallback?, webView: WebView?, additionalHeader: Map<String, String>?){
        // The token request runs on IO, and the result is handled on Main because it touches UI.
        GlobalScope.launch(Dispatchers.IO) {
            val state = extractState(data)
            // Web session tokens are never stored, so each call requests a new one.
            val authToken = requestTempToken(context, userData, data,false, state)
            withContext(Dispatchers.Main) {
                openWebView(context, authToken, callback, webView, additionalHeader)
            }
        }
    }

    /**
     * Action method for reauthentication
     * @param context - Context of your Android application
     * @param userData - {@link IamUser} object to point out the account to be reauthenticated
     * @param state - State string passed by the calling application before initiating the flow
     * @param callback - {@link AuthCallback} interface to write callback methods for onComplete, onSuccess and onFailure
     */
    @Throws(JSONException::class)
    fun reauth(context: Context?,userData: IamUser,state: String?,callback: AuthCallback?){
        callback?.onComplete()
        val data = JSONObject()
        data.put("action", "reauth")
        data.put("redirect_uri", getRedirectUrl(context))
        val url = ScreenCallbacks.getReAuthURL()
        launchReauth(context,userData,data,url,callback,state)
    }

    private fun launchReauth(context: Context?, userData: IamUser, data: JSONObject, url: String, callback: AuthCallback?, state: String?){
        GlobalScope.launch(Dispatchers.IO) {
            val tokenState = extractState(data)
            // Reauth tokens are never stored either. The caller's state goes into the auth URL,
            // not into the token request.
            val authToken = requestTempToken(context, userData, data,false, tokenState)
            withContext(Dispatchers.Main) {
                openAuthUrlWithState(context, url, state, authToken, callback)
            }
        }
    }

    /**
     * Action method for closing an account
     * @param context - Context of your Android application
     * @param userData - {@link IamUser} object to point out the account to be closed
     * @param callback - {@link AuthCallback} interface to write callback methods for onComplete, onSuccess and onFailure
     */
    fun closeAccount(context: Context?,userData: IamUser,callback: AuthCallback?){
        callback?.onComplete()
        val data = JSONObject()
        data.put("action", "close_account")
        data.put("redirect_uri", getRedirectUrl(context))
        launchRequest(context,userData,data,ScreenCallbacks.getCloseAccountURL(),callback,false)
    }

    private fun launchRequest(context: Context?, userData: IamUser, data: JSONObject, url: String,callback: AuthCallback?,stateNeeded: Boolean, additionalHeader: HashMap<String, String>? = null){
        GlobalScope.launch(Dispatchers.IO) {
            val tokenInfo = findToken(userData.getId())
            // A stored "TT" token is reused only when it is valid and stateNeeded is false.
            // Otherwise a new one is requested and stored under the inverse of stateNeeded.
            if(NetworkUtils.isTokenInfoValid(tokenInfo) && !stateNeeded){
                withContext(Dispatchers.Main) {
                    openAuthUrl(context, url, AuthToken(tokenInfo), callback,additionalHeader)
                }
            }else{
                val state = extractState(data)
                // With stateNeeded false, as closeAccount passes, the fresh token is stored for
                // later reuse by this path.
                val authToken = requestTempToken(context, userData, data,!stateNeeded, state)
                withContext(Dispatchers.Main) {
                    openAuthUrl(context, url, authToken, callback, additionalHeader)
                }
            }
        }
    }

    fun extractState(jsonObject: JSONObject): String {
        val url = jsonObject.optString("redirect_uri") ?: return ""
        val query = URI(url).query ?: return ""
        return URLDecoder.decode(query.substringAfter("state=",""), "UTF-8")
    }

    private fun findToken(zuid: String?): TokenInfo {
        val repository = AccountsManager.authFlowFactory.getRepository()!!
        return repository.getTokenInfo(zuid, "TT")
    }

    private fun openAuthUrl(context: Context?, url: String, authToken: AuthToken, callback: AuthCallback?, additionalHeader: HashMap<String, String>?) {
        if(IAMErrorCodes.OK == authToken.status){
            // The callback is registered with the factory before the tab opens, so the outcome can
            // be delivered to it later.
            AccountsManager.authFlowFactory.setCallback(callback)
            val uri = ScreenCallbacks.buildSessionUrlWithMap(ScreenCallbacks.createRequest(
                context,
                AccountsManager.authFlowFactory.getConfig()
            ), authToken.token, url, additionalHeader)
            startChromeTab(context, uri!!)
        } else{
            callback?.onFailure(authToken.status)
        }
    }

    private fun openAuthUrlWithState(context: Context?, url: String, state: String?, authToken: AuthToken, callback: AuthCallback?) {
        val additionalHeader = HashMap<String, String>()
        // Sent as "true" so the reauth page gets hide_change.
        additionalHeader["hide_change"] = "true"
        if(IAMErrorCodes.OK == authToken.status){
            AccountsManager.authFlowFactory.setCallback(callback)
            val uri = ScreenCallbacks.buildAuthUrlWithState(
                ScreenCallbacks.createRequest(context,AccountsManager.authFlowFactory.getConfig()),
                authToken.token,
                state,
                url,
                additionalHeader)
            startChromeTab(context,uri!!)
        } else{
            callback?.onFailure(authToken.status)
        }
    }

    private fun startChromeTab(context: Context?, url: String) {
        val intent = Intent(context, ChromeTabActivity::class.java)
        intent.putExtra("com.zoho.accounts.url", url)
        intent.putExtra("com.zoho.accounts.url.state.parameter", false)
        intent.putExtra(
            "com.zoho.accounts.color",
            AuthConfig.getInstance().windowFlag
        )
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        IMLayoutRow().startIntent(intent, context)
    }

    private fun openWebView(context: Context?, authToken: AuthToken, callback: AuthCallback?,webView: WebView?,additionalHeader: Map<String,String>?) {
        if(IAMErrorCodes.OK == authToken.status){
            // onSuccess fires once the token is obtained, before the page loads.
            callback?.onSuccess(authToken)
            val uri = ScreenCallbacks.buildSessionUrl(ScreenCallbacks.createRequest(
                context,
                AccountsManager.authFlowFactory.getConfig()
            ),authToken.token)
            // Marks that a web session has been opened.
            AuthConfig.Builder.getInstance().setWebSessionFlag(true)
            // With no WebView the URL opens through IMLayoutRow. Otherwise extra headers are sent
            // only when provided.
            if(webView == null) IMLayoutRow().showUrl(context,uri, -1)
            else if(additionalHeader == null) webView.loadUrl(uri)
            else webView.loadUrl(uri,additionalHeader)
        }else{
            callback?.onFailure(authToken.status)
        }
    }
}

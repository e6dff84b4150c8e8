package app.webview

import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.netutil.NetUtils
import network.IAMManager
import network.NetworkClient
import sdk.SdkManager
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

fun View.hideKeyboard(): Boolean {
    clearFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

fun getDefaultLocale(): Locale = Locale.getDefault()

/**
 * Returns the text between the last "." and the last "&amp", e.g. "photo.png&amp;x=1" gives "png".
 * Returns "*" when there is no "&amp", the dot is at index 0 or missing, or the dot comes after
 * "&amp".
 */
private fun parseImageType(queryValue: String): String {
    val imageType = "*"
    val dotIndex = queryValue.lastIndexOf(".")
    val ampIndex = queryValue.lastIndexOf("&amp")
    if (dotIndex < 1 || dotIndex >= ampIndex) {
        return imageType
    }
    return queryValue.substring(dotIndex + 1, ampIndex)
}

/**
 * Returns null when the request fails with IOException. URL parsing and openConnection run outside
 * the try, so their errors reach the caller.
 */
private fun openAuthorizedStream(url: String, authToken: String? = null): InputStream? {
    val url1 = URL(url)
    val httpConnection = url1.openConnection() as HttpURLConnection
    try {
        httpConnection.requestMethod = "GET"
        httpConnection.connectTimeout = 60000
        httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // An explicit token wins over the token of the app's auth provider.
        val token = authToken ?: NetworkClient.getInstance().authProvider?.authToken?.toString()
        if (token != null) httpConnection.setRequestProperty("Authorization", token)
        val inputStream = httpConnection.inputStream
        return inputStream
    } catch (e: IOException) {
        httpConnection.disconnect()
        return null
    }
}

fun Any.requireNonNullInDebug(tag: String?) {
    // Only touches the receiver's class when debug mode is on; produces no output
    if (IAMManager.instance.isLoggingEnabled())
        javaClass
}

/**
 * Handles only server-origin requests without their own credentials, and contacts-domain requests.
 * Null means the request is not intercepted.
 */
fun interceptImageRequest(request: WebResourceRequest, authToken: String? = null): WebResourceResponse? {
    val url = request.url.toString()
    val host = NetUtils.extractOrigin(url)
    when (host){
        NetUtils.extractOrigin(SdkManager.instance.config().baseUrl()) -> {
            // A request that already carries an Authorization header or an authtoken parameter is
            // left untouched.
            if(!request.requestHeaders.containsKey("Authorization") && !request.url.queryParameterNames.contains("authtoken")){
                val queryValue = request.url.getQueryParameter("f")
                if(queryValue == null){
                    // Without an "f" parameter the type defaults to image/jpg.
                    return WebResourceResponse("image/jpg",null, openAuthorizedStream(url, authToken))
                }
                val imageType = parseImageType(queryValue)
                return WebResourceResponse("image/$imageType",null, openAuthorizedStream(url, authToken))
            }
        }
        else -> if (NetUtils.matchesContactsDomain(host)) {
            // replace rewrites every "file" in the URL, e.g. ".../file/9" becomes
            // ".../file/download/9".
            val imageUrl = url.replace("file","file/download")
            return WebResourceResponse("image/jpg",null,
                openAuthorizedStream(imageUrl, authToken)
            )
        }
    }
    return null
}

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * An extension error that is to be logged rather than shown: written to the log under the
 * fragment's name.
 */
fun showError(fragment: Fragment, message: String) {
    Log.e(fragment.javaClass.simpleName, message)
}

/*
 * Hosts one WebView that opens the URL passed in the launching intent, with JavaScript, DOM
 * storage, zoom and geolocation turned on. On a fresh start, or after a restore in which no page
 * had started, onCreate builds a cancelable dialog and calls loadUrlWithSecurityCheck. That method
 * sends URLs passing both domain checks through OAuthHelper, loads the rest directly, and then
 * starts a delayed warning job. PageWebViewClient ends the wait: a page start or an SSL error
 * cancels the warning and dismisses the dialog without finishing the activity. Geolocation prompts
 * from the page wait in geoOrigin and geoCallback until the runtime permission result arrives.
 */
package com.zoho.support.ai.view

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.OAuthHelper
import com.zoho.support.util.isUrlOnPortalDomain
import com.zoho.support.util.isZohoUrl
import app.analytics.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AuthenticatedWebViewActivity : BaseToolbarActivity() {

    /**
     * Becomes an empty string when the intent has no "url" extra, and then nothing is loaded and
     * no dialog is created.
     */
    private lateinit var url : String
    private lateinit var webView : WebView
    private lateinit var toolbar : Toolbar
    private var dialog : AlertDialog? = null
    private var pageLoaded : Boolean = false
    /**
     * Decides whether dismissing the dialog closes the activity. Each dismissal made by the code
     * clears it first, so only a cancel by the user finishes the activity.
     */
    private var finishOnDismiss : Boolean = true
    private var loadJob : Job? = null
    private var executeCustomButton : Boolean? = null

    /**
     * Holds the single pending geolocation request; resolveGeolocation answers it and clears both
     * fields together.
     */
    private var geoOrigin: String? = null
    private var geoCallback: GeolocationPermissions.Callback? = null

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticated_web_view)
        toolbar = findViewById(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar,
            "",
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )

        webView = findViewById(R.id.webView)

        // Only the left and right system-bar and cutout insets become margins. The insets are
        // returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(webView) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.leftMargin = insets.left
            mlp.rightMargin = insets.right
            v.layoutParams = mlp
            windowInsets
        }

        webView.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
            setGeolocationEnabled(true)
        }
        // Passing true also clears disk-cached files, so each opening fetches the page again.
        webView.clearCache(true)

        webView.webViewClient = PageWebViewClient()
        webView.webChromeClient = webChromeClient

        executeCustomButton = intent.getBooleanExtra("executeCustomButton", false)

        url = intent.getStringExtra("url") ?: ""

        // When the saved state shows that a page had started, the URL is not loaded again and the
        // dialog stays null. The WebView gets its history back in onRestoreInstanceState instead.
        if(savedInstanceState == null || savedInstanceState.getBoolean("isLoaded").not()) {
            //Show the URL progress dialog
            if (url.isNotEmpty()) {
                dialog =
                    AppHelper.createAlertDialog(this, getString(R.string.attachment_option_disabled_message))
                dialog?.setCancelable(true)
                dialog?.setCanceledOnTouchOutside(false)
                loadUrlWithSecurityCheck(url)
            }
        }

        // Does nothing when no dialog was built, either because the URL was empty or because the
        // state was restored.
        dialog?.setOnDismissListener {
            if(finishOnDismiss) finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // "isLoaded" is the key that onCreate reads. The WebView state is saved only after a page
        // has started, so a restore before that point reloads from the intent URL.
        outState.putBoolean("isLoaded",pageLoaded)
        if (pageLoaded) webView.saveState(outState)
    }

    override fun onDestroy() {
        // Clearing the flag first stops the dismiss listener from calling finish while the
        // activity is already being destroyed.
        finishOnDismiss = false
        dialog?.dismiss()
        super.onDestroy()
    }

    private fun loadUrlWithSecurityCheck(url: String) {
        // Both checks must pass for the sign-in route, which is handed a lambda that loads the
        // URL. Any other URL is loaded directly.
        if (isZohoUrl(url) && isUrlOnPortalDomain(url)) {
            OAuthHelper.loadSignInWebView(this,url,webView) { webView.loadUrl(url) }
        } else {
            webView.loadUrl(url)
        }
        // Scheduled after either branch, so the 15-second window also covers any time spent in
        // OAuthHelper.
        scheduleDelayAlert()

    }

    // Warns the user when the page has not started loading after 15 seconds; cancelled in onPageStarted.
    fun scheduleDelayAlert() {
        // Because lifecycleScope cancels this job when the activity is destroyed, the warning
        // cannot appear after the activity has gone.
        loadJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(15000L)
            AppUtils.showMessage(AppConstants.instance, getString(R.string.common_network_request_delay_alert))
        }
    }

    private val webChromeClient = object : WebChromeClient() {

        override fun onGeolocationPermissionsHidePrompt() {
            resolveGeolocation(false)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            // Any pending request is answered with a denial before handling the new one.
            resolveGeolocation(false)
            // Either fine or coarse location is enough to allow the origin. The false retain flag
            // means WebView will ask again on the next request.
            if (hasLocationPermission()) {
                callback?.invoke(origin, true, false)
                return
            }
            // Stored before launching the request, so the result callback can answer this exact
            // origin.
            geoOrigin = origin
            geoCallback = callback
            permissionLauncher2.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    private fun resolveGeolocation(granted: Boolean) {
        geoCallback?.invoke(geoOrigin, granted, false)
        geoCallback = null
        geoOrigin = null
    }

    private fun hasLocationPermission(): Boolean =
        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Registered as a property initializer, so it already exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val permissionLauncher2 = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        resolveGeolocation(granted)
        // On a denial, if the system reports that no rationale should be shown for coarse
        // location, the app settings screen is opened.
        if (!granted && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AttachmentUtils.openAppSettings()
        }
    }

    private inner class PageWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Set on any page start, including redirects, whether or not the dialog is showing.
            pageLoaded = true
            // Skips the dialog work while the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) {
                if (dialog?.isShowing == true) {
                    finishOnDismiss = false
                    loadJob?.cancel()
                    dialog?.dismiss()
                }
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The message is posted as a coroutine and handler.cancel() stops the load. The dialog
            // is then dismissed without finishing, so the activity stays open.
            lifecycleScope.launch(Dispatchers.Main){
                AppUtils.showMessage(
                    AppConstants.instance,
                    getString(R.string.common_error_occurred)
                )
            }
            handler?.cancel()
            finishOnDismiss = false
            loadJob?.cancel()
            dialog?.dismiss()
        }
    }

    companion object
}

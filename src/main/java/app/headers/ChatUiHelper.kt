/*
 * Gathers UI and plumbing helpers for the chat screens: window-inset padding, system bar icon
 * colors, feature toggles for text copy, downloads, margins, orientation and screenshots, plus
 * channel loading, presence subscription, local broadcasts and file writes. The inset helpers
 * share one weak map holding each view's first-seen padding, so every insets pass rebuilds padding
 * from that baseline instead of adding to the last result. Most toggles read the ImManager
 * instance's UI configuration at each call, so a later configuration change is seen only by later
 * calls.
 */
package app.headers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.im.ImManager

import com.zoho.im.core.ZIMChannelFilter
import com.zoho.im.core.ZIMError
import com.zoho.im.core.ZIMHostingServiceType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.core.IMSDKException
import com.zoho.im.sdk.ui.pubsub.IMPubSubType
import com.zoho.pubsub.NetworkCallback
import com.zoho.pubsub.PubSub

import java.io.File
import java.io.FileOutputStream
import java.util.WeakHashMap

import kotlin.math.max

import product.LogSource

import org.json.JSONArray
import org.json.JSONObject

internal object ChatUiHelper {

    /**
     * Weak keys let an entry go once its view is garbage-collected; the first padding recorded for
     * a view is kept for as long as the view lives.
     */
    private val initialPaddings = WeakHashMap<View, Insets>()

    /** Caches the view's padding on first use and returns it as Insets (left, top, right, bottom). */
    private fun getInitialPadding(view: View): Insets {
        // Once cached, a view's entry never changes: after a pass adds 48 px of bottom padding, a
        // later call still returns the pre-inset value, which is why it must first run before any
        // listener changes the padding.
        return initialPaddings.getOrPut(view) {
            Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        }
    }

    /**
     * A null dialog, or one with no window yet, returns silently; otherwise both system bars get
     * the light appearance (dark icons) exactly when the theme is not dark.
     */
    fun applyDialogAppearance(dialog: Dialog?) {
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val context = window.context
        val isLight = !ChatUtils.isDarkTheme(context)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = isLight
        insetsController.isAppearanceLightNavigationBars = isLight
    }

    /** Records the view's initial padding and re-applies it, plus a bottom inset,
     * whenever the window insets change. */
    fun setupInitialPaddingInsets(view: View) {
        // The baseline is captured before the listener is set, so padding the listener adds can
        // never leak into it.
        val base = getInitialPadding(view)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyInitialPadding(base, v, insets)
        }
        // Forces an insets pass now so the padding is correct without waiting for the next system
        // inset change.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Receivers must register for the "pubsubReceiver" action and unwrap two levels: the "bundle"
     * extra, then the "pubSubObj" entry inside it.
     */
    fun sendPubSubBroadcast(type: IMPubSubType, message: Any?) {
        var intent = Intent("pubsubReceiver")
        val bundle = Bundle()
        val pubSub = PubSubEvent(type, message)
        // putSerializable requires PubSubEvent to be Serializable.
        bundle.putSerializable("pubSubObj", pubSub)
        intent.putExtra("bundle", bundle)
        // Goes through LocalBroadcastManager on the application context, so only receivers in this
        // process get it.
        LocalBroadcastManager.getInstance(ImManager.getInstance().appContext).sendBroadcast(intent)
    }

    /**
     * Inflates the full canned menu, then removes each item whose condition fails; the caller gets
     * only the items that remain.
     */
    fun createCannedMenu(context: Context, isSendOnlyCompatible: Boolean): Menu {
        // Build popup menu
        val menu: Menu = MenuBuilder(context)
        val mi = MenuInflater(context)
        mi.inflate(R.menu.menu_message_fragment_canned_menu, menu)
        // The template item survives only for send-only compatible callers.
        if (!isSendOnlyCompatible) {
            menu.removeItem(R.id.templateId)
        }
        val aiAnalysis = ImManager.getInstance().imClientInterface.aiAnalysisHolder
        // The suggested-reply item stays only when bit 0x0004 of position is set; a null holder
        // counts as 0, so the item is removed.
        if (((aiAnalysis?.position ?: 0) and 0x0004) == 0) {
            menu.removeItem(R.id.suggestedReplyId)
        }
        val refine = ImManager.getInstance().imClientInterface.aiRewriteApi
        // The refine item needs a rewrite API that exists and reports itself enabled.
        if (refine == null || !refine.isEnabled) {
            menu.removeItem(R.id.aiRefine)
        }
        return menu
    }

    /**
     * Handles parsing of HostingServiceType enum
     * returns HostingServiceType enum
     */
    @Throws(IMSDKException::class)
    fun parseHostingServiceType(serviceName: String): ZIMHostingServiceType {
        // Any exception from the lookup becomes an IMSDKException carrying only its message text,
        // so callers never see the original exception type.
        try {
            return ZIMHostingServiceType.fromServiceName(serviceName)
        } catch (e: Exception) {
            throw IMSDKException("IMSDK Exception : " + e.message)
        }
    }

    /**
     * Builds the PubSub channel key.
     *
     * @param zuid   user id
     * @param imOrgId org id
     * @return channel key "zuid#imOrgId"
     * @throws IMSDKException if either zuid or imOrgId is empty
     */
    @Throws(IMSDKException::class)
    fun buildChannelKey(zuid: String, imOrgId: String): String {
        // subscribePresence catches this exception, so an empty id there ends as a log line rather
        // than a crash.
        return if (zuid.isNullOrEmpty() || imOrgId.isNullOrEmpty()) {
            throw IMSDKException(" zuid or imOrgId should not be null while subscribing to PubSub")
        } else {
            zuid + "#" + imOrgId
        }
    }

    // Disable Text Selection & Copy when the Text Copy Setting is True
    fun disableTextCopy(text: EditText?) {
        // A null field or a disabled setting leaves the field untouched; otherwise long-press,
        // selection and the default copy/paste action mode are all turned off.
        if (text != null && ImManager.getInstance().imUiConfiguration.isTextCopyDisabled) {
            text.isLongClickable = false
            text.setTextIsSelectable(false)
            text.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            // setTextSelectHandle exists only from API 29, so older devices keep the default
            // handle.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                text.setTextSelectHandle(R.drawable.popup_im_handle)
            }
            text.setCustomSelectionActionModeCallback(ClipboardActionCallback())
        }
    }

    // Hide Download in Menu if Download Option is Disabled
    fun hideDownloadOption(menu: Menu) {
        // Changes only visibility, so the item stays in the menu for later lookups.
        if (ImManager.getInstance().imUiConfiguration.isDownloadHidden) {
            val downloadItem = menu.findItem(R.id.download)
            downloadItem.isVisible = false
        }
    }

    // Disable Text Selection & Copy when the Text Selection Setting is True
    fun disableTextSelection(editText: EditText) {
        // Unlike disableTextCopy this takes a non-null field and leaves long-click and
        // selectability as they are, swapping only the input type, handle and action mode.
        if (ImManager.getInstance().imUiConfiguration.isTextSelectionDisabled) {
            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                editText.setTextSelectHandle(R.drawable.popup_im_handle)
            }
            editText.setCustomSelectionActionModeCallback(ClipboardActionCallback())
        }
    }

    // Pad the root, the toolbar and the views after it for system bars, display cutout and keyboard
    fun applyToolbarInsets(rootView: View) {
        // The toolbar is looked up here only to read its layout height; each insets pass looks it
        // up again from the root.
        val toolbar = rootView.findViewById<View>(R.id.tool_bar)
        // Cache immutable initial heights/paddings
        val toolbarTopPadding = toolbar?.layoutParams?.height ?: 0
        val rootInitial = getInitialPadding(rootView)

        // The listener returns CONSUMED, so descendants receive no insets and cannot pad for them
        // a second time.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(Type.systemBars())
            val ime = insets.getInsets(Type.ime())
            val cutout = insets.displayCutout
            // Each side takes the larger of system bar and cutout: a 0 px bar with a 90 px cutout
            // gives 90.
            val left = max(systemBars.left, cutout?.safeInsetLeft ?: 0)
            val right = max(systemBars.right, cutout?.safeInsetRight ?: 0)
            // The keyboard usually dominates: navigation bar 48, keyboard 800, cutout 0 gives a
            // bottom inset of 800.
            val bottom = max(systemBars.bottom, max(ime.bottom, cutout?.safeInsetBottom ?: 0))

            // Reset root padding to initial then add bottom inset
            v.updatePadding(
                left = rootInitial.left,
                top = rootInitial.top,
                right = rootInitial.right,
                bottom = rootInitial.bottom + bottom
            )

            // With a toolbar, the root gets only the bottom inset while the toolbar takes the
            // status bar and side insets; apply returns the view, so the fallback block runs only
            // when no toolbar is found.
            v.findViewById<View>(R.id.tool_bar)?.apply {
                // Use base (initial) padding and the layout height captured at setup time
                val initial = getInitialPadding(this)
                // add left/right insets to the toolbar
                updatePadding(
                    left = initial.left + left,
                    top = initial.top + systemBars.top,
                    right = initial.right + right,
                    bottom = initial.bottom
                )
                // Growing the height by the same status bar inset added to the top padding keeps
                // the toolbar's content area at its original height.
                if (toolbarTopPadding > 0) {
                    updateLayoutParams {
                        height = toolbarTopPadding + systemBars.top
                    }
                }

                // Apply left/right insets to sibling views below the toolbar
                (parent as? ViewGroup)?.let { parentVg ->
                    var i = parentVg.indexOfChild(this) + 1
                    // Only children placed after the toolbar in its parent get side insets;
                    // earlier children keep their padding.
                    val count = parentVg.childCount
                    while (i < count) {
                        val sibling = parentVg.getChildAt(i)
                        // Each sibling is rebuilt from its own cached baseline, so repeated passes
                        // do not pile up insets.
                        val baseSib = getInitialPadding(sibling)
                        sibling.updatePadding(
                            left = baseSib.left + left,
                            top = baseSib.top,
                            right = baseSib.right + right,
                            // keep original top/bottom
                            bottom = baseSib.bottom
                        )
                        i++
                    }
                }

            } ?: run {
                // Without a toolbar, apply left/right insets to the root as well
                v.updatePadding(
                    left = rootInitial.left + left,
                    right = rootInitial.right + right,
                    top = rootInitial.top,
                    bottom = rootInitial.bottom + bottom
                )
            }

            // Consume the insets at the root
            WindowInsetsCompat.CONSUMED
        } // listener
        // Request a new insets pass so the listener runs
        ViewCompat.requestApplyInsets(rootView)
    }

    // Hide Margin If the Margin Hiding is Enabled
    fun hideViewWithMargins(view: View?, container: ViewGroup?) {
        // Needs both views present and the setting on; otherwise nothing changes.
        if (view != null && container != null && ImManager.getInstance().imUiConfiguration.isMarginHidingEnabled) {
            view.visibility = View.GONE

            // The cast throws ClassCastException if the container's parent uses layout params
            // without margins.
            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                ChatUtils.dpToPxRounded(16),
                ChatUtils.dpToPxRounded(16),
                0,
                ChatUtils.dpToPxRounded(16)
            )

            // Reassigning the params requests a new layout so the 16 dp margins on left, top and
            // bottom (none on the right) take effect.
            container.layoutParams = params
        }
    }


    /**
     * Reads the stored last-modified time for the service org; when none is stored, the current
     * time is saved as an ISO date for later runs and this run queries with an empty string. Local
     * channels changed after that mark and within the department channel ids are cached by channel
     * id, and errors only reach ErrorLogger.
     */
    suspend fun loadChannels(onPartialMerge: () -> Unit, onError: (Any, Any) -> Unit) {
        val idx = ReplyStatusResolver.collectAllChannelIds(ImManager.getInstance().departmentMap as Map<String, List<String>>?)
        var serviceOrg = ImManager.getInstance().serviceOrgId
        // The non-null assertion throws NullPointerException when no service org id is set.
        var lastModifiedTime = ImManager.getInstance().networkConfig.fetchServiceOrg(serviceOrg!!) as String?

        if (TextUtils.isEmpty(lastModifiedTime)) {
            ImManager.getInstance().networkConfig.syncServiceOrg(ImManager.getInstance().serviceOrgId!!, ChatUtils.formatIsoDate(System.currentTimeMillis())!!)
        } else {
            lastModifiedTime = ImManager.getInstance().networkConfig.fetchServiceOrg(ImManager.getInstance().serviceOrgId!!) as String?
        }

        val repo = ImManager.getInstance().sessionService
        // Without a session service nothing is loaded and no callback runs.
        if (repo != null) {
            repo.getLocalChannelsModifiedAfter(ZIMChannelFilter.ALL, idx, lastModifiedTime ?: "", { resp, header ->
                resp.forEach {
                    ImManager.getInstance().threadCache.put(it.channelId, it)
                }
                // Checks the whole cache, not this response, so onPartialMerge also fires on an
                // empty response when earlier channels are cached.
                if (ImManager.getInstance().threadCache.size > 0) {
                    onPartialMerge()
                }
            }, ErrorLogger)
        }
    }

    private object ErrorLogger : Function1<ZIMError?, Unit> {
        override fun invoke(e: ZIMError?) {
            // A null error still logs, with both fields printed as "null".
            ChatUtils.logWithTag(" error : ${e?.message} : ${e?.type}", null)
        }
    }

    /**
     * Only parsing decides the result: "[1,2]" gives true here and false in isJsonObject.
     */
    fun isJsonArray(jsonString: String): Boolean {
        return try {
            JSONArray(jsonString) // If conversion is successful, it's a JSONArray
            true
        } catch (e: Exception) {
            false // Conversion failed, it's not a JSONArray
        }
    }

    fun isJsonObject(jsonString: String): Boolean {
        return try {
            JSONObject(jsonString) // If conversion is successful, it's a JSONObject
            true
        } catch (e: Exception) {
            false // Conversion failed, it's not a JSONObject
        }
    }

    /**
     * Reports whether the active network is connected, not whether it reaches the internet;
     * reading it needs the ACCESS_NETWORK_STATE permission.
     */
    fun Context.isNetworkConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun subscribePresence(imOrgId: String, zuid: String) {
        try {
            // Arguments arrive as (imOrgId, zuid) but the key is built as zuid first, giving
            // "zuid#imOrgId"; the topic name is the org id followed by "_mobile_presence_online".
            PubSub.getInstance().subscribe(buildChannelKey(zuid, imOrgId), object : NetworkCallback {
                override fun onSuccess() {
                    ChatUtils.logWithTag("connection success on subscribe", "PEX: ")
                }

                // Failures are both written through the attachment handler, when one exists, and
                // logged.
                override fun onFailed(s: Any) {
                    ImManager.getInstance().imClientInterface.attachmentHandler?.saveAttachment("PEX: ", "im subscribe failure $s")
                    ChatUtils.logWithTag(" connection failure on subscribe $s", "PEX: ")
                }
            }, "${imOrgId}_mobile_presence_online" , LogSource("IM"), imOrgId, "9", "3", (15000).toLong())
        } catch (e: Exception) {
            // Exceptions, including the empty-id one from buildChannelKey, end here and are not
            // rethrown.
            ChatUtils.logWithTag("exception on subscribe : ${e.message}", "PEX: ")
            ImManager.getInstance().imClientInterface.attachmentHandler?.saveAttachment("PEX: ", "im subscribe exception ${e.message}")
        }
    }

    fun lockPortraitOrientation(activity: Activity) {
        if (ImManager.getInstance().imUiConfiguration.isPortraitLocked) {
            // Applies only to this activity; others keep their own orientation.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun setSecureWindow(activity: Activity) {
        if (ImManager.getInstance().imUiConfiguration.isSecureWindowEnabled) {
            // FLAG_SECURE blocks screenshots and display on non-secure screens for this window
            // only.
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * FileOutputStream without append replaces any existing content, and a missing parent
     * directory makes it throw FileNotFoundException.
     */
    fun writeFileBytes(filePath: String, data: ByteArray) {
        val file = File(filePath)
        file.canonicalPath // throws IOException when the path can't be resolved
        val stream = FileOutputStream(filePath)
        // use closes the stream even when write throws.
        stream.use { it.write(data) }
    }

    /**
     * The bottom gets the navigation bar height only when neither an overlay nor the keyboard
     * covers the bottom: bar 48 and keyboard 0 gives base plus 48, while a 700 px keyboard gives
     * base plus 0.
     */
    private fun applyInitialPadding(initial: Insets, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val barInsets = insets.getInsets(Type.navigationBars())
        val overlayInsets = insets.getInsets(Type.systemOverlays())
        val ime = insets.getInsets(Type.ime())

        // Skip the bottom inset while either of the other insets covers the bottom
        val bottomPadding = if (overlayInsets.bottom != 0 || ime.bottom != 0) {
            0
        } else {
            barInsets.bottom
        }

        // Always apply base padding + bottom inset
        v.updatePadding(
            left = initial.left,
            top = initial.top,
            right = initial.right,
            bottom = initial.bottom + bottomPadding
        )
        // Unlike applyToolbarInsets, the insets are returned unconsumed, so child views still
        // receive them.
        return insets
    }
}

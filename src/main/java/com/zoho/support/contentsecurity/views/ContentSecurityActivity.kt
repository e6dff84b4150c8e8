/*
 * Lets a user pick text in a thread or comment and submit those picks to be masked or redacted.
 * Launch extras written by buildIntent are read lazily and passed to the view model in onCreate;
 * the Compose screen then draws whatever state the view model's flows hold. The web view loads a
 * shell page with the selection script, and its client hands the real content to zdcsInit once the
 * page finishes. The script reports changes through the zdcsBridge interface into the view model.
 * Buttons and back presses open confirmation dialogs whose answers return through one fragment
 * result listener, which clears, removes, discards or submits.
 */
package com.zoho.support.contentsecurity.views

import androidx.appcompat.widget.Toolbar
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.DeskWebViewClient
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ZSupportAPICallHandler
import com.zoho.support.util.appendHtmlHead
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import media.AgentCache
import theme.supportColors
import theme.supportTypography
import apptheme.AppTheme as SupportAppTheme
import theme.themedTextStyle
import app.views.SelectionWebView as ContentSelectionWebView
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel.ContentState
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel.ResultState
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel.SelectedText

/**
 * A single Compose activity shared by mask and redact flows for both threads and comments.
 * The content is displayed inside a [ContentSelectionWebView] whose highlights are managed by
 * JavaScript; selections are tracked by offset and length.
 */
class ContentSecurityActivity : BaseToolbarActivity() {
    private lateinit var viewModel: ContentSecurityViewModel

    /** Read once from the launch intent. */
    private val action: ContentSecurityAction by lazy {
        // The extra must hold an exact enum constant name, as buildIntent writes with action.name;
        // when it is missing the screen falls back to MASK.
        ContentSecurityAction.valueOf(intent.getStringExtra("contentSecurityAction") ?: "MASK")
    }

    /**
     * Holds the id of the thread or comment being edited, stored under ENTITY_ID; the plain
     * "entityId" extra carries the ticket id instead.
     */
    private val entityId: String by lazy {
        intent.getStringExtra("contentSecurityEntityId") ?: ""
    }
    private val module: Module by lazy {
        Module.valueOf(intent.getStringExtra("contentSecurityModule") ?: "THREADS")
    }
    private val orgId: String by lazy {
        intent.getStringExtra("orgId") ?: ""
    }
    /**
     * Recomputed on every read, so title, colours, labels and dialog type all follow the single
     * action extra.
     */
    private val isMask: Boolean get() = action == ContentSecurityAction.MASK
    /**
     * Set inside the AndroidView factory and cleared in onDestroy; methods that call into the page
     * skip the call while it is null.
     */
    private var webView: ContentSelectionWebView? = null
    /**
     * Holds the progress dialog shown while the view model is busy; stays non-null only between a
     * busy and an idle emission.
     */
    private var dialog: AlertDialog? = null

    /**
     * The toolbar close icon goes through the same guarded close path as the back button.
     */
    override fun onNavigationClick(navigationView: View) {
        onCloseRequested()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ContentSecurityViewModel::class.java]
        // Arguments are action, module, org id, department id (empty when absent), ticket id from
        // the "entityId" extra, then the content entity id.
        viewModel.initialize(
            action,
            module,
            orgId,
            intent.getStringExtra("departmentid")?:"",
            intent.getStringExtra("entityId").orEmpty(),
            entityId
        )
        setContentView(R.layout.activity_content_security)

        // The first branch has to test both conditions because the second one catches every
        // remaining mask case; for example, redact on THREADS falls through to
        // thread_redact_title.
        val titleRes = when {
            isMask && module == Module.COMMENTS -> R.string.comment_mask_title
            isMask -> R.string.thread_mask_title
            module == Module.COMMENTS -> R.string.comment_redact_title
            else -> R.string.thread_redact_title
        }
        setupToolbarWithNavigation(
            findViewById<Toolbar>(R.id.common_toolbar),
            getString(titleRes),
            R.drawable.ic_close_white,
            R.string.common_cancel
        )
        // Every confirmation dialog answers with a "confirmed" flag and a "type" string. A
        // confirmed type other than CLEAR, REMOVE or DISCARD, such as the mask or redact dialog,
        // submits the selections.
        supportFragmentManager.setFragmentResultListener(
            "contentSecurityDialogResult", this
        ) { _, result ->
            if (result.getBoolean("confirmed")) {
                when (result.getString("type")) {
                    "CLEAR" -> clearSelections()
                    "REMOVE" -> removeSelectedAt()
                    "DISCARD" -> finish()
                        else -> viewModel.submitSelections()
                }
            } else {
                // When a remove is cancelled, the stored position is dropped so a later
                // confirmation cannot act on a stale index.
                if(result.getString("type") == "REMOVE") {
                    viewModel.setPosition(null)
                }
            }
        }
        // Enabled from the start, so the system back action never finishes the activity directly
        // and always goes through onCloseRequested.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onCloseRequested()
        })
        // Collection runs only while the activity is at least STARTED and restarts after it comes
        // back to the foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadingFlow.collect { busy ->
                    if (busy && dialog == null) {
                        // The null check keeps repeated busy emissions from stacking a second
                        // progress dialog on top of the first.
                        dialog = TicketUiUtils.showProgressDialog(this@ContentSecurityActivity, null)
                    } else if (!busy) {
                        dialog?.dismiss()
                        dialog = null
                    }
                }
            }
        }
        findViewById<ComposeView>(R.id.content_security_compose_view).setContent {
            SupportAppTheme {
                ContentSecurityScreen()
            }
        }
    }

    /**
     * The dialog is dismissed before the window goes away; clearing webView makes the
     * add-selection callback call onDone straight away instead of touching a destroyed view.
     */
    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    @Composable
    private fun ContentSecurityScreen() {
        // Each flow is collected as Compose state, so any emission redraws only the parts of the
        // screen that read it.
        val uiState by viewModel.contentStateFlow.collectAsState()
        val selections by viewModel.selectionsFlow.collectAsState()
        val isBusy by viewModel.loadingFlow.collectAsState()
        val result by viewModel.resultFlow.collectAsState()

        val highlightColor = if (isMask) supportColors().maskHighlight else supportColors().redactAccent
        val highlightTextColor = if (isMask) supportColors().maskHighlightText else supportColors().redactHighlightText

        // Runs again whenever the result value changes. Done returns the message, module name and
        // entity id to the caller and closes the screen; Failed shows a toast and tells the view
        // model to clear the result.
        LaunchedEffect(result) {
            when (val loaded = result) {
                is ResultState.Done -> {
                    setResult(
                        Activity.RESULT_OK,
                        Intent()
                            .putExtra(RESULT_MESSAGE, loaded.message)
                            .putExtra(MODULE, module.name)
                            .putExtra(ENTITY_ID, entityId)
                    )
                    finish()
                }
                is ResultState.Failed -> {
                    ToastHelper.showToast(loaded.message)
                    viewModel.clearResult()
                }
                null -> Unit
            }
        }
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(supportColors().surface)
            ) {
                AuthorHeader()
                HorizontalDivider(color = supportColors().divider)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // The middle area fills the space left over between the header and the bottom
                    // bar, showing a spinner, an error with retry, or the selectable content.
                    when (val loaded = uiState) {
                        is ContentState.Loading -> CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = supportColors().progress
                        )
                        is ContentState.Error -> ErrorState(loaded.message, loaded.iconRes)
                        is ContentState.Loaded -> SelectionWebView(
                            loaded.html,
                            highlightColor, highlightTextColor
                        )
                    }
                }
                HorizontalDivider(color = supportColors().divider)
                // Actions stay disabled until the content has loaded and no request is running.
                BottomBar(selections.size, uiState is ContentState.Loaded && !isBusy)
            }
        }
    }

    @Composable
    private fun AuthorHeader() {
        // The author details come straight from the launch extras on each recomposition; the view
        // model does not supply them.
        val name = intent.getStringExtra("contentSecurityAuthorName").orEmpty()
        val photoUrl = intent.getStringExtra("contentSecurityAuthorPhotoUrl")
        val time = intent.getStringExtra("contentSecurityTime").orEmpty()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AndroidView(
                factory = { ctx ->
                    ImageView(ctx).also {
                        // The image loads once, when the view is created, with the author name
                        // passed along with the photo URL.
                        AgentCache.loadImage(ctx, name, photoUrl, it, true)
                    }
                },
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column {
                Text(
                    text = name,
                    color = supportColors().primaryText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = themedTextStyle(supportTypography().titleText)
                )
                // The time line is left out entirely when the extra was missing or empty.
                if (time.isNotEmpty()) {
                    Text(
                        text = time,
                        color = supportColors().secondaryText,
                        style = themedTextStyle(supportTypography().captionText)
                    )
                }
            }
        }
    }

    @Composable
    private fun BottomBar(
        selectionCount: Int,
        actionsEnabled: Boolean,
    ) {
        // Both buttons need loaded content, an idle view model and at least one selection; for
        // example, zero selections leaves both disabled even after the page has loaded.
        val hasSelection = actionsEnabled && selectionCount > 0
        val actionColor = if (isMask) supportColors().maskAction else supportColors().redactAccent
        val buttonShape = RoundedCornerShape(6.dp)
        // The bottom inset combines the navigation bar and the keyboard, so the bar sits above
        // whichever of the two is taller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(supportColors().surface)
                .windowInsetsPadding(
                    WindowInsets.navigationBars.union(WindowInsets.ime).only(WindowInsetsSides.Bottom)
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val border = BorderStroke(1.dp, supportColors().outline)
            OutlinedButton(
                onClick = { showClearDialog() },
                modifier = Modifier.weight(1f),
                enabled = hasSelection,
                shape = buttonShape,
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.Transparent,
                    contentColor = supportColors().outlinedContent,
                    disabledContentColor = supportColors().outlinedContent.copy(alpha = 0.38f)
                ),
                border = border
            )
            { Text(text = stringResource(R.string.common_clear)) }
            Button(
                onClick = { showMaskRedactDialog() },
                modifier = Modifier.weight(1f),
                enabled = hasSelection,
                shape = buttonShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = actionColor,
                    contentColor = Color.White,
                    disabledContainerColor = actionColor.copy(alpha = 0.38f),
                    disabledContentColor = Color.White.copy(alpha = 0.8f)
                )
            ) {
                val actionRes = if (isMask) R.string.common_action_mask else R.string.common_action_redact
                val label = stringResource(actionRes)
                // With 2 selections the label and the number 2 are formatted into
                // content_security_action_with_count; with none only the bare label is shown.
                val text = if (selectionCount > 0) {
                    stringResource(R.string.content_security_action_with_count, label, selectionCount)
                } else {
                    label
                }
                Text(
                    text = text,
                    letterSpacing = 0.01.sp,
                    lineHeight = 20.sp,
                    style = themedTextStyle(supportTypography().titleText)
                )
            }
        }
    }

    @Composable
    private fun ErrorState(
        message: String,
        iconRes: Int,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The column scrolls so that the 150dp image, the message and the retry button stay
            // reachable on short screens.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(32.dp)
            ) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(150.dp)
                        .padding(bottom = 16.dp)
                )
                Text(
                    text = message,
                    color = supportColors().secondaryText,
                    textAlign = TextAlign.Center,
                    style = themedTextStyle(supportTypography().bodyText)
                )
                // Retry asks the view model to load again; the loading state then replaces this
                // error view.
                TextButton(
                    onClick = { viewModel.loadContent() },
                    modifier = Modifier.padding(top = 8.dp)
                ) { Text(text = stringResource(R.string.common_retry)) }
            }
        }
    }

    @Composable
    private fun SelectionWebView(
        html: String,
        highlight: Color,
        highlightText: Color,
    ) {
        // The label is passed into the web view, which uses it for its own add-selection action.
        val actionLabel = stringResource(if (isMask) R.string.common_action_mask else R.string.common_action_redact)
        val highlightHex = remember(highlight) { highlight.toHexColor() }
        val highlightTextHex = remember(highlightText) { highlightText.toHexColor() }
        // There is no update block, so the page is built only when the view is first created, and
        // later changes to html or to the colours do not reach it.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                ContentSelectionWebView(ctx, actionLabel) { onDone ->
                    val view = webView
                    if (view != null) {
                        view.evaluateJavascript("zdcsAddSelection();") { onDone() }
                    } else {
                        onDone()
                    }
                }
                    .apply {
                        this@ContentSecurityActivity.webView = this
                        settings.javaScriptEnabled = true
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        // The view stays invisible until the client has initialised the content
                        // and then fades it in.
                        alpha = 0f
                        // Exposes the JsBridge methods to the page as window.zdcsBridge, which is
                        // how the script reports selections, errors and remove requests.
                        addJavascriptInterface(JsBridge(), "zdcsBridge")
                        webViewClient = SelectionWebViewClient(orgId, html, highlightHex, highlightTextHex)
                        // Only the shell page and script are loaded here; the content HTML goes in
                        // later as a zdcsInit argument.
                        loadDataWithBaseURL("", buildHtml(ctx), "text/html", "UTF-8", "")
                    }
            }
        )
    }

    /**
     * The alpha channel is dropped; for example 0x80FF8800 masked with 0xFFFFFF gives 0xFF8800,
     * which formats as "#FF8800".
     */
    private fun Color.toHexColor(): String = String.format("#%06X", toArgb() and 0xFFFFFF)

    /**
     * appendHtmlHead writes the page start into builder using the two colour resources; this then
     * adds the selection script from assets and closes the body and html tags.
     */
    private fun buildHtml(context: Context): String {
        val builder = StringBuilder()
        appendHtmlHead(context, builder,
            R.color.transparent,
            R.color.conversation_content
        )
        return builder
            .append("<script src=\"file:///android_asset/webview/content_security_selection.js\"></script>")
            .append("</body></html>")
            .toString()
    }

    /**
     * Methods marked JavascriptInterface are called on a web view background thread, not the main
     * thread, so each one posts its UI work with runOnUiThread.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun onSelectionsChanged(json: String?) {
            // A null payload counts as an empty list, and items that are not objects are skipped.
            // Missing fields default to "" or 0. For example
            // [{"text":"abc","offset":4,"length":3}] yields one SelectedText("abc", 4, 3). If
            // parsing throws partway, the items parsed so far are still sent on.
            val parsed = mutableListOf<SelectedText>()
            try {
                val array = org.json.JSONArray(json ?: "[]")
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    parsed.add(SelectedText(item.optString("text"), item.optInt("offset"), item.optInt("length")))
                }
            } catch (_: Exception) { }
            runOnUiThread { viewModel.setSelections(parsed) }
        }

        @JavascriptInterface
        fun onSelectionError(error: String?, detail: String?) {
            // The numbers 150 and 5 match the maximum length and maximum count passed to zdcsInit.
            // An unknown code, or a null one, shows nothing.
            val message = when (error) {
                "max" -> getString(R.string.mask_redact_too_long, 150)
                "min" -> getString(R.string.mask_redact_too_short)
                "duplicate" -> getString(R.string.mask_redact_duplicate, detail ?: "")
                "mention" -> getString(R.string.mask_redact_mention_not_supported)
                "protected" -> getString(R.string.content_security_error_protected)
                "limit" -> getString(R.string.mask_redact_max_count, 5)
                else -> null
            }
            if (message != null) runOnUiThread { ToastHelper.showToast(message) }
        }

        @JavascriptInterface
        fun onRemoveRequested(position: Int) {
            runOnUiThread {
                // The position is stored before the dialog opens because removeSelectedAt reads it
                // back only after the user confirms.
                viewModel.setPosition(position)
                ContentSecurityAlertDialog.show(
                    supportFragmentManager,
                    ContentSecurityDialogType.REMOVE
                )
            }
        }
    }

    private fun clearSelections() {
        // The count is read before the script clears anything; more than one selection shows the
        // cleared-all message, otherwise the deselected message.
        val count = viewModel.selectionsFlow.value.size
        webView?.evaluateJavascript("zdcsClear();", null)
        ToastHelper.showToast(getString(if (count > 1) R.string.mask_redact_cleared_all else R.string.mask_redact_deselected))
    }

    private fun showMaskRedactDialog() {
        val type = if (isMask) ContentSecurityDialogType.MASK
        else ContentSecurityDialogType.REDACT
        // The current selection count goes into the dialog along with the type, and the type
        // decides what the listener does on confirm.
        ContentSecurityAlertDialog.showWithCount(supportFragmentManager, type, viewModel.selectionsFlow.value.size)
    }

    private fun showClearDialog() {
        ContentSecurityAlertDialog.showWithCount(
            supportFragmentManager,
            ContentSecurityDialogType.CLEAR,
            viewModel.selectionsFlow.value.size
        )
    }

    private fun removeSelectedAt() {
        // The position is consumed and reset before the script runs, so one confirmation can
        // remove at most one entry.
        val position = viewModel.position ?: return
        viewModel.setPosition(null)
        // evaluateJavascript delivers the script's return value JSON-encoded, so "true" means the
        // page returned boolean true; any other result shows no toast.
        webView?.evaluateJavascript("zdcsRemoveAt($position);") { result ->
            if (result == "true") {
                ToastHelper.showToast(getString(R.string.mask_redact_deselected))
            }
        }
    }

    private fun onCloseRequested() {
        // While a request is running the close request is ignored completely, with no dialog and
        // no finish.
        if (viewModel.loadingFlow.value) return // Don't close while busy
        // With pending selections the user must confirm DISCARD, and the fragment result listener
        // then calls finish.
        if (viewModel.selectionsFlow.value.isNotEmpty()) {
            ContentSecurityAlertDialog.show(
                supportFragmentManager,
                ContentSecurityDialogType.DISCARD
            )
        } else {
            finish()
        }
    }

    /**
     * Receives the content HTML and both colours as hex strings so it can run zdcsInit once the
     * shell page has loaded.
     */
    private inner class SelectionWebViewClient(
        orgId: String,
        private val html: String,
        private val highlight: String,
        private val highlightText: String
    ) : DeskWebViewClient(orgId) {
        /**
         * Reset in onPageStarted and set on the first onPageFinished, so init and restore run once
         * per page load even if the finished callback fires again.
         */
        private var pageLoaded = false
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageLoaded = false
        }

        /**
         * Returning true for every URL keeps the web view on the shell page; any navigation from
         * the content is blocked.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = true

        /**
         * JSONObject.quote turns the HTML and the host URL into JavaScript string literals, while
         * the hex colours go inside single quotes. Selections kept by the view model, for example
         * across recreation of the activity, are then replayed with zdcsRestore. The trivial "1;"
         * script runs after the ones queued before it, and its callback starts a 150ms fade-in.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            if (pageLoaded) return
            pageLoaded = true
            // Selection limits: minimum length, maximum length, maximum number of selections.
            view.evaluateJavascript(
                "zdcsInit(" + JSONObject.quote(html) + ", '" + highlight + "', '" + highlightText + "', " +
                        "3, 150, 5, " +
                        JSONObject.quote(ZSupportAPICallHandler.getDeskHostUrl(view.context)) + ");",
                null
            )
            if (viewModel.selectionsFlow.value.isNotEmpty()) {
                view.evaluateJavascript("zdcsRestore(${selectionsJson()});", null)
            }
            view.evaluateJavascript("1;") { view.animate().alpha(1f).setDuration(150).start() }
        }
    }

    /**
     * Uses the same text, offset and length keys that onSelectionsChanged parses, so restored
     * selections round-trip in the page's own format.
     */
    private fun selectionsJson(): String = JSONArray().apply {
        viewModel.selectionsFlow.value.forEach {
            put(JSONObject().put("text", it.text).put("offset", it.offset).put("length", it.length))
        }
    }.toString()

    companion object {
        // MODULE and ENTITY_ID serve both as launch extra keys and as keys in the result intent;
        // RESULT_MESSAGE is used only in the result.
        const val MODULE = "contentSecurityModule"
        const val ENTITY_ID = "contentSecurityEntityId"
        const val RESULT_MESSAGE = "contentSecurityResultMessage"

        @JvmStatic
        fun buildIntent(
            context: Context,
            action: ContentSecurityAction,
            orgId: String,
            departmentId:String?,
            ticketId: String,
            module: Module,
            entityId: String,
            name: String?,
            photoUrl: String?,
            time: String?
        ): Intent {
            // The ticket id goes under "entityId" and the content id under ENTITY_ID. A null
            // department id, name or time comes back as an empty string when read, while a null
            // photo URL is passed on as null.
            return Intent(context, ContentSecurityActivity::class.java)
                .putExtra("contentSecurityAction", action.name)
                .putExtra("orgId", orgId)
                .putExtra("departmentid", departmentId)
                .putExtra("entityId", ticketId)
                .putExtra(ContentSecurityActivity.MODULE, module.name)
                .putExtra(ContentSecurityActivity.ENTITY_ID, entityId)
                .putExtra("contentSecurityAuthorName", name)
                .putExtra("contentSecurityAuthorPhotoUrl", photoUrl)
                .putExtra("contentSecurityTime", time)
        }
    }
}

/*
 * Loads one entity's protected content for display and submits user-chosen text spans to be masked
 * or redacted. initialize must run first: it stores the action, module and ids once and starts
 * loadContent, which publishes Loading, then Loaded or Error, to contentStateFlow. The UI pushes
 * spans through setSelections, and submitSelections sends their texts to the mask or redact use
 * case picked by action. It raises loadingFlow during the call and publishes a ResultState to
 * resultFlow, which clearResult resets to null.
 */
package com.zoho.support.contentsecurity.views

import android.text.Html
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.support.R
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction
import com.zoho.support.contentsecurity.util.ContentSecurityMarkup
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.parseLongOrZero
import app.contentsecurity.GetEntityContentUseCase
import app.contentsecurity.MaskContentUseCase
import app.contentsecurity.RedactContentUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.protection.ContentSecurityResult
import app.protection.Mention
import app.protection.MentionedContent
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel2.Companion as ContentSecurityErrorResolver
import usecase.UseCaseExecutor
import java.util.regex.Matcher
import java.util.regex.Pattern

class ContentSecurityViewModel : ViewModel() {

    /**
     * Both lateinit properties are set only by initialize, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: ContentSecurityAction
        private set

    lateinit var module: Module
        private set
    /**
     * Makes later initialize calls no-ops, so a second call neither refetches content nor replaces
     * the stored ids.
     */
    private var initialized = false
    /**
     * Ids are kept as strings for the content request and converted with parseLongOrZero only when
     * building the ModuleFilter for a submit.
     */
    private var orgId = ""
    private var departmentId = ""
    private var ticketId = ""
    private var entityId = ""

    sealed class ContentState {
        data class Loaded(val html: String) : ContentState()
        object Loading : ContentState()
        /**
         * Network and permission failures in loadContent pass their own icon; every other error
         * keeps this default.
         */
        data class Error(
            val message: String,
            val iconRes: Int = R.drawable.ic_error_occurred_new
        ) : ContentState()
    }

    sealed class ResultState {
        data class Done(val message: String) : ResultState()
        data class Failed(val message: String) : ResultState()
    }

    /**
     * Only text is sent on submit; offset and length travel with it for the UI.
     */
    data class SelectedText(val text: String, val offset: Int, val length: Int)

    /**
     * Starts as Loading, so collectors show a loading state before initialize has fetched
     * anything.
     */
    private val contentState = MutableStateFlow<ContentState>(ContentState.Loading)
    val contentStateFlow: StateFlow<ContentState> = contentState

    private val selections = MutableStateFlow<List<SelectedText>>(emptyList())
    val selectionsFlow: StateFlow<List<SelectedText>> = selections

    private val loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loading

    /**
     * Null means there is no result to show.
     */
    private val result = MutableStateFlow<ResultState?>(null)
    val resultFlow: StateFlow<ResultState?> = result

    /** The selection the user asked to remove, kept while the confirmation dialog is open. */
    var position: Int? = null
        private set

    /**
     * The property setter is private, so the UI records or clears the pending removal here.
     */
    fun setPosition(position: Int?) {
        this.position = position
    }

    fun initialize(
        action: ContentSecurityAction,
        module: Module,
        orgId: String,
        departmentId: String,
        ticketId: String,
        entityId: String
    ) {
        if (initialized) return
        initialized = true
        this.action = action
        this.module = module
        this.orgId = orgId
        this.departmentId = departmentId
        this.ticketId = ticketId
        this.entityId = entityId
        loadContent()
    }

    fun setSelections(selections: List<SelectedText>) {
        this.selections.value = selections
    }

    fun clearResult() {
        result.value = null
    }

    fun submitSelections() {
        val texts = selections.value.map { it.text }
        // An empty selection, or a submit already in flight, returns without a request, so a
        // repeated tap cannot send the same texts twice.
        if (texts.isEmpty() || loading.value) return
        if (!ViewUtils.isNetworkConnected()) {
            result.value = ResultState.Failed(
                AppConstants.appContext.getString(R.string.common_no_network_connection)
            )
            return
        }
        loading.value = true
        val orgIdLong = orgId.parseLongOrZero()
        val entityIdLong = entityId.parseLongOrZero()
        val deptId = departmentId.parseLongOrZero()
        val filter = ModuleFilter(orgIdLong, entityIdLong, deptId, module)

        viewModelScope.launch {
            // Both branches unwrap r.data.data the same way, so outcome is either a Success
            // holding the inner payload or the original Failure, and mapResult handles both
            // actions alike.
            val outcome = when (action) {
                ContentSecurityAction.MASK -> {
                    val r = UseCaseExecutor.instance.execute(
                        AppProviders.UseCaseProvider.provideMaskContent(),
                        MaskContentUseCase.RequestValue(filter, texts)
                    )
                    when (r) {
                        is Result.Success -> Result.Success(r.data.data)
                        is Result.Failure -> r
                    }
                }
                ContentSecurityAction.REDACT -> {
                    val r = UseCaseExecutor.instance.execute(
                        AppProviders.UseCaseProvider.provideRedactContent(),
                        RedactContentUseCase.RequestValue(filter, texts)
                    )
                    when (r) {
                        is Result.Success -> Result.Success(r.data.data)
                        is Result.Failure -> r
                    }
                }
            }
            // Cleared before the result is published, so the UI is no longer busy when it reacts
            // to resultFlow.
            loading.value = false
            result.value = mapResult(outcome)
        }
    }

    /**
     * Turns a use-case outcome into a user message; the wording depends on action, on module for
     * failures, and on the ContentSecurityResult flags for successes.
     */
    private fun mapResult(outcome: Result<*>): ResultState {
        val isMask = action == ContentSecurityAction.MASK
        val res = AppConstants.appContext
        return when (outcome) {
            is Result.Failure -> {
                // Only comments get an action-specific fallback; other modules fall back to the
                // generic error text.
                val baseFallback = when {
                    module == Module.COMMENTS -> {
                        if (isMask) res.getString(R.string.mask_redact_mask_action_api_error)
                        else res.getString(R.string.mask_redact_redact_action_api_error)
                    }
                    else -> res.getString(R.string.zd_something_went_wrong)
                }
                val msg = ContentSecurityErrorResolver.resolveErrorMessage(
                    outcome.error, baseFallback
                )
                ResultState.Failed(msg)
            }
            is Result.Success -> {
                // Throws ClassCastException if the success payload is not a ContentSecurityResult.
                val encRes = outcome.data as ContentSecurityResult
                // A not-found message takes priority over the action-specific skipped message.
                val skippedMsg = when {
                    encRes.hasTextNotFound() -> res.getString(R.string.mask_redact_text_not_found)
                    isMask -> res.getString(R.string.mask_redact_mask_action_skipped)
                    else -> res.getString(R.string.mask_redact_redact_action_skipped)
                }
                when {
                    // Checked in order: no items is a failure, all protected is full success, and
                    // anything else is reported as Done with the skipped or not-found message.
                    encRes.hasNoItems() ->
                        ResultState.Failed(skippedMsg)
                    encRes.isAllProtected() -> {
                        val s = if (isMask) res.getString(R.string.mask_redact_mask_success)
                        else res.getString(R.string.mask_redact_redact_success)
                        ResultState.Done(s)
                    }
                    else -> {
                        ResultState.Done(skippedMsg)
                    }
                }
            }
        }
    }

    /**
     * Public so the UI can retry; the network check runs before Loading is emitted, so offline
     * shows the no-network error at once.
     */
    fun loadContent() {
        if (!ViewUtils.isNetworkConnected()) {
            contentState.value = ContentState.Error(
                AppConstants.appContext.getString(R.string.common_no_network_connection),
                R.drawable.ic_no_network
            )
            return
        }
        contentState.value = ContentState.Loading
        viewModelScope.launch {
            val outcome = UseCaseExecutor.instance.execute(
                AppProviders.UseCaseProvider.provideGetProtectedEntityContent(),
                GetEntityContentUseCase.RequestValue(
                    orgId = orgId,
                    ticketId = ticketId,
                    module = module,
                    entityId = entityId
                )
            )
            val stateResult = when (outcome) {
                is Result.Success -> {
                    val data = outcome.data.data
                    // Counts rendered characters, not markup: "<b>hi</b>" gives 2, so tags and
                    // entities do not push a comment over the limit.
                    val plainText = Html.fromHtml(data.html, 0).length

                    // Comments whose visible text exceeds 32000 characters are not shown.
                    if (module == Module.COMMENTS && plainText > 32000) {
                        ContentState.Error(
                            AppConstants.appContext.getString(
                                R.string.content_security_error_comment_too_long,
                                32000
                            )
                        )
                    } else {
                        ContentState.Loaded(
                            html = highlightMentions(
                                data.html, data.mentions, isPlainText(data)
                            )
                        )
                    }
                }
                is Result.Failure -> {
                    val baseFallback = AppConstants.appContext.getString(R.string.zd_something_went_wrong)
                    val backendMsg = ContentSecurityErrorResolver.resolveErrorMessage(outcome.error)
                    // A blank resolved message falls back to the generic error string.
                    val msg = backendMsg.takeIf { it.isNotBlank() } ?: baseFallback
                    // NETWORK_UNAVAILABLE gets the no-network icon; PERMISSION_DENIED or HTTP 403
                    // gets the no-permission icon.
                    val iconRes = when {
                        outcome.error.errorCode == ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                            R.drawable.ic_no_network
                        outcome.error.errorCode == ErrorResponse.ErrorCode.PERMISSION_DENIED ||
                        outcome.error.statusCode == 403 ->
                            R.drawable.no_permission_error_drawable
                        else -> R.drawable.ic_error_occurred_new
                    }
                    ContentState.Error(msg, iconRes)
                }
            }
            contentState.value = stateResult
        }
    }

    /**
     * A declared contentType of "plainText" or "html" (any case) decides directly; otherwise text
     * with no '<' and no '&' counts as plain, so "a < b" is treated as HTML.
     */
    private fun isPlainText(content: MentionedContent): Boolean {
        if (content.contentType.equals("plainText", ignoreCase = true)) return true
        if (content.contentType.equals("html", ignoreCase = true)) return false
        return !content.html.contains("<") && !content.html.contains("&")
    }

    private fun highlightMentions(
        html: String,
        mentions: List<Mention>,
        isPlainText: Boolean
    ): String {
        // Plain text is run through ContentSecurityMarkup.maskHtml before the mention spans are
        // inserted into it.
        val source = if (isPlainText) ContentSecurityMarkup.maskHtml(html) else html
        val matcher = MENTION_PATTERN.matcher(source)
        // Matcher.appendReplacement and appendTail here take a StringBuffer.
        val sb = StringBuffer()
        while (matcher.find()) {
            val type = matcher.group(1) ?: ""
            val id = matcher.group(2) ?: ""
            // The name comes from the matching mention if there is one, else from a team id's text
            // after its first underscore, else from the raw id; "zsu[@team:12_Support]zsu" with no
            // match shows "Support".
            val name = mentions.firstOrNull { it.id == id }?.name
                ?: if (type.equals("team", ignoreCase = true) && id.contains('_')) {
                    // Team ids carry a prefix before the first underscore
                    id.substringAfter('_')
                } else id
            // htmlEncode escapes characters such as '<' and '&' in the name, so a name cannot add
            // markup to the span.
            val replacement = "<span class=\"zdcs-mention\" style=\"font-weight:bold\">" +
                    TextUtils.htmlEncode(name) + "</span>"
            // quoteReplacement stops '$' and '\' in names from being read as group references or
            // escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
        }
        // Copies the text after the last mention; without it all trailing content would be
        // dropped.
        matcher.appendTail(sb)
        return sb.toString()
    }

    companion object {
        private val MENTION_PATTERN =
            Pattern.compile("zsu\\[@([a-zA-Z]+):([^\\]]+)\\]zsu")
    }
}

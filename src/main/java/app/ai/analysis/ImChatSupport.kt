/*
 * Connects the app to the IM SDK: it starts and tears down the shared IM session kept in
 * AppConstants, and supplies the AI-analysis holder that the SDK calls back. The holder's feature
 * bits live in its position field, which featureFlagsLoader fills from stored AI configurations
 * when initChatSupport runs. Those bits decide which of the tone, summary and reply loaders
 * observe() launches, both at once and again on every change of the SDK's state observable.
 * handle() runs one AI request on IO and reports progress through the holder's count and title,
 * notifying the returned observable on the main thread. The other helpers run desk use cases on IO
 * and pass results back through callbacks on the main thread or by opening activities; openChat,
 * handleChatPush and initChatSupport first start the session when none exists.
 */
package app.ai.analysis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.DataSetObservable
import android.database.DataSetObserver
import ai.GenerativeAIConfiguration
import ai.result.ModuleFilter
import ai.result.Result2
import app.chat.ChannelListLoader
import app.chat.ContactListLoader
import app.chat.GetMessages
import app.chat.GetCannedMessageUseCase
import app.chat.ui.AiAnalysisHolder
import app.headers.ImConfig
import app.im.ImManager
import app.im.model2.IMChannel
import app.im.model2.IMContactMapping
import app.provider.AppProviders
import app.state3.SessionHolder
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState
import com.zoho.support.R
import ai.usecase.DepartmentSessionSummaryUseCase
import ai.usecase.GenerateContentUseCase
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.view.DetailViewActivity
import display.config.ElementConfig
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.OAuthHelper
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

public class ImChatSupport {
    public companion object {
        /**
         * One object plays three roles: it is the AiAnalysisHolder and also its observer and
         * handler. The same instance is passed to setModifier and to GenAiActions in initialize,
         * so both share one set of feature bits. The context is used only to read string
         * resources.
         */
        internal class AiAnalysisObserverFactory(private val context: Context) : AiAnalysisHolder(),
            AiAnalysisHolder.AnalysisObserver, AiAnalysisHolder.AnalysisHandler {

            init {
                // Pointing both callbacks at this instance routes the holder's analysis calls back
                // into handle() and observe() below.
                observer = this
                handler = this
            }

            /** The AI feature bits (see featureFlagsLoader). */
            fun flags(): Int = position

            /**
             * Runs a single AI request for the SDK and returns a fresh observable that the caller
             * listens to. Progress goes into the SessionHolder: count 1 before the request, 2 with
             * the generated text as title on success, and 4 with an error text as title on failure
             * or when there is no network.
             */
            override fun handle(
                state: IMUIAIAnalysisState,
                stateSubject: DataSetObservable,
                model: SessionHolder,
            ): DataSetObservable {
                val ui = DataSetObservable()
                // Org id comes from the session's service org; with no session or no service org
                // set, it falls back to 0.
                val asNetwork = AppConstants.zohoIMSession?.serviceOrgId?.toLong() ?: 0L
                // A null or non-numeric label gives 0. The same parsed label is also sent as
                // departmentId in the summary request.
                val asAccount = state.label?.toLongOrNull() ?: 0L
                val asModule = Module.AGENTS
                // For example, service org "5" with label "12" gives ModuleFilter(5, 0, 12,
                // AGENTS).
                val asChat = ModuleFilter(asNetwork, 0x0, asAccount, asModule)
                CoroutineScope(Dispatchers.IO).launch {
                    // The pending state is published on the main thread before any request starts,
                    // so the UI can show it while the IO work runs.
                    withContext(Dispatchers.Main) {
                        model.setCount(0x1)
                        ui.notifyChanged()
                    }

                    val question = state.query
                    // A null or blank query asks for a session summary. Any other query asks for
                    // generated content, and only that branch checks connectivity first.
                    val result = if (question.isNullOrBlank()) {
                        // sessionId is parsed from state.prompt (0 when null), and duration is the
                        // enum name of timeRange, or null when no range is set.
                        val inputVal = DepartmentSessionSummaryUseCase.DepartmentSessionSummaryRequest(
                            filter = asChat,
                            sessionId = state.prompt?.toLong() ?: 0L,
                            departmentId = state.label?.toLongOrNull() ?: 0L,
                            duration = state.timeRange?.name,
                            messageCount = state.resultCount
                        )
                        val departmentInteract = AppProviders.UseCaseProvider.provideGetIMSessionReply()
                        val resultVal = UseCaseExecutor.instance.execute(
                            departmentInteract,
                            inputVal
                        )
                        resultVal
                    } else {
                        if (!ViewUtils.isNetworkConnected()) {

                            // With no network the title falls back to an empty string if the
                            // resource lookup throws. The count is set to 4, and return@launch
                            // ends the coroutine so no request or result handling follows.
                            withContext(Dispatchers.Main) {
                                try {
                                    model.setTitle(title = context.getString(R.string.common_no_network_connection))
                                } catch (_: Exception) {
                                    model.setTitle(title = "")
                                }
                                model.setCount(0x4)
                                ui.notifyChanged()
                            }

                            return@launch
                        }

                        // The branch is reached only with a non-blank query, so the "" fallback is
                        // not taken here.
                        val inputVal = GenerateContentUseCase.GenerateContentRequest(
                            filter = asChat,
                            query = state.query ?: "",
                            extraText = "SYSTEM",
                        )
                        val departmentInteract = AppProviders.UseCaseProvider.provideAIGeneratedContent()
                        val resultVal = UseCaseExecutor.instance.execute(
                            departmentInteract,
                            inputVal
                        )
                        resultVal
                    }

                    // Both outcomes are written to the holder on the main thread, and one
                    // notifyChanged follows either of them.
                    withContext(Dispatchers.Main) {
                        when (result) {
                            is Result2.Success<*> -> {
                                val treeAi = result.data
                                // A summary response supplies its reply. Any other success payload
                                // is treated as a generation response, and its generated text is
                                // used.
                                val treeFlags = if (treeAi is DepartmentSessionSummaryUseCase.DepartmentSessionSummaryResponse) {
                                    treeAi.reply
                                } else {
                                    (treeAi as GenerateContentUseCase.GenerateContentResponse)
                                        .generatedContent.text
                                }

                                // The title is set even when the reply text is null.
                                treeFlags.let { wikiHub: String? -> model.setTitle(title = wikiHub) }
                                model.setCount(0x2)
                            }

                            is Result2.Failure -> {
                                try {
                                    // The failure's error code is mapped to a message. If that
                                    // mapping throws, the title becomes empty, and the count is
                                    // still set to 4.
                                    model.setTitle(
                                        title = ToastHelper.instance.getErrorMessage(
                                            result.error.errorCode
                                        )
                                    )
                                } catch (_: Exception) {
                                    model.setTitle(title = "")
                                }
                                model.setCount(0x4)
                            }
                        }
                        ui.notifyChanged()
                    }
                }
                return ui
            }

            /**
             * Starts every enabled analysis loader now and again on each later change or
             * invalidation of stateSubject. All runs write into the same report and notify the
             * same returned observable.
             */
            override fun observe(
                state: IMUIAIAnalysisState,
                stateSubject: DataSetObservable,
                model: AnalysisReport,
            ): DataSetObservable {
                val ui = DataSetObservable()
                val asNetwork = AppConstants.zohoIMSession?.serviceOrgId?.toLong() ?: 0L
                val asModule = Module.AGENTS
                // Unlike handle(), this filter carries 0 in place of the label, so the loaders get
                // only org and module.
                val asChat = ModuleFilter(asNetwork, 0x0, 0x0, asModule)

                // Feature bits: 1 sentiment, 2 summary, 4 reply assistance
                if ((position and 0x1) != 0) {
                    dispatchFirstStep(state, model, ui, asChat)
                }
                if ((position and 0x2) != 0) {
                    dispatchSecondStep(state, model, ui, asChat)
                }
                if ((position and 0x4) != 0) {
                    dispatchThirdStep(state, model, ui, asChat)
                }

                // The registered observer reads position each time it fires. Feature bits loaded
                // later by featureFlagsLoader therefore change which loaders run on the next state
                // change.
                stateSubject.registerObserver(object : DataSetObserver() {
                    override fun onChanged() {
                        if ((position and 0x1) != 0) {
                            dispatchFirstStep(state, model, ui, asChat)
                        }
                        if ((position and 0x2) != 0) {
                            dispatchSecondStep(state, model, ui, asChat)
                        }
                        if ((position and 0x4) != 0) {
                            dispatchThirdStep(state, model, ui, asChat)
                        }
                    }

                    override fun onInvalidated() {
                        // An invalidation reruns the loaders exactly as a change does.
                        onChanged()
                    }
                })

                return ui
            }

            private fun dispatchFirstStep(
                state: IMUIAIAnalysisState,
                report: AnalysisReport,
                observable: DataSetObservable,
                filter: ModuleFilter,
            ) {
                // The loader is only constructed here, inside a new IO coroutine, with the filter,
                // state, report and observable. Nothing further is called on it. The second and
                // third steps follow the same pattern.
                CoroutineScope(Dispatchers.IO).launch {
                    ToneLoader(filter, state, report, observable)
                }
            }

            private fun dispatchSecondStep(
                state: IMUIAIAnalysisState,
                report: AnalysisReport,
                observable: DataSetObservable,
                filter: ModuleFilter,
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    SummaryLoader(filter, state, report, observable)
                }
            }

            private fun dispatchThirdStep(
                state: IMUIAIAnalysisState,
                report: AnalysisReport,
                observable: DataSetObservable,
                filter: ModuleFilter,
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    ReplyLoader(filter, state, report, observable)
                }
            }
        }

        /**
         * Finds the desk contact mapped to an IM contact and opens its detail screen when a
         * mapping exists. A failed lookup or a null mapping opens nothing.
         */
        private suspend fun summaryFetchTask(
            portalId: String?,
            chatId: String
        ) {
            fetchContacts(
                portalId!!,
                chatId,
                success = { model: IMContactMapping? ->
                    if (model != null) {
                        // Both the portal id and the mapped contact id must parse as Long for the
                        // screen to open.
                        launchContactDetail(portalId.toLong(), model.contactId.toLong())
                    }
                },
                failure = { _: ErrorResponse -> }
            )

        }

        // Sets the feature bits from the enabled AI configurations
        private suspend fun featureFlagsLoader(uiState: ModuleFilter, model: AiAnalysisHolder) {
            // Feature bits come from the cache service, not from the network use cases used
            // elsewhere here.
            val roomInit = AppProviders.ServiceProvider.cacheService
            // Fallback is turned off. A failed load clears all bits to 0, so observe() then starts
            // no loader.
            when (val roomVal = roomInit.loadFeatures(filter = uiState, useFallback = false)) {
                is Result2.Failure -> {
                    model.position = 0x0
                }

                is Result2.Success<*> -> {
                    // The bits are cleared first and then set from the enabled configurations, so
                    // a disabled or missing configuration leaves its bit clear. Starting from 0 with summary and sentiment enabled
                    // gives 0x3. Unknown names are ignored, and repeated names change nothing
                    // because OR is idempotent.
                    model.position = 0x0
                    // The payload is read as GenerativeAIConfiguration items. With all four names
                    // enabled, the bits end as 0x1 or 0x2 or 0x4 or 0x8 = 0xF.
                    for (roomCore in roomVal.data as Iterable<GenerativeAIConfiguration>) {
                        when (roomCore.configurationName) {
                            "summary" -> if (roomCore.configurationStatus) {
                                model.position = model.position or 0x2
                            }
                            "replyAssistance" -> if (roomCore.configurationStatus) {
                                model.position = model.position or 0x4
                            }
                            "sentiment" -> if (roomCore.configurationStatus) {
                                model.position = model.position or 0x1
                            }
                            "writingAssistant" -> if (roomCore.configurationStatus) {
                                // Bit 0x8 is set here, but observe() tests only bits 0x1, 0x2 and
                                // 0x4.
                                model.position = model.position or 0x8
                            }
                        }
                    }
                }
            }
        }

        /**
         * Starts the IM SDK for the signed-in user and keeps its session in
         * AppConstants.zohoIMSession. The app's handlers in this package are what the SDK calls
         * back. No service org is set here; the chat screens set it (ImManager.initSessionService).
         */
        @JvmStatic
        fun initialize(context: Context) {
            // When applicationContext is null the given context is used. Otherwise the holder and
            // GenAiActions keep the application context rather than an Activity.
            val appContext = context.applicationContext ?: context
            val factory = AiAnalysisObserverFactory(appContext)
            // Each setter registers one of the app's handlers from this package with the SDK's
            // client configuration.
            val clientInterface = ElementConfig.Builder()
                .setElementType(AppServicesAdapter())
                .setActions(AgentLookupHandler())
                .setFormatter(BotFilter())
                .setValidator(CannedTemplateFactory())
                .setStyleRule(BotDetailLoader())
                .setMeasure(ChatActionHandler())
                .setBinding(ContactsService())
                .setModifier(factory)
                .setExtra(GenAiActions(factory, appContext))
                .setChildConfig(CannedDataSource())
                .build()
            // The SDK configuration carries only the app version.
            val sdkConfig = ImConfig.ImConfigBuilder()
                .setAppVersion(AppConstants.versionName)
                .build()
            val session = ImManager.getInstance()
            // The user id is read from shared preferences under "USER_ZUID", with an empty
            // default. The other arguments are fixed values and the auth header provider.
            session.initialize(
                appContext,
                IMConfig.Builder().build(),
                sdkConfig,
                clientInterface,
                null,
                AppUtil.getSharedPreferences("USER_ZUID", ""),
                "",
                "ZOHO_DESK",
                AuthHeaderProvider()
            )
            // The session becomes visible to the rest of the app only after initialize returns.
            // Until then the null checks in the other entry points still see no session.
            AppConstants.zohoIMSession = session
        }

        /** Drops the IM session state; the next IM use starts it again. */
        @JvmStatic
        fun reset() {
            // reset() is called on the old session before the reference is cleared. The next
            // openChat, handleChatPush or initChatSupport then builds a new one.
            AppConstants.zohoIMSession?.reset()
            AppConstants.zohoIMSession = null
        }

        /** Closes the IM database so that the app's databases can be re-keyed; the session starts again on next use. */
        @JvmStatic
        fun clearCache() {
            // The session service is closed before reset, because reset drops the only reference
            // to the session.
            AppConstants.zohoIMSession?.sessionService?.close()
            reset()
        }

        /** On sign-out: deletes the IM database and its stored sync state. */
        @JvmStatic
        fun clearState() {
            // clear() is used here instead of reset(); afterwards the reference is dropped in the
            // same way.
            AppConstants.zohoIMSession?.clear()
            AppConstants.zohoIMSession = null
        }

        /**
         * Starts IM support when a record screen of a portal opens and the user is signed in, and sets the AI analysis
         * feature bits from the portal's stored AI configurations.
         */
        @JvmStatic
        fun initChatSupport(portalId: String?, activity: Activity) {
            // A session is started only when there is a portal, no session exists yet and the user
            // is signed in. When any of these fails, the code below works with whatever session is
            // already present.
            if (portalId != null && AppConstants.zohoIMSession == null && OAuthHelper.isLoggedIn) {
                initialize(activity)
            }
            // Without a session or an aiAnalysis holder, the feature bits stay unchanged.
            val analysis = AppConstants.zohoIMSession?.imClientInterface?.aiAnalysis
            if (portalId != null && analysis != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    // Each call reloads the bits for that portal on IO. The portal id must parse
                    // as Long.
                    featureFlagsLoader(ModuleFilter(portalId.toLong(), 0L, 0L, Module.AGENTS), analysis)
                }
            }
        }

        /** Opens the IM conversation of the given session. */
        @JvmStatic
        fun openChat(activity: Activity?, sessionId: String?) {
            // A missing activity or an empty session id returns before any session is started.
            if (activity == null || sessionId.isNullOrEmpty()) return
            if (AppConstants.zohoIMSession == null) initialize(activity)
            AppConstants.zohoIMSession?.openIM(activity, sessionId, false)
        }

        /** Hands an IM push (actor, message, event or session payload) to the IM SDK. */
        @JvmStatic
        fun handleChatPush(context: Context, data: Map<String, Any?>) {
            if (AppConstants.zohoIMSession == null) initialize(context)
            // Null values are dropped and the rest are turned into strings. For example, {"a" to
            // 1, "b" to null} becomes {"a" to "1"}.
            val payload = data.filterValues { it != null }.mapValues { it.value.toString() }
            // The notification's reply (IMNotificationService) sends through the session service of the push's organisation.
            AppConstants.zohoIMSession?.run { if (sessionService == null) getOrgId(payload)?.let { initSessionService(it) } }
            // The payload goes to the chat feature only after a session service has been ensured
            // for the push's organisation, when one can be found.
            AppConstants.zohoIMSession?.chatFeature?.handleNotification(context, payload)
        }

        /** Looks up the desk contact mapped to an IM contact; success gets the first match or null. */
        suspend fun fetchContacts(
            serviceOrgId: String,
            imContactId: String?,
            success: (IMContactMapping?) -> Unit,
            failure: (ErrorResponse) -> Unit
        ) {
            // With an IM contact id the lookup is narrowed to that single id; with null it runs
            // with no id filter.
            val filter = ModuleFilter(serviceOrgId.toLong(), 0L, 0L, Module.IM)
            if (imContactId != null) filter.ids = mutableListOf(imContactId)
            val result = UseCaseExecutor.instance.execute(
                AppProviders.UseCaseProvider.provideGetIMContacts(),
                ContactListLoader.ContactListRequest(filter)
            )
            // On success the dispatcher's item is cast to a nullable IMContactMapping before it
            // reaches success. On failure only the error object is passed on.
            when (result) {
                is Result2.Success<*> -> FirstItemDispatcher({ success(it as IMContactMapping?) }, result).dispatch()
                is Result2.Failure -> failure(result.error)
            }
        }

        /** Opens the desk contact of the given portal. */
        fun launchContactDetail(portalId: Long, contactId: Long) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an Activity,
            // starts the screen.
            val context = AppConstants.appContext
            context.startActivity(
                CustomerDetailsActivity.newIntent(context, orgId = portalId, customerId = contactId, module = Module.CONTACTS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /** Opens the ticket that an IM session is linked to. */
        fun openTicketDetail(context: Context, ticketId: String, serviceOrgId: String) {
            // The ids are passed as string extras under the keys the detail screen reads, with the
            // module fixed to tickets.
            val intent = Intent(context, DetailViewActivity::class.java).apply {
                putExtra("portalid", serviceOrgId)
                putExtra("module", "tickets")
                putExtra("caseid", ticketId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** Opens the desk contact behind an IM contact. */
        fun dispatchInitialMessage(contactId: String?, serviceOrgId: String?) {
            // Nothing is launched when either id is null or empty. This also keeps a non-null org
            // id for the non-null assertion in summaryFetchTask.
            if (contactId.isNullOrEmpty() || serviceOrgId.isNullOrEmpty()) return
            CoroutineScope(Dispatchers.IO).launch {
                summaryFetchTask(serviceOrgId, contactId)
            }
        }

        /** Channel ids per department, as the SDK's channel pickers take them. */
        fun mapChannels(channelList: Map<String, ArrayList<IMChannel>>): LinkedHashMap<String?, ArrayList<String?>?> {
            // LinkedHashMap keeps the input's department order. For example, {"d1": [a, b]}
            // becomes {"d1": [a.channelId, b.channelId]}, and an empty channel list stays empty.
            val mapped = LinkedHashMap<String?, ArrayList<String?>?>()
            for ((departmentId, channels) in channelList) {
                mapped[departmentId] = ArrayList(channels.map { it.channelId })
            }
            return mapped
        }

        /** Loads one canned message, filled in for the contact in the language asked, and hands it to onSuccess as the server's. */
        fun dispatchOpenChat(
            serviceOrgId: String,
            departmentId: String?,
            cannedId: String,
            contactId: String,
            channelId: String,
            imContactId: String,
            onSuccess: (Any?, Any?) -> Any?,
            onFailure: (Any?, Any?) -> Any?,
            languageCode: String?,
            sessionId: String
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                // The canned message id travels in the filter's second slot. Org, canned and
                // contact ids must all parse as Long inside the coroutine.
                val filter = ModuleFilter(serviceOrgId.toLong(), cannedId.toLong(), 0L, Module.IM)
                val request = GetCannedMessageUseCase.RequestValues(filter, contactId.toLong(), languageCode, sessionId, null)
                val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideApplyCannedMessage(), request)
                // Both callbacks run on the main thread. Failure passes the error's status code
                // and message.
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success<*> -> {
                            val values = result.data as GetCannedMessageUseCase.ResponseValues
                            // The second argument is the source code of the REMOTE data source
                            // type, so the SDK treats the message as coming from the server.
                            onSuccess(values.cannedMessage, with(app.headers.ReplyStatusResolver) { com.zoho.im.core.base.domain.repository.ZIMDataSourceType.REMOTE.toSourceCode() })
                        }
                        is Result2.Failure -> onFailure(result.error.statusCode, result.error.message)
                    }
                }
            }
        }

        /** Loads the canned messages of a type for a contact and channel; onSuccess gets the list and the source. */
        fun dispatchChatAll(
            source: Int,
            smsModuleAPIName: String?,
            serviceOrgId: String,
            channelId: String,
            contactId: String,
            orgId: String?,
            type: String,
            onSuccess: (Any?, Any?) -> Any?,
            onFailure: (Any?, Any?) -> Any?,
            eyebrowLabel: String?,
            sessionId: String
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                // Only the org id goes into the filter; contact, channel, type and session are
                // passed in the request itself.
                val filter = ModuleFilter(serviceOrgId.toLong(), 0L, 0L, Module.IM)
                val request = GetMessages.RequestValues(filter, true, type, contactId, channelId, null, sessionId)
                val result = UseCaseExecutor.instance.execute(AppProviders.UseCaseProvider.provideGetIMMessages(), request)
                // On success the message list is handed on with the caller's own source value; on
                // failure the error's status code and message are passed, as in dispatchOpenChat.
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success<*> -> onSuccess((result.data as GetMessages.ResponseValues).messageList, source)
                        is Result2.Failure -> onFailure(result.error.statusCode, result.error.message)
                    }
                }
            }
        }

    }
}

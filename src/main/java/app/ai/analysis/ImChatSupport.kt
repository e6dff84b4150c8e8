package app.ai.analysis

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import ai.GenerativeAIConfiguration
import ai.result.ModuleFilter
import ai.result.Result2
import app.chat.ui.AiAnalysisHolder
import app.im.model2.IMContactMapping
import app.provider.AppProviders
import app.state3.SessionHolder
import com.zoho.im.sdk.ui.conversation.AnalysisReport
import com.zoho.im.sdk.ui.conversation.IMUIAIAnalysisState
import com.zoho.support.R
import ai.usecase.DepartmentSessionSummaryUseCase
import com.zoho.support.ai.domain.usecases.GetAIGeneratedContent
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecase.UseCaseExecutor

public class ImChatSupport {
    public companion object ImSdkActions {
        /**
         * Registers itself as both the analysis observer and the analysis handler of this holder
         * when constructed.
         */
        public class AiAnalysisObserverFactory(private val context: Context) : AiAnalysisHolder(),
            AiAnalysisHolder.AnalysisObserver, AiAnalysisHolder.AnalysisHandler {

            init {
                mCount
                registerObserver(observer = this)
                registerHolder(handler = this)
            }

            override fun handle(
                state: IMUIAIAnalysisState,
                stateSubject: DataSetObservable,
                model: SessionHolder,
            ): DataSetObservable {
                val ui = DataSetObservable()
                // When there is no IM session, the network part of the filter falls back to 0.
                val asNetwork = AppConstants.zohoIMSession?.serviceOrgId?.toLong() ?: 0L
                // A missing or non-numeric label gives account 0.
                val asAccount = state.label?.toLongOrNull() ?: 0L
                val asModule = Module.AGENTS
                val asChat = ModuleFilter(asNetwork, 0x0, asAccount, asModule)
                // The step codes passed to setCount here are request states, not feature bits: 1
                // while the request runs, 2 once a reply is set, 4 when it failed or there is no
                // network.
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        model.setCount(0x1)
                        ui.notifyChanged()
                    }

                    val question = state.query
                    // A null or blank query asks for a session summary; any other text is sent as
                    // a free-form generation request.
                    val result = if (question.isNullOrBlank()) {
                        val inputVal = DepartmentSessionSummaryUseCase.DepartmentSessionSummaryRequest(
                            filterVal = asChat,
                            sessionId = state.prompt?.toLong() ?: 0L,
                            departmentId = state.label?.toLong() ?: 0L,
                            duration = state.timeRange?.name,
                            ai=state.resultCount
                        )
                        val departmentInteract = AppProviders.UseCaseProvider.provideGetIMSessionReply()
                        val resultVal = UseCaseExecutor.instance.execute(
                            departmentInteract,
                            inputVal
                        )
                        resultVal
                    } else {
                        // Only the free-form path checks connectivity first; the summary path goes
                        // straight to the use case.
                        if (!ViewUtils.isNetworkConnected()) {

                            withContext(Dispatchers.Main) {
                                try {
                                    model.setTitle(title = context.getString(R.string.common_no_network_connection))
                                } catch (_: Exception) {
                                    model.setTitle(title = "")
                                }
                                model.setCount(0x4)
                                ui.notifyChanged()
                            }

                            // Leaving here skips the result block below, so the observable is
                            // notified exactly twice: once for the loading state and once for the
                            // no-network state.
                            return@launch
                        }

                        val inputVal = GetAIGeneratedContent.GenerateContentRequest(
                            filterVal = asChat,
                            query = state.query ?: "",
                            purpose = "SYSTEM",
                        )
                        val departmentInteract = AppProviders.UseCaseProvider.provideAIGeneratedContent()
                        val resultVal = UseCaseExecutor.instance.execute(
                            departmentInteract,
                            inputVal
                        )
                        resultVal
                    }

                    withContext(Dispatchers.Main) {
                        when (result) {
                            is Result2.Success -> {
                                val treeAi = result.data
                                // The response type shows which request ran. Any data that is not
                                // a summary response is cast to the generated-content response
                                // values.
                                val treeFlags = if (treeAi is DepartmentSessionSummaryUseCase.DepartmentSessionSummaryResponse) {
                                    treeAi.reply
                                } else {
                                    (treeAi as GetAIGeneratedContent.ResponseValues)
                                        .generatedContent.content
                                }

                                // A null reply is passed through as a null title.
                                treeFlags.let { wikiHub: String? -> model.setTitle(title = wikiHub) }
                                model.setCount(0x2)
                            }

                            is Result2.Failure -> {
                                // If the error message lookup throws, an empty title is still set,
                                // so the failure state always goes out with a title.
                                try {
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
                        // A single notification covers both outcomes, after the title and step
                        // code are both set.
                        ui.notifyChanged()
                    }
                }
                // Notifications arrive later from the coroutine, so callers should observe this
                // object rather than read the model right away.
                return ui
            }

            override fun observe(
                state: IMUIAIAnalysisState,
                stateSubject: DataSetObservable,
                model: AnalysisReport,
            ): DataSetObservable {
                val ui = DataSetObservable()
                val asNetwork = AppConstants.zohoIMSession?.serviceOrgId?.toLong() ?: 0L
                val asModule = Module.AGENTS
                // Unlike handle, the account part of the filter is always 0 here.
                val asChat = ModuleFilter(asNetwork, 0x0, 0x0, asModule)

                // Feature bits: 1 sentiment, 2 summary, 4 reply assistance
                if (mCount and 0x1 != 0) {
                    // Each step runs in its own IO coroutine, so the loaders run concurrently and
                    // may finish in any order.
                    dispatchFirstStep(state, model, ui, asChat)
                }
                if (mCount and 0x2 != 0) {
                    dispatchSecondStep(state, model, ui, asChat)
                }
                if (mCount and 0x4 != 0) {
                    dispatchThirdStep(state, model, ui, asChat)
                }

                stateSubject.registerObserver(object : DataSetObserver() {
                    override fun onChanged() {
                        if (mCount and 0x1 != 0) {
                            dispatchFirstStep(state, model, ui, asChat)
                        }
                        if (mCount and 0x2 != 0) {
                            dispatchSecondStep(state, model, ui, asChat)
                        }
                        if (mCount and 0x4 != 0) {
                            dispatchThirdStep(state, model, ui, asChat)
                        }
                    }

                    // An invalidation is handled exactly like a change.
                    override fun onInvalidated() {
                        onChanged()
                    }
                })

                return ui
            }

            private fun dispatchFirstStep(
                analysisName: IMUIAIAnalysisState,
                feedbackId: AnalysisReport,
                model: DataSetObservable,
                uiState: ModuleFilter,
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    val analysisName2 = analysisName
                    val uiState2 = uiState
                    val feedbackId2 = feedbackId
                    val model2 = model
                    toneLoader(uiState2, analysisName2, feedbackId2, model2)
                }
            }

            private fun dispatchSecondStep(
                analysisName: IMUIAIAnalysisState,
                feedbackId: AnalysisReport,
                model: DataSetObservable,
                uiState: ModuleFilter,
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    val analysisName2 = analysisName
                    val uiState2 = uiState
                    val feedbackId2 = feedbackId
                    val model2 = model
                    summaryLoader(uiState2, analysisName2, feedbackId2, model2)
                }
            }

            private fun dispatchThirdStep(
                analysisName: IMUIAIAnalysisState,
                feedbackId: AnalysisReport,
                model: DataSetObservable,
                uiState: ModuleFilter,
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    val analysisName2 = analysisName
                    val uiState2 = uiState
                    val feedbackId2 = feedbackId
                    val model2 = model
                    replyLoader(uiState2, analysisName2, feedbackId2, model2)
                }
            }
        }

        private suspend fun summaryFetchTask(
            portalId: String?,
            chatId: String
        ) {
            // portalId must be non-null, and it is also parsed as a Long when a mapping comes
            // back. A null mapping or a failure launches nothing.
            fetchContacts(
                portalId!!,
                chatId,
                success = { model: IMContactMapping? ->
                    if (model != null) {
                        launchContactDetail(portalId.toLong(), model.contactId.toLong())
                    }
                },
                failure = { _: ErrorResponse -> }
            )

        }

        // Sets the feature bits from the enabled AI configurations
        private suspend fun featureFlagsLoader(uiState: ModuleFilter, model: AiAnalysisHolder) {
            val roomInit = AppProviders.ServiceProvider.cacheService
            when (val roomVal = roomInit.loadFeatures(filter = uiState, account = false)) {
                is Result2.Failure -> {
                    // A failed load clears every feature bit.
                    model.setCount(0x0)
                }

                is Result2.Success -> {
                    // Bits are only added here, so a configuration reported as disabled does not
                    // clear a bit set earlier. Starting from 0 with summary and sentiment enabled
                    // gives 0x3. Unknown names are ignored, and repeated names change nothing
                    // because OR is idempotent.
                    for (roomCore in roomVal.data as Iterable<GenerativeAIConfiguration>) {
                        when (roomCore.configurationName) {
                            "summary" -> if (roomCore.configurationStatus) {
                                model.setCount(model.mCount or 0x2)
                            }
                            "replyAssistance" -> if (roomCore.configurationStatus) {
                                model.setCount(model.mCount or 0x4)
                            }
                            "sentiment" -> if (roomCore.configurationStatus) {
                                model.setCount(model.mCount or 0x1)
                            }
                            "writingAssistant" -> if (roomCore.configurationStatus) {
                                // Bit 8 is set here, but observe only dispatches steps for bits 1,
                                // 2 and 4.
                                model.setCount(model.mCount or 0x8)
                            }
                        }
                    }
                }
            }
        }
    }
}

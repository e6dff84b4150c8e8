/*
 * Connects the chat editor's AI rewrite interface to the app's use cases. isEnabled reads one bit
 * of the factory's flags, and initialize applies the font and accent theme. rewriteText asks which
 * AI features are supported. submitRewrite sends the text with its chosen actions and maps the
 * reply. Both suspend methods turn Result2 outcomes into a Kotlin Result.
 */
package app.ai.analysis

import ai.model.AiResponseMapper
import app.im.model.AIResponse
import app.im.model.SupportedAIFeatureModel
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import android.content.Context
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import app.im.ImManager
import app.chat.ui.AiRewriteApi
import org.json.JSONObject
import app.provider.AppProviders
import theme.ThemeManager
import app.locale2.ThemeHelper
import usecase.UseCaseExecutor
import ai.result.ModuleFilter
import ai.result.Result2
import java.util.HashMap

internal class GenAiActions(
    private val factory: ImChatSupport.Companion.AiAnalysisObserverFactory,
    private val context: Context
) : AiRewriteApi {

    override val isEnabled: Boolean
        get() = (factory.flags() and 4) != 0

    override fun initialize(ctx: Context?) {
        val font = AppUtils.getFontName()
        val roboto = AppConstants.useRobotoFont
        val theme = ThemeHelper.getAccentTheme()
        // Falls back to the construction context when ctx is null.
        ThemeManager.applyTheme(ctx ?: context, font, roboto, theme)
    }

    override suspend fun rewriteText(textToRewrite: String?): Result<SupportedAIFeatureModel> {
        val useCase = AppProviders.UseCaseProvider.createDispatchUseCase()

        // The argument is parsed as a Long for the filter; null gives 0, and non-numeric text
        // throws NumberFormatException.
        val moduleFilter = ModuleFilter(textToRewrite?.toLong() ?: 0L, 0, 0, Module.TICKETS)
        val requestValues = SupportedAIFeaturesUseCase.SupportedAIFeaturesParams(moduleFilter, false)

        val executeResult = UseCaseExecutor.instance.execute(useCase, requestValues)

        return if (executeResult is Result2.Success<*>) {
            val data = executeResult.data as SupportedAIFeaturesUseCase.SupportedAIFeaturesResult
            Result.success(AiResponseMapper.toFeatureModel(data.supportedAIFeatures))
        } else {
            // Every non-success result becomes an exception without a message.
            Result.failure(Exception())
        }
    }

    override suspend fun submitRewrite(
        textToRewrite: String?,
        selectedLanguage: String?,
        selectedOptions: Map<String, String?>?,
        entryPoint: String?,
        editorName: String?,
    ): Result<AIResponse> {
        // Checked before any request, so the caller gets the localized no-network message.
        if (!AppUtils.isNetworkConnected())
            return Result.failure(Exception(this.context.getString(R.string.common_no_network_connection)))
        val orgId = ImManager.getInstance().serviceOrgId ?: "0"
        val moduleFilter = ModuleFilter(orgId.toLong(), 0, 0, Module.TICKETS)
        // The language entry is sent as a separate TRANSLATE action instead of a plain option
        val options = HashMap(selectedOptions ?: emptyMap())
        // Works on a copy, so the caller's map keeps its LANGUAGE entry; for example, {K: v,
        // LANGUAGE: fr} sends K as an option and appends {type: TRANSLATE, language: fr}.
        options.remove("language".uppercase())
        val aiActionsJson = ToastHelper.buildJsonArrayFromMap(options)
        val language = selectedOptions?.get("language".uppercase())
        if (language != null) {
            val languageJson = JSONObject()
            languageJson.put("type", "TRANSLATE")
            languageJson.put("language", language)
            aiActionsJson.put(languageJson)
        }
        // A null text is sent as an empty string.
        val request = SaveAiActionsUseCase.SaveAiActionsRequest(moduleFilter, textToRewrite.orEmpty(), aiActionsJson, editorName, entryPoint)

        val useCase = AppProviders.UseCaseProvider.createAccessUseCase()
        val response = UseCaseExecutor.instance.execute(useCase, request)
        return if (response is Result2.Success<*>) {
            val data = response.data as SaveAiActionsUseCase.SaveAiActionsResponse
            Result.success(AiResponseMapper.toAiResponseModel(data.aiResponse))
        } else {
            // The failure's error detail is made a string and passed through ToastHelper to form
            // the message.
            Result.failure(Exception(ToastHelper.getErrorMessage((response as Result2.Failure).error.error?.toString())))
        }
    }
}

package app.ai.analysis

import ai.model.AiResponseMapper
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

class GenAiActions(
    private val factory: AiAnalysisObserverFactory,
    private val context: Context
) : AiRewriteApi {

    override fun isEnabled(): Boolean {
        // Enabled only when the bit with value 4 is set in the flags. For example, flags 6 enables
        // it and flags 3 does not.
        return (factory.flags() and 4) != 0
    }

    override fun initialize(ctx: Context) {
        val font = AppUtils.getFontName()
        val roboto = AppConstants.useRobotoFont
        val theme = ThemeHelper.getGenAIFluxTheme()
        ThemeManager.applyThemeWithDefaults(ctx, font, roboto, theme)
    }

    override suspend fun rewriteText(text: String?): Result<AiFeatureModel> {
        val useCase = AppProviders.UseCaseProvider.createDispatchUseCase()

        // The text is parsed as the numeric id, so null gives 0 and non-numeric text throws
        // NumberFormatException.
        val moduleFilter = ModuleFilter(text?.toLong() ?: 0L, 0, 0, Module.TICKETS)
        val requestValues = SupportedAIFeaturesUseCase.SupportedAIFeaturesParams(moduleFilter, false)

        val executeResult = UseCaseExecutor.Companion.instance().execute(useCase!!, requestValues)

        return if (executeResult is Result2.Success) {
            val data = executeResult.data as SupportedAIFeaturesUseCase.SupportedAIFeaturesResult
            Result.success(AiResponseMapper.toFeatureModel(data.supportedAIFeatures))
        } else {
            // Any non-Success result becomes a failure with no message.
            Result.failure(Exception())
        }
    }

    override suspend fun submitRewrite(entityId: String?, context: String?, data: MutableMap<String?, String?>?, format: String?, source: String?): Result<AiResponseModel> {
        // Checked first so nothing is built or sent offline. The caller gets the localized
        // no-network message.
        if (!AppUtils.isNetworkConnected())
            return Result.failure(Exception(this.context.getString(R.string.common_no_network_connection)))
        // A missing org id falls back to 0 instead of failing.
        val orgId = ImManager.Companion.getInstance().serviceOrgId?: "0"
        val moduleFilter = ModuleFilter(orgId.toLong(), 0, 0, Module.TICKETS)
        // The language entry is sent as a separate TRANSLATE action instead of a plain option
        val aiActionsJson = ToastHelper.buildJsonArrayFromMap(HashMap(data).also { it.remove("language".uppercase()) })
        // The key is looked up as "LANGUAGE", the same uppercased key removed above. The TRANSLATE
        // entry is appended after all other actions.
        val language = data?.get("language".uppercase())
        if (language != null) {
            val languageJson = JSONObject()
            languageJson.put("type", "TRANSLATE")
            languageJson.put("language", language)
            aiActionsJson.put(languageJson)
        }
        val request = SaveAiActionsUseCase.SaveAiActionsRequest(moduleFilter, context, aiActionsJson, source, format)

        val useCase = AppProviders.UseCaseProvider.createAccessUseCase()
        val response = UseCaseExecutor.Companion.instance().execute(useCase!!, request)
        return if (response is Result2.Success) {
            val data = response.data as SaveAiActionsUseCase.SaveAiActionsResponse
            val responseModel = data.aiResponse
            Result.success(AiResponseMapper.toAiResponseModel(responseModel))
        } else {
            // Every non-Success result is assumed to be Result2.Failure. The server's error body
            // becomes the exception message.
            Result.failure(Exception(ToastHelper.getErrorMessage((response as Result2.Failure).error.errorBody)))
        }
    }
}

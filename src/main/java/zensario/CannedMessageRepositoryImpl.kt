package zensario

import app.agent.photo.MessageUtils
import app.agent.photo.ZIMErrorFactory
import com.zoho.im.core.base.domain.repository.DataAccessType
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMCannedButtonType
import com.zoho.im.core.domain.model.ZIMCannedMessagePlaceHolderType
import data.result.ErrorResult
import data.result.SuccessResult
import im.repository.MessageRepository
import zim.model.CannedMessage
import kotlin.coroutines.cancellation.CancellationException

class CannedMessageRepositoryImpl(
    private val localRepository: CannedMessageLocalSource,
    private val remoteRepository: SuspendingDataSource
) : MessageRepository {

    /**
     * Fetches the template languages from the remote source when [type] allows remote access.
     *
     * @param type Specifies whether the remote source may be queried
     * @param onSuccess Callback invoked with the retrieved data and the source type that provided it
     * @param onError Callback invoked with the error information if the operation fails;
     *        any throwable raised during the operation, other than a cancellation, is also reported here
     */
    override suspend fun fetchMessages(
        type: DataAccessType,
        onSuccess: (Any, ZIMDataSourceType) -> Unit,
        onError: (Any) -> Unit
    ) {
        // When remote access is not allowed, neither callback is invoked.
        if (type.doGetRemoteData) {
            try {
                val dataResult = remoteRepository.loadAll()
                when (dataResult) {
                    is SuccessResult -> {
                        onSuccess(dataResult.data!!, ZIMDataSourceType.REMOTE)
                    }
                    is ErrorResult -> {
                        onError(dataResult.error)
                    }
                }
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                // This also catches exceptions thrown inside onSuccess, so onError can run after
                // onSuccess has already been called.
                onError(
                    ZIMErrorFactory.remoteThrowableError(
                        functionName = "getTemplateLanguages",
                        throwable = t
                    )
                )
            }
        }
    }

    /**
     * Fetches the details of a canned message from the remote repository and extracts the values
     * the user entered for the template placeholders: body parameters, header parameters and URL parameters.
     *
     * @param type Defines the data access strategy. If `doGetRemoteData` is false, the operation is skipped.
     * @param cannedMessage The message object containing the message ID, the entered message and its translations.
     * @param onSuccess A callback invoked when the operation succeeds. Receives a map of the placeholder values
     *                  categorized by type (BODY_PARAMS, HEADER_PARAMS, URL_PARAMS), along with the data source type.
     * @param onError A callback invoked when the operation fails. Any throwable caught during the execution, other
     *                than a cancellation, is forwarded here as a generated error.
     */
    override suspend fun fetchMessagesByChannel(
        type: DataAccessType,
        cannedMessage: CannedMessage,
        onSuccess: (Any, ZIMDataSourceType) -> Unit,
        onError: (Any) -> Unit
    ) {
        if (type.doGetRemoteData) {
            try {
                when (val dataResult = remoteRepository.loadItem(cannedMessage.id)) {
                    is SuccessResult -> {
                        // The cast throws if the data is not a CannedMessage, which is reported
                        // through the catch below. It also smart-casts data for the lines that
                        // follow.
                        dataResult.data as CannedMessage
                        // Only the first local translation is used. Its language selects the
                        // server translation. With no local translations, the match is against a
                        // null language.
                        val selectedTranslation = cannedMessage.translations?.firstOrNull()
                        val matchingTranslation =
                            dataResult.data.translations?.firstOrNull { it.language == selectedTranslation?.language }
                        val body =
                            matchingTranslation?.message ?: "" // Updated message has the body
                        // The server text is the template and the user's text is the filled-in
                        // version. splitTemplate recovers the values that were entered.
                        val userEnteredMessage = cannedMessage.message ?: ""

                        val index = MessageUtils.extractPlaceholders(body)
                        val matchingParams: List<Any>? =
                            MessageUtils.splitTemplate(body, userEnteredMessage)
                        val templateMap = mutableMapOf<ZIMCannedMessagePlaceHolderType, List<Any>>()
                        // BODY_PARAMS is added only when the server body has placeholders and
                        // splitTemplate produced a list.
                        if (index.isNotEmpty() && matchingParams != null) {
                            templateMap[ZIMCannedMessagePlaceHolderType.BODY_PARAMS] =
                                matchingParams.toMutableList()
                        }

                        val matchingHeaderMessage =
                            matchingTranslation?.templateItems?.header?.message
                        val selectedHeaderMessage =
                            selectedTranslation?.templateItems?.header?.message


                        val headerIndex =
                            MessageUtils.extractPlaceholders(matchingHeaderMessage ?: "")
                        // Header values are only extracted when both the server header and the
                        // user's header text exist.
                        val headerMatchingParams =
                            if (matchingHeaderMessage != null && selectedHeaderMessage != null) {
                                MessageUtils.splitTemplate(
                                    matchingHeaderMessage, selectedHeaderMessage
                                )
                            } else null

                        if (headerIndex.isNotEmpty() && headerMatchingParams != null) {
                            templateMap[ZIMCannedMessagePlaceHolderType.HEADER_PARAMS] =
                                headerMatchingParams.toMutableList()
                        }
                        val matchingButtons =
                            matchingTranslation?.templateItems?.buttons
                        val selectedButtons =
                            selectedTranslation?.templateItems?.buttons

                        // Values from every URL button go into one flat list, in button order.
                        val urlButtonParams = mutableListOf<Any>()
                        matchingButtons?.let { buttons ->
                            for (i in buttons.indices) {
                                val button = buttons[i]
                                if (button.type == ZIMCannedButtonType.URL) {
                                    val urlButtonMessage = button.action ?: ""
                                    // Buttons are paired by position. A missing or action-less
                                    // local button is compared as an empty string.
                                    val selectedUrlButtonMessage =
                                        selectedButtons?.getOrNull(i)?.action ?: ""

                                    val urlParamIndices =
                                        MessageUtils.extractPlaceholders(urlButtonMessage)
                                    val urlMatchingParams = MessageUtils.splitTemplate(
                                        urlButtonMessage, selectedUrlButtonMessage
                                    )

                                    // A button contributes only when its URL has placeholders and
                                    // at least one value was recovered.
                                    if (urlParamIndices.isNotEmpty() && urlMatchingParams != null && urlMatchingParams.isNotEmpty()) {
                                        urlButtonParams.addAll(urlMatchingParams)
                                    }
                                }
                            }
                        }

                        // Keys are present only when they have values. An empty map is still
                        // reported as success.
                        if (urlButtonParams.isNotEmpty()) {
                            templateMap[ZIMCannedMessagePlaceHolderType.URL_PARAMS] = urlButtonParams
                        }
                        onSuccess(templateMap, ZIMDataSourceType.REMOTE)
                    }

                    is ErrorResult -> {
                        onError(dataResult.error)
                    }
                }
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                onError(
                    ZIMErrorFactory.remoteThrowableError(
                        functionName = "getZensaRioDetail",
                        throwable = t
                    )
                )
            }
        }
    }
}

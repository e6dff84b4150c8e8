package app.articles

import app.http.HttpClient
import app.network.Repository
import app.response2.ChatResponseProcessor
import com.zoho.desk.data.network.common.AppError
import com.zoho.desk.data.network.common.AppErrorMapper
import com.zoho.desk.data.network.common.ErrorResponse2
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import network.model.NetworkHistoryComment
import network.model.NetworkHistoryCommentResponse
import network.model.NetworkHistoryEvent
import network2.NetworkResponse2
import java.io.IOException

// This excerpt is part 13 of 16 of ArticleRemoteSource. It holds the fetch of an article
// translation's history: it loads the history page, parses each event and maps failures to AppError.
// Used here, declared in other parts:
//   fun getApiClient(k: ArticleRemoteSource): ChatResponseProcessor
//   private fun createSession(): ChatResponseProcessor
class ArticleRemoteSource(
    private val apiClient: ApiDependency,
    private val platformInfo: AuthProvider,
    private val apiProvider: Repository,
    private val enableStubs: Boolean,
    private val inputGuard: ArticleMapper,
    private val httpClient: HttpClient,
    private val apiClientLazy: Lazy<ChatResponseProcessor>,
) : KbNetworkRepository {

    private companion object

    /**
     * Returns one page of history events for a translation, in the order the server lists them,
     * with comment events enriched from the page's comment list.
     */
    override suspend fun fetchTranslationHistory(
        orgId: Long,
        articleId: Long,
        languageCode: String,
        events: List<String>,
        from: Int,
        limit: Int
    ): Result<List<NetworkHistoryEvent>> {
        // Called outside the try, so an exception thrown while creating the session reaches the
        // caller instead of becoming a failed Result.
        val cid = createSession()
        val orgIdStr = orgId.toString()

        return try {
            // from and limit are always sent, even when zero. "events" is added only when a filter
            // is given.
            val queryParams = mutableMapOf<String, Any>(
                "from" to from,
                "limit" to limit
            )
            // An empty list leaves the "events" key out entirely rather than sending an empty
            // value. For example, ["TAGS_ADDED", "TITLE_EDITED"] is sent as
            // "TAGS_ADDED,TITLE_EDITED".
            if (events.isNotEmpty()) {
                queryParams["events"] = events.joinToString(",")
            }

            val response = getApiClient(this).getHttpClientProvider().get(
                endpoint = "articles/$articleId/translations/$languageCode/history",
                params = mapOf("orgId" to orgId),
                queryParams = queryParams
            )

            // The body is read before the status check, so the success and error branches both
            // parse this same string.
            val bodyStr = cid.processResponse(response, orgIdStr)

            // Any 2xx status counts as success. Every other status goes to the error-body path.
            if (response.status.value in 200..299) {
                // 1. Decode the generic event index list and the per-page comment list separately.
                val indexList = JsonFactory.generic().decodeFromString(
                    NetworkResponse2.serializer(JsonObject.serializer()),
                    bodyStr
                )
                // The same body is decoded a second time with the comment-response shape, so the
                // "data" list and the "comments" list are read from one payload.
                val def = JsonFactory.generic().decodeFromString(NetworkHistoryCommentResponse.serializer(), bodyStr)
                val mappedEvents = mutableListOf<NetworkHistoryEvent>()

                // 2. Map each raw event to its typed event by its "event" field
                indexList.data.forEach { rawElem ->
                    val rawEvent = rawElem.jsonObject
                    // An element without an "event" key is skipped and does not appear in the
                    // result. An element that is not a JSON object makes jsonObject throw, which
                    // fails the whole call as AppError.Unknown.
                    val eventType = rawEvent["event"]?.jsonPrimitive?.content ?: return@forEach

                    // Any event name not listed below falls through to CommonEvent, so
                    // unrecognised types are kept rather than dropped.
                    when (eventType) {
                        "VERSION_UPDATED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.VersionUpdated.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENTS_ADDED" -> {
                            val baseEvent = JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.CommentAdded.serializer(),
                                rawEvent
                            )
                            // find returns the first comment with a matching id. If no comment in
                            // the page matches, the event is still added, just without comment
                            // data.
                            def.comments.find { it.id == baseEvent.addedCommentId }
                                ?.let { comment ->
                                    baseEvent.setAddedCommentData(
                                        JsonFactory.generic()
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                    )
                                }
                            // The event is added whether or not comment data was attached. The
                            // same holds for the trashed and edited branches.
                            mappedEvents.add(baseEvent)
                        }

                        "TRANSLATION_STATE_UPDATED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationStateUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_EDITED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TagsUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "SEO_STATUS_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.SeoStatusChanged.serializer(),
                                rawEvent
                            )
                        )
                        "SECTION_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.SectionChanged.serializer(),
                                rawEvent
                            )
                        )
                        "VERSION_CREATED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.VersionCreated.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENT_TRASHED" -> {
                            val baseEvent = JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.CommentTrashed.serializer(),
                                rawEvent
                            )
                            // Same lookup as for added comments, keyed by trashedCommentId.
                            def.comments.find { it.id == baseEvent.trashedCommentId }
                                ?.let { comment ->
                                    baseEvent.setTrashedCommentData(
                                        JsonFactory.generic()
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                    )
                                }
                            mappedEvents.add(baseEvent)
                        }

                        "METRICS_CLEARED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.MetricsCleared.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_OWNER_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationOwnerChanged.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_SOURCE_LANGUAGE_UPDATED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationSourceLanguageUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "SEO_TITLE_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.SeoTitleUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TRANSLATION_SOURCE_VERSION_UPDATED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TranslationSourceVersionUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_DELETED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TagsDeleted.serializer(),
                                rawEvent
                            )
                        )
                        "TITLE_EDITED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TitleEdited.serializer(),
                                rawEvent
                            )
                        )

                        "COMMENTS_EDITED" -> {
                            val baseEvent = JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.CommentEdited.serializer(),
                                rawEvent
                            )
                            // Same lookup, keyed by editedCommentId.
                            def.comments.find { it.id == baseEvent.editedCommentId }
                                ?.let { comment ->
                                    baseEvent.setEditedCommentData(
                                        JsonFactory.generic()
                                            .encodeToJsonElement(NetworkHistoryComment.serializer(), comment)
                                            .jsonObject
                                    )
                                }
                            mappedEvents.add(baseEvent)
                        }

                        "PERMALINK_EDITED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.PermalinkEdited.serializer(),
                                rawEvent
                            )
                        )
                        "STATUS_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.StatusChanged.serializer(),
                                rawEvent
                            )
                        )
                        "VERSION_REVERTED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.VersionReverted.serializer(),
                                rawEvent
                            )
                        )
                        "DISPALY_PERMISSION_CHANGED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.DisplayPermissionUpdated.serializer(),
                                rawEvent
                            )
                        )
                        "TAGS_ADDED" -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.TagsAdded.serializer(),
                                rawEvent
                            )
                        )

                        else -> mappedEvents.add(
                            JsonFactory.generic().decodeFromJsonElement(
                                NetworkHistoryEvent.CommonEvent.serializer(),
                                rawEvent
                            )
                        )
                    }
                }
                // The list may be empty when the page has no events or every element lacked an
                // "event" key.
                Result.success(mappedEvents)
            } else {
                // If the error body does not match ErrorResponse2, decoding throws. The failure
                // then surfaces as AppError.Unknown and the HTTP status is not passed on.
                val errorBody = JsonFactory.generic().decodeFromString(
                    ErrorResponse2.serializer(),
                    bodyStr
                )
                // The mapping uses both the numeric status and the decoded error body.
                Result.failure(AppErrorMapper.toAppError(response.status.value, errorBody))
            }
        } catch (e: IOException) {
            // This clause must stay ahead of the generic Exception clause, or I/O failures would
            // be reported as Unknown instead of NetworkUnavailable.
            Result.failure(AppError.NetworkUnavailable)
        } catch (e: Exception) {
            // Any other exception, including a JSON decoding failure on the success path, is
            // reported as AppError.Unknown.
            Result.failure(AppError.Unknown)
        }
    }
}

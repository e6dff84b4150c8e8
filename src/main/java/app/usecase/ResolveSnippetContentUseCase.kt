/*
 * Gets a snippet's content for a given ticket through the untyped UseCase contract. executeUseCase
 * casts the request, asks repository.fetchRemoteSnippets with the portal, ticket and snippet ids,
 * and reduces the returned list to one string. The request and response classes define value
 * equality over their fields.
 */
package app.usecase

import ai.result.Result2 as Result
import repository.SnippetsRepository
import usecase.UseCase

class ResolveSnippetContentUseCase(private val repository: SnippetsRepository) : UseCase() {

    /**
     * Throws ClassCastException if the request is not this class's RequestValue.
     */
    override suspend fun executeUseCase(requestValues: RequestValues) = resolveContent(requestValues as RequestValue)

    /**
     * The applied snippet's content, its placeholders filled for the ticket (empty when none came
     * back). Any non-success result is returned unchanged as a Result.Failure and is not rewrapped.
     */
    protected suspend fun resolveContent(requestValues: RequestValue) = when(val result = repository.fetchRemoteSnippets(
            requestValues.portalId, requestValues.ticketId, requestValues.snippetId)){
        is Result.Success -> Result.Success(ResponseValue(result.data.firstOrNull()?.content.orEmpty()))
        else -> result as Result.Failure
    }

    /**
     * Equality and hash use all three ids, so requests that differ only in snippetId are distinct.
     */
    class RequestValue(val portalId: String, val ticketId: String, val snippetId: String) : RequestValues {
        override fun toString(): String {
            return "RequestValue(portalId=$portalId, ticketId=$ticketId, snippetId=$snippetId)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RequestValue) return false

            if (portalId != other.portalId) return false
            if (ticketId != other.ticketId) return false
            if (snippetId != other.snippetId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = portalId.hashCode()
            result = 31 * result + ticketId.hashCode()
            result = 31 * result + snippetId.hashCode()
            return result
        }
    }

    /**
     * replacedContent is never null, because a missing snippet or content arrives as "".
     */
    class ResponseValue(val replacedContent: String) : UseCase.ResponseValue {
        override fun toString(): String {
            return "ResponseValue(replacedContent=$replacedContent)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResponseValue) return false

            if (replacedContent != other.replacedContent) return false

            return true
        }

        override fun hashCode(): Int {
            return replacedContent.hashCode()
        }
    }
}

/*
 * Runs a snippet repository call behind the untyped UseCase contract and answers with a boolean
 * response. executeUseCase casts the generic request, passes its snippet to
 * repository.loadSummary, and turns any success into a response carrying true. Other outcomes are
 * handed back as the repository's failure.
 */
package app.usecase

import ai.result.Result2 as Result
import app.model4.Snippet
import repository.SnippetsRepository
import usecase.UseCase

class DeleteSnippetUseCase(private val repository: SnippetsRepository) : UseCase() {

    /**
     * The cast throws ClassCastException when any other RequestValues type is passed in.
     */
    override suspend fun executeUseCase(requestValues: RequestValues) = deleteSnippet(requestValues as DeleteSnippetRequestValue)

    /**
     * The success payload is discarded, and only the fact of success is reported. A result that is
     * neither Success nor Failure would make the cast throw.
     */
    protected suspend fun deleteSnippet(requestValues: DeleteSnippetRequestValue) = when(val result = repository.loadSummary(
            requestValues.snippetEntity)){
        is Result.Success<*> -> Result.Success(DeleteSnippetResponseValue(true))
        else -> result as Result.Failure
    }

    class DeleteSnippetRequestValue(val snippetEntity: Snippet) : RequestValues {
        override fun toString(): String {
            return "RequestValue(snippetEntity=$snippetEntity)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteSnippetRequestValue) return false

            if (snippetEntity != other.snippetEntity) return false

            return true
        }

        override fun hashCode(): Int {
            return snippetEntity.hashCode()
        }
    }

    /**
     * result is private, so callers can observe it only through equals and toString.
     */
    class DeleteSnippetResponseValue(private val result: Boolean) : ResponseValue {
        override fun toString(): String {
            return "ResponseValue(result=$result)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteSnippetResponseValue) return false

            if (result != other.result) return false

            return true
        }

        override fun hashCode(): Int {
            return result.hashCode()
        }
    }
}

/*
 * Brings a module's stored starred views in line with a desired list. `executeUseCase` casts the
 * request and passes it to `execute`, which reads the local views and works out which ids to
 * unstar and which to star, then asks the repository to reorder them. The helpers read the filter
 * from the inherited `requestValues` property, not from `execute`'s parameter. Any helper failure
 * throws `ViewActionFailureException`, and `execute` turns it into a `Failure` that carries the
 * action label.
 */
package com.zoho.support.obraTia.domain.usecases

import ai.result.ModuleFilter
import ai.result.Result2
import app.velmetia.ModuleView
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import obratia.ModuleViewsManager
import usecase.UseCase

class SaveViewActions(private val repository: ModuleViewsManager): UseCase() {
    data class RequestValues(val filter: ModuleFilter, val desiredList: List<ModuleView>): UseCase.RequestValues
    object Done: UseCase.ResponseValue
    /**
     * Carries the action name ("UNSTAR", "STAR" or "REORDER") that `execute` puts into the failure
     * response.
     */
    inner class ViewActionFailureException(val action: String): Exception()

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? {
        return execute(requestValues as RequestValues)
    }

    // Brings the stored starred views in line with the desired list: unstars removed ones, stars new ones, then reorders.
    protected suspend fun execute(requestValues: RequestValues): Any {
        return try {
            // Only starred entries of the desired list count, and their order is kept because
            // `reorder` compares it later.
            val desiredIds = requestValues.desiredList.filter { it.isStarredView }.map { it.viewId }
            val localResult = repository.getLocalViews(requestValues.filter)
            if (localResult is Result2.Success) {
                // The stored starred views, in their starred order (the store holds every view of the module).
                val localList = localResult.data.filter { it.isStarredView }.sortedBy { it.position }
                if (localList.isNotEmpty()) {
                    if (desiredIds.isEmpty())
                        unstar(localList.map { it.viewId })
                    else {
                        val localIds = localList.map { it.viewId }
                        // Example: localIds [1,2,3] and desiredIds [3,4] give staying {3},
                        // removeList [1,2] and addList [4].
                        val stayingIds = localIds.intersect(desiredIds)
                        val removeList = localIds.toMutableList().also { it.removeAll(stayingIds) }
                        val addList = desiredIds.toMutableList().also { it.removeAll(stayingIds) }
                        unstar(removeList)
                        star(addList)
                        // Compares the order from before the changes with the desired order, so in
                        // the example above the lists differ and a reorder request is sent.
                        reorder(localIds, desiredIds)
                    }
                } else
                    star(desiredIds)
                            // Reached after each of the three branches when no helper threw.
                            Result2.Success(Done)
            }
            else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION))
        } catch (e: ViewActionFailureException) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNABLE_TO_PERFORM_ACTION, e.action))
        }
    }

    private suspend fun unstar(ids: List<Long>) {
        // The non-short-circuit `and` still calls the repository for every id after one fails, and
        // the exception is thrown only after the loop.
        var result = true
        ids.forEach { id ->
            result = result and (requestValues as RequestValues).let {
                repository.deleteViews(it.filter, listOf(id)).isSuccess()
            }
        }
        if (!result)
            throw ViewActionFailureException("UNSTAR")
    }

    private suspend fun star(ids: List<Long>) {
        var result = true
        ids.forEach { id ->
            result = result and (requestValues as RequestValues).let {
                repository.updateViews(it.filter, listOf(id)).isSuccess()
            }
        }
        if (!result)
            throw ViewActionFailureException("STAR")
    }

    private suspend fun reorder(localIds: List<Long>, desiredIds: List<Long>) {
        // Nothing is sent when either list is empty or when both already match.
        if (desiredIds.isNotEmpty() && localIds.isNotEmpty()) {
            if (localIds != desiredIds) {
                (requestValues as RequestValues).filter.sortFields = desiredIds
                val result = repository.fetchViews((requestValues as RequestValues).filter)
                val check = result.isSuccess()
                if (!check)
                        throw ViewActionFailureException("REORDER")
            }
        }
    }
}

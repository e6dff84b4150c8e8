package activityusecase

import ai.result.ModuleFilter
import app.mapping.ActivitiesRepository
import usecase.UseCase

/**
 * Moves the activities whose ids the filter holds (calls, tasks and events alike) to the trash on
 * the server; the caller removes them from its local store after a success. The result is the
 * remote repository's Result2.
 */
class DeleteActivitiesUseCase(private val repository: ActivitiesRepository) : UseCase() {

    override suspend fun executeUseCase(requestValues: UseCase.RequestValues): Any? =
        repository.remoteRepository.fetchByFilter((requestValues as RequestValues).filter)

    class RequestValues(val filter: ModuleFilter) : UseCase.RequestValues
}

/*
 * Updates an agent through the repository and turns a successful result into a response holding
 * that agent. A listener object passed to updateAgent saves the UserOrgLevelPreference items it
 * receives and caches a selected agent. A failure is passed back unchanged.
 */
package agent.usecases

import agent.database.AgentsRepository
import agent2.Agents
import com.zoho.support.util.clearLocalization
import ai.result.ModuleFilter
import ai.result.Result2
import userpreferences.UserPreferencesRepo
import app.preference.UserOrgLevelPreference
import usecase.TypedUseCase as UseCase

class AgentDetailUseCase(private val agentRepository: AgentsRepository, private val preferenceRepository: UserPreferencesRepo) :
    UseCase<AgentDetailUseCase.RequestValue, AgentDetailUseCase.ResponseValue>() {

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {

        // Runs before the update, keyed by the filter's record id as a string.
        clearLocalization(requestValues.filter.recordId.toString())
        val result = agentRepository.updateAgent(requestValues.filter, object : SyncListener {
            override fun onItemsLoaded(list: List<Any?>?) {
                    // filterIsInstance keeps only UserOrgLevelPreference elements and drops nulls,
                    // so a mixed list saves just those preferences; a null list saves nothing.
                    list?.let { preferenceRepository.savePreferences(it.filterIsInstance<UserOrgLevelPreference>()) }
            }

            override fun onItemSelected(agent: Agents?) {
                agent?.let { agentRepository.cacheAgentDetails(it) }
            }
        })
        // Result2 is treated as either Success or Failure; the failure is returned as is, re-typed
        // to this use case's response.
        return if (result is Result2.Success)
            Result2.Success(ResponseValue(result.data))
        else
            result as Result2.Failure
    }

    data class RequestValue(val filter: ModuleFilter) : UseCase.RequestValues

    data class ResponseValue(val agent: Agents) : UseCase.ResponseValue
}

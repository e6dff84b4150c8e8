/*
 * Loads one agent's details into LiveData in two passes, a cached read and then a refresh, both
 * run through the same use case executor. The companion factory builds the view model with its
 * executor, use case and filter. loadAgentDetails then pushes each result into the agent, name,
 * status and error LiveData that the UI observes.
 */
package brivovel

import agent.usecases.QueryAgentUseCase
import agent2.Agents
import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCaseExecutor

/**
 * [AgentDetailsViewModel]
 *
 * This is responsible for loading individual agents' details. This is also responsible for
 * creating this [ViewModel] and passing dependencies required for the ViewModel.
 *
 */
 class AgentDetailsViewModel(private  val handler: UseCaseExecutor, private val getAgentDetails: QueryAgentUseCase,private var filter: AgentFilter) : ViewModel() {
    companion object AgentDetailsViewModelFactory  {
        /**
         * Returns a factory that ignores modelClass and always builds an AgentDetailsViewModel, so
         * it must only be asked for that type, or the unchecked cast fails where the result is
         * used.
         */
        fun createFactory(handler : UseCaseExecutor, getAgentDetails : QueryAgentUseCase, filter: AgentFilter,

                          ) : ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory{
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AgentDetailsViewModel(handler,getAgentDetails,filter) as T
                }
            }
        }
    }

    var agentLiveData = MutableLiveData(null as Agents?)
    var agentStatusLiveData = MutableLiveData(null as Any?)
    var agentNameLiveData = MutableLiveData(null as Any?)
    var errorLiveData = MutableLiveData(null as ErrorResponse?)
    
    /**
     * Sets LiveData values directly, so it must run on the main thread. A refresh success
     * overwrites the cached values. A failure sets the error and clears only agentLiveData,
     * leaving name and status as they were.
     */
    suspend fun loadAgentDetails() {
        // orgId and agentId are parsed with toLong, so a non-numeric filter throws
        // NumberFormatException before any request is made.
        val moduleFilter = ModuleFilter(filter.orgId.toLong(),0,0, Module.AGENTS,0).apply { entityId = filter.agentId.toLong() }

        // Load cached agents details.
        val requestValue =
            QueryAgentUseCase.RequestValue(moduleFilter, false)
        val result = handler.execute(
            getAgentDetails, requestValue
        ) as Result2<*>

        when (result) {
            is Result2.Success -> {
                val response = result.data as QueryAgentUseCase.ResponseValue
                agentLiveData.value = response.agent
                agentNameLiveData.value =  response.agent?.teams
                agentStatusLiveData.value =  response.agent?.departmentMappings
            }
            is Result2.Failure -> {
                errorLiveData.value = result.error
                agentLiveData.value = null
            }
        }

        // Refresh agent details.
        val request =
            QueryAgentUseCase.RequestValue(moduleFilter, true)
        // The second request differs from the first only in its boolean flag.
        val refreshResult = handler.execute(
            getAgentDetails, request
        ) as Result2<*>

        when (refreshResult) {
            is Result2.Success -> {
                val response = refreshResult.data as QueryAgentUseCase.ResponseValue
                agentLiveData.value = response.agent
                agentNameLiveData.value =  response.agent?.teams
                agentStatusLiveData.value =  response.agent?.departmentMappings
            }
            is Result2.Failure -> {
                errorLiveData.value = refreshResult.error
                agentLiveData.value = null
            }
        }
    }
}

/*
 * Loads the macros for one ticket, filters them by name and applies a chosen macro. setContext
 * must run first, because a ticket id of 0 makes every fetch publish an empty list. refresh and
 * reload both go through fetchTickets, which keeps the unfiltered macros in allTickets and
 * publishes them as selectable items in ticketsList, exposed as recentItems. search only
 * re-filters allTickets. applyMacro runs a separate use case on the IO dispatcher and posts the
 * outcome to the two LiveData fields.
 */
package app.macros

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.macros2.MacroApplyUseCase
import app.macros2.MacroListUseCase
import app.macros.selection.toSelectableMacros
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.Module
import ai.result.ModuleFilter
import ai.result.Result2 as Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import macros.Macro
import ui.listing.ItemListPresenter
import usecase.UseCaseExecutor

class TicketMacrosViewModel : ViewModel(), ItemListPresenter {
    private var ticketId: Long = 0
    private var departmentId: Long = 0
    private var teamId: Long = 0
    /**
     * Holds what the list shows, which may be a search-filtered subset of allTickets.
     */
    private val ticketsList = MutableStateFlow<List<Any>>(emptyList())
    override val recentItems: StateFlow<List<Any>> = ticketsList.asStateFlow()

    /**
     * Starts true so the screen shows loading until the first fetch finishes; every path through
     * fetchTickets sets it back to false.
     */
    private val refreshing = MutableStateFlow(true)
    override val resolvedItems: StateFlow<Boolean> = refreshing.asStateFlow()

    private val loadingMore = MutableStateFlow(false)
    override val favoriteItems: StateFlow<Boolean> = loadingMore.asStateFlow()

    private val busy = MutableStateFlow(false)
    override val pendingItems: StateFlow<Boolean> = busy.asStateFlow()

    private var allTickets = listOf<Macro>()

    private val errors: MutableLiveData<Boolean> = MutableLiveData()
    val getErrors: MutableLiveData<Boolean> get() = errors

    private val messages: MutableLiveData<Any> = MutableLiveData()
    val getMessages: MutableLiveData<Any> get() = messages

    override fun refresh() {
        viewModelScope.launch { fetchTickets(true) }
    }

    override fun reload() {
        viewModelScope.launch { fetchTickets(false) }
    }

    override fun loadMore() {}

    /** Drops the loaded macros; the next reload or refresh fetches them again. */
    override fun clearCache() {
        allTickets = emptyList()
        ticketsList.value = emptyList()
    }

    override fun search(query: String) {
        val q = query.trim()
        // A blank query, or one that is only spaces, restores the full list.
        if (q.isBlank()) {
            ticketsList.value = allTickets.toSelectableMacros()
            return
        }
        // Case-insensitive substring match on the trimmed query, so "esc" matches "Escalate".
        val filtered = allTickets.filter { it.name.contains(q, ignoreCase = true) }
        ticketsList.value = filtered.toSelectableMacros()
    }

    private suspend fun fetchTickets(isReload: Boolean) {
        if (ticketId == 0L) {
            ticketsList.value = emptyList()
            refreshing.value = false
            return
        }
        // refresh() passes true, which drives loadingMore and requests a refresh from the use
        // case; reload() passes false, which drives refreshing.
        if (isReload) loadingMore.value = true else refreshing.value = true
        val request = MacroListUseCase.RequestValue(
            filter = ModuleFilter(
                ticketId,
                teamId,
                departmentId,
                Module.TICKETS),
            refresh = isReload
        )
        val result = UseCaseExecutor.instance.execute(
            AppProviders.UseCaseProvider.createMediaUseCase()!!, request
        )
        if (result is Result.Success) {
            allTickets = result.data.items
            // A plain reload that returns no macros retries once as a refresh. The retry never
            // recurses again, because the isReload path publishes its result even when it is
            // empty.
            if (allTickets.isNotEmpty() || isReload) {
                ticketsList.value = allTickets.toSelectableMacros()
            } else if (!isReload) {
                fetchTickets(true)
            }
        } else {
            // A failed refresh clears the list; a failed reload falls back to a single refresh
            // attempt.
            if (isReload) {
                allTickets = emptyList()
                ticketsList.value = emptyList()
            } else {
                fetchTickets(true)
            }
        }
        // This runs after any nested retry, so both flags end up false.
        refreshing.value = false
        loadingMore.value = false
    }

    fun applyMacro(macroId: String) {
        val useCase = AppProviders.UseCaseProvider.createCategoryUseCase()
        val module =
            ModuleFilter(
                ticketId,
                teamId,
                departmentId,
                module = Module.TICKETS
            )
        // The macro id goes as the entity id (a non-numeric one as 0); the record id stays the org.
        module.entityId = macroId.toLongOrNull() ?: 0
        val request = MacroApplyUseCase.RequestValue(module)
        // The use case runs on IO, and the result is posted back on viewModelScope's main
        // dispatcher, where setting LiveData.value is allowed.
        viewModelScope.launch {
            when (val result = withContext(Dispatchers.IO) {
                UseCaseExecutor.instance.execute(
                    useCase!!, request
                )
            }) {
                is Result.Success -> errors.value = true
                is Result.Failure -> messages.value = result.error
            }
        }
    }

    fun setContext(ticketId: String?, departmentId: String?, teamId: String?) {
        // A null or non-numeric id becomes 0.
        this.ticketId = ticketId?.toLongOrNull() ?: 0
        this.departmentId = departmentId?.toLongOrNull() ?: 0
        this.teamId = teamId?.toLongOrNull() ?: 0
    }
}

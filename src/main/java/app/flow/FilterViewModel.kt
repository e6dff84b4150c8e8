/*
 * Holds the filter, search and selection state for a history list and exposes two cached paging
 * flows, one for active records and one for archived records. Each flow builds a
 * HistoryPagingSource from the current portalId, entityId, module, departmentId, query,
 * filterQuery and searchKeyword. It reads these values only when the Pager asks for a new source,
 * so they and repository must be set before collection starts, and later changes apply only to the
 * next source.
 */
package app.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.sync.ticket.HistoryPagingSource
import app.sync.ticket.TicketSyncRepository
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import organization.PortalCache

class FilterViewModel : ViewModel() {

    var repository: TicketSyncRepository? = null

    /**
     * Runs the attachment sync on the IO dispatcher in viewModelScope, so it is cancelled when the
     * ViewModel is cleared. Nothing happens while repository is null.
     */
    fun loadFilters(module: Module, portalId: String, entityId: String, departmentId: String, forRelatedList: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository?.syncTicketAttachments(entityId, portalId, departmentId, module, forRelatedList)
        }
    }

    private fun createSource() = createPagingSource(isArchived = false, filter = filterQuery, query = query, searchKeyword = searchKeyword)
    private fun createArchivedSource() = createPagingSource(isArchived = true, filter = filterQuery, query = query, searchKeyword = searchKeyword)

    private fun createPagingSource(isArchived: Boolean, filter: String, query: String, searchKeyword: String): HistoryPagingSource {
        // Throws if repository is still null when the Pager requests a source.
        return HistoryPagingSource(repository!!, portalId, entityId, module, departmentId, isArchived, query, filter, searchKeyword)
    }

    var isLoaded = false

    var filterMap: HashMap<String, PortalCache>? = null
    var isCustomFilter = false

    var lowerBound: Int? = null
    var upperBound: Int? = null

    var sortByAscending: Boolean? = null
    var isRefreshing = false

    /**
     * Changes only through selectFilter, which overwrites any earlier value.
     */
    var selectedFilter: String? = null
        private set
    var isSelected = false
    var selectedCount: Int? = null
        private set

    fun selectFilter(selectedFilter: String) {
        this.selectedFilter = selectedFilter
    }

    fun updateSelectedCount(count: Int) {
        selectedCount = count
    }

    var portalId: String = ""
    var entityId: String = ""
    var module: Module = Module.TICKETS
    var departmentId = ""

    var query = ""
    var searchKeyword: String = ""
    var filterQuery = ""

    var searchText: String = ""

    /**
     * Page size, prefetch distance and initial load size are all 25, so the first load fetches one
     * page instead of the library default of three. cachedIn keeps loaded pages in viewModelScope
     * so that new collectors reuse them.
     */
    var pagingData = Pager(
        PagingConfig(pageSize = defaultPageSize, prefetchDistance = defaultPageSize, enablePlaceholders = true, initialLoadSize = defaultPageSize),
        pagingSourceFactory = this@FilterViewModel::createSource
    ).flow.cachedIn(viewModelScope)

    var archivedPagingData = Pager(
        PagingConfig(pageSize = defaultPageSize, prefetchDistance = defaultPageSize, enablePlaceholders = true, initialLoadSize = defaultPageSize),
        pagingSourceFactory = this@FilterViewModel::createArchivedSource
    ).flow.cachedIn(viewModelScope)

    companion object {
        private const val defaultPageSize = 25
    }
}

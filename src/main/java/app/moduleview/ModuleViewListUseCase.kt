/*
 * Loads the module views for a filter and splits them into display groups. executeUseCase stores
 * the request before calling loadViews, because buildViewGroups reads the filter from that field,
 * so the grouping must not run before executeUseCase. loadViews reads the cache and fetches again
 * through refreshItems or syncRecords, depending on removeObsoletes. It then groups the successful
 * list, or passes a Failure through. Each group's views are removed from a working copy before the
 * next group is built, so no view appears in two groups. The groups come out as starred, all, then
 * blueprint and archived when present.
 */
package app.moduleview

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.obraTia.domain.model.ModuleViewType
import obratia.ModuleViewsManager
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.TypedUseCase as UseCase
import java.util.Locale

class ModuleViewListUseCase(private val repository: ModuleViewsManager) :
    UseCase<ModuleViewListUseCase.RequestValue, ModuleViewListUseCase.ResponseValue>() {
    // The last request, which buildViewGroups reads.
    private lateinit var requestValues: RequestValue

    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        this.requestValues = requestValues
        return loadViews(requestValues)
    }

    private fun buildViewGroups(list: List<ModuleView>): List<ModuleViewGroup> {
        val mutableList = list.toMutableList()
        val groups = ArrayList<ModuleViewGroup>()

        // The starred group is added even when empty, and it is the one marked selected.
        val starredViews = mutableList.starredViews()
        mutableList.removeAll(starredViews)
        groups.add(ModuleViewGroup(ModuleViewType.STARRED_VIEWS, starredViews, hasHeader = true, isSelected = true))

        // Blueprint views get their own group only for Tickets with a nonzero ownerId. Otherwise
        // they stay in the all or archived groups.
        val blueprintGroup = if ((requestValues as RequestValue).filter.ownerId != 0L && (requestValues as RequestValue).filter.module == Module.TICKETS) {
            val blueprintViews = mutableList.filterBlueprintViews()
            mutableList.removeAll(blueprintViews)
            ModuleViewGroup(ModuleViewType.BLUEPRINT_VIEWS, blueprintViews, hasHeader = true, isSelected = false)
        } else {
            null
        }

        // Archived views are taken out after the starred and blueprint views, so a starred
        // archived view stays in the starred group.
        val archivedGroup = if (mutableList.any { it.isArchivedView }) {
            val archivedViews = mutableList.filter { it.isArchivedView }
            mutableList.removeAll(archivedViews)
            ModuleViewGroup(ModuleViewType.ARCHIVED_VIEWS, archivedViews, hasHeader = false, isSelected = false)
        } else {
            null
        }

        val allViews = mutableList.sortViews()
        groups.add(ModuleViewGroup(ModuleViewType.ALL_VIEWS, allViews, hasHeader = true, isSelected = false))
        if (blueprintGroup != null) {
            groups.add(blueprintGroup)
        }
        if (archivedGroup != null) {
            groups.add(archivedGroup)
        }
        return groups
    }

    private fun List<ModuleView>.filterBlueprintViews(): List<ModuleView> {
        return filter { it.isBlueprintView }.sortedWith(DisplayNameComparator())
    }

    private fun List<ModuleView>.starredViews(): List<ModuleView> {
        // groupBy(...)[true] is null when nothing is starred, and that case gives emptyList.
        // Starred views are ordered by ascending position.
        return this.groupBy { it.isStarredView }[true].takeIf { !it.isNullOrEmpty() }?.sortedWith(SortOrderComparator()) ?: emptyList()
    }

    // Checks whether the "All <module>" view is among the views of the ALL_VIEWS group
    private fun hasDefaultAllView(requestValue: RequestValue, list: List<ModuleView>): Boolean {
        // The full grouping is built only to inspect ALL_VIEWS. A default view that is starred,
        // blueprint or archived therefore counts as absent and forces a refetch. With moduleName
        // "Tickets" the name sought is "All Tickets".
        return buildViewGroups(list)
                .firstOrNull { it.groupType == ModuleViewType.ALL_VIEWS }?.viewsList
                ?.firstOrNull { (it as? ModuleView)?.name == "All " + requestValue.filter.moduleName } != null
    }

    private fun List<ModuleView>.sortViews(): List<ModuleView> {
        if (isEmpty()) return emptyList()

        val baseComparator: Comparator<ModuleView> = LetterFirstComparator()
        // The boolean comparison puts false before true, so names not starting with a letter come
        // first; ties are broken by lowercased name. For example, "beta", "Alpha" and "9 open"
        // sort as "9 open", "Alpha", "beta".
        return sortedWith(TieBreakComparator(baseComparator))
    }

    // Reads the cached views and fetches them again when the cache fails, is empty or lacks the default view
    protected suspend fun loadViews(request: RequestValue): Result2<ResponseValue> {
        var result = repository.readLocal(request.filter)

        // A cache read that fails triggers a remote fetch instead of returning the failure.
        if (result !is Result2.Success<*>) {
            result = if (!request.removeObsoletes) {
                repository.refreshItems(request.filter)
            } else {
                repository.syncRecords(request.filter)
            }
        } else {

            val list = (result.data as Iterable<ModuleView>).toList()

            // A cache that is non-empty but lacks the "All" view is also fetched again.
            if (list.isEmpty() || !hasDefaultAllView(request, list)) {
                result = if (!request.removeObsoletes) {
                    repository.refreshItems(request.filter)
                } else {
                    repository.syncRecords(request.filter)
                }
            }
        }
        
        // The fetched result is grouped without the default-view check, and filterIsInstance drops
        // any items that are not ModuleView.
        return when (result) {
            is Result2.Success -> Result2.Success(ResponseValue(buildViewGroups((result.data as Iterable<*>).filterIsInstance<ModuleView>())))
            is Result2.Failure -> result
        }
    }

    private class SortOrderComparator : Comparator<ModuleView> {
        override fun compare(t1: ModuleView, t2: ModuleView): Int {
            // compareValues orders a null position before any non-null one.
            return compareValues(t1.position, t2.position)
        }
    }

    private class DisplayNameComparator : Comparator<ModuleView> {
        override fun compare(t1: ModuleView, t2: ModuleView): Int {
            return compareValues(t1.displayName, t2.displayName)
        }
    }

    private class LetterFirstComparator : Comparator<ModuleView> {
        override fun compare(t1: ModuleView, t2: ModuleView): Int {
            // An empty displayName gives false here, so it sorts with the names that start with a
            // non-letter.
            return compareValues(t1.displayName.firstOrNull()?.isLetter() == true, t2.displayName.firstOrNull()?.isLetter() == true)
        }
    }

    private class TieBreakComparator(private val comparator: Comparator<ModuleView>) : Comparator<ModuleView> {
        override fun compare(t1: ModuleView, t2: ModuleView): Int {
            val compare = comparator.compare(t1, t2)
            return if (compare != 0) {
                compare
            } else {
                // Locale.ROOT keeps the lowercasing, and so the order, the same whatever the
                // device locale.
                compareValues(t1.displayName.lowercase(Locale.ROOT), t2.displayName.lowercase(Locale.ROOT))
            }
        }
    }

    data class RequestValue(val filter: ModuleFilter, val refresh: Boolean, val removeObsoletes: Boolean = false) : UseCase.RequestValues

    data class ResponseValue(val list: List<ModuleViewGroup>) : UseCase.ResponseValue

    companion object {
        const val PAGE_SIZE = 8
    }
}

/*
 * Turns a module-view JSON response into ModuleView objects and then sorts them into display
 * groups. parseViewList builds one flat list from the all-views, starred and archived arrays,
 * setting each starred view's position and count and each view's blueprint flag. buildModuleViews
 * then takes views off a working copy in a fixed order, so each view lands in at most one group.
 * Sorting uses the nested comparators, which combine position, display name and whether a name
 * starts with a letter.
 */
package app.customviews

import api.parser.RecordParser
import app.velmetia.ModuleView
import app.velmetia.ModuleViewGroup
import com.zoho.support.obraTia.domain.model.ModuleViewType
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import ai.result.ModuleFilter

class ViewListBuilder : RecordParser {

	/**
	 * Returns groups in the order starred, all, blueprint, archived, whatever order they are built
	 * in. The starred and all groups are always present, even when empty; the blueprint and
	 * archived groups appear only when their conditions hold.
	 */
	fun buildModuleViews(filter: ModuleFilter, list: List<ModuleView>): List<ModuleViewGroup> {
		val remainingViews = list.toMutableList()
		val groups = ArrayList<ModuleViewGroup>()

		// 1. Starred views
		val starred = sortEnabledByValue(remainingViews)
		remainingViews.removeAll(starred)
		groups.add(ModuleViewGroup(ModuleViewType.STARRED_VIEWS, starred, hasHeader = true, isSelected = true))

		// 2. Blueprint views (only when the filter has an owner)
		val blueprintGroup = if (filter.ownerId != 0L) {
			val blueprint = sortVisibleByName(remainingViews)
			remainingViews.removeAll(blueprint)
			ModuleViewGroup(ModuleViewType.BLUEPRINT_VIEWS, blueprint, hasHeader = true, isSelected = false)
		} else null


		// 4. Archived views
		val archivedGroup = if (remainingViews.any { it.isArchivedView }) {
			val archived = remainingViews.filter { it.isArchivedView }
			remainingViews.removeAll(archived)
			ModuleViewGroup(ModuleViewType.ARCHIVED_VIEWS, archived, hasHeader = false, isSelected = false)
		} else null

		// 5. All remaining views
		val allViews = sortByNameAndLetter(remainingViews)
		groups.add(ModuleViewGroup(ModuleViewType.ALL_VIEWS, allViews, hasHeader = true, isSelected = false))

		// Append optional groups
		blueprintGroup?.let { groups.add(it) }
		archivedGroup?.let { groups.add(it) }

		return groups
	}

	/**
	 * Compares displayName case-sensitively, so "Zeta" sorts before "alpha".
	 */
	private fun sortVisibleByName(list: List<ModuleView>): List<ModuleView> =
		list.filter { it.isBlueprintView }
			.sortedWith(DisplayNameComparator())

	/**
	 * Keeps only starred views in ascending position, which is the index each had in the server's
	 * starred array; with no starred views the result is an empty list.
	 */
	private fun sortEnabledByValue(list: List<ModuleView>): List<ModuleView> =
		list.groupBy { it.isStarredView }[true]
			?.sortedWith(ValueComparator()) ?: emptyList()

	private fun sortByNameAndLetter(list: List<ModuleView>): List<ModuleView> {
		if (list.isEmpty()) return emptyList()
		return list.sortedWith(
			TieBreakingNameComparator(LetterFirstComparator())
		)
	}

	override fun parseList(jsonArray: JSONArray, filter: ModuleFilter): List<ModuleView> = emptyList()

	/**
	 * Returns -1 only when "count" is absent; a present but non-numeric value gives optInt's
	 * default of 0.
	 */
	fun readCount(response: JSONObject): Int =
		if (response.has("count")) response.optInt("count") else -1

	/**
	 * The sections must run in this order: the starred pass looks up views already added from
	 * listAllViews, so running it first would add duplicates instead of updating them.
	 */
	fun parseViewList(jsonObject: JSONObject, filter: ModuleFilter): List<ModuleView> {
		val viewList = mutableListOf<ModuleView>()

		val allViewsArray = jsonObject.optJSONArray("listAllViews")
		val starredViewsWrapper = jsonObject.optJSONArray("starredViews")
		// Starred views sit one level deeper: the outer array's first object holds its own
		// starredViews array.
		val starredViewsArray = starredViewsWrapper?.optJSONObject(0)?.optJSONArray("starredViews")
		val archivedViewsArray = jsonObject.optJSONArray("archivedViews")

		// 1. Parse all available views
		if (allViewsArray != null && allViewsArray.length() != 0) {
			for (i in 0 until allViewsArray.length()) {
				val viewJson = allViewsArray.optJSONObject(i)
				// optString gives "" for a missing id, so toLong throws NumberFormatException and
				// the whole parse stops.
				val view = ModuleView(
					viewId = viewJson.optString("id").toLong(),
					name = viewJson.optString("name"),
					displayName = viewJson.optString("displayLabel"),
					module = filter.module,
					departmentId = filter.ownerId,
					orgId = filter.recordId,
					isCustomView = viewJson.optBoolean("isCustomView")
				)
				// A view is marked as blueprint only when the owner is non-zero and its name
				// matches one of the systemViewNames exactly, case included.
				if (filter.ownerId != 0L) {
					view.isBlueprintView = systemViewNames.contains(view.name)
				}
				viewList += view
			}
		}

		// 2. Parse starred views and merge/update existing ones
		if (starredViewsArray != null && starredViewsArray.length() != 0) {
			for (i in 0 until starredViewsArray.length()) {
				val viewJson = starredViewsArray.optJSONObject(i)
				val viewId = viewJson.optString("id").toLong()
				val viewToFind = ModuleView(viewId)

				// Matching is by viewId only; if several views share the id, only the first is
				// updated.
				val existingViews = viewList.filter { it.viewId == viewToFind.viewId }
				if (existingViews.isNotEmpty()) {
					existingViews.first().apply {
						isStarredView = true
						count = viewJson.optInt("count", -1)
						// position is the index in the starred array, which ValueComparator later
						// uses to order the starred group.
						position = i
					}
				} else {
					// A starred view not found in listAllViews is added as a new entry built from
					// the starred JSON.
					val starred = ModuleView(
						viewId = viewToFind.viewId,
						name = viewJson.optString("name"),
						displayName = viewJson.optString("displayLabel"),
						count = viewJson.optInt("count", -1),
						module = filter.module,
						departmentId = filter.ownerId,
						orgId = filter.recordId,
						isStarredView = true,
						isCustomView = viewJson.optBoolean("isCustomView")
					)
					if (filter.ownerId != 0L) {
						starred.isBlueprintView = systemViewNames.contains(starred.name)
					}
					starred.position = i
					viewList += starred
				}
			}
		}

		// 3. Parse archived views
		if (archivedViewsArray != null && archivedViewsArray.length() != 0) {
			for (i in 0 until archivedViewsArray.length()) {
				val viewJson = archivedViewsArray.optJSONObject(i)
				// Archived entries are always added as new views, flagged custom, with no lookup
				// against earlier entries and no blueprint check.
				val archived = ModuleView(
					viewId = viewJson.optString("id").toLong(),
					name = viewJson.optString("name"),
					displayName = viewJson.optString("displayLabel"),
					module = filter.module,
					departmentId = filter.ownerId,
					orgId = filter.recordId,
					isArchivedView = true,
					isCustomView = true
				)
				viewList += archived
			}
		}

		return viewList
	}

	companion object {
		private val systemViewNames = listOf(
			"Active Blueprint Cases",
			"All Transitions",
			"My Team Transitions",
			"My Transitions",
			"Unassigned Transitions"
		)
	}

	class DisplayNameComparator : Comparator<ModuleView> {
		override fun compare(o1: ModuleView, o2: ModuleView): Int =
			compareValues(o1.displayName, o2.displayName)
	}

	class ValueComparator : Comparator<ModuleView> {
		override fun compare(o1: ModuleView, o2: ModuleView): Int =
			compareValues(o1.position, o2.position)
	}

	/**
	 * Uses the delegate's result unless it is 0, then compares lowercased display names with
	 * Locale.ROOT so the order does not depend on the device locale.
	 */
	class TieBreakingNameComparator(private val delegate: Comparator<ModuleView>) : Comparator<ModuleView> {
		override fun compare(o1: ModuleView, o2: ModuleView): Int =
			delegate.compare(o1, o2).takeIf { it != 0 } ?: compareValues(
				o1.displayName.lowercase(Locale.ROOT),
				o2.displayName.lowercase(Locale.ROOT)
			)
	}

	/**
	 * An empty display name counts as not starting with a letter.
	 */
	class LetterFirstComparator : Comparator<ModuleView> {
		override fun compare(o1: ModuleView, o2: ModuleView): Int =
			compareValues(
				o1.displayName.firstOrNull()?.isLetter() == true,
				o2.displayName.firstOrNull()?.isLetter() == true
			)
	}
}

/*
 * Builds a popup menu of filter, saved-filter, sort and clear entries, shows it below an anchor
 * view, and routes the picked entry to a ChooserCallbacks instance. showFilterMenu gets items from
 * buildMenuItems and sends each selection through dispatchMenuAction. isFilterSupported decides
 * whether the saved-filters entry appears. updateFilterIcon separately toggles the filter
 * indicator. The object holds no state, so calls can come in any order.
 */
package app.callbacks

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.zoho.support.R
import com.zoho.support.component.CustomPopupMenu
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils

object FilterMenu {

    /**
     * Items keep a fixed order: Filter, optional SavedFilters, Sort, then an optional separator
     * and Clear. Both flags false gives two items; both true gives five.
     */
    private fun buildMenuItems(
        context: Context,
        showSavedFilters: Boolean,
        showClear: Boolean
    ): MutableList<CustomPopupMenu.CustomPopUpMenuItem> {
        val list = mutableListOf<CustomPopupMenu.CustomPopUpMenuItem>()
        list.add(
            CustomPopupMenu.CustomPopUpMenuItem(
                "Filter",
                R.drawable.ic_filter_24,
                context.getString(R.string.common_filter)
            )
        )

        if (showSavedFilters) {
            list.add(
                CustomPopupMenu.CustomPopUpMenuItem(
                    "SavedFilters",
                    R.drawable.ic_folder_24,
                    context.getString(R.string.common_my_saved_filters)
                )
            )
        }

        list.add(
            CustomPopupMenu.CustomPopUpMenuItem(
                "Sort",
                R.drawable.ic_sort_24,
                context.getString(R.string.common_sort)
            )
        )

        if (showClear) {
            // Empty entry acts as a separator before the clear action
            list.add(CustomPopupMenu.CustomPopUpMenuItem("", 0, ""))
            list.add(
                CustomPopupMenu.CustomPopUpMenuItem(
                    "Clear",
                    R.drawable.ic_clear_scribble,
                    context.getString(R.string.clear_filter)
                )
            )
        }
        return list
    }

    private fun dispatchMenuAction(
        communicator: ChooserCallbacks,
        action: String?
    ) {
        // The first string of each item is the key matched here. A null or unknown key, such as
        // the separator's empty key, matches no branch and calls nothing.
        when (action) {
            "Filter" -> communicator.onHide()
            "SavedFilters" -> communicator.onRefresh()
            "Sort" -> communicator.onClear()
            "Clear" -> communicator.onShow()
        }
    }

    private fun onDismissed() {
    }

    /**
     * Every module except ACTIVITY and KNOWLEDGE_BASE is supported. Here this gates the
     * saved-filters entry.
     */
    fun isFilterSupported(module: Module): Boolean {
        return module != Module.ACTIVITY &&
                module != Module.KNOWLEDGE_BASE
    }

    fun updateFilterIcon(counterAreaView: View?, hasFilter: Boolean) {
        // A null view leaves the UI untouched, and the safe calls skip any child view that is not
        // found.
        if (counterAreaView != null) {
            val counterView = counterAreaView.findViewById<View>(R.id.filterCounterIndication)
            val iconView = counterAreaView.findViewById<ImageView>(R.id.filterIcon)

            if (hasFilter) {
                counterView?.visibility = View.VISIBLE
                iconView?.setImageResource(R.drawable.ic_filter_24)
            } else {
                counterView?.visibility = View.GONE
                iconView?.setImageResource(R.drawable.ic_filter_sort_24)
            }
        }
    }

    fun showFilterMenu(
        context: Context,
        view: View,
        module: Module,
        showClear: Boolean,
        menuCommunicator: ChooserCallbacks
    ) {

        // Holds the view's x,y position within its window; only y is used below.
        val location = IntArray(2)
        view.getLocationInWindow(location)

        val popUpMenu = CustomPopupMenu(
            context,
            buildMenuItems(
                context,
                isFilterSupported(module),
                showClear
            ),
            null,
            { action -> dispatchMenuAction(menuCommunicator, action) },
            { onDismissed() }
        )

        val gravity = if (context.resources.getBoolean(R.bool.isRTL)) {
            Gravity.TOP or Gravity.START
        } else {
            Gravity.TOP or Gravity.END
        }

        if (module == Module.TICKETS) {
            popUpMenu.setAnimationStyle(R.style.customPopUpCenterAnimation)
        }

        // The vertical offset is the view's window top plus its height, so the menu opens just
        // below the anchor. For example, a top of 120 px and a height of 48 px give 168.
        popUpMenu.showAt(view, AppUtils.dpToPx(16F), location[1] + view.height, gravity)
    }
}

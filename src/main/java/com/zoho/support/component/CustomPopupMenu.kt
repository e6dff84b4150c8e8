/*
 * Shows a list of menu entries in a focusable PopupWindow and reports the tag of the tapped entry
 * back through onClickAction. The window is built during construction. A RecyclerView inside the
 * inflated layout is fed by MenuAdapter, which turns each entry into a header, a separator or a
 * tappable row depending on its tag and title. A row is highlighted when its tag matches
 * selectedItem, and the "Clear" tag gets a negative style. Callers create the menu, may change the
 * animation, then call showAt; a tap calls onClickAction and then dismisses, which fires
 * onDismissAction.
 */
package com.zoho.support.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.support.util.ViewUtils
import app.locale2.ThemeHelper

import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.evvevel.resources.FontManager

class CustomPopupMenu(
    private val context: Context,
    private val menuItems: List<CustomPopUpMenuItem>,
    private val selectedItem: CustomPopUpMenuItem?,
    private val onClickAction: (String) -> Unit,
    private val onDismissAction: () -> Unit
) {

    /**
     * Assigned only in initPopupWindow; later calls reach it through safe calls.
     */
    private var popupWindow: PopupWindow? = null
    init {
        initPopupWindow()
    }

    /**
     * Runs from init, so the window exists before setAnimationStyle or showAt can be called.
     * WRAP_CONTENT lets the window size itself to the list, and isFocusable lets the popup take
     * input focus.
     */
    private fun initPopupWindow() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.layout_custom_popup_menu, null)
        // The !! throws right away if the layout has no menuList view.
        val menu = popupView.findViewById<RecyclerView>(R.id.menuList)!!
        menu.layoutManager = LinearLayoutManager(menu.context)
        menu.adapter = MenuAdapter(menuItems)
        popupWindow = PopupWindow(menu.context)
        popupWindow?.apply {
            animationStyle = R.style.customPopUpAnimation
            contentView = popupView
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            elevation = AppUtils.dpToPx(ELEVATION_DP.toFloat()).toFloat()
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    contentView.context,
                    R.drawable.bg_popup_menu
                )
            )
            // Fires on every dismissal, including the one onItemClick triggers after a tap, so
            // onDismissAction also runs after onClickAction.
            setOnDismissListener {
                onDismissAction()
            }
        }
    }

    companion object {
        const val ELEVATION_DP = 8
    }

    /**
     * Lasts only until showAt when the isRTL boolean resource is true, because showAt then
     * overwrites the style.
     */
    fun setAnimationStyle(animResId: Int) {
        popupWindow?.animationStyle = animResId
    }

    fun showAt(menuView: View, x: Int, y: Int, gravity: Int) {
        // In right-to-left configurations a fixed animation replaces whatever style was set, on
        // every call.
        if(context.resources.getBoolean(R.bool.isRTL)) {
            popupWindow?.animationStyle = R.style.WorkModeLayoutPopupWindowAnimation
        }
        // menuView only supplies the window to attach to; x and y are offsets interpreted
        // according to gravity.
        popupWindow?.showAtLocation(menuView, gravity, x, y)
    }

    /**
     * An item with an empty title is drawn as a separator unless its tag is "Header". The
     * one-argument constructor gives exactly that: icon -1 and an empty title.
     */
    data class CustomPopUpMenuItem(val tag: String, val icon: Int, val title: String) {
        constructor(tag: String) : this(tag, -1, "")

        // Items are identified by their tag only
        override fun equals(other: Any?): Boolean {
            return other is CustomPopUpMenuItem && tag == other.tag
        }

        /**
         * Kept consistent with equals: equal tags give equal hashes, which the highlight check in
         * bindItem compares.
         */
        override fun hashCode(): Int {
            return tag.hashCode()
        }
    }

    /**
     * Inner, so it can reach selectedItem, context and onItemClick of the enclosing menu. View
     * types are 0 for a header, 1 for a row and 2 for a separator.
     */
    inner class MenuAdapter(private val menuItems: List<CustomPopUpMenuItem>) : RecyclerView.Adapter<MenuAdapter.PopupViewHolder>() {
        private var headerViewType = 0
        private val itemViewType = 1
        private val separatorViewType = 2

        override fun getItemCount(): Int {
            return menuItems.size
        }

        /**
         * The tag check comes first, so a "Header" entry is a header even with an empty title. For
         * example, tag "Copy" with title "" gives 2, and with title "Copy" gives 1.
         */
        override fun getItemViewType(position: Int): Int {
            return if(menuItems[position].tag == "Header") {
                headerViewType
            } else {
                if (menuItems[position].title.isEmpty()) return separatorViewType
                itemViewType
            }
        }

        override fun onBindViewHolder(holder: PopupViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * Each bind wraps the recycled view in a new HeaderViewHolder or ItemViewHolder, so the
         * ItemViewHolder id lookups run on every bind. Separators get nothing bound here; their
         * look is fixed when they are created.
         */
        fun bindItem(viewHolder: PopupViewHolder, position: Int) {
            if(menuItems[position].tag == "Header") {
                val holder = HeaderViewHolder(viewHolder.itemView as TextView)
                val menu = holder.itemView as TextView
                val largePadding = ViewUtils.dpToPx(menu.context, 16f)
                val smallPadding = ViewUtils.dpToPx(menu.context, 8f)

                menu.apply {
                    // The header text comes from a fixed string resource, not from the item's
                    // title.
                    text = menu.context.getString(R.string.login_slide3_title)
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(menu.context, R.color.primary_text_color))
                    typeface = FontManager.getTypeface(FontManager.Font.BOLD)
                    setPadding(smallPadding, largePadding, 0, smallPadding)
                }
            } else {
                if (menuItems[position].title.isNotEmpty()) {
                    val holder = ItemViewHolder(viewHolder.itemView)
                    val menuItem = menuItems[position]
                    // An icon id of 0 means no icon, so the view is hidden. Visibility is set in
                    // both branches because a recycled row may still hold the previous row's
                    // state.
                    if (menuItem.icon != 0) {
                        holder.iconView.apply {
                            visibility = View.VISIBLE
                            setImageDrawable(
                                ContextCompat.getDrawable(
                                    holder.iconView.context,
                                    menuItem.icon
                                )
                            )
                        }
                    } else holder.iconView.visibility = View.GONE
                    holder.iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                    holder.titleView.text = menuItem.title
                    // The listener captures this position's item, so a tap reports that item's
                    // tag.
                    holder.itemLayout.setOnClickListener {
                        onItemClick(menuItem, it)
                    }

                    // Highlight the currently selected item
                    selectedItem?.let {
                        // Compares tag hashes, which matches the tag-only hashCode. Both branches
                        // set card color, text and icon colors and content description, so a
                        // recycled row cannot keep another row's styling.
                        if (menuItem.hashCode() == selectedItem.hashCode()) {
                            holder.cardView.setCardBackgroundColor(
                                ThemeHelper.getThemeColor(R.attr.listItemSelColor)
                            )
                            holder.titleView.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.default_text_color
                                )
                            )
                            holder.iconView.setColorFilter(
                                ContextCompat.getColor(
                                    context,
                                    R.color.default_icon_color
                                )
                            )
                            // Selected rows get a description built from the title. It replaces
                            // the plain title that other rows use.
                            holder.titleView.contentDescription =
                                context.getString(R.string.talkback_current_action_mode_selected, menuItem.title)
                        } else {
                            onItemNotSelected(menuItem, holder)
                        }
                    } ?: onItemNotSelected(menuItem, holder)
                }
            }
        }

        inner class PopupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class HeaderViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.menuIcon)!!
            val titleView: TextView = itemView.findViewById(R.id.menuTitle)!!
            val cardView: CardView = itemView.findViewById(R.id.menuCard)!!
            val itemLayout: ViewGroup = itemView.findViewById(R.id.itemLayout)!!
        }

        /**
         * viewType comes from getItemViewType. Separators are built in code as a full-width view
         * 1dp high with 8dp margins above and below. Headers are a bare TextView styled later in
         * bindItem. Rows are inflated without attaching, because RecyclerView adds them itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder {
            return if(viewType == separatorViewType) {
                val separatorView = View(parent.context).apply {
                    val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(parent.context, 1f)
                    )
                    layoutParams.setMargins(
                        0,
                        ViewUtils.dpToPx(parent.context, 8f),
                        0,
                        ViewUtils.dpToPx(parent.context, 8f)
                    )
                    this.layoutParams = layoutParams
                    setBackgroundColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.color_border_primary
                        )
                    )
                }
                    PopupViewHolder(separatorView)
            } else if(viewType == headerViewType) {
                val headerView = TextView(parent.context)
                    PopupViewHolder(headerView)
            }
            else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_desk_custom_popup_menu_item, parent, false)
                PopupViewHolder(view)
            }
        }
    }

    /**
     * Calls back before dismissing, so onClickAction receives the tag before onDismissAction runs.
     */
    private fun onItemClick(menuItem: CustomPopUpMenuItem, menuView: View) {
        onClickAction(menuItem.tag)
        popupWindow?.dismiss()
    }

    /**
     * Resets a row to its unselected look. "Clear" gets the negative red tint, text color and
     * selector background; every other tag gets the default colors and the light selector.
     */
    private fun onItemNotSelected(menuItem: CustomPopUpMenuItem, holder: MenuAdapter.ItemViewHolder) {
        holder.cardView.setCardBackgroundColor(
            ContextCompat.getColor(holder.itemView.context, R.color.surfaceElevated_secondary)
        )
        if (menuItem.tag == "Clear") {
            // Apply negative state color for Clear option
            holder.iconView.setColorFilter(
                ContextCompat.getColor(
                    context,
                    com.zoho.flux.R.color.red_color_icon_negative
                )
            )
            holder.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.zoho.flux.R.color.red_color_text_negative_default
                )
            )
            holder.itemLayout.background = ContextCompat.getDrawable(context, R.drawable.selector_negative)
        } else {
            // Apply default color for remaining items
            holder.iconView.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.default_icon_color
                )
            )
            holder.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.default_text_color
                )
            )
            holder.itemLayout.background = ContextCompat.getDrawable(context, R.drawable.light_selector_normal)
        }
        // Overwrites any selected-state description a recycled row may still hold.
        holder.titleView.contentDescription = menuItem.title
    }
}

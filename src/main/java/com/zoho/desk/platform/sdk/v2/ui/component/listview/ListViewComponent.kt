/*
 * Renders a list item in one of three forms chosen from the style's layout type: a ChipGroup for
 * LINEAR, a SavedScrollView wrapping a vertical LinearLayout for SCROLL, or a RecyclerView for any
 * other type. rebuildViews clears all children and adapter references, builds the chosen container
 * and styles it. When the binder is a ZPListView, it also attaches a ListChildManager or
 * ListViewAdapter whose action handler forwards to both the component listener and the binder.
 * When list view data exists, it installs a fresh CollectingAttachListener that routes
 * notifications to whichever adapter is set.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ListViewData
import com.zoho.desk.platform.sdk.data.SetEnabledCoroutine
import com.zoho.desk.platform.sdk.ui.classic.ScreenLayoutType
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListChildManager
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.util.CollectingAttachListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveItemList
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.view.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.zoho.desk.platform.sdk.v2.ui.util.isScrollEnabled
import com.zoho.desk.platform.sdk.v2.ui.component.util.setEdgeGlowColor
import com.zoho.desk.platform.sdk.ui.classic.screens.findEditText

class ListViewComponent(
    viewGenerationData: ZPViewGenerationData
) : BaseComponentView(
    viewGenerationData
) {

    /**
     * At most one container with its adapter is non-null at a time, because rebuildViews nulls
     * them all before creating one.
     */
    private var chipGroup: ChipGroup? = null
    private var chipAdapter: ListChildManager? = null
    private var recyclerView: RecyclerView? = null
    private var listAdapter: ListViewAdapter? = null
    private var linearContainer: LinearLayout? = null
    private var scrollView: SavedScrollView? = null
    private var scrollAdapter: ListChildManager? = null
    /**
     * Null when the listener has no provider; then no attach listener is installed and
     * bindViewData binds nothing.
     */
    val listViewData = componentListener.listViewDataProvider?.invoke()
    /**
     * Holds the style last passed to rebuildViews; ItemStyleChangeHandler compares its layout type
     * to decide whether to rebuild, and setListStyle alone does not update it.
     */
    var itemStyle = item.style

    override fun renderContent() {
       // Always uses the item's original style, so a later style applied through rebuildViews is
       // replaced whenever initialization succeeds again.
       rebuildViews(item.style)
    }

    fun rebuildViews(style: ZPlatformUIProto.ZPItemStyle) {
        // References are cleared first so notifications cannot reach adapters of containers that
        // were just removed.
        this.removeAllViews()
        chipGroup = null
        chipAdapter = null
        recyclerView = null
        listAdapter = null
        linearContainer = null
        scrollView = null
        scrollAdapter = null
        itemStyle = style
        when (DimensionUtils.getListLayoutType(style.listStyle.layoutType)) {
            ScreenLayoutType.LINEAR -> {
                chipGroup = ChipGroup(context).apply {
                    // Ids come from the item key plus a fixed suffix, so the same item gets the
                    // same id across rebuilds and Android can match saved view state by id.
                    id = (item.key + "Z_PLATFORM_CHIP_GROUP").hashCode()
                    setChipSpacing(0)
                }

                // LINEAR styling changes this component's own click handling, not the chip
                // group's.
                setListStyle(style)
                this.addView(chipGroup)
                (binder as ZPListView?)?.let { listViewBinder ->
                    chipAdapter = ListChildManager(
                        viewGroup = chipGroup!!,
                        listView = listViewBinder,
                        patternList = item.resolveItemList(componentListener.appDataProvider),
                        componentListener = componentListener.copy(doPerformHandler = { actionData ->
                            componentListener.performActionHandler.invoke(actionData)
                            listViewBinder.doPerform(actionData.handler)
                        }),
                        scrollContainer = null
                    )
                }
            }

            ScreenLayoutType.SCROLL -> {
                scrollView = SavedScrollView(context, item.key + "Z_PLATFORM_SCROLL_STATE", componentListener.savedState).apply {
                    id = (item.key + "_Z_PLATFORM_SCROLLVIEW").hashCode()
                    isFillViewport = true
                }

                linearContainer = LinearLayout(context).apply {
                    id = R.id.z_platform_scroll_view_container
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }

                // The container must be inside the scroll view before it is added;
                // ListChildManager below fills linearContainer, not the scroll view itself.
                linearContainer?.let { scrollView?.addView(it) }
                setListStyle(style)

                this.addView(scrollView)
                (binder as ZPListView?)?.let { listViewBinder ->
                    scrollAdapter = ListChildManager(
                        viewGroup = linearContainer!!,
                        listView = listViewBinder,
                        patternList = item.resolveItemList(componentListener.appDataProvider),
                        componentListener = componentListener.copy(doPerformHandler = { actionData ->
                            componentListener.performActionHandler.invoke(actionData)
                            listViewBinder.doPerform(actionData.handler)
                        }),
                        scrollContainer = scrollView
                    )
                }
            }

            else -> {
                recyclerView = RecyclerView(context).apply {
                    id = (item.key + "Z_PLATFORM_RECYCLER_VIEW").hashCode()
                }

                setListStyle(style)

                this.addView(recyclerView)

                (binder as ZPListView?)?.let { listViewBinder ->
                        listAdapter = ListViewAdapter(
                            item.key,
                            listViewBinder,
                            item.resolveItemList(componentListener.appDataProvider),
                            componentListener.copy(doPerformHandler = { actionData ->
                                componentListener.performActionHandler.invoke(actionData)
                                listViewBinder.doPerform(actionData.handler)
                            }),
                            true, { nextCount ->
                                listViewBinder.loadMore(nextCount) {
                                    // When a load-more call finishes, its callback value is passed
                                    // to SetEnabledCoroutine on the list data's viewModelScope;
                                    // without listViewData the value is dropped.
                                    listViewData?.let { data ->
                                        data.viewModelScope.launch { SetEnabledCoroutine(data, it)() }
                                    }
                                }
                            })
                }

                // Assigned even when the binder is not a ZPListView, in which case listAdapter is
                // still null here.
                recyclerView?.adapter = listAdapter
            }
        }
        listViewData?.let { listView ->
            onAttachStateChangeListener?.let {
                // The previous listener is told the view detached and is then removed, so repeated
                // rebuilds leave only one collector per component.
                it.onViewDetachedFromWindow(this)
                removeOnAttachStateChangeListener(it)
            }
            CollectingAttachListener(
                Ref.ObjectRef(), listView, componentListener.lifecycleScope, {
                    scrollAdapter?.applyNotifier(it)
                    chipAdapter?.applyNotifier(it)
                    listAdapter?.dispatchNotification(it)
                }
            ).apply {
                // Called directly because the component may already be attached, and in that case
                // no attach callback would reach the new listener.
                onViewAttachedToWindow(this@ListViewComponent)
            }.also {
                addOnAttachStateChangeListener(it)
                onAttachStateChangeListener = it
            }
        }
    }

    private fun setListStyle(style: ZPlatformUIProto.ZPItemStyle) {
        when (DimensionUtils.getListLayoutType(style.listStyle.layoutType)) {
            ScreenLayoutType.LINEAR -> {
                // An editable text style makes the whole component clickable, and a click focuses
                // the EditText found inside with the cursor at the end; otherwise the click
                // listener is cleared.
                setOnClickListener(if (style.textStyle.isEditable) View.OnClickListener { onEditTextClick(this) } else null)
                this.isClickable = style.textStyle.isEditable
            }

            ScreenLayoutType.SCROLL -> {
                scrollView?.isNestedScrollingEnabled = isScrollEnabled(style)
                // The tint is resolved from the theme palette using the view data's color; a null
                // result leaves the edge glow unchanged.
                componentListener.appDataProvider.themeColorPalettes.resolveColor(style.tintColorId, zpViewData.dataColor)?.let { tintColor ->
                    scrollView?.let {
                        setEdgeGlowColor(it, tintColor)
                    }
                }
            }

            else -> {
                (recyclerView ?: return).setConfiguration(style)
            }
        }
    }

    companion object {
        /**
         * Does nothing when findEditText returns null.
         */
        fun onEditTextClick(listView: ListViewComponent) {
            val editText = findEditText(listView)
            editText?.focusWithCursorAtEnd()
        }

        /**
         * Exposes the private setListStyle so ItemStyleChangeHandler can restyle without a
         * rebuild.
         */
        fun applyListStyle(listView: ListViewComponent, style: ZPlatformUIProto.ZPItemStyle) {
            listView.setListStyle(style)
        }
    }

    /**
     * Passes the list data's notifier to the binder, skipping the call when listViewData, its
     * notifier or the binder is null.
     */
    override fun bindViewData() {
        listViewData?.notifier?.let {
            (binder as ZPListView?)?.onListViewHandler(it)
        }
    }
}

/*
 * Hosts one related list of a record in a single frame. onCreate reads org, department, entity and
 * layout ids and a RelatedListItem from the launching intent, and showRelatedListFragment picks a
 * fragment by the item's module name and label. The fragment is added under the tag
 * "RELATED_LIST_ACTIVITY". A products list gets pull-to-refresh wired to its syncProducts, and a
 * comments list gets a floating button that opens a new comment. On recreation the fragment is
 * found again by that tag and only these two hooks are rebuilt, while the ContactsSyncListener
 * callbacks enable, disable and stop the shared swipe layout as syncs run.
 */
package com.zoho.support.custommodule.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.TicketData
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.activities.view.ActivityCommentFragment
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.customers.view.list.state.EntityType
import com.zoho.support.util.AppUtils
import app.contacts.ContactsListFragment
import app.customers.list2.CustomersListFragment
import app.flow.HistoryFragment
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper
import app.model2.RelatedListItem

class RelatedListDataActivity : BaseToolbarActivity(), ContactsListFragment.ContactsSyncListener {


    private var currentFragmentTag: String = "RelatedListFragment"
    /**
     * Set once in onCreate from the "relatedListItem" parcelable extra. When that extra is absent
     * it stays null, so no fragment is added and the toolbar title is empty.
     */
    private var relatedListItem: RelatedListItem? = null

    companion object

    /**
     * Gives the source string passed to CustomersListFragment and checked by setupToolbar. Names
     * "associateAccounts" and "associateContacts" give "FROM_CONTACT_DETAIL_ASSOCIATE"; any other
     * name, e.g. "accounts", gives "FROM_CONTACT_DETAIL".
     */
    fun getFromContactDetailSource(relatedListItem: RelatedListItem): String {
        return if (relatedListItem.relatedListName == "associateAccounts" || relatedListItem.relatedListName == "associateContacts") {
            "FROM_CONTACT_DETAIL_ASSOCIATE"
        } else {
            "FROM_CONTACT_DETAIL"

        }
    }

    fun getRelatedListItem(): RelatedListItem? {
        return relatedListItem
    }

    /**
     * Paints the comments fragment's nested scroll view with the theme's primary surface color.
     * Both lookups are null-safe, so nothing happens if the fragment has no view yet or the view
     * lacks that id.
     */
    fun applyNestedScrollBackground(activityCommentFragment: ActivityCommentFragment) {
        val nestedScrollView =
            activityCommentFragment.view?.findViewById<NestedScrollView>(R.id.activity_nested_scroll_view)
        nestedScrollView?.setBackgroundColor(
            ThemeHelper.getDeskCoreColor(
                com.zoho.flux.R.attr.color_bg_surface_primary
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_related_list_data)
        // A missing extra reads as 0 for each of the four ids.
        val orgId: Long = intent.getLongExtra("orgId", 0L)
        val deptId: Long = intent.getLongExtra("departmentId", 0L)
        val entityId: Long = intent.getLongExtra("entityId", 0L)
        val layoutId: Long = intent.getLongExtra("layoutId", 0L)
        relatedListItem = intent.getParcelableExtra("relatedListItem")
        val module = intent.getStringExtra("module")


        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.comment_swipe_refresh_layout)
        // Starts disabled so that only a products list, through setupSwipeRefresh, can be pulled
        // to refresh.
        swipeRefreshLayout.isEnabled = false


        val item = relatedListItem
        if (item != null) {
            // Only a fresh start adds a fragment, with a missing module extra falling back to
            // "TICKETS". After recreation the fragment manager has already restored the fragment,
            // and adding it again would put a second copy in the frame.
            if (savedInstanceState == null) {
                showRelatedListFragment(
                    orgId,
                    deptId,
                    entityId,
                    item,
                    module ?: "TICKETS",
                    layoutId
                )
            } else {
                // On recreation the fragment manager restores the fragment under its tag. The
                // pull-to-refresh listener (products list) and the comment button (comments list)
                // have to be rebuilt.
                val restored = supportFragmentManager.findFragmentByTag("RELATED_LIST_ACTIVITY")
                if (restored is ContactsListFragment) {
                    setupSwipeRefresh(restored)
                }
                if (restored is ActivityCommentFragment) {
                    setupCommentFab(restored)
                }
            }
        }
        // Runs even when the item is null, which leaves an empty title.
        setupToolbar(relatedListItem)
        EdgeToEdgeUtils.applyHorizontalPadding(
            findViewById<SwipeRefreshLayout>(
                R.id.comment_swipe_refresh_layout
            )
        )
    }


    /**
     * The when is checked top to bottom and the first match wins. "ticketInteraction" opens
     * history whatever the label is. "accounts", "contacts", "products" and "comments" match only
     * when the label also equals the matching localized string, so relatedModuleName "accounts"
     * with any other label falls through to RelatedListDataFragment.
     */
    private fun showRelatedListFragment(
        orgId: Long,
        deptId: Long,
        entityId: Long,
        relatedListItem: RelatedListItem,
        module: String,
        layoutId: Long
    ) {
        val fragment = when {
            relatedListItem.relatedModuleName == "ticketInteraction" -> {
                HistoryFragment.newInstance(
                    orgId.toString(),
                    deptId.toString(),
                    entityId.toString(),
                    relatedListItem.relatedModuleName,
                    module,
                    null,
                    true
                )
            }

            relatedListItem.relatedModuleName == "accounts" && relatedListItem.relatedListLabel == getString(
                R.string.title_accounts)
                -> {
                // Lists ACCOUNTS against entityId, with CONTACTS as the entity type and the extra
                // module. The contacts branch below mirrors this with the two swapped.
                CustomersListFragment.newInstance(
                    orgId,
                    com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS,
                    entityId,
                    EntityType.CONTACTS,
                    layoutId,
                    getFromContactDetailSource(relatedListItem),
                    com.zoho.support.coroutinebase.domain.model.Module.CONTACTS
                )
            }
            relatedListItem.relatedModuleName == "contacts" && relatedListItem.relatedListLabel == getString(
                R.string.title_contacts)
                -> {
                CustomersListFragment.newInstance(
                    orgId,
                    com.zoho.support.coroutinebase.domain.model.Module.CONTACTS,
                    entityId,
                    EntityType.ACCOUNTS,
                    layoutId,
                    getFromContactDetailSource(relatedListItem),
                    com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS
                )
            }

            relatedListItem.relatedModuleName == "products" && relatedListItem.relatedListLabel == getString(R.string.title_products)
            -> {
                ContactsListFragment.newInstanceWithEntity(
                    orgId.toString(),
                    deptId.toString(),
                    2,
                    "",
                    2,
                    false,
                    entityId.toString(),
                    module,
                    true
                ).also {
                    // Wires pull-to-refresh to this instance as it is built, so a swipe calls its
                    // syncProducts.
                    setupSwipeRefresh(it)
                }
            }

            relatedListItem.relatedModuleName == "comments" && relatedListItem.relatedListLabel == getString(R.string.conversation_view_option_comments) -> {
                val activityCommentFragment = ActivityCommentFragment()
                activityCommentFragment.apply {
                    // Setup arguments
                    val bundle = Bundle()
                    arguments = bundle.apply {
                        // The filter carries orgId, and entityId through setModifiedTime. Its
                        // module is CONTACTS only when the module extra is exactly "CONTACTS" and
                        // ACCOUNTS otherwise.
                        putParcelable("filter", TicketData(orgId).apply {
                            setOrgId(orgId)
                            setModifiedTime(entityId)
                            setModule(
                                if (module == "CONTACTS")
                                    com.zoho.support.base.domain.model.Module.CONTACTS
                                else com.zoho.support.base.domain.model.Module.ACCOUNTS
                            )
                            setCustomModuleName(
                                when (relatedListItem.relatedModuleName) {
                                    "accounts" -> {
                                        if (relatedListItem.relatedListLabel == getString(R.string.title_accounts)) {
                                            "accounts"
                                        }else "contacts"
                                    }
                                    else -> "contacts"
                                }
                            )
                        })
                        // Passes true for each of the four ModulePermission arguments, and
                        // isReadOnly is false, so the comments view is opened as editable.
                        putSerializable(
                            "permission", ActivityDetailView.ModulePermission(
                                true,
                                true,
                                true,
                                true
                            )
                        )
                        putBoolean("isReadOnly", false)
                    }
                }

                // The button is wired to this instance before the transaction runs, and each click
                // calls openNewCommentIfOnline on it.
                setupCommentFab(activityCommentFragment)
                applyNestedScrollBackground(activityCommentFragment)
                activityCommentFragment
            }

            else -> RelatedListDataFragment.newInstance(orgId, deptId, entityId, relatedListItem)
        }

        // Fades the fragment in. The tag is what onCreate searches for on recreation, so the two
        // must stay the same.
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            add(R.id.related_list_data_frame, fragment, "RELATED_LIST_ACTIVITY")
            commit()
        }
    }

    /**
     * Clearing imageTintList keeps the icon's own colors, and the background takes the accent
     * surface color. Only the comments paths in this class call this, so only comments lists show
     * the button.
     */
    private fun setupCommentFab(activityCommentFragment: ActivityCommentFragment) {
        findViewById<FloatingActionButton>(R.id.comment_fab).apply {
            imageTintList = null

            backgroundTintList =
                ColorStateList.valueOf(
                    ThemeHelper.getDeskCoreColor(
                        com.zoho.flux.R.attr.color_bg_surface_accent_primary
                    )
                )

            visibility = View.VISIBLE

            setOnClickListener {
                activityCommentFragment.openNewCommentIfOnline()
            }
        }
    }

    /**
     * Sets up the toolbar with a title and back navigation button.
     */
    fun setupToolbar(relatedListItem: RelatedListItem?, currentFragment: String = "RelatedListFragment") {
        // The title defaults to the label, or is empty with no item. For an associate list, e.g.
        // relatedListName "associateContacts", the label is instead formatted into
        // common_associate_entity.
        var title = relatedListItem?.relatedListLabel ?: ""
        if(relatedListItem != null && getFromContactDetailSource(relatedListItem) == "FROM_CONTACT_DETAIL_ASSOCIATE"){
            title = getString(R.string.common_associate_entity, relatedListItem.relatedListLabel)
        }
        val toolbar: Toolbar = findViewById(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar,
            title,
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )
        setSupportActionBar(toolbar)
        // The arrow goes through the back dispatcher, so any registered back callbacks run before
        // the activity closes.
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        toolbar.title = title
    }

    override fun finish() {
        super.finish()
        // The closing animation is applied after super.finish, on every path that finishes this
        // activity.
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onNavigationClick(view: View) {

    }

    /**
     * Enables the layout and replaces any earlier refresh listener. When frag is null, a pull
     * starts no sync.
     */
    fun setupSwipeRefresh(frag: ContactsListFragment?) {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.comment_swipe_refresh_layout)
        swipeRefreshLayout.apply {
            isEnabled = true
            AppUtils.getDefaultColorPalette().let {
                setColorSchemeResources(*it)
            }
            setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
            setOnRefreshListener { refreshFragment(frag) }
        }


    }

    private fun refreshFragment(fragment: ContactsListFragment?) {
        fragment?.syncProducts()
    }

    /**
     * Stops the pull spinner as soon as a sync starts rather than when it ends. A sync that did
     * not come from a pull leaves the layout as it is.
     */
    override fun onSyncStarted() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.comment_swipe_refresh_layout)
        when {
            swipeRefreshLayout.isRefreshing -> {
                swipeRefreshLayout.setRefreshing(false)
            }
        }
    }


    override fun onNoRecords() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.comment_swipe_refresh_layout)
        // With no records, pulling stays off until onSyncFinished turns it back on.
        swipeRefreshLayout.isEnabled = false
    }

    override fun onSyncFinished() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.comment_swipe_refresh_layout)
        // Turns pulling back on after a sync, undoing an earlier onNoRecords.
        swipeRefreshLayout.isEnabled = true
    }
}

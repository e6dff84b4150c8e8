package com.zoho.support.activities.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ai.result.ModuleFilter
import app.base.TicketData
import app.model5.RecordItem
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.events.views.EventFormActivity
import com.zoho.support.task.view.TaskFormActivity
import com.zoho.support.timeentry.domain.models.TimeEntry
import java.io.Serializable

/**
 * The detail screen of an activity (task, event or call): its comments, attachments and time
 * entries, one tab each. Opened with the "filter" extra (a ModuleFilter: org id, department id and
 * module) and the activity's id as "activityId".
 */
class ActivityDetailView : BaseToolbarActivity() {

    /** What the user may do with the activity's comments and time entries. */
    class ModulePermission(
        private val allowed: Boolean,
        private val canAdd: Boolean,
        private val canEdit: Boolean,
        private val canDelete: Boolean
    ) : Serializable {
        fun isAllowed(): Boolean = allowed
        fun canAdd(): Boolean = canAdd
        fun canEdit(): Boolean = canEdit
        fun canDelete(): Boolean = canDelete
    }

    /** A tab's content: reloaded on request, and empty or not. */
    interface DetailFragmentCallback {
        fun refresh()
        fun isEmpty(): Boolean
        /** Sets the tab's empty-state text for its sub-module. */
        fun onRefreshRequested() {}
        fun onDetailsLoaded() {}
    }

    private lateinit var pager: ViewPager2
    private lateinit var fab: FloatingActionButton
    private lateinit var filter: ModuleFilter
    private var activityId = 0L
    private val tabFragments = arrayOfNulls<Fragment>(TAB_COUNT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_view)
        filter = intent.getParcelableExtra("filter")!!
        activityId = intent.getStringExtra("activityId")?.toLongOrNull() ?: filter.entityId

        val toolbar: Toolbar = findViewById(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar, filter.module.name.lowercase().replaceFirstChar { it.uppercase() },
            R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow
        )
        // The task's or event's form in edit mode: from the toolbar's edit action, or at once when asked to (isOpenEditPage)
        toolbar.menu.add(0, R.id.edit_customer, 0, R.string.edit).setOnMenuItemClickListener { openEditForm(); true }
        if (intent.getBooleanExtra("isOpenEditPage", false)) openEditForm()

        pager = findViewById(R.id.viewPager)
        fab = findViewById(R.id.fab)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = TAB_COUNT
            override fun createFragment(position: Int): Fragment = createTab(position).also { tabFragments[position] = it }
        }
        val titles = intArrayOf(R.string.conversation_view_option_comments, R.string.common_attachments, R.string.common_timeentry)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), pager) { tab, position -> tab.setText(titles[position]) }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == TAB_TIME_ENTRIES) fab.hide() else fab.show()
            }
        })
        fab.setOnClickListener {
            (currentTab() as? ActivityCommentFragment)?.openNewCommentIfOnline()
            (currentTab() as? ActivityAttachmentFragment)?.pickFiles()
        }
    }

    private fun createTab(position: Int): Fragment {
        val orgId = filter.recordId
        val departmentId = filter.ownerId
        val module = Module.valueOf(filter.module.name)
        val arguments = Bundle().apply {
            putBoolean("isReadOnly", false)
            putSerializable("permission", ModulePermission(true, true, true, true))
            // The comments and time-entries tabs read the activity as a TicketData filter.
            putParcelable("filter", TicketData(activityId).also {
                it.orgId = orgId
                it.createdTime = departmentId
                it.modifiedTime = activityId
                it.module = module
            })
        }
        return when (position) {
            TAB_COMMENTS -> ActivityCommentFragment().apply {
                this.arguments = arguments
            }
            TAB_ATTACHMENTS -> ActivityAttachmentFragment().apply {
                arguments.putParcelable("filter", RecordItem(activityId, orgId, departmentId).also { it.record.module = module })
                this.arguments = arguments
            }
            else -> TimeEntriesFragment().apply { this.arguments = arguments }
        }
    }

    /** The forms address the activity by their "taskId" or "eventId"; their layout is the department's. */
    private fun openEditForm() {
        val form = if (filter.module.name == Module.TASKS.name) TaskFormActivity::class.java else EventFormActivity::class.java
        startActivity(Intent(this, form).putExtra("orgId", filter.recordId).putExtra("departmentId", filter.ownerId)
            .putExtra("isEditMode", true).putExtra("taskId", activityId).putExtra("eventId", activityId))
    }

    private fun currentTab(): Fragment? = tabAt(pager.currentItem)

    /** The tab's fragment, also when the pager restored it from saved state. */
    private fun tabAt(position: Int): Fragment? =
        tabFragments.getOrNull(position) ?: supportFragmentManager.findFragmentByTag("f$position")

    /** Hides the add button while the tab's list scrolls down, and shows it again on the way up. */
    fun attachFabScrollListener(recyclerView: RecyclerView, tab: Int) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (pager.currentItem != tab) return
                if (dy > 0) fab.hide() else if (dy < 0) fab.show()
            }
        })
    }

    fun showSnackbar(message: String, duration: Int) {
        Snackbar.make(findViewById(R.id.coordinatorContainer), message, duration).show()
    }

    /** The timer's tracking mode changed: the time entries are read again. */
    fun loadTimerPreference() {
        refreshTimerTab()
    }

    fun refreshTimerTab() {
        (tabAt(TAB_TIME_ENTRIES) as? DetailFragmentCallback)?.refresh()
    }

    /** Brings the time entries tab forward, where the new entry is listed. */
    fun showTimeEntry(timeEntry: TimeEntry) {
        pager.currentItem = TAB_TIME_ENTRIES
        refreshTimerTab()
    }

    override fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun isTickingEnabled(): Boolean = true

    companion object {
        private const val TAB_COMMENTS = 0
        private const val TAB_ATTACHMENTS = 1
        private const val TAB_TIME_ENTRIES = 2
        private const val TAB_COUNT = 3
    }
}

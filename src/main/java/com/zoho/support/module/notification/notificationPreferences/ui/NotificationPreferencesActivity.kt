/*
 * Hosts the notification preferences screen: onCreate builds the view model, views and adapter,
 * then starts four lifecycle-bound collectors that write into this activity's views as the view
 * model's flows emit. User actions go the other way: pull-to-refresh reloads everything, adapter
 * callbacks update single event preferences, and the department bottom sheet opens with copies of
 * the current lists. The views are internal lateinit fields so the collector classes can reach
 * them, which requires setupViews to run before observeViewModel.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.notifications2.NotificationPreferenceItem
import app.notifications3.NotificationPreferencesViewModel as NotificationViewModel
import app.notifications3.NotificationViewModelFactory
import app.provider.AppProviders
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import usecase.UseCaseExecutor

class NotificationPreferencesActivity : BaseToolbarActivity(),
    NotificationPreferencesAdapter.NotificationPreferencesListAdapterListener {

    lateinit var viewModel: NotificationViewModel
    private lateinit var toolbar: Toolbar
    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout
    internal lateinit var notificationList: RecyclerView
     var isDepartmentSheetOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_notification)

        setupViews()
        observeViewModel()

        // Only a fresh start loads; after recreation such as rotation, ViewModelProvider hands
        // back the surviving view model, whose flows already hold data.
        if (savedInstanceState == null) {
            viewModel.loadAllPreferences()
        }
    }

    private fun setupViews() {
        val factory = NotificationViewModelFactory(
                AppProviders.UseCaseProvider.provideGetAllLocalNotificationPreferences(),
                AppProviders.UseCaseProvider.provideRefreshNotificationPreferences(),
                AppProviders.UseCaseProvider.provideUpdateNotificationPreferences(),
                AppProviders.UseCaseProvider.provideUpdateSingleNotificationPreference(),
                UseCaseExecutor.getInstance()
            )
        // Returns the view model already stored for this activity when one exists, so the factory
        // is used only on first creation.
        viewModel = ViewModelProvider(this, factory)[NotificationViewModel::class.java]
        toolbar = findViewById(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar,
            getString(R.string.notification_preferences),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )
        swipeRefreshLayout = findViewById(R.id.custom_notification_swipe_refresh)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        swipeRefreshLayout.setColorSchemeResources(*AppUtils.getDefaultColorPalette())
        // The spinner this gesture shows is turned off again by the collectors on success or
        // error.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadAllPreferences()
        }
        notificationList = findViewById(R.id.custom_notification_list)

        notificationList.layoutManager = LinearLayoutManager(this)

        // The activity is passed twice; it implements NotificationPreferencesListAdapterListener,
        // so the adapter's selection callbacks land in the methods below.
        notificationList.adapter = NotificationPreferencesAdapter(this, this)

    }

    private fun observeViewModel() {
        // launchWhenStarted pauses each collector while the activity is below STARTED; a collect
        // call suspends its coroutine, so each flow gets its own launch to run side by side.
        lifecycleScope.launchWhenStarted {
            viewModel.allPreferencesFlow.collect(PreferencesCollector(this@NotificationPreferencesActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.departmentsUiStateFlow.collect(RefreshStateCollector(this@NotificationPreferencesActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.eventUiStateFlow.collect(DepartmentEventCollector(this@NotificationPreferencesActivity))
        }
        lifecycleScope.launchWhenStarted {
            viewModel.notificationUiStateFlow.collect(DepartmentStateCollector(this@NotificationPreferencesActivity))
        }
    }

    /**
     * A null department is ignored; otherwise this event type is switched off for that org and
     * department.
     */
    override fun onDepartmentUnselected(notificationType: String, department: NotificationPreferenceItem?) {
        department?.let {
            viewModel.updateEventPreference(it.orgId, it.departmentId, notificationType, false)
        }
    }

    override fun onDepartmentSelected(notificationType: String, department: NotificationPreferenceItem?) {
        department?.let {
            viewModel.updateEventPreference(it.orgId, it.departmentId, notificationType, true)
        }
    }

    override fun onNavigationClick(v: View) {
        finish()
    }

    override fun onAddDepartmentClicked(notificationType: String) {
        // While the flag is true no new sheet opens; the sheet gets ArrayList copies of the
        // grouped and full lists, so adding or removing in them leaves the flows' lists untouched.
        if (!isDepartmentSheetOpen) {
            DepartmentBottomSheet.newInstance(
                notificationType,
                ArrayList(viewModel.groupedPreferencesFlow.value),
                ArrayList(viewModel.allPreferencesFlow.value)
            )
                .show(supportFragmentManager, "DEPARTMENT_BOTTOM_SHEET")
        }

    }


    fun setBackgroundColorRes(colorResId: Int) {
        findViewById<View>(R.id.custom_notification_background).background = ColorDrawable(this.resources.getColor(colorResId))
    }

    /**
     * Sends the whole edited list to the view model in one update, unlike the single-event calls
     * made from the adapter callbacks.
     */
    fun saveDepartments(depList : ArrayList<NotificationPreferenceItem>) {
        viewModel.updateDepartmentPreferences(depList)
    }
}

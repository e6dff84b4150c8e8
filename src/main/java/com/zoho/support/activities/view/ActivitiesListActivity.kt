package com.zoho.support.activities.view

import android.os.Bundle
import android.view.View
import ai.result.ModuleFilter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * The activities (tasks, events, calls) of one record: a ticket, contact or account. Opened with
 * the record's "orgId", "entityId" and "departmentId" extras; "selectedModule" names the kind of
 * activity to show first. The list itself is an ActivityListFragment, which reads the other
 * extras (read-only, spam, shared access) from its arguments.
 */
class ActivitiesListActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activities_list)
        // After recreation the fragment manager has restored the list fragment already.
        if (savedInstanceState == null) {
            val filter = ModuleFilter(
                intent.getLongExtra("orgId", 0L),
                intent.getLongExtra("entityId", 0L),
                intent.getLongExtra("departmentId", 0L),
                Module.ACTIVITY
            )
            val fragment = ActivityListFragment.newInstance(filter, "", intent.getStringExtra("selectedModule"))
            fragment.arguments?.putAll(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_list_frame, fragment)
                .commit()
        }
    }

    override fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun isTickingEnabled(): Boolean = false

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }
}

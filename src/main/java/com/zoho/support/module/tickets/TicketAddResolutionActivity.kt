package com.zoho.support.module.tickets

import android.os.Bundle
import android.view.View
import com.zoho.support.BaseToolbarActivity

/**
 * Hosts [AddResolutionFragment] for one ticket. The intent's extras (portalid, departmentid,
 * caseid, Resolution, strictMode, ticketDetailUpdate) become the fragment's arguments; the
 * fragment sets the result and finishes this activity.
 */
class TicketAddResolutionActivity : BaseToolbarActivity() {

    override fun isTickingEnabled(): Boolean = true

    override fun onNavigationClick(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager has restored the fragment already.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = AddResolutionFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()
        }
    }
}

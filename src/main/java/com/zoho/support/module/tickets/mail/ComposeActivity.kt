package com.zoho.support.module.tickets.mail

import android.os.Bundle
import android.widget.FrameLayout
import app.provider.Reloadable
import app.review.ui.BaseActivity
import com.zoho.support.R
import compose.ComposeFragment

/**
 * Hosts the reply/compose screen: the launching intent's extras (portalid, departmentid, caseid,
 * Compose_Type, ...) become the fragment's arguments, and the fragment sets the result and
 * finishes. Back is handed to the fragment, which asks before discarding a draft.
 */
class ComposeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = R.id.compose_content_frame
        setContentView(container)
        // After recreation the fragment manager restores the fragment itself.
        if (supportFragmentManager.findFragmentById(R.id.compose_content_frame) == null) {
            val fragment = ComposeFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.compose_content_frame, fragment)
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.compose_content_frame)
        if (fragment is Reloadable) {
            fragment.onRetry()
        } else {
            super.onBackPressed()
        }
    }

    override fun isTickingEnabled(): Boolean = true
}

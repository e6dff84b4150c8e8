/*
 * Hosts a SocialComposeFragment in a container built in code and closes when the fragment reports
 * back. The fragment gets the launching intent's extras as its arguments. A result goes back to
 * the caller as RESULT_OK before the activity finishes. A clear or navigation tap finishes without
 * setting a result.
 */
package com.zoho.support.module.tickets.socialmessages

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R

class SocialComposeActivity : BaseToolbarActivity(), SocialComposeFragment.ComposeListener {

    private var composeFragment : SocialComposeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply {
            id = R.id.add_comment_layout
        }
        setContentView(container)
        // After recreation the fragment manager has already restored the fragment into this
        // container id, so it is reused instead of being added a second time.
        if(supportFragmentManager.findFragmentById(R.id.add_comment_layout) == null) {
            composeFragment = SocialComposeFragment().apply {
                arguments = intent.extras
            }
            // commitNow attaches the fragment before onCreate returns, so composeFragment is live
            // from the start.
            supportFragmentManager.beginTransaction().add(R.id.add_comment_layout, composeFragment!!).commitNow()
        }
        else composeFragment = supportFragmentManager.findFragmentById(R.id.add_comment_layout) as SocialComposeFragment

    }

    /**
     * The navigation tap sets no result, so the caller receives Android's default RESULT_CANCELED.
     */
    override fun onNavigationClick(view: View) {
        onComposeCleared()
    }

    override fun onComposeResult(data: Intent){
        setResult(RESULT_OK, data)
        onComposeCleared()
    }

    override fun onComposeCleared() {
        finish()
        // The transition is overridden right after finish so the exit plays these animations.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }
}

/*
 * Hosts one ComposeFragment in a FrameLayout built in code and passes the activity's intent extras
 * to it as arguments. The fragment calls back through ComposeListener: setResultAndFinish returns
 * its Intent with RESULT_OK, and both that path and the close button end in finishWithTransition.
 */
package com.zoho.support.module.tickets.socialmessages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.review.ui.BaseActivity
import com.zoho.support.R

class FbTwitterComposeActivity : BaseActivity(), ComposeFragment.ComposeListener {
    private var composeFragment : ComposeFragment? = null

    /**
     * Runs the superclass back handling before finishing, then swaps the default exit animation
     * for the scale and translate pair.
     */
    override fun finishWithTransition() {
        super@FbTwitterComposeActivity.onBackPressed()
        finish()
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }

    override fun setResultAndFinish(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        finishWithTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = FrameLayout(this)
        // This id gives the fragment its container, and lets a recreated activity look up its
        // existing fragment by the same id.
        view.id = R.id.add_comment_layout
        setContentView(view)

        // Reuse the fragment already attached to the container, if any
        if (supportFragmentManager.k0(R.id.add_comment_layout) == null) {
            composeFragment = ComposeFragment()
            composeFragment!!.arguments = intent.extras
            supportFragmentManager.n().b(R.id.add_comment_layout, composeFragment!!).k()
        } else {
            composeFragment = supportFragmentManager.k0(R.id.add_comment_layout) as ComposeFragment?
        }
    }

    /**
     * No result is set here, so the caller gets RESULT_CANCELED unless a result was already set.
     */
    override fun onCloseClicked(view: View?) {
        finishWithTransition()
    }
}

/*
 * Hosts the rating list fragment under a styled toolbar. onCreate reads the org, entity, module
 * and department extras, binds the views, sets up the toolbar, then adds the fragment built from
 * those extras. Extras must be read first because the fragment copies them when it is created, and
 * bindViews must precede setupToolbar because the toolbar is lateinit. The navigation and back
 * paths shown go through finish, which plays the right-to-left transition.
 */
package com.zoho.support.ratingList.views

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.evvevel.resources.FontManager
import app.locale2.EdgeToEdgeUtils

class RatingListActivity : BaseToolbarActivity() {

    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar
    private var entityId: String? = null
    private var orgId: String? = null
    private var module: String? = null
    private var departmentId: String? = null

    private fun showRatingList() {
        // The tag check stops a second copy being added when the activity is recreated and the
        // fragment manager has already restored the first.
        if (supportFragmentManager.findFragmentByTag("AgentRatingListView") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.ratingListFragment,
                    RatingListFragment.newInstance(orgId, entityId, module, departmentId),
                    "AgentRatingListView"
                )
                .addToBackStack("AgentRatingListView")
                .commit()
        }
    }


    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        // Only the first TextView child gets the regular font; the loop stops there.
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                view.typeface = FontManager.getFont(FontManager.Font.REGULAR)
                break
            }
        }
        supportActionBar?.setTitle(R.string.happiness_rating)
        toolbar.setNavigationIcon(R.drawable.ic_menu_back_arrow)
        toolbar.setNavigationOnClickListener { view ->
            closeActivity(this, view)
        }
    }

    private fun closeActivity(activity: RatingListActivity, view: View) {
        activity.finish()
    }

    private fun bindViews() {
        rootView = findViewById(R.id.rootView)
        toolbar = findViewById(R.id.common_toolbar)
    }

    private fun readIntentExtras() {
        intent?.let {
            orgId = it.getStringExtra("orgId")
            entityId = it.getStringExtra("entityId")
            module = it.getStringExtra("module")
            // departmentId stays null when the extra is absent, which makes newInstance leave that
            // argument out.
            it.getStringExtra("departmentId")?.let { department -> departmentId = department }
        }
    }

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onBackPressed() {
        // finish runs first, so back closes the whole activity with its transition instead of only
        // popping the fragment's back stack entry.
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_list)

        readIntentExtras()
        
        bindViews()

        setupToolbar()

        showRatingList()
        EdgeToEdgeUtils.applyHorizontalPadding(findViewById<FrameLayout>(R.id.ratingListFragment))
    }

}

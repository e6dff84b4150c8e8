/*
 * Shows either a snippet list or one snippet's detail, based on the intent, and shares state
 * through a RecordListViewModel. onCreate copies the intent extras into the ViewModel on every
 * creation. On first creation only, it also picks the fragment: a nonzero snippetId extra stores
 * the passed snippet as currentRecord and opens SnippetDetailFragment, otherwise SnippetsFragment
 * fills the container.
 */
package com.zoho.support.snippets.view

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import ai.result.EntityBase
import app.model4.Snippet
import app.records.RecordListViewModel
import app.snippets.SnippetDetailFragment
import app.snippets.SnippetsFragment
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R

internal class SnippetsActivity : BaseToolbarActivity() {
    private lateinit var snippetsViewModel: RecordListViewModel

    override fun onNavigationClick(view: View) {
    }

    /**
     * Replaces the container with SnippetDetailFragment and adds the step to the back stack, and
     * the four animations are the enter, exit, pop-enter and pop-exit transitions.
     */
    fun showSnippetsFragment() { //Navigate to Detail fragment
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_to_right_enter,R.anim.left_to_right_exit,R.anim.right_to_left_enter,R.anim.right_to_left_exit)
                .replace(R.id.snippets_container, SnippetDetailFragment())
                .addToBackStack(null)
                .commit()
    }

    override fun onBackPressed() {
        // hasSharedItems is set only when the activity opened straight into the detail view; in
        // that case finish() is requested and super.onBackPressed() still runs afterwards.
        if (snippetsViewModel.hasSharedItems) {
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snippets)
        // ViewModelProvider returns the same instance across configuration changes, so
        // currentRecord and hasSharedItems survive recreation while these extras are copied in
        // again.
        snippetsViewModel = ViewModelProvider(this).get(RecordListViewModel::class.java)
        snippetsViewModel.recordId = intent.getStringExtra("portalid").toString()
        snippetsViewModel.ownerId = intent.getStringExtra("caseid").toString()
        // A missing snippetId extra falls back to 0, which becomes "0" and selects the list branch
        // below.
        snippetsViewModel.filterType = intent.getLongExtra("snippetId", 0).toString()
        // On recreation the FragmentManager restores the fragments it already holds, so none are
        // added here.
        if (savedInstanceState == null) {
            // filterType holds the snippetId extra. Any value other than "0" opens the detail
            // view directly.
            if (snippetsViewModel.filterType != "0") {
                val snippet = intent.getParcelableExtra<EntityBase>("selectedSnippet")
                // If the parcelable extra is absent, currentRecord keeps whatever value it already
                // had.
                if (snippet != null) {
                    snippetsViewModel.currentRecord = snippet as Snippet
                }
                snippetsViewModel.hasSharedItems = true
                showSnippetsFragment()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.snippets_container, SnippetsFragment()).commit()
            }
        }
    }
}

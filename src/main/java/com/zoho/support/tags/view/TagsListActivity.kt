/*
 * Lists tags for one ticket by hosting a TagsFragment and wiring it to a TagListPresenter. The
 * presenter is built from the org, entity and department ids plus the list, delete, search and add
 * tag use cases. When the activity closes, it always returns RESULT_OK, and it adds
 * isDownloadRequired=true when the presenter reports a pending change, so the caller knows to
 * refresh.
 */
package com.zoho.support.tags.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import ai.result.ModuleFilter
import app.provider.AppProviders
import app.tags.ui.TagsFragment
import app.tags2.TagListPresenter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import usecase.UseCaseExecutor

class TagsListActivity : BaseToolbarActivity() {

    lateinit var mPresenter:TagListPresenter

    override fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * mPresenter is lateinit, so calling finish before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    override fun finish() {
        var result = Intent()

        if(mPresenter.isChangePending){
            result.putExtra("isDownloadRequired", true)

        }

        setResult(Activity.RESULT_OK,result)

        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter,R.anim.right_to_left_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView( R.layout.activity_tags_list)

        // Each id is a String extra parsed with toLong; a missing extra gives 0L, and a
        // non-numeric value throws NumberFormatException.
        val orgId = intent.getStringExtra("orgId")?.toLong() ?: 0L
        val entityId = intent.getStringExtra("entityId")?.toLong() ?: 0L
        val dId = intent.getStringExtra("departmentid")?.toLong() ?: 0L




        // ModuleFilter groups the three ids with Module.TAGS so that every tag use case works
        // within the same scope.
        val moduleFilter = ModuleFilter(orgId,entityId,dId,Module.TAGS)
        // After recreation, the fragment restored in the tags_activity container is reused; only a
        // first launch adds a new one with the intent extras as its arguments.
        var f = supportFragmentManager.findFragmentById(R.id.tags_activity)
        var tagsFragment : TagsFragment?
        if (f == null) {
            tagsFragment = TagsFragment()
            val extras = intent.extras
            tagsFragment.arguments = extras
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.tags_activity, tagsFragment)
            ft.commit()
            f = tagsFragment
        }

        // If something other than a TagsFragment sits in the container, this cast throws, and the
        // !! below requires that a fragment was found or created.
        tagsFragment = f as TagsFragment?


        mPresenter = TagListPresenter(tagsFragment!!,
                usecase.UseCaseExecutor.instance,
                AppProviders.UseCaseProvider.listTicketTags(),
                AppProviders.UseCaseProvider.deleteTag(),
                AppProviders.UseCaseProvider.searchTag(),
                AppProviders.UseCaseProvider.addTag(),
                moduleFilter)
    }

}

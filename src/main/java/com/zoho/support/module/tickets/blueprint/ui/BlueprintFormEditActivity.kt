/*
 * Hosts a single full-screen fragment inside a programmatically created FrameLayout. The
 * "requestCode" intent extra picks which screen to show: resolution, attachments, approval,
 * compose (social or regular), comments, tags or shared departments. For most screens the fragment
 * is registered as the back-press handler, and it gets this activity as its listener. Some screens
 * also get a presenter built from the intent extras. The screen closes with RESULT_OK and the
 * compose data, or with RESULT_CANCELED through onRetry. The comments presenter is the only state
 * kept across recreation, via PresenterCache.
 */
package com.zoho.support.module.tickets.blueprint.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.FrameLayout
import analytics.Analytics
import app.approval.AddApprovalFragment
import app.attachments.BlueprintAttachmentFragment
import compose.ComposeFragment
import app.provider.AppProviders
import app.provider.PresenterCache
import app.provider.Reloadable
import app.provider.TaskRunner
import app.ellalix.SharedDepartmentPresenter
import app.tags.ui.TagsFragment
import app.tags2.TagListPresenter
import ai.result.ModuleFilter
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.comments.CommentFragment
import com.zoho.support.module.comments.CommentPresenter
import com.zoho.support.module.tickets.socialmessages.SocialComposeFragment
import com.zoho.support.snippets.view.SnippetsActivity
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import ellalix.departments.ShareDepartmentFragment
import support.resolution.ResolutionFragment
import usecase.UseCaseExecutor
import java.util.Locale

/**
 * Passed to the hosted fragments as their reload, navigator, back-press or compose listener, so
 * they can close the screen through onRetry, onComposeResult or onComposeCleared.
 */
class BlueprintFormEditActivity : BaseToolbarActivity(), Reloadable, SocialComposeFragment.ComposeListener {

    /**
     * Fragment that gets back presses. It stays null for the social compose screen and when no
     * request code matches, and then onBackPressed falls back to onRetry.
     */
    private var backPressHandler: Reloadable? = null
    /**
     * Only assigned on the comments screen (request code 5), and saved to PresenterCache in
     * onSaveInstanceState.
     */
    private var commentsPresenter: CommentPresenter? = null

    /**
     * Each id falls back to 0L when the intent lacks that extra.
     */
    private fun initCommentsPresenter(addCommentView: CommentFragment) {
        commentsPresenter =
            CommentPresenter(
                addCommentView, intent.getLongExtra("caseid", 0L)
                , intent.getLongExtra("portalid", 0L)
                , intent.getLongExtra("departmentid", 0L)
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        frameLayout.id = R.id.blueprint_form_layout
        setContentView(frameLayout)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // If extras are null this is -1, and a bundle without the key gives 0; neither matches a
        // branch, so the container stays empty.
        when (intent?.extras?.getInt("requestCode") ?: -1) {
            1 -> {
                // After recreation the fragment manager has already restored the fragment into the
                // container, so it is reused instead of adding a second one. The cast assumes the
                // same request code as before.
                val resolutionFragment: ResolutionFragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    val fragment = ResolutionFragment()
                    fragment.arguments = intent.extras
                    AttachmentUtils
                        .addFragment(supportFragmentManager, fragment, R.id.blueprint_form_layout)
                    fragment
                } else supportFragmentManager.findFragmentById(
                    R.id.blueprint_form_layout) as ResolutionFragment
                resolutionFragment.setNavigator(this)
                backPressHandler = resolutionFragment
            }
            2 -> {
                val blueprintAttachmentFragment: BlueprintAttachmentFragment =
                    if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        val fragment = BlueprintAttachmentFragment()
                        fragment.arguments = intent.extras
                        AttachmentUtils
                            .addFragment(supportFragmentManager, fragment, R.id.blueprint_form_layout)
                        fragment
                    } else supportFragmentManager.findFragmentById(
                        R.id.blueprint_form_layout) as BlueprintAttachmentFragment
                blueprintAttachmentFragment.listener = this
                backPressHandler = blueprintAttachmentFragment
            }
            3 -> {
                val approvalFragment: AddApprovalFragment =
                    if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        val fragment = AddApprovalFragment()
                        // Adds mode 1 to the bundle used as arguments; with no extras the
                        // arguments stay null.
                        fragment.arguments = intent.extras?.apply { putInt("mode", 1) }
                        AttachmentUtils
                            .addFragment(supportFragmentManager, fragment, R.id.blueprint_form_layout)
                        fragment
                    } else supportFragmentManager.findFragmentById(
                        R.id.blueprint_form_layout) as AddApprovalFragment
                backPressHandler = approvalFragment
            }
            4 -> {

                // Defaults to "EMAIL" when the key is absent, and is null with no extras; both
                // cases miss the social set and take the regular compose branch.
                val channel = intent?.extras?.getString("channel","EMAIL")
                // Social channels get their own compose screen
                if(channel in setOf("INSTAGRAM", "FACEBOOK_DM","TWITTER","INSTAGRAM_DM","TWITTER_DM","FACEBOOK")){
                    // No reference is kept here, so no listener or back-press handler is set, and
                    // back presses go straight to onRetry.
                    if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        val fragment = SocialComposeFragment()
                        val extras = intent?.extras
                        extras?.putInt("mode", 7)
                        fragment.arguments = extras
                        AttachmentUtils
                            .addFragment(
                                supportFragmentManager,
                                fragment,
                                R.id.blueprint_form_layout
                            )
                    }
                } else {

                    val composeFragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        val frag = ComposeFragment()
                        frag.arguments = intent.extras
                        AttachmentUtils
                            .addFragment(supportFragmentManager, frag, R.id.blueprint_form_layout)
                        frag
                    } else supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as ComposeFragment
                    composeFragment.setCallbacks(this)
                    backPressHandler = composeFragment
                }
            }
            5 -> {
                val commentFragment =
                    if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        val frag = CommentFragment()
                        frag.arguments = intent.extras
                        AttachmentUtils
                                .addFragment(supportFragmentManager, frag
                                        , R.id.blueprint_form_layout)
                        frag
                    } else {
                        supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as CommentFragment
                    }
                commentFragment.setReloadListener(this)
                backPressHandler = commentFragment
                // On recreation, the presenter saved in onSaveInstanceState is pulled from the
                // cache and re-bound to the new fragment instance. If the cache has none, a fresh
                // one is built instead.
                if (savedInstanceState != null) {
                    commentsPresenter = PresenterCache.getInstance().restorePresenter(savedInstanceState) as CommentPresenter?
                    if (commentsPresenter == null) {
                        initCommentsPresenter(commentFragment)
                    }
                    commentsPresenter?.attachView(commentFragment)
                } else {
                    initCommentsPresenter(commentFragment)
                }
            }
            6 -> {
                // All three ids are read as strings and parsed with toLong below. If any is
                // missing, no fragment is added.
                val orgId = intent.getStringExtra("orgId")
                val departmentId = intent.getStringExtra("departmentid")
                val entityId = intent.getStringExtra("entityId")
                if (orgId != null && departmentId != null && entityId != null) {
                    val tagsFragment: TagsFragment? =
                        if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                            val fragment = TagsFragment()
                            fragment.arguments = intent.extras?.apply {
                                putBoolean("isFromBlueprintActivity", true)
                            }
                            AttachmentUtils
                                .addFragment(supportFragmentManager, fragment, R.id.blueprint_form_layout)
                            fragment
                        } else if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) is TagsFragment) supportFragmentManager.findFragmentById(
                                R.id.blueprint_form_layout) as TagsFragment
                        else null
                    if (tagsFragment != null) {
                        val moduleFilter = ModuleFilter(orgId.toLong(), entityId.toLong(), departmentId.toLong(), Module.TAGS)
                        TagListPresenter(tagsFragment, UseCaseExecutor.getInstance(),
                                AppProviders.UseCaseProvider.listTicketTags(),
                                AppProviders.UseCaseProvider.deleteTag(),
                                AppProviders.UseCaseProvider.searchTag(),
                                AppProviders.UseCaseProvider.addTag(),
                                moduleFilter)
                    }
                }
            }
            7 -> {
                val portalId = intent.getStringExtra("portalid")
                val departmentId = intent.getStringExtra("departmentid")
                val ticketId = intent.getStringExtra("caseid")
                val shareDepartmentFragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    val fragment = ShareDepartmentFragment()
                    fragment.arguments = intent.extras
                    AttachmentUtils.addFragment(supportFragmentManager, fragment, R.id.blueprint_form_layout)
                    fragment
                } else supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as ShareDepartmentFragment
                shareDepartmentFragment.setBackPressListener(this)
                backPressHandler = shareDepartmentFragment
                // A new presenter is created and started on every onCreate, including recreations,
                // with the ids turned into strings.
                SharedDepartmentPresenter(shareDepartmentFragment, portalId.toString(), ticketId.toString(),
                    departmentId.toString(), TaskRunner.getInstance(),AppProviders.UseCaseProvider.provideGetSharedDepartmentForTicket(),
                    AppProviders.UseCaseProvider.provideSaveSharedDepartmentDetails(),true).start()
            }
        }
    }

    /**
     * Only changes the text-selection menu when the container holds a ComposeFragment; cut and
     * copy are always removed in that case.
     */
    override fun onActionModeStarted(mode: ActionMode) {
        super.onActionModeStarted(mode)
        try {
            val frag = supportFragmentManager.findFragmentById(R.id.blueprint_form_layout)
            if (frag is ComposeFragment) {
                AppUtils.removeCutCopyMenuItems(mode)
                // The snippet item is offered only while the editor has focus and its content is
                // not locked.
                if (frag.editorWebView.isFocused && !frag.contentLocked) {
                    mode.menu.add(0, 0, 1, getString(R.string.snippet_title))
                    mode.menu.findItem(0).setOnMenuItemClickListener {
                        // The WebView returns the selection JSON-encoded, so plain text arrives
                        // wrapped in quotes.
                        frag.editorWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()", ValueCallback<String> { s: String ->
                            // An empty selection comes back as a quoted empty string
                            if (s.length == 2) {
                                val intent = Intent(this@BlueprintFormEditActivity, SnippetsActivity::class.java)
                                intent.putExtra("portalid", frag.orgId)
                                intent.putExtra("caseid", frag.caseId)
                                this@BlueprintFormEditActivity.startActivityForResult(intent, 20)
                                this@BlueprintFormEditActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
                            } else {
                                // The callback is asynchronous, so the fragment may have been
                                // detached by the time it runs.
                                if (frag.isAdded) {
                                    // Strips the surrounding quotes and lower-cases the rest, e.g.
                                    // "\"Hello\"" becomes "hello", which is the snippet search
                                    // term.
                                    frag.openSnippets(s.substring(1, s.length - 1).lowercase(Locale.ENGLISH))
                                }
                            }
                        })
                        true
                    }
                }

                if (frag.editorWebView.isFocused && frag.generateContentVisible) {
                    val aiAssistString = getString(R.string.generative_ai_writing_assistance)
                    // The label's hashCode serves as the item id so findItem can get the same item
                    // back; order 0 puts it before the snippet item (order 1).
                    mode.menu.add(0, aiAssistString.hashCode(), 0, aiAssistString)
                    mode.menu.findItem(aiAssistString.hashCode()).setOnMenuItemClickListener {
                        Analytics.logEvent(2098)
                        frag.getSelectedText()
                        true
                    }
                }
                // Makes the floating toolbar re-measure after items were added.
                mode.invalidateContentRect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the compose data back as RESULT_OK, then closes through onComposeCleared.
     */
    override fun onComposeResult(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        onComposeCleared()
    }

    override fun onComposeCleared() {
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    /**
     * The hosted fragment decides what back does; it can call onRetry on this activity to close.
     */
    override fun onBackPressed() {
        if (backPressHandler != null) backPressHandler?.onRetry()
        else onRetry()
    }

    override fun onRetry() {
        // The cancel result carries the intent from createActiveTimeIntent, then default back
        // handling runs with the closing animation.
        setResult(Activity.RESULT_CANCELED, createActiveTimeIntent())
        super.onBackPressed()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onNavigationClick(view: View) {
    }

    override fun isTickingEnabled(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Hides the keyboard before the base class tears the window down.
        AppUtils.hideKeyboard(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Must run before super so that onCreate case 5 can restore the presenter from the same
        // bundle.
        commentsPresenter?.let {
            PresenterCache.getInstance().savePresenter(it, outState)
        }
        super.onSaveInstanceState(outState)
    }

}

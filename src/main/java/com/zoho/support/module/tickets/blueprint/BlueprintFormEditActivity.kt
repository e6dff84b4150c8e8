/*
 * Shows one form fragment inside a FrameLayout built in code, chosen by the "requestCode" extra,
 * and hands the form's submit, close and back events back to the caller as an activity result.
 * onCreate either creates the fragment for that mode or reuses the one the fragment manager
 * restored, registers this activity as its callback and usually stores it as backHandler, so
 * onBackPressed asks the fragment first. The comment mode keeps an AddCommentPresenter that is
 * saved and restored through ViewStateStore, while the tags and share modes attach a presenter or
 * task to their fragment. While a mail compose fragment is shown, text-selection action modes gain
 * a snippet item.
 */
package com.zoho.support.module.tickets.blueprint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import blueprintform.AddApprovalFragment
import blueprintform.BlueprintAttachmentFragment
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.snippets.view.SnippetsActivity
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.DrawableUtil
import comments.AddCommentPresenter
import comments.AddEditCommentFragment
import core.BlueprintCallback
import core.SessionHolder
import core.TicketsServiceLocator
import core.ViewStateStore
import mail.ComposeFragment
import resolution.AddResolutionFragment
import sharepresenter.ShareTicketTask
import shareview.ShareTicketFragment
import tagmodel.TicketTagRequest
import tagpresenter.TagsPresenter
import tagrepository.TagsRepositoryProvider
import tagview.TagsListFragment
import java.util.Locale

class BlueprintFormEditActivity : BaseActivity(), BlueprintCallback,
    com.zoho.support.module.tickets.socialmessages.ComposeFragment.ComposeListener {

    /**
     * Fragment that gets first say on back presses. It stays null for mode 6, for social compose,
     * and for any unmatched mode, and then this activity's own handleBackPress runs.
     */
    private var backHandler: BlueprintCallback? = null
    /**
     * Set only in mode 5, and only then is it written into the saved instance state.
     */
    private var addCommentPresenter: AddCommentPresenter? = null

    /**
     * Calls BaseActivity's back handling directly rather than this class's override, so closing
     * never routes back through backHandler.
     */
    override fun closeForm() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onFormSubmitted(data: Intent) {
        // The result is set before closeForm finishes the activity, so the caller receives
        // RESULT_OK with the form data.
        setResult(Activity.RESULT_OK, data)
        closeForm()
    }

    override fun handleBackPress() {
        // Cancellation still carries the intent from buildResultIntent. The base back handling
        // runs next, not this class's override, so a fragment that calls this does not get its own
        // call again.
        setResult(Activity.RESULT_CANCELED, buildResultIntent())
        super.onBackPressed()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onActionModeStarted(mode: ActionMode) {
        super.onActionModeStarted(mode)
        // Any exception is only printed, so a failure here never stops the action mode from
        // showing.
        try {
            val reFragment = supportFragmentManager.findFragmentById(R.id.blueprint_form_layout)
            if (reFragment is ComposeFragment) {
                ActivityUtils.styleActionMode(mode)
                // The snippet item is added only while the compose editor holds focus and snippets
                // are not disabled for that fragment.
                if (reFragment.editorWebView.isFocused && !reFragment.snippetMenuDisabled) {
                    val menu = mode.menu
                    // Group, item id and order are all 0, and findItem(0) below looks the item up
                    // by that same id.
                    menu.add(0, 0, 0, getString(R.string.snippet_title))
                    menu.findItem(0).setOnMenuItemClickListener {
                        // evaluateJavascript returns its result JSON-encoded. A selection of Hello
                        // arrives as "Hello" with quotes, seven characters, and becomes hello
                        // after the quotes are cut off and the text is lowercased.
                        reFragment.editorWebView.evaluateJavascript(
                            "(function(){return window.getSelection().toString()})()"
                        ) { html ->
                            // An empty selection comes back as a quoted empty string
                            if (html.length == 2) {
                                // With nothing selected, the snippet picker opens with request
                                // code 20, passing the fragment's portal and case ids.
                                val snippet = Intent(this@BlueprintFormEditActivity, SnippetsActivity::class.java)
                                snippet.putExtra("portalid", reFragment.portalId)
                                snippet.putExtra("caseid", reFragment.caseId)
                                startActivityForResult(snippet, 20)
                                overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
                            } else {
                                // The script result arrives later, so the fragment may already be
                                // detached by then. The insert runs only while it is still added.
                                if (reFragment.isAdded) {
                                    reFragment.insertSnippet(
                                        html.substring(1, html.length - 1).lowercase(Locale.ENGLISH)
                                    )
                                }
                            }
                        }
                        // Returning true marks the click as handled.
                        true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        if (backHandler != null) {
            backHandler?.handleBackPress()
        } else {
            handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentContainer = FrameLayout(this)
        // The fixed id lets the fragment manager find a restored fragment in this container after
        // the activity is recreated.
        fragmentContainer.id = R.id.blueprint_form_layout
        setContentView(fragmentContainer)
        // Resizes the window for the soft keyboard so the form's fields stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Missing extras give -1, which matches no branch, so the screen stays empty.
        val mode = intent?.extras?.getInt("requestCode") ?: -1

        when (mode) {
            1 -> {
                // On first creation the container is empty and a new fragment is added. After
                // recreation the restored fragment is reused and cast to this mode's type.
                val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    AddResolutionFragment().also {
                        it.arguments = intent.extras
                        DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                    }
                } else {
                    supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as AddResolutionFragment
                }
                fragment.setCallback(this)
                backHandler = fragment
            }

            2 -> {
                val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    BlueprintAttachmentFragment().also {
                        it.arguments = intent.extras
                        DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                    }
                } else {
                    supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as BlueprintAttachmentFragment
                }
                fragment.setCallback(this)
                backHandler = fragment
            }

            3 -> {
                val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    AddApprovalFragment().also {
                        val bundle = intent.extras
                        // Mode 1 is written into the fragment arguments. This mode sets no
                        // callback, only the back handler.
                        bundle?.putInt("mode", 1)
                        it.arguments = bundle
                        DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                    }
                } else {
                    supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as AddApprovalFragment
                }
                backHandler = fragment
            }

            4 -> {
                // Social channels use the social compose screen, everything else the mail compose screen
                val channel = intent?.extras?.getString("channel", "EMAIL")
                when (channel) {
                    "FACEBOOK_DM",
                    "TWITTER",
                    "TWITTER_DM",
                    "FACEBOOK",
                    -> {
                        if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                            val fragment = com.zoho.support.module.tickets.socialmessages
                                .ComposeFragment()
                            val arguments = intent?.extras
                            // Social compose gets mode 7 in its arguments. It is given no callback
                            // and does not become the back handler.
                            arguments?.putInt("mode", 7)
                            fragment.arguments = arguments
                            DrawableUtil.addFragment(
                                supportFragmentManager, fragment,
                                R.id.blueprint_form_layout,
                            )
                        }
                    }

                    else -> {
                        val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                            ComposeFragment().also {
                                it.arguments = intent.extras
                                DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                            }
                        } else {
                            supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as ComposeFragment
                        }
                        fragment.setCallback(this)
                        backHandler = fragment
                    }
                }
            }

            5 -> {
                val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    AddEditCommentFragment().also {
                        it.arguments = intent.extras
                        DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                    }
                } else {
                    supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as AddEditCommentFragment
                }
                fragment.setCallback(this)
                backHandler = fragment
                // On recreation, the presenter saved in onSaveInstanceState is taken back and
                // attached to the restored fragment. A new presenter is built only if nothing was
                // stored.
                if (savedInstanceState != null) {
                    addCommentPresenter =
                        ViewStateStore.getInstance().restore(savedInstanceState) as AddCommentPresenter?
                    if (addCommentPresenter == null) {
                        initAddCommentPresenter(fragment)
                    }
                    addCommentPresenter?.attachView(fragment)
                } else {
                    initAddCommentPresenter(fragment)
                }
            }

            6 -> {
                // The tags screen needs all three ids. These are read as text and parsed with
                // toLong, so each must hold a plain number.
                val orgId = intent.getStringExtra("orgId")
                val departmentId = intent.getStringExtra("departmentid")
                val entityId = intent.getStringExtra("entityId")

                if (orgId != null && departmentId != null && entityId != null) {
                    val tagsView = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                        TagsListFragment().also {
                            val bundle = intent.extras
                            bundle?.putBoolean("isFromBlueprintActivity", true)
                            it.arguments = bundle
                            DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                        }
                    } else if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) is TagsListFragment) {
                        supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as TagsListFragment
                    } else {
                        null
                    }

                    if (tagsView != null) {
                        val tagDetail = TicketTagRequest(
                            orgId.toLong(),
                            entityId.toLong(),
                            departmentId.toLong(),
                            Module.TAGS
                        )
                        // The presenter gets the view, the repository, the list, delete, search
                        // and add use cases, and the ticket, organization and department ids. It
                        // is not kept in a field here.
                        TagsPresenter(
                            tagsView,
                            TagsRepositoryProvider.getInstance(),
                            TicketsServiceLocator.instance.listTicketTags(),
                            TicketsServiceLocator.instance.deleteTag(),
                            TicketsServiceLocator.instance.searchTag(),
                            TicketsServiceLocator.instance.addTag(),
                            tagDetail
                        )
                    }
                }
            }

            7 -> {
                // Unlike modes 5 and 6, these ids are read as string extras and handed to the task
                // as text.
                val portalId = intent.getStringExtra("portalid")
                val departmentId = intent.getStringExtra("departmentid")
                val caseId = intent.getStringExtra("caseid")
                val fragment = if (supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) == null) {
                    ShareTicketFragment().also {
                        it.arguments = intent.extras
                        DrawableUtil.addFragment(supportFragmentManager, it, R.id.blueprint_form_layout)
                    }
                } else {
                    supportFragmentManager.findFragmentById(R.id.blueprint_form_layout) as ShareTicketFragment
                }
                fragment.setCallback(this@BlueprintFormEditActivity)
                backHandler = fragment

                // The share task starts on every onCreate, including after recreation, and is
                // bound to the fragment created or restored above.
                ShareTicketTask(
                    fragment,
                    portalId.toString(),
                    caseId.toString(),
                    departmentId.toString(),
                    SessionHolder.getInstance()!!,
                    TicketsServiceLocator.instance.shareTicketMailer()!!,
                    TicketsServiceLocator.instance.shareTicketSettings()!!,
                    true,
                ).start()
            }
        }
    }

    override fun onDestroy() {
        ActivityUtils.onActivityDestroyed(this)
        super.onDestroy()
    }

    override fun initViews(view: View) {

    }

    /**
     * Tells BaseActivity that onCreate supplies its own content view, the FrameLayout container.
     */
    override fun hasOwnContentView(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved before super so the presenter is in the bundle that onCreate later passes to
        // ViewStateStore.restore.
        addCommentPresenter?.let { ViewStateStore.getInstance().save(it, outState) }
        super.onSaveInstanceState(outState)
    }

    /**
     * Ids are read as long extras, and any missing id defaults to 0.
     */
    private fun initAddCommentPresenter(addCommentView: AddEditCommentFragment) {
        addCommentPresenter = AddCommentPresenter(
            addCommentView,
            intent.getLongExtra("caseid", 0),
            intent.getLongExtra("portalid", 0),
            intent.getLongExtra("departmentid", 0),
        )
    }
}

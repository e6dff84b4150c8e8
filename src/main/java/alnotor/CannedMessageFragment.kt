/*
 * Shows a bottom sheet that lists canned messages for one session, channel and contact, lets the
 * user search them, and puts the chosen text into the chat or attachment screen. newInstance
 * stores the three ids as arguments. setupDialog builds the sheet, copies those ids into the view
 * model, observes its list and error LiveData and starts the fetch on fetchScope. It also wires an
 * adapter whose item views get this fragment as their ListenerRegistry. A picked message takes one
 * of two paths: register loads it through the chat view factory and inserts it, and registerNamed
 * opens a preview activity whose result arrives in onActivityResult. The search bar uses circular
 * reveal animations, and typing filters the adapter.
 */
package alnotor

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.ReplyStatusResolver
import app.im.ImManager
import app.im.model.IMClientError
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.attachment.AttachmentFragment
import com.zoho.im.sdk.ui.alnotor.CannedPreviewActivity
import com.zoho.im.sdk.ui.messages.MessageFragment
import com.zoho.im.sdk.ui.template.CannedMessageView
import com.zoho.im.sdk.ui.utils.views.IMEditText
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.sheet.SheetFragment

class CannedMessageFragment : SheetFragment(), ListenerRegistry {

    companion object {
        /**
         * Stores the ids under the keys that setupDialog reads back with !!, so a sheet built
         * without these arguments fails when its dialog is set up.
         */
        fun newInstance(
            sessionId: String,
            channelId: String,
            contactId: String
        ): CannedMessageFragment {
            val fragment = CannedMessageFragment()
            val b = Bundle()
            b.putString("KEY_SESSIONID", sessionId)
            b.putString("KEY_CHANNELID", channelId)
            b.putString("KEY_CONTACTID", contactId)
            fragment.arguments = b

            return fragment
        }
    }

    /**
     * Assigned in setupDialog; register and registerNamed read its ids, so they can only run after
     * the dialog has been set up.
     */
    private lateinit var cannedMessageViewModel: CannedViewModel
    /**
     * Created in setupDialog; the search text watcher filters it, and the data observer checks its
     * item count to switch between the list and the empty state.
     */
    lateinit var cannedMessageAdapter: CannedMessageAdapter
    /**
     * Runs the canned message fetch; onDestroy cancels it so a pending fetch does not outlive the
     * fragment, and a cancelled scope cannot launch again.
     */
    private val fetchScope = MainScope()

    /**
     * Runs the reveal in reverse: a circle centred on the container's right edge at half the back
     * icon's height shrinks from the container width to zero. For example, an 800 px wide
     * container and a 96 px tall icon give centre (800, 48) and radius 800 to 0. The container is
     * set GONE only at the end so it stays drawn while it shrinks.
     */
    private fun hideSearch(backIcon: View, searchContainer: View) {
        val cx = searchContainer.width
        val cy = backIcon.height / 2

        val initialRadius = searchContainer.width.toFloat()

        val anim = ViewAnimationUtils.createCircularReveal(searchContainer, cx, cy, initialRadius, 0f)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                searchContainer.visibility = View.GONE
            }
        })
        anim.start()
        val view = searchContainer.findViewById<EditText>(R.id.searchText)
        // Needs an attached fragment, because a null context makes this non-null cast throw.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Grows the clipping circle from the search icon's size to the full bar, centred on its right
     * edge. A 96 px icon starts at radius 48. It then focuses the field so the soft keyboard has a
     * target.
     */
    private fun showSearch(searchIcon: View, searchContainer: View) {
        // get the start radius and the center y for the clipping circle
        val startRadius = searchIcon.width / 2f
        val cy = searchIcon.height / 2

        // get the final radius for the clipping circle
        val finalRadius = searchContainer.width.toFloat()

        // Android native animator
        val animator = ViewAnimationUtils.createCircularReveal(searchContainer, searchContainer.width, cy, startRadius, finalRadius)

        animator.start()

        val view = searchContainer.findViewById<EditText>(R.id.searchText)
        view.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Closes the sheet; the clicked view is not used.
     */
    private fun onCancelClicked(fragment: CannedMessageFragment, _view: View) {
        fragment.dismiss()
    }

    /**
     * The container must be visible before the reveal starts, because the animation only clips a
     * shown view. The title is made INVISIBLE rather than GONE, so it keeps its space in the
     * header.
     */
    private fun onSearchIconClicked(
        view: View,
        fragment: CannedMessageFragment,
        _view: View
    ) {
        view.findViewById<View>(R.id.searchContainer).visibility = View.VISIBLE
        view.findViewById<View>(R.id.titleContainer).visibility = View.INVISIBLE

        val searchIcon = view.findViewById<View>(R.id.searchIcon)
        val searchContainer = view.findViewById<View>(R.id.searchContainer)
        fragment.showSearch(searchIcon, searchContainer)
    }

    /**
     * The search container stays visible here so hideSearch can play the shrinking reveal, and
     * that animation's end listener hides it. Clearing the text triggers the text watcher, which
     * resets the filter to an empty query and removes the clear icon.
     */
    private fun onBackClicked(
        view: View,
        fragment: CannedMessageFragment,
        searchField: IMEditText,
        _view: View
    ) {
        view.findViewById<View>(R.id.titleContainer).visibility = View.VISIBLE
        view.findViewById<View>(R.id.searchContainer).visibility = View.VISIBLE

        val backIcon = view.findViewById<View>(R.id.backIcon)
        val searchContainer = view.findViewById<View>(R.id.searchContainer)
        fragment.hideSearch(backIcon, searchContainer)

        searchField.setText("")
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun onSearchTouch(
        searchField: IMEditText,
        _view: View,
        event: MotionEvent
    ): Boolean {
        // Only the finger lift is checked. Returning false leaves every other touch to the
        // EditText's normal handling, such as focus and cursor placement.
        if (event.action == MotionEvent.ACTION_UP) {
            val isRtl = ViewCompat.getLayoutDirection(searchField) == View.LAYOUT_DIRECTION_RTL
            // Index 2 is the end drawable. The text watcher sets it to the cancel icon only while
            // the field has text, so null means there is nothing to clear.
            val drawable = searchField.compoundDrawablesRelative[2]
            //  Determine whether cancel icon is visible or not
            if (drawable == null) {
                return false
            }
            //  Determine if touched area is in clear button or not
            val clearButtonStart: Int // Used for RTL languages
            val clearButtonEnd: Int  // Used for LTR languages
            var isClearButtonClicked = false
            val drawableWidth = drawable.bounds.width()
            // In RTL layouts the end drawable sits on the left, so a tap counts if it falls within
            // the icon width plus 40 px from the left edge. A 48 px icon accepts any x up to 88.
            if (isRtl) {
                clearButtonStart = drawableWidth
                if (event.x <= clearButtonStart + 40) {
                    isClearButtonClicked = true
                }
            } else {
                // For example, with width = 1000 and a 48 px icon, clearButtonEnd is 952, so any
                // x of 912 or more counts as a tap on the clear icon.
                clearButtonEnd = searchField.width - drawableWidth
                if (event.x >= clearButtonEnd - 40) {
                    isClearButtonClicked = true
                }
            }
            // Check if cancel button clicked
            if (isClearButtonClicked) {
                // Returning true consumes the lift, so the EditText does not also handle it after
                // the text is cleared.
                searchField.setText("")
                return true
            }

        }

        return false

    }


    /**
     * Switches the sheet to its empty state on any error. HTTP 204 is treated as "nothing to show"
     * and gets no toast, while other codes show the error message. The empty image is changed only
     * for a dark theme; otherwise the layout's own image stays.
     */
    fun showError(error: IMClientError, view: View) {
        view.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
        view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).visibility = View.GONE
        if (error.errorCode != HttpURLConnection.HTTP_NO_CONTENT) {
            Toast.makeText(view.context, error.errorMessage, Toast.LENGTH_LONG).show()
        }
        val context = view.findViewById<ImageView>(R.id.emptyImage).context
        if (ChatUtils.isDarkTheme(context)) {
            view.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
        }

    }

    /**
     * Called by the list LiveData observer. A non-empty list goes to the adapter, while an empty
     * one shows the empty state with the same dark theme image swap that showError uses.
     */
    fun showMessages(cannedMessageList: List<CannedDataModel>, view: View) {
        if (!cannedMessageList.isEmpty()) {
            view.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.GONE
            view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).visibility = View.VISIBLE
            cannedMessageAdapter.replaceItems(cannedMessageList)

        } else {
            view.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
            view.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).visibility = View.GONE
            val context = view.findViewById<ImageView>(R.id.emptyImage).context
            if (ChatUtils.isDarkTheme(context)) {
                view.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
            }
        }

    }

    /**
     * Called through ListenerRegistry with the tapped message. A spinner blocks the UI while
     * chatViewFactory.showMessage loads the message using the view model's ids and the "CANNED"
     * type. chatViewFactory, serviceOrgId and the message id must be non-null, or the !! throws
     * before any request. Both callbacks close the spinner, insert text and dismiss the sheet.
     * Success uses the returned data's message.
     */
    override fun register(cannedMessage: CannedDataModel) {
        val progressBar = ProgressDialog(context)
        progressBar.setMessage(getString(R.string.loading))
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()

        val chatViewFactory = ImManager.getInstance().imClientInterface.chatViewFactory!!

        chatViewFactory.showMessage(
            2,
            cannedMessage.id!!,
            ReplyStatusResolver.findChannelGroup(cannedMessageViewModel.channelId),
            cannedMessageViewModel.contactId,
            ImManager.getInstance().serviceOrgId!!,
            cannedMessageViewModel.sessionId,
            cannedMessageViewModel.channelId,
            "CANNED",
            null,
            null,
            { data: CannedDataModel, _: Int ->
                progressBar.dismiss()
                // ImManager's fragment manager wins when set. If no fragment is tagged
                // "messageFragment", one tagged "uploadattachment" must exist, because the cast
                // throws when it is absent.
                val fragmentManager = ImManager.getInstance().fragmentManager ?: parentFragmentManager
                val fragment = fragmentManager.findFragmentByTag("messageFragment")
                if (fragment == null) {
                    val f =
                        fragmentManager.findFragmentByTag("uploadattachment") as AttachmentFragment
                    f.insertCannedText(data.message!!)
                } else {
                    (fragment as MessageFragment).insertCannedText(data.message!!)
                }
                dismiss()
            },
            { _: Int, _: String ->
                // On failure the canned text that is already loaded is inserted
                progressBar.dismiss()
                val fragmentManager = ImManager.getInstance().fragmentManager ?: parentFragmentManager
                val fragment = fragmentManager.findFragmentByTag("messageFragment")
                if (fragment == null) {
                    val f =
                        fragmentManager.findFragmentByTag("uploadattachment") as AttachmentFragment
                    f.insertCannedText(cannedMessage.message!!)
                } else {
                    (fragment as MessageFragment).insertCannedText(cannedMessage.message!!)
                }
                dismiss()
            })
    }

    /**
     * Receives the result of the preview started by registerNamed. Only RESULT_OK is acted on, and
     * requestCode is not checked. An OK result must carry extras, since the !! throws on missing
     * data. "messageInsert" is checked before "messageSend", so when both are set the text is only
     * inserted. The sheet closes on OK even when neither flag is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val fragmentManager = ImManager.getInstance().fragmentManager ?: parentFragmentManager
            // Unlike register, this lookup uses type checks, so if neither tagged fragment exists
            // nothing is inserted or sent.
            var fragment: Fragment? =
                fragmentManager.findFragmentByTag("messageFragment")
            if (fragment == null) {
                fragment =
                    fragmentManager.findFragmentByTag("uploadattachment")
            }
            if (fragment is MessageFragment) {
                if (data?.getExtras()?.getBoolean("messageInsert", false)!!) {
                    fragment.insertCannedText(data?.getExtras()?.getString("message")!!)
                } else if (data?.getExtras()?.getBoolean("messageSend", false)!!) {
                    fragment.sendTextMessage(data?.getExtras()?.getString("message")!!)
                }
            } else if (fragment is AttachmentFragment) {
                if (data?.getExtras()?.getBoolean("messageInsert", false)!!) {
                    fragment.insertCannedText(data?.getExtras()?.getString("message")!!)
                } else if (data?.getExtras()?.getBoolean("messageSend", false)!!) {
                    fragment.sendMessage(data?.getExtras()?.getString("message")!!)
                }
            }


            this.dismiss()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Cancels any fetch still running before the fragment is torn down.
        fetchScope.cancel()
        super.onDestroy()
    }


    /**
     * Builds the whole sheet inside the dialog. The ids are set on the view model before the fetch
     * is launched. The observers are tied to this fragment's lifecycle, so list updates reach
     * showMessages only once it is started, after cannedMessageAdapter below has been assigned.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = View.inflate(context, R.layout.fragment_zensario, null)
        contentView.findViewById<TextView>(R.id.fragmentTitle).text = getString(R.string.canned_message)
        dialog.setContentView(contentView)
        setupSheetInsets(contentView, expandFully = true)
        cannedMessageViewModel = ViewModelProvider(this).get(
            CannedViewModel::class.java)
        cannedMessageViewModel.sessionId = arguments?.getString("KEY_SESSIONID")!!
        cannedMessageViewModel.channelId = arguments?.getString("KEY_CHANNELID")!!
        cannedMessageViewModel.contactId = arguments?.getString("KEY_CONTACTID")!!
        cannedMessageViewModel.cannedListLiveData.observe(
            this,
            Observer { cannedMessageList -> showMessages(cannedMessageList, contentView) })
        cannedMessageViewModel.errorLiveData.observe(this,
            Observer { error -> showError(error, contentView) })

        // The fetch runs on the IO dispatcher. Results reach the UI only through the LiveData
        // observers above.
        fetchScope.launch {
            withContext(
                Dispatchers.IO
            ) {
                cannedMessageViewModel.fetchCannedMessages()
            }
        }

        // For each item view the adapter requests, a template from the chat view factory is used
        // when it returns one, otherwise the default CannedMessageView. Either way this fragment
        // is passed as the ListenerRegistry. Explicit full width, wrap height params are set
        // because the view is created without a parent.
        cannedMessageAdapter = CannedMessageAdapter{context->
            var cannedTemplate: CannedMessageView?
            val chatViewFactory = ImManager.getInstance().imClientInterface.chatViewFactory
            cannedTemplate = chatViewFactory?.createTemplate(
                context,
                cannedMessageViewModel.contactId,
                this@CannedMessageFragment
            )
            if (cannedTemplate == null) {
                cannedTemplate =
                    CannedMessageView(context, null, this@CannedMessageFragment, cannedMessageViewModel.contactId)
            }
            cannedTemplate.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            cannedTemplate
        }

        val cannedMessageRV = contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView)
        cannedMessageRV.layoutManager = LinearLayoutManager(activity)
        cannedMessageRV.adapter = cannedMessageAdapter
        cannedMessageRV.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        val searchField = contentView.findViewById<IMEditText>(R.id.searchText)
        ChatUiHelper.disableTextCopy(searchField)
        ChatUiHelper.disableTextSelection(searchField)

        val cannedFragment = this
        contentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            onCancelClicked(
                cannedFragment,
                it
            )
        }

        contentView.findViewById<ImageView>(R.id.searchIcon).setOnClickListener {
            onSearchIconClicked(
                contentView,
                cannedFragment,
                it
            )
        }

        contentView.findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            onBackClicked(
                contentView,
                cannedFragment,
                searchField,
                it
            )
        }

        // On every edit the adapter is filtered with the whole current text. The end drawable is
        // set only while the text is non-empty, which is the drawable onSearchTouch tests for.
        // context!! requires the fragment to be attached while typing.
        searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                this@CannedMessageFragment.cannedMessageAdapter.filter.filter(editable.toString())

                val drawableStart = this@CannedMessageFragment.context!!.resources.getDrawable(R.drawable.ic_im_cancel)
                if (!TextUtils.isEmpty(editable.toString()))
                    contentView.findViewById<IMEditText>(R.id.searchText).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableStart, null)
                else
                    contentView.findViewById<IMEditText>(R.id.searchText).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Tapping the clear icon is detected by position in onSearchTouch, because compound
        // drawables receive no clicks of their own.
        searchField.setOnTouchListener { view, event ->
            onSearchTouch(
                searchField,
                view,
                event
            )
        }

        // Only onChanged is overridden, so the view switch runs on full data change notifications,
        // for example after filtering. A filter with zero matches shows the empty state, and any
        // match brings the list back.
        cannedMessageAdapter.registerAdapterDataObserver( object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (this@CannedMessageFragment.cannedMessageAdapter.itemCount == 0) {
                        contentView.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
                        contentView.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.VISIBLE
                        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).visibility = View.GONE
                        val context = contentView.findViewById<ImageView>(R.id.emptyImage).context
                        if (ChatUtils.isDarkTheme(context)) {
                            contentView.findViewById<ImageView>(R.id.emptyImage).setImageResource(R.drawable.ic_emptyconvo_dark)
                        }
                    } else {
                        contentView.findViewById<View>(R.id.cannedEmptyContainer).visibility = View.GONE
                        contentView.findViewById<View>(R.id.cannedProgressContainer).visibility = View.GONE
                        contentView.findViewById<RecyclerView>(R.id.zensaRioRecyclerView).visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Opens the preview for one message with its id, title and tags plus the view model's session
     * and channel ids. The contact id comes from the parameter, not the view model. The preview's
     * result is handled in onActivityResult.
     */
    override fun registerNamed(imContactId: String?, cannedMessage: CannedDataModel) {
        val intent = Intent(activity, CannedPreviewActivity::class.java)
        intent.putExtra("KEY_CANNEDID", cannedMessage.id)
        intent.putExtra("KEY_CONTACTID", imContactId)
        intent.putExtra("KEY_SESSIONID", cannedMessageViewModel.sessionId)
        intent.putExtra("KEY_CHANNELID", cannedMessageViewModel.channelId)
        intent.putExtra("KEY_TITLE", cannedMessage.title)
        intent.putExtra("KEY_TAGS", cannedMessage.tags)
        startActivityForResult(intent, 101)
    }
}

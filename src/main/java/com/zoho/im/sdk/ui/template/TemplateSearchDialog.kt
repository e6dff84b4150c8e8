/*
 * A sheet dialog that hosts a template list, lets the user search it, opens a language filter
 * sub-screen and passes a chosen template to a host fragment. setupDialog inflates the layout,
 * wires the search field and icons, and adds a TemplateListFragment tagged "listFrag". The text
 * watcher sends each search string to that list or to the "language" FilterFragment, depending on
 * mode. onViewAttached pushes a filter screen and sets mode 2; onLanguageBackClick and
 * onTemplateAction return to mode 1. contentView is assigned in setupDialog and must exist before
 * any handler or listener callback runs.
 */
package com.zoho.im.sdk.ui.template

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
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
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.headers.ChatUiHelper
import alnotor.CannedDataModel
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import com.zoho.im.sdk.ui.utils.views.IMEditText
import com.zoho.im.sdk.ui.utils.views.TemplateFilter
import ui.sheet.SheetFragment

class TemplateSearchDialog : SheetFragment(), TemplateCallback, TemplateActionListener {

    companion object Factory {

        /**
         * Packs the arguments into a Bundle. setupDialog reads every key back, and
         * sendCannedMessage reads the client contact key, so the key strings must match exactly in
         * all three places.
         */
        fun newInstance(sessionId: String, channelId: String, contactID: String?,clientContactId:String?,isPreviewRequired:Boolean,selectedCannedId: String?,disableMarketingEvents: Boolean): TemplateSearchDialog {

            val dialog=TemplateSearchDialog()

            val bundle = Bundle()

            bundle.putString("KEY_SESSIONID", sessionId)
            bundle.putString("KEY_CHANNELID", channelId)
            bundle.putString("KEY_CONTACTID", contactID)
            bundle.putString("KEY_CLEINT_CONTACTID", clientContactId)
            bundle.putBoolean("KEY_IS_PREVIEW_REQUIRED", isPreviewRequired)
            bundle.putString("KEY_SELECTED_CANNEDID", selectedCannedId)
            bundle.putBoolean("KEY_DISABLE_MARKETING", disableMarketingEvents)

            dialog.arguments=bundle

            return dialog
        }
    }

    /**
     * Assigned only in setupDialog; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: View

    /**
     * Read by the search watcher to pick which child fragment receives typed text. Only this class
     * can change it: onViewAttached sets 2, and the back, reset and filter-applied paths set 1.
     */
    var mode = 1
        private set
        //1 - remove filter
        //2 - category fragment(language)

    private class ViewHidingListener(private val view: View) : AnimatorListenerAdapter() {
        /**
         * GONE is set only after the shrinking reveal reaches radius 0, so the container stays
         * drawn while it animates and then takes no space or touches.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
        }
    }

    private fun collapseSearch(backIcon: View, searchContainer: View) {
        // The circle is centred on the container's right edge at half the back icon's height and
        // shrinks from the full width to 0. Example: a 1080-wide container and a 96-high icon give
        // centre (1080, 48) and radius 1080 to 0.
        val circularReveal = ViewAnimationUtils.createCircularReveal(
            searchContainer,
            searchContainer.width, backIcon.height / 2,
            searchContainer.width.toFloat(),
            0f
        )
        circularReveal.addListener(ViewHidingListener(searchContainer))
        circularReveal.start()
        val et = searchContainer.findViewById<EditText>(R.id.searchText)
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the search field's window token so the keyboard opened in expandSearch is closed.
        imm.hideSoftInputFromWindow(et.windowToken, 0)
    }

    private fun expandSearch(searchIcon: View, searchContainer: View) {
        val x = searchIcon.width / 2.0f
        val cy = searchIcon.height / 2
        // Grows from half the search icon's width to the full container width, centred on the
        // right edge. Example: a 96-wide icon starts the circle at radius 48.
        val anim: Animator = ViewAnimationUtils.createCircularReveal(
            searchContainer, searchContainer.width,
            cy,
            x,
            searchContainer.width.toFloat()
        )
        anim.start()

        val et = searchContainer.findViewById<EditText>(R.id.searchText)
        // Stops the field's text from being saved and restored with instance state, so a recreated
        // dialog opens with an empty search.
        et.isSaveEnabled = false
        et.requestFocus()

        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because the keyboard attaches to the focused view.
        imm.showSoftInput(et, 0)
    }

    /**
     * Handlers
     * */
    private fun onCloseIconClick(view: View) {
        dismiss()
    }

    private fun onLanguageBackClick(view: View) {
        mode = 1
        // Pops the FilterFragment that onViewAttached added to the back stack, running the reverse
        // slide animations at once.
        childFragmentManager.popBackStackImmediate()
        contentView.findViewById<ImageView>(R.id.cancelIcon)
            .setImageResource(R.drawable.ic_im_cancel)
        // Rebinds the cancel icon from "back" to dismissing, undoing the rebinding done in
        // onViewAttached.
        contentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            onDismissAndResetClick(
                it
            )
        }
        setTextWithFade(contentView.findViewById(R.id.fragmentTitle), getString(R.string.template_messages))
        contentView.findViewById<TextView>(R.id.searchText).hint = getString(R.string.search_by_category)
    }

    private fun onDismissAndResetClick(view: View) {
        mode = 1
        dismiss()
    }

    /**
     * Fades to 30% alpha, and only when that ends does fadeInText swap the text and fade back. The
     * default run takes 400 ms: 200 ms out and 200 ms in.
     */
    fun setTextWithFade(textView: TextView, newText: String, duration: Long = 200L) {

        textView.animate()
            .alpha(0.3f)
            .setDuration(duration)
            .withEndAction {
                fadeInText(textView, newText, duration)
            }.start()
    }

    private fun fadeInText(textView: TextView, newText: String, duration:Long) {
        textView.text = newText

        textView.animate()
            .alpha(1f)
            .setDuration(duration)
            .start()
    }

    private fun onSearchFieldTouch(searchField: IMEditText, view: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_UP) {
            val isLayoutRTL =
                (ViewCompat.getLayoutDirection(searchField) == ViewCompat.LAYOUT_DIRECTION_RTL)
            // Index 2 is the end drawable. The watcher removes it when the text is empty, so
            // touches on an empty field fall through and return false.
            val drawableEnd = searchField.compoundDrawablesRelative[2] ?: return false

            val drawableWidth = drawableEnd.bounds.width()

            // Only ACTION_UP within the end drawable's width plus 40 px of the end edge clears the
            // text; in RTL the end is the left side. Example: width 1000, drawable 48 wide, so
            // x from 912 upward clears.
            if ((!isLayoutRTL && event.x >= searchField.width - drawableWidth - 40) || (isLayoutRTL && event.x <= (drawableWidth + 40))) {
                // Clearing the text fires afterTextChanged, which refilters with an empty string
                // and removes the clear icon; returning true consumes the touch.
                searchField.setText("")
                return true
            }
        }
        // Returning false leaves normal EditText touch handling, such as cursor placement and
        // focus, intact.
        return false
    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    private fun onSearchIconClick(view: View) {
        // The container is made visible before the reveal so the expanding circle is drawn. The
        // title uses INVISIBLE, so it keeps its layout space.
        contentView.findViewById<View>(R.id.searchContainer).visibility =
            View.VISIBLE
        contentView.findViewById<View>(R.id.titleContainer).visibility =
            View.INVISIBLE

        val searchIcon = contentView.findViewById<View>(R.id.searchIcon)
        val searchContainer = contentView.findViewById<View>(R.id.searchContainer)

        expandSearch(searchIcon, searchContainer)
    }

    private fun onBackIconClick(searchField: IMEditText, view: View) {
        contentView.findViewById<View>(R.id.titleContainer).visibility =
            View.VISIBLE
        contentView.findViewById<View>(R.id.searchContainer).visibility =
            View.INVISIBLE

        val backIcon = contentView.findViewById<View>(R.id.backIcon)
        val searchContainer = contentView.findViewById<View>(R.id.searchContainer)

        collapseSearch(backIcon, searchContainer)
        // Clearing the text triggers the watcher, which resets whichever fragment the current mode
        // targets.
        searchField.setText("")
    }

    /**
     * Interface Listeners
     * */
    override fun onDismiss() {
        dismiss()
    }

    /**
     * Closes the search, then pushes a FilterFragment tagged with filter.filterName onto the back
     * stack. Only the name "language" changes the title and hint, and the watcher only forwards
     * text to the tag "language".
     */
    override fun onViewAttached(filter: TemplateFilter) {
        contentView.findViewById<View>(R.id.titleContainer).visibility =
            View.VISIBLE
        contentView.findViewById<View>(R.id.searchContainer).visibility =
            View.INVISIBLE

        val backIcon = contentView.findViewById<View>(R.id.backIcon)
        val searchContainer = contentView.findViewById<View>(R.id.searchContainer)

        collapseSearch(backIcon, searchContainer)
        // This runs while mode still holds its earlier value, so the watcher refilters the list
        // with "" before mode becomes 2.
        contentView.findViewById<IMEditText>(R.id.searchText).setText("")

        val frag = FilterFragment.newInstance(filter)

        // The third and fourth animations are the pop pair, so onLanguageBackClick slides the
        // screens in reverse.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.im_slide_in_right,
                R.anim.im_slide_out_left,
                R.anim.im_slide_in_left,
                R.anim.im_slide_out_right
            )
            .add(R.id.fragmentContainer, frag, filter.filterName)
            .addToBackStack(null)
            .commit()

        mode = 2
        contentView.findViewById<ImageView>(R.id.cancelIcon)
            .setImageResource(R.drawable.ic_backarrow)

        when (filter.filterName) {
            "language" -> {
                setTextWithFade(
                    contentView.findViewById(R.id.fragmentTitle),
                    getString(R.string.choose_language_text)
                )
                contentView.findViewById<TextView>(R.id.searchText).hint = getString(R.string.search_language_text)}
        }
        // While a filter is shown, the cancel icon acts as back instead of closing the dialog.
        contentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            onLanguageBackClick(
                it
            )
        }
    }

    override fun onSelect(cannedDataModel: CannedDataModel, languageCode: String?) {
        // If no host fragment is found, the selection is silently dropped.
        findHostFragment()?.let { sendCannedMessage(it, languageCode, cannedDataModel) }
    }

    /**
     * Returns the first fragment in the parent manager that implements TemplateDialogHandler, in
     * that manager's list order, or null if there is none.
     */
    fun findHostFragment(): Fragment? {
        // Check all fragments in the parent fragment manager
        for (fragment in parentFragmentManager.fragments) {
           if (fragment is TemplateDialogHandler) {
                return fragment
            }
        }

        return null
    }
    fun sendCannedMessage(fragment: Fragment, languageCode: String?, cannedMessage: CannedDataModel) {
        if (fragment is TemplateDialogHandler) {
            // Passes the client contact id from the arguments and this dialog itself along with
            // the chosen template.
            fragment.showDialog(cannedMessage, languageCode, arguments?.getString("KEY_CLEINT_CONTACTID"),this)
        }
    }

    /**
     * Removes the filter screen by tag with a plain transaction, hands the chosen filter payload
     * to the list fragment, then restores the title, hint and closing cancel icon for mode 1.
     */
    override fun onTemplateAction(dataPayload: IMDataPayload, filter: TemplateFilter) {

        var fragment = childFragmentManager.findFragmentByTag(filter.filterName)
        fragment?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }

        childFragmentManager.fragments.forEach {
            // The "listFrag" tag is given only to the TemplateListFragment added in setupDialog,
            // which is why the cast holds.
            if (it.tag == "listFrag") {
                (it as TemplateListFragment).applyFilter(filter, dataPayload)
            }
        }

        mode = 1
        contentView.findViewById<ImageView>(R.id.cancelIcon)
            .setImageResource(R.drawable.ic_im_cancel)
        contentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            onCloseIconClick(
                it
            )
        }
        setTextWithFade(contentView.findViewById(R.id.fragmentTitle), getString(R.string.template_messages))
        contentView.findViewById<TextView>(R.id.searchText).hint = getString(R.string.search_by_category)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set once the dialog window exists, so its show and hide transitions use DialogAnimation.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the whole UI, inside the dialog rather than through onCreateView. The initial fade
     * only animates in the default title.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        contentView = View.inflate(context, R.layout.fragment_templatebase, null)
        dialog.setContentView(contentView)
        setupSheetInsets(contentView, expandFully = true)

        setTextWithFade(contentView.findViewById(R.id.fragmentTitle), getString(R.string.template_messages))

        val searchField = contentView.findViewById<IMEditText>(R.id.searchText)
        ChatUiHelper.disableTextCopy(searchField)
        ChatUiHelper.disableTextSelection(searchField)


        contentView.findViewById<IMEditText>(R.id.searchText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
                // Both lookups use ?.let, so typing does nothing until the target fragment's
                // transaction has run.
                override fun afterTextChanged(editable: Editable) {

                    if (mode == 1) {
                        childFragmentManager.findFragmentByTag("listFrag")?.let {
                            (it as TemplateListFragment).filterTemplates(editable.toString())
                        }
                    } else if (mode == 2) {
                        childFragmentManager.findFragmentByTag("language")?.let {
                            (it as FilterFragment)
                                .applyFilter(editable.toString())
                        }
                    }

                    val drawable = context!!.resources.getDrawable(R.drawable.ic_im_cancel)

                    // The clear icon is present only while there is text; onSearchFieldTouch
                    // relies on this to decide whether a tap can clear.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        contentView.findViewById<IMEditText>(R.id.searchText)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, drawable, null
                            )
                    } else {
                        contentView.findViewById<IMEditText>(R.id.searchText)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                    }
                }
            })

        searchField.setOnTouchListener { v, event ->
            onSearchFieldTouch(searchField, v, event)
        }

        // This is the initial binding. onViewAttached, onLanguageBackClick and onTemplateAction
        // each rebind the same icon as the mode changes.
        contentView.findViewById<ImageView>(R.id.cancelIcon).setOnClickListener {
            onCloseButtonClick(
                it
            )
        }
        contentView.findViewById<ImageView>(R.id.searchIcon).setOnClickListener {
            onSearchIconClick(
                it
            )
        }

        contentView.findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            onBackIconClick(searchField, it)
        }

        // newInstance always stores non-null session and channel ids; without the arguments bundle
        // these lines throw.
        val sessionId: String = arguments?.getString("KEY_SESSIONID")!!
        val channelId: String = arguments?.getString("KEY_CHANNELID")!!
        val contactId: String? = arguments?.getString("KEY_CONTACTID")
        val clientContactId: String? = arguments?.getString("KEY_CLEINT_CONTACTID")
        // A missing key gives false; true comes only when the whole arguments bundle is null.
        // Example: an empty bundle gives false, and no bundle gives true.
        val isPreviewRequired: Boolean = arguments?.getBoolean("KEY_IS_PREVIEW_REQUIRED", false) ?: true
        val selectedCannedId: String? = arguments?.getString("KEY_SELECTED_CANNEDID")
        val disableMarketingEvents: Boolean = arguments?.getBoolean("KEY_DISABLE_MARKETING", false) ?: false

        val listFragment = TemplateListFragment.newInstance(sessionId, channelId, contactId, clientContactId, isPreviewRequired, selectedCannedId, disableMarketingEvents)

        // Uses replace with the tag "listFrag", which the watcher and onTemplateAction look up. It
        // is not on the back stack, so popping removes only filter screens. The commit runs
        // asynchronously.
        childFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                listFragment,
                "listFrag"
            )
            .commit()
    }
}

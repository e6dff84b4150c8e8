/*
 * Shows a read-only preview of a ticket template that a presenter loads, and lets the user pass
 * the loaded details back to the hosting TicketTemplatesActivity from a toolbar action. The
 * template arrives as a parcelable argument written by newInstance and read back in onCreate. The
 * presenter starts only when the fragment's enter animation ends, and a shimmer placeholder is
 * shown until then. Field views are built by createFieldView and createDefaultFieldView and then
 * disabled, while description and secondary-contact values are bound in bindLookupField. Refresh
 * comes from the swipe gesture or the empty view's retry text, and delete results swap the form
 * for an empty or error state.
 */
package com.zoho.support.tickets.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import analytics.Analytics
import androidx.core.graphics.ColorUtils
import app.customer.CustomerListModel
import app.base.ErrorResult
import app.fields.FieldUtils
import app.form.RecordLayout
import app.viewmodel2.BaseFieldFragment
import network.NetworkUtils
import app.approvals.TicketTemplatesPresenter
import tickets.Ticket2
import com.zoho.support.tickets.domain.model.TicketTemplates
import app.locale2.ThemeHelper
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import com.zoho.support.view.VTextView
import org.json.JSONObject

class TicketTemplateDetailFragment : BaseFieldFragment<TicketTemplatesPresenter, Ticket2>() {
    /**
     * Set once in onCreate from the fragment arguments; it supplies the toolbar title and the id
     * passed to selectTemplate.
     */
    private lateinit var template: TicketTemplates
    /**
     * Assigned in setupToolbar; onViewStateRestored and setAddRequestMenuVisible read it, so it
     * must be assigned before they run or lateinit access throws.
     */
    private lateinit var toolbar: Toolbar

    companion object {
        /**
         * The key written here must match the one onCreate reads; a fragment created without this
         * factory has no arguments and fails at the !! in onCreate.
         */
        fun newInstance(template: TicketTemplates): TicketTemplateDetailFragment {
            return TicketTemplateDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("Ticket Template", template)
                }
            }
        }
    }

    /**
     * The no-argument Handler uses the creating thread's looper; it carries the 500 ms delayed
     * callbacks from onRefreshGesture and handleDeleteResult.
     */
    private var handler: Handler = Handler()
    /**
     * Raw HTML of the last bound description, or null when the record's value is JSON null;
     * setDescriptionText can also overwrite it.
     */
    private var descriptionText: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps the template, handler and description text across
        // configuration changes instead of rebuilding them.
        retainInstance = true
        // The !! turns a missing argument or parcelable into a NullPointerException at creation.
        template = arguments?.getParcelable<TicketTemplates>("Ticket Template")!!
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // Only the add_request item does anything, but the method returns true for every item, so
        // all clicks count as handled.
        if (menuItem.itemId == R.id.add_request) {
            // The view model's session and extras are cleared before the hand-off, on both the
            // success and the failure path.
            resetTemplateState()
            Analytics.trackEvent(115)
            val details = presenter.details
            // details is null before the presenter has loaded or after handleDeleteResult cleared
            // it for a deleted template; the activity then finishes with RESULT_CANCELED after a
            // no-network toast.
            if (details != null) {
                (activity as TicketTemplatesActivity).returnTemplateDetails(details)
            } else {
                ToastHelper.showErrorToast(R.string.common_unable_to_sync_no_network)
                (activity as TicketTemplatesActivity).setResult(Activity.RESULT_CANCELED)
                (activity as TicketTemplatesActivity).finish()

            }
        }
        return true
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // This flag is set before the base class restores its state below.
        suppressPicklistSync = true
        binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).let {
            it.setText(R.string.common_attachment_download)
            it.visibility = View.VISIBLE
            // The empty view's refresh text doubles as a retry button.
            it.setOnClickListener(::retryOnClick)
        }
        binding.bottomSpacer.visibility = View.GONE
        super.onViewStateRestored(savedInstanceState)

        // The base refresh action is hidden because pull-to-refresh, set up below, takes its
        // place.
        toolbar.menu.findItem(R.id.refresh)
                .setVisible(false)

        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background)
        swipeRefreshLayout.setColorSchemeResources(*ViewUtils.getDefaultColorPalette())
        // Refresh listeners must be attached after super.onViewStateRestored, once
        // swipeRefreshLayout belongs to the restored view.
        swipeRefreshLayout.setOnRefreshListener(::onRefreshGesture)
    }

    private fun retryOnClick(view: View) {
        // This uses NetworkUtils.isConnected, whereas the swipe gesture checks
        // ViewUtils.isNetworkConnected.
        if (NetworkUtils.isConnected()) {
            binding.emptyView.findViewById<View>(R.id.no_records_progress)
            // Differs from the swipe gesture's call only in the second flag, which is false here
            // and true there.
            presenter.refresh(true, false, false)
        } else {
            ToastHelper.showErrorToast(R.string.common_unable_to_sync_no_network)
        }
    }

    private fun onRefreshGesture() {
        // When online, the spinner is dropped at once and the presenter refreshes; when offline,
        // the spinner stays for 500 ms before the toast, so the gesture still shows some feedback.
        if (ViewUtils.isNetworkConnected()) {
            swipeRefreshLayout.isRefreshing = false
            presenter.refresh(true, true, false)
        } else {
            handler.postDelayed(::showNoNetworkAfterRefresh, 500)
        }
    }

    private fun showNoNetworkAfterRefresh() {
        swipeRefreshLayout.isRefreshing = false
        ToastHelper.showErrorToast(R.string.common_no_network_connection)
    }
    override fun setupToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
        setupToolbar(toolbar, template.name, R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow, R.menu.request_add_menu)
    }


    private fun setAddRequestMenuVisible(visible: Boolean) {
        toolbar.menu.findItem(R.id.add_request)
                .setVisible(visible)
    }

    /**
     * When the presenter is not ready, the supplied enter animation is wrapped so the presenter
     * starts only after the transition finishes. If loading the animation throws, for example for
     * a nextAnim of 0, the default animation is used and the presenter is not started from here.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (!presenter.isReady) {
            try {
                val anim = AnimationUtils.loadAnimation(activity, nextAnim)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The isReady check here and in onAnimationStart keeps start from running
                        // twice if the animation ends after another path already set the flag.
                        if (!presenter.isReady) {
                            // The animation can end after the fragment is detached, so the
                            // activity is null-checked before the cast.
                            if (activity != null) {
                                (activity as TicketTemplatesActivity).hideSwipeRefresh()
                            }
                            presenter.isReady = true
                            presenter.start()
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        if (!presenter.isReady) {
                            showProgress(0, false)
                        }
                    }
                })
                return anim
            } catch (e: Exception) {
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Both parameters are ignored; the add action and the form are hidden while the shimmer
     * placeholder runs.
     */
    override fun showProgress(msgStrResId: Int, isSilent: Boolean) {
        setAddRequestMenuVisible(false)
        swipeRefreshLayout.visibility = View.GONE
        shimmerLayout.apply {
            startShimmer()
            visibility = View.VISIBLE
        }
    }

    /**
     * This is the inverse of showLoadingState: it shows the retry text and hides the spinner.
     */
    private fun showEmptyState() {
        binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).visibility = View.VISIBLE
        binding.emptyView.findViewById<ProgressBar>(R.id.no_records_progress).visibility = View.GONE
    }

    override fun showError(errorResponse: ErrorResult?) {
        super.showError(errorResponse)
        // The base error handling runs first, and its empty-view text is then replaced with the
        // template-specific message.
        binding.emptyView.setText(R.string.template_not_downloaded)
        binding.loadingShimmer.apply {
            stopShimmer()
            visibility = View.GONE
        }
    }


    fun showRefreshing() {
        swipeRefreshLayout.isRefreshing = true
    }

    fun hideRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Clears the view model's session and extras; menu clicks, delete results and retries all call
     * this first.
     */
    fun resetTemplateState() {
        with(viewModel) {
            session = null
            extras = null
        }
    }

    /**
     * Example: with message == R.string.template_deleted and refreshClicked true, the empty state
     * appears 500 ms later, the add action is hidden, the presenter's details are cleared, the
     * activity is asked to select template.id, and the message is shown as a toast. For any other
     * message, only the error state and the toast follow.
     */
    fun handleDeleteResult(message: Int, refreshClicked: Boolean) {
        resetTemplateState()
        if (refreshClicked) {
            handler.postDelayed(::refreshAfterDelay, 500)
        } else {
            // Without a pending refresh, the shimmer is stopped at once, since no delayed callback
            // will replace it.
            shimmerLayout.stopShimmer()
            shimmerLayout.visibility = View.GONE
        }
        setAddRequestMenuVisible(false)
        // The cast picks the ErrorResult? overload for the null argument.
        showError(null as ErrorResult?)
        if (activity != null && message == R.string.template_deleted) {
            (presenter as TicketTemplatesPresenter).details = null
            (activity as TicketTemplatesActivity).selectTemplate(template.id)
        }
        ToastHelper.showErrorToast(message)
    }

        private fun refreshAfterDelay() {
        showEmptyState()
    }




    /**
     * The three field groups are appended to the same container in this order: standard, custom,
     * then lookup. The add action becomes visible only once a record has been shown.
     */
    override fun showRecord(record: Ticket2) {
        super.bindRecord(record)
        populateFields(fieldsContainer, record.standardFields)
        populateFields(fieldsContainer, record.customFields)
        populateFields(fieldsContainer, record.lookupFields)
        setAddRequestMenuVisible(true)
    }


    /**
     * This reverses showProgress but leaves the add action hidden; only showRecord shows it again.
     */
    override fun hideProgress(isSilentUpdate: Boolean) {
        shimmerLayout.apply {
            stopShimmer()
            visibility = View.GONE
        }
        binding.errorView.visibility = View.GONE
        swipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Three API names get special handling, and every other field goes to FieldUtils. A missing
     * key makes JSONObject.get throw, and the catch below then leaves the view as it was.
     */
    override fun bindLookupField(fieldValueView: View, field: Field, recordData: JSONObject, keyname: String) {
        try {
            if ("description" == field.apiName) {
                val description = fieldValueView as TextView
                // The JSONObject.NULL sentinel is mapped to Kotlin null, so the two cases below
                // can tell empty from present.
                val descriptionValue = if (recordData.get(keyname) === JSONObject.NULL) null else recordData.get(keyname)

                if (descriptionValue == null) {
                    description.text = null
                    description.contentDescription = getString(R.string.talkback_empty_field)
                    descriptionText = null
                } else {
                    // Html.fromHtml renders the stored markup. The accessibility description
                    // reuses the rendered text, so screen readers announce no tags.
                    description.text = Html.fromHtml(descriptionValue.toString())
                    description.contentDescription = description.text

                    descriptionText = descriptionValue.toString()
                }
            } else if ("secondaryContacts" == field.apiName) {


                val approvers: List<CustomerListModel>?

                recordData.get(keyname)
                if (recordData.get(keyname) !== JSONObject.NULL) {
                    approvers = recordData.get(keyname) as List<CustomerListModel>
                } else
                    approvers = null


                if (approvers == null) {

                    val approversList = fieldValueView.findViewById<View>(R.id.cc_list) as FlexboxLayout
                    approversList.removeAllViews()
                } else {
                    // The whole list is kept in the view's lookupid tag so it can be read back
                    // from the view later.
                    fieldValueView.setTag(R.id.lookupid, approvers)


                    val approversList = fieldValueView.findViewById<View>(R.id.cc_list) as FlexboxLayout
                    // Existing chips are removed first so that rebinding the same view does not
                    // duplicate them.
                    approversList.removeAllViews()


                    for (i in 0 until approvers.size) {
                        val approverView = createApproverView(fieldValueView, approvers[i])
                        // createApproverView returns null when building a chip fails, and that
                        // contact is then skipped.
                        if (approverView != null) {
                            approversList.addView(approverView)
                        }
                    }

                }
            } else if ("departmentId" == field.apiName) {


            } else {
                // departmentId gets no binding above; its name is written in createFieldView from
                // the presenter's record.
                FieldUtils.bindFieldValue(fieldValueView, field, recordData, keyname, portalCache)
            }
        } catch (e: Exception) {

        }

    }



    /**
     * Builds one non-removable chip for a contact, labelled with the email when it is non-blank
     * and with the name otherwise. It returns null if any step throws.
     */
    private fun createApproverView(viewTag: View, approver: CustomerListModel): View? {
        try {
            // 4 dp converted to pixels serves as both the right/bottom margin and the
            // left/top/bottom padding.
            val padding = ViewUtils.dpToPx(4f)
            @SuppressLint("InflateParams")
            val approverView = View.inflate(viewTag.context, R.layout.approvers_list_item,
                    null)


            val params = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, padding, padding)
            approverView.setPadding(padding, padding, 0, padding)
            approverView.layoutParams = params
            // Rounded outline background in the accent colour at alpha 170 of 255, drawn over the
            // theme's selection colour.
            approverView.background = ToastHelper.createRoundedDrawable(ThemeHelper.getThemeColor(R.attr.listItemSelColor), ColorUtils.setAlphaComponent(ThemeHelper.getAccentColor(), 170), ViewUtils.dpToPx(50f).toFloat(), ViewUtils.dpToPx(0.5f))
            approverView.findViewById<View>(R.id.approver_name_image).visibility = View.GONE
            approverView.setTag(R.id.approver_remove_image, false)
            approverView.findViewById<ImageView>(R.id.approver_remove_image).visibility = View.GONE
            // Example: a primaryEmailId of "  " becomes "", so the chip shows approver.name; the
            // label colour is the accent at alpha 204.
            val emailid = if (approver.primaryEmailId.isNullOrBlank()) "" else approver.primaryEmailId
            (approverView.findViewById<View>(R.id.approver_name_text) as TextView).text =
                    if (TextUtils.isEmpty(emailid)) approver.name else emailid
            (approverView.findViewById<View>(R.id.approver_name_text) as TextView).setTextColor(ColorUtils.setAlphaComponent(ThemeHelper.getAccentColor(), 204))
            // This default tag holds the contact model, while the keyed approver_remove_image tag
            // stays false.
            approverView.tag = approver

            return approverView
        } catch (e: Exception) {

        }

        return null

    }

    /**
     * Returning null drops a field from the preview; five API names are always dropped here.
     */
    override fun createFieldView(field: Field, layout: RecordLayout): View? {

        var fieldValue: View


        when (field.apiName) {
            "Is Overdue", "teamId", "Time to Respond", "Is Escalated", "resolution" -> return null
            "assigneeId" -> {
                fieldValue = View.inflate(context, R.layout.ticket_add_agent_layout, null)
                // The Field is stored as the view's tag on this path and on the department and
                // description paths.
                fieldValue.setTag(field)

                fieldValue.findViewById<TextView>(R.id.assign_to_field).apply {
                    tag = "agentName"
                    textSize = 15f
                    setTextColor(resources.getColor(R.color.form_lookup_value))
                }
                // The arrow and the team label are hidden because the preview cannot be edited.
                fieldValue.findViewById<AppCompatImageView>(R.id.assign_to_field_arrow).visibility = View.GONE
                fieldValue.findViewById<TextView>(R.id.assign_to_team).apply {
                    tag = "teamId"
                    textSize = 15f
                    setTextColor(resources.getColor(R.color.form_lookup_value))
                    isAllCaps = false
                    visibility = View.GONE
                }
            }
            "subject" -> {
                // Subject uses the default view for its type but is forced onto one line.
                fieldValue = createDefaultFieldView(field, layout)
                (fieldValue as TextInputLayout).editText?.setSingleLine()
            }
            "departmentId" -> {

                fieldValue = View.inflate(context, R.layout.ticket_add_department, null)
                fieldValue.findViewById<AppCompatImageView>(R.id.assign_to_field_arrow).visibility = View.GONE
                fieldValue.setTag(field)

                fieldValue.findViewById<VTextView>(R.id.department_name).apply {
                    setBackgroundColor(0)
                    setTextColor(resources.getColor(R.color.form_lookup_value))
                    gravity = Gravity.START or Gravity.CENTER
                    isAllCaps = false
                    // The department name comes from the presenter's record, not from the field
                    // value.
                    text = (presenter as TicketTemplatesPresenter).record.departmentName
                    // These layout params belong to the outer field view, even though they are set
                    // inside the text view's apply block.
                    fieldValue.layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    tag = field.apiName
                    id = R.id.input_field
                }
                (fieldValue.findViewById<View>(R.id.text_input_layout) as TextInputLayout).error = null

            }
            "description" -> {
                fieldValue = View.inflate(context, R.layout.field_textviewlayout, null)
                fieldValue.setTag(field)
            }
            "status" -> {
                // Status shows the field's placeholder as its text and returns early;
                // createDefaultFieldView has already disabled the view.
                fieldValue = createDefaultFieldView(field, layout)
                val statusText = fieldValue.findViewById<View>(R.id.input_field) as TextView
                statusText.text = field.placeholder
                return fieldValue
            }
            "dueDate" -> {
                fieldValue = createDefaultFieldView(field, layout)
            }

            else -> {
                // Fields without a case here return after the same disable steps as the end of the
                // method.
                fieldValue = createDefaultFieldView(field, layout)
                fieldValue.setEnabled(false)
                fieldValue.isFocusable = true
                return fieldValue

            }


        }

        // Every view that reaches this point ends up disabled but focusable.
        fieldValue.setEnabled(false)
        fieldValue.isFocusable = true
        return fieldValue
    }


    override fun bindFieldValue(fieldValueView: View?, field: Field?, recordData: JSONObject?, keyname: String?) {

    }

    /**
     * Chooses a layout by field type; only Multiselect and Textarea set their own layout params,
     * and every result is disabled before it is returned.
     */
    override fun createDefaultFieldView(field: Field, layout: RecordLayout): View {

        var fieldValue: View
        var params: LinearLayout.LayoutParams? = null

        when (field.type) {
            Field.Type.Checkbox, Field.Type.Boolean -> {
                fieldValue = View.inflate(context, R.layout.field_switchlayout, null) as TextInputLayout
                val switchField = fieldValue.findViewById<View>(R.id.input_field) as SwitchCompat
                // The placeholder seeds the switch only outside edit mode; parseBoolean gives true
                // only for "true" in any case, so "TRUE" checks the switch and "yes" does not.
                if (!isEditMode && !TextUtils.isEmpty(field.placeholder)) {
                    switchField.isChecked = java.lang.Boolean.parseBoolean(field.placeholder)
                }
            }
            Field.Type.Picklist -> {
                // Picklist and Multiselect fields first pass the layout to the presenter's
                // setSelectedItem.
                presenter.setSelectedItem(layout)
                if (field.isMultiValued) {
                    fieldValue = View.inflate(context, R.layout.field_nested_picklist, null)
                    fieldValue.findViewById<ImageView>(R.id.drop_down_arrow).visibility = View.GONE
                } else {
                    fieldValue = View.inflate(context, R.layout.field_textviewlayout, null)
                    (fieldValue.findViewById<View>(R.id.input_field) as VTextView).apply {
                        maxLines = 1
                        gravity = Gravity.START or Gravity.CENTER
                        isAllCaps = false
                        setBackgroundResource(R.color.transparent)
                    }
                }
            }
            Field.Type.Multiselect -> {
                presenter.setSelectedItem(layout)
                fieldValue = View.inflate(context, R.layout.field_textviewlayout, null)
                (fieldValue.findViewById<View>(R.id.input_field) as VTextView).apply {

                    gravity = Gravity.START or Gravity.CENTER
                    isAllCaps = false
                    // Multiselect values use 18 sp white text at wrap-content height.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setBackgroundResource(R.color.transparent)
                    setTextColor(Color.WHITE)
                }
            }
            Field.Type.Text -> {
                fieldValue = View.inflate(context, R.layout.field_inputlayout, null)
                (fieldValue as TextInputLayout).apply {
                    editText?.apply {
                        setSingleLine(true)
                    }
                }
                // Text, Textarea and unmatched types attach a character counter sized by
                // field.digits.
                FieldUtils.setupCounter(fieldValue, field.digits)
            }
            Field.Type.Textarea -> {
                // Textarea grows with its content from a minimum of three lines, with text pinned
                // to the top.
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                fieldValue = View.inflate(context, R.layout.field_inputlayout, null)
                (fieldValue as TextInputLayout).apply {
                    editText?.minLines = 3
                    editText?.gravity = Gravity.TOP
                }
                FieldUtils.setupCounter(fieldValue, field.digits)
            }
            Field.Type.Phone,
            Field.Type.Number,
            Field.Type.Percent,
            Field.Type.URL,
            Field.Type.Email -> fieldValue = View.inflate(context, R.layout.field_inputlayout, null)
            Field.Type.Date,
            Field.Type.DateTime -> {
                fieldValue = View.inflate(context, R.layout.field_textviewlayout, null)
                (fieldValue.findViewById<View>(R.id.input_field) as TextView).apply {
                    maxLines = 1
                    gravity = Gravity.START or Gravity.CENTER
                    isAllCaps = false
                    setBackgroundResource(R.color.transparent)
                }
            }

            Field.Type.EmailLookUp -> {
                fieldValue = View.inflate(context, R.layout.field_email_lookup, null)
                fieldValue.findViewById<AppCompatImageView>(R.id.imageView2).setVisibility(View.GONE)
            }
            Field.Type.LookUp -> {
                fieldValue = View.inflate(context, R.layout.field_textviewlayout, null)
                fieldValue.findViewById<TextView>(R.id.input_field).apply {
                    setBackgroundColor(0)
                    setTextColor(resources.getColor(R.color.form_lookup_value))
                    gravity = Gravity.START or Gravity.CENTER
                    isAllCaps = false
                    // For the layoutId lookup, the text is the layout's query rather than a bound
                    // value.
                    if ("layoutId" == field.apiName) {
                        text = layout.query
                    }
                }
            }
            Field.Type.Currency,
            Field.Type.Decimal -> {
                fieldValue = View.inflate(context, R.layout.field_inputlayout, null)
                if (field.type == Field.Type.Currency) {
                    (fieldValue as TextInputLayout).editText?.let {
                        // Currency fields show valueDrawable at the start; Decimal fields share
                        // this layout without it.
                        it.setCompoundDrawables(valueDrawable, null, null, null)
                    }
                }

            }
            else -> {
                fieldValue = View.inflate(context, R.layout.field_inputlayout, null)
                (fieldValue as TextInputLayout).editText?.let {
                    it.setSingleLine(true)
                }
                FieldUtils.setupCounter(fieldValue, field.digits)
            }
        }
        // Example: a Textarea keeps its wrap-content height, while a Phone field gets MATCH_PARENT
        // in both dimensions.
        fieldValue.layoutParams = if (params != null) params else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        fieldValue.setEnabled(false)
        fieldValue.isFocusable = true
        return fieldValue
    }

    /**
     * Returns null for every field.
     */
    override fun collectFieldValue(fieldValueView: View, field: Field, approverArray: JSONObject): JSONObject? {
        return null
    }


    /**
     * This is the inverse of showEmptyState; the text becomes INVISIBLE rather than GONE, so the
     * empty view keeps its size.
     */
    fun showLoadingState() {

        binding.emptyView.findViewById<TextView>(R.id.empty_refresh_text).visibility = View.INVISIBLE
        binding.emptyView.findViewById<ProgressBar>(R.id.no_records_progress).visibility = View.VISIBLE
    }

    override fun onFieldChanged(field: Field) {
        // Each changed field is marked non-filterable.
        field.setFilterable(false)
    }

    override fun trackSubmit(isUpdate: Boolean) {

    }

    /**
     * Only secondaryContacts gets an accessibility label, which announces the view as a list.
     */
    override fun bindFieldItem(fieldValueContainer: ViewGroup, field: Field) {
        var fieldValue = fieldValueContainer.findViewById<View>(R.id.input_field)
        if ("secondaryContacts" == field.apiName) {
            fieldValue.contentDescription = (getString(R.string.talkback_list))
        }
    }


    override fun submitForm(ticketjson: JSONObject?) {

    }

    /**
     * State is cleared before the callback so that the retry starts without the old session or
     * extras.
     */
    override fun onRetry() {
        resetTemplateState()
        callback.onRetry()
    }

    /**
     * Lets callers replace the cached description HTML outside of bindLookupField.
     */
    fun setDescriptionText(descriptionText: String?) {
        this.descriptionText = descriptionText
    }


  }

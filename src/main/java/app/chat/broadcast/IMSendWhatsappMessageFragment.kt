/*
 * Lets a user pick a department, a WhatsApp channel, a template and a number type, then send that
 * template to one contact or, after validating the ids, broadcast it to many contacts or tickets.
 * Launch arguments and saved state seed the fields, then the presenter is asked to load channels
 * or conversations. Channel results arrive in onChannelsLoaded, a chosen template arrives through
 * showDialog, and the rendered template arrives in onCannedMessageSelected. Mass sends go
 * validateBroadcastIds, then handleInvalidIds, then sendBroadcast, with confirmation overlays in
 * between. An activity-scoped DetailStateViewModel holds the mode flags, the pending error code
 * and the loading, action and error LiveData. The presenter is lateinit and is used in
 * onCreateView, so it must be assigned before the view is created.
 */
package app.chat.broadcast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.listener.SelectionSheetBinder
import callbacks.AgentListCallbacks
import app.chat.ChannelListLoader
import alnotor.CannedDataModel
import com.zoho.im.sdk.ui.template.TemplateDialogHandler
import com.zoho.support.R
import com.zoho.support.common.selection.models.SelectionMode
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.im.ui.whatsapp.IMSendWhatsappMessageActivity
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.TicketUiUtils
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.VTextView
import app.databinding.DetailsBaseBinding
import app.selectable.SelectableDepartment
import app.departments.DepartmentsViewModel
import app.colors.RoundedDialog
import ai.result.ModuleFilter
import app.analytics.AppHelper
import app.im.ImManager
import app.im.model2.IMChannel
import org.json.JSONArray
import picklist.viewmodel.SetSelectionViewModel
import app.headers.CannedMessageRenderer
import app.model.ListItem
import app.model.SelectableIdName
import app.model.SelectionConfig
import selection.sheet.SelectionBottomSheet
import selection.sheet.SimpleSelectionBottomSheet
import app.locale2.EdgeToEdgeUtils
import app.locale2.ThemeHelper
import java.util.Locale

/**
 * Acts as the agent-list callback target for BroadcastPresenter and DetailStateViewModel, as the
 * template dialog handler whose showDialog receives the chosen template, and as the action dialog
 * listener whose positive click starts a broadcast.
 */
class IMSendWhatsappMessageFragment : Fragment(), AgentListCallbacks<BroadcastPresenter, DetailStateViewModel>, TemplateDialogHandler,
    ActionDialogFragment.DialogActionListener {

    /**
     * Scoped to the activity and created lazily, so requireActivity is not called before attach.
     * The department selection sheet reads its items from this model after setFilter(portalId).
     */
    val sharedViewModel: DepartmentsViewModel by lazy {
        ViewModelProvider(requireActivity())[DepartmentsViewModel::class.java]
    }

    /**
     * Results from every selection bottom sheet opened here come back through this shared model,
     * keyed by the request tag that onViewCreated observes.
     */
    private val selectionViewModel: SetSelectionViewModel by activityViewModels()

    private var portalId: String? = null
    private var departmentId: String? = null
    private var departmentName: String? = null
    private var contactId: String? = null
    /**
     * Set only when the arguments contain "entityIds". Its presence also sets isMultipleEntityIds
     * and switches the fragment into mass-send mode.
     */
    private var entityIds: ArrayList<String>? = null
    /**
     * Read from and saved under the "VALID" key. handleInvalidIds replaces it with entityIds minus
     * the ids returned by validation, and this list is what sendBroadcast receives after the user
     * confirms.
     */
    private var invalidIds: ArrayList<String>? = null
    private var imContactId: String? = null
    private var selectedTemplateId: String? = null
    private var selectedTemplateName: String? = null
    private var selectedChannelName: String? = null
    private var selectedChannelId: Long? = null
    private var phoneNumber: String? = null
    /**
     * Defaults to "CONTACTS". At send time this value maps to "Contacts" and any other value maps
     * to "Tickets".
     */
    private var module: String = "CONTACTS"

    private var selectedCannedText: String? = null
    private var cannedData: CannedDataModel? = null

    private var languageCode: String? = null
    private var templateExtra: String? = null
    private var ticketId: String? = null

    private var selectedCannedOriginalText: String? = null
    private var selectedTemplateLanguage: String? = null
    /**
     * Holds the loaded channels as SelectableIdName items, which the channel picker shows as
     * static items. onTemplateSelected ignores any item not found here. It is always written in
     * onSaveInstanceState because the restore path reads it with !!.
     */
    private var channelList: ArrayList<SelectableIdName> = ArrayList()

    private var isMultipleEntityIds = false
    /**
     * Created on the first showProgress call and reused after that. The IS_PROGRESS_BAR_SHOWING
     * flag in saved state reopens it after recreation.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Kept from onAttach so the delayed block in finishWithResult can still reach the host
     * activity once the activity property has become null.
     */
    private var attachedContext: Context? = null
    lateinit var binding: DetailsBaseBinding
    override lateinit var presenter: BroadcastPresenter

    override var viewModel: DetailStateViewModel? = null

    /**
     * Handles a department returned by a started activity. Missing extras fall back to the current
     * department. Channels are reloaded only when the target differs from the "departmentid"
     * extra, which defaults to "0". Example: departmentid "5" with targetdepartmentid "7" reloads
     * channels for "7", while "7" with "7" only updates the label.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data != null) {
            val bundle: Bundle? = it.data!!.extras
            if (bundle != null) {
                val selectedDepartmentId: String? =
                    bundle.getString("targetdepartmentid", departmentId)
                val selectedDeptName: String? = bundle.getString("department", departmentName)
                val originalDepartmentId: String = bundle.getString("departmentid", "0")
                binding.statusText.set(selectedDeptName)
                departmentId = selectedDepartmentId
                departmentName = selectedDeptName
                if (originalDepartmentId != departmentId) {
                    setLoadingState(true, true)
                    presenter.loadChannel(portalId, departmentId)
                    // Emptied before the new channels arrive, because onChannelsLoaded appends to
                    // this list and would otherwise mix channels from the old department with the
                    // new ones.
                    channelList = ArrayList()
                    binding.checkContainer.visibility = View.GONE
                    binding.detailsContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Renders the template's display text and its first translation, if there is one, into the
     * preview area, then shows the row holding the skip-ongoing-chats checkbox.
     */
    private fun showMessagePreview(cannedData: CannedDataModel?) {
        binding.footerContainer.visibility = View.VISIBLE
        binding.shimmerLayoutBottom.visibility = View.GONE
        binding.messagePreviewContentLayout.visibility = View.VISIBLE
        // Clears the old preview first, so choosing another template replaces the rendered views
        // instead of stacking them.
        binding.messagePreviewContentLayout.removeAllViews()
        CannedMessageRenderer.addMessageViews(
            requireContext(),
            binding.messagePreviewContentLayout,
            cannedData?.displayMessage.toString(),
            cannedData?.translations?.getOrNull(0)
        )
        binding.checkContainer.visibility = View.VISIBLE
    }

    /**
     * Shows the template row with the given text. The text uses the primary colour once
     * detailLoadingFlag is true, which showDialog and the marketing disclaimer set when a template
     * is picked. Otherwise it uses the secondary colour.
     */
    private fun showTemplateName(templateName: String?) {
        binding.extraContainer.visibility = View.VISIBLE
        binding.extraShimmerLayout.visibility = View.GONE
        binding.trailingLayout.visibility = View.VISIBLE
        if (viewModel?.detailLoadingFlag == true) {
            binding.trailingText.setTextColor(resources.getColor(R.color.color_text_primary, null))
        } else if (context != null) {
            binding.trailingText.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_secondary))
        }
        binding.trailingText.text = templateName
    }

    /**
     * Opens a single-choice department sheet with search and pull-to-refresh. The current
     * department is preselected, using "0" and an empty name when none is set. The choice comes
     * back under "department_selection_request" and is handled in onViewCreated.
     */
    private fun showDepartmentPicker() {
        val title = getString(R.string.department_lookup_title)
        val mode = SelectionMode.Single
        val config = SelectionConfig(
            "department_selection_request",
            title,
            mode,
            searchEnabled = true,
            pullToRefreshEnabled = true,
            highlightSearchQuery = true,
            initialSelection = setOf(
                SelectableDepartment(
                    itemId = departmentId ?: "0",
                    displayName = departmentName ?: ""
                )
            ),
            selectAllEnabled = false
        )
        sharedViewModel.setFilter(portalId)
        val sheet = SelectionBottomSheet.dynamicInstance(config, sharedViewModel)
        sheet.show(childFragmentManager, "SelectionBottomSheet")
    }

    /**
     * alertType 1 means no channel is configured: the channel text is greyed and the border is
     * reset. Any other value means the selected channel has no templates. Both paths hide the
     * footer and template rows and point primaryText at a help page chosen by the case.
     */
    private fun showChannelAlert(alertType: Int) {
        binding.detailsContainer.visibility = View.VISIBLE
        binding.middleContainer.visibility = View.VISIBLE
        binding.footerContainer.visibility = View.GONE
        binding.extraContainer.visibility = View.GONE
        var url =
            "https://help.vendor.example/kb/whatsapp-integration"
        if (alertType == 1) {
            binding.detailsText.text = getString(R.string.no_channels_alert_message)
            showChannelName(getString(R.string.no_channel_configured), true)

            setChannelBorderDefault()
            if (context != null) {
                binding.overlayText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_disabled_color))
            }

        } else {
            binding.detailsText.text =
                getString(R.string.no_templates_available_for_the_channel_alert)
            showChannelName(selectedChannelName, true)
            url =
                "https://help.vendor.example/kb/canned-messages"
        }
        binding.primaryText.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    /**
     * Returns RESULT_OK and closes the host right away. The success toast is posted later, so it
     * shows after the close animation.
     */
    fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        activity?.overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
        AppHelper.postDelayed {
            if (AppConstants.instance != null) {
                // In mass mode, if the fragment has already lost its activity, the context saved
                // in onAttach is used to call finishWithOk, but only when that context is an
                // IMSendWhatsappMessageActivity.
                if (isMultipleEntityIds) {
                    if (activity == null) {
                        val attached = attachedContext
                        if (attached != null && attached is IMSendWhatsappMessageActivity) {
                            attached.finishWithOk()
                        }
                    }
                    ToastHelper.showToastResId(R.string.mass_whatsapp_message_success_string, Toast.LENGTH_LONG)
                } else {
                    ToastHelper.showToastResId(R.string.message_initiated_successfully, Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Builds a toast from a fetch failure. Network and permission failures get their own text, and
     * any other code uses the generic fetch message with errorLocation inserted.
     */
    private fun showFetchError(errorResponse: ErrorResponse, errorLocation: String) {
        val message = when (errorResponse.errorCode) {
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> getString(R.string.common_no_network_connection)
            ErrorResponse.ErrorCode.PERMISSION_DENIED -> getString(R.string.no_permission_while_fetching, errorLocation)
            else -> getString(R.string.error_while_fetching, errorLocation)
        }
        ToastHelper.showToast(message)
    }

    /**
     * Turns the number-type label into API phone types. The Phone label gives ["phone"], the
     * Mobile label gives ["mobile"], and the both label or any other text gives
     * ["phone","mobile"]. The list is empty when the fragment has no context, because getString
     * needs one.
     */
    private fun getPhoneTypes(): ArrayList<String> {
        val phoneTypes = ArrayList<String>()
        if (context != null) {
            phoneTypes.apply {
                if (binding.statusSubtext.get() == getString(R.string.common_phone)) {
                    add("phone")
                } else if (binding.statusSubtext.get() == getString(R.string.common_mobile)) {
                    add("mobile")
                } else {
                    add("phone")
                    add("mobile")
                }
            }
        }
        return phoneTypes
    }

    /**
     * The two flags are applied on their own, so callers can put the channel row, the template row
     * or both into shimmer. The message preview is always cleared and replaced by its shimmer.
     */
    private fun setLoadingState(showChannelShimmer: Boolean, showTemplateShimmer: Boolean) {
        binding.middleContainer.visibility = View.VISIBLE
        if (showChannelShimmer) {
            binding.topContainer.visibility = View.VISIBLE
            binding.shimmerLayoutTop.visibility = View.VISIBLE
            binding.statusLayout.visibility = View.GONE
        }
        if (showTemplateShimmer) {
            binding.extraContainer.visibility = View.VISIBLE
            binding.extraShimmerLayout.visibility = View.VISIBLE
            binding.trailingLayout.visibility = View.GONE
        }
        binding.footerContainer.visibility = View.VISIBLE
        binding.shimmerLayoutBottom.visibility = View.VISIBLE
        binding.messagePreviewContentLayout.removeAllViews()
        binding.messagePreviewContentLayout.visibility = View.GONE
    }

    /**
     * Handles the pick returned by the channel picker. It does nothing when the item is not a
     * loaded channel or has the same name as the current channel, so choosing "Sales" while
     * "Sales" is selected leaves the template untouched. A non-numeric item id leaves
     * selectedChannelId null.
     */
    private fun onTemplateSelected(selectedItem: ListItem) {
        val displayName = selectedItem.displayName
        if (!channelList.contains(selectedItem) || displayName == (selectedChannelName ?: "")) return

        selectedChannelName = displayName
        selectedChannelId = selectedItem.itemId.toLongOrNull()
        showChannelName(displayName, showLayout = true)
        // The template shimmer shown here is hidden again a few lines below. The result is a
        // greyed "choose template" row with the footer hidden until a new template is previewed.
        setLoadingState(showChannelShimmer = false, showTemplateShimmer = true)

        disableSendButton(binding.sendButton)
        showChannelName(selectedChannelName, showLayout = true)
        hideShimmers(hideTemplateShimmer = true, hideMessagePreviewShimmer = true)

        binding.footerContainer.visibility = View.GONE
        showTemplateName(getString(R.string.choose_template))

        // Cleared so the send button cannot pair the new channel with the previous channel's
        // template, since both send branches require a non-null template id.
        selectedTemplateId = null
        selectedTemplateName = null

        binding.trailingText.setTextColor(resources.getColor(R.color.text_disabled_color, null))
    }

    private fun hideChannelError() {
        binding.detailsContainer.visibility = View.GONE
        binding.middleContainer.visibility = View.VISIBLE
    }

    /**
     * Applies a choice from the number-type sheet. resolveRecipient may reject it and return the
     * previous label. The summary line is rewritten only in the single-recipient detail case,
     * where currentPosition is 1 and there is one entity id.
     */
    private fun onNumberTypeSelected(selectedItem: ListItem) {
        val selectedValue = selectedItem.displayName
        val recipientCount = entityIds?.size ?: 0
        val resolvedValue = resolveRecipient(selectedValue, recipientCount)

        if (viewModel?.currentPosition == 1 && recipientCount == 1) {
            // When alertShown is false the existing summary is kept. A null viewModel makes this
            // test false through the "?: true" fallback, so the label comparisons below pick the
            // text.
            val messageText = if (!(viewModel?.alertShown ?: true)) {
                binding.secondaryText.text
            } else if (selectedValue == getString(R.string.common_phone)) {
                getString(R.string.whatsapp_send_message_for_users_via_detail, arguments?.getString("phoneNumber"))
            } else if (selectedValue == getString(R.string.common_mobile)) {
                getString(R.string.whatsapp_send_message_for_users_via_detail, arguments?.getString("mobileNumber"))
            } else {
                getString(R.string.message_sent_to_phone_and_mobile, arguments?.getString("phoneNumber"), arguments?.getString("mobileNumber"))
            }
            binding.secondaryText.text = messageText
        }

        binding.statusSubtext.set(resolvedValue)
    }

    /**
     * The channel shimmer is always hidden and the channel row shown. The template and preview
     * shimmers are hidden only when their flag is set.
     */
    private fun hideShimmers(hideTemplateShimmer: Boolean, hideMessagePreviewShimmer: Boolean) {
        binding.shimmerLayoutTop.visibility = View.GONE
        binding.statusLayout.visibility = View.VISIBLE
        if (hideTemplateShimmer) {
            binding.extraShimmerLayout.visibility = View.GONE
            binding.trailingLayout.visibility = View.VISIBLE
        }
        if (hideMessagePreviewShimmer) {
            binding.shimmerLayoutBottom.visibility = View.GONE
        }
    }

    override fun onNeutralClick(fromModule: Int) {

    }

    /**
     * Acts only when fromModule is 4. It sends the broadcast to the current invalidIds list, using
     * the phone types from the number-type label and the skip-ongoing-chats checkbox.
     */
    override fun onPositiveClick(fromModule: Int) {
        if (fromModule == 4) {
            showProgress()
            presenter.sendBroadcast(
                portalId,
                departmentId,
                "Contacts",
                invalidIds,
                getPhoneTypes(),
                selectedChannelId,
                selectedTemplateId,
                selectedTemplateLanguage,
                skipOngoingChats = binding.checkBox.isChecked
            )
        }
    }

    /**
     * With showLayout false only the text and colour change, which lets onChannelsLoaded set the
     * name before it decides whether to reveal the row.
     */
    private fun showChannelName(channelName: String?, showLayout: Boolean) {
        if (showLayout) {
            binding.topContainer.visibility = View.VISIBLE
            binding.shimmerLayoutTop.visibility = View.GONE
            binding.statusLayout.visibility = View.VISIBLE
        }
        binding.overlayText.text = channelName
        if (context != null) {
            binding.overlayText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        }
    }

    /**
     * Changes only the tint and text colour. The view stays clickable, so whether a tap sends
     * anything depends on the null checks in the send click listener.
     */
    private fun disableSendButton(view: VTextView) {
        if (context != null) {
            DrawableCompat.setTint(
                view.background,
                ContextCompat.getColor(requireContext(), R.color.bg_fill_primary_disabled_color)
            )
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_disabled_color))
        }
    }

    /**
     * Builds the recipient summary line. fromFragment 1 or 2 with one recipient and
     * currentPosition 1 gives the single-number texts. Otherwise fromFragment 1 gives the
     * "detected" counts: one id and currentPosition 3 gives the one-contact text with "3", and
     * four ids with currentPosition 6 gives "4" and "6". fromFragment 2 gives the selected count,
     * and any other value gives the phone-number text.
     */
    fun getRecipientSummary(fromFragment: Int, viewModel: DetailStateViewModel): String {
        val recipientCount = entityIds?.size ?: 0

        if (fromFragment == 1 || fromFragment == 2) {
            if (viewModel.currentPosition == 1 && recipientCount == 1) {
                return if (!viewModel.alertShown) {
                    // Besides building the text, this forces the number-type label to Mobile when
                    // phone is blocked and choosing both numbers is not allowed.
                    if (viewModel.closeBlocked) {
                        binding.statusSubtext.set(getString(R.string.common_mobile))
                        getString(
                            R.string.whatsapp_send_message_for_users_via_detail,
                            arguments?.getString("mobileNumber")
                        )
                    } else {
                        getString(
                            R.string.whatsapp_send_message_for_users_via_detail,
                            arguments?.getString("phoneNumber")
                        )
                    }
                } else {
                    // When both numbers are allowed, the current number-type label decides which
                    // stored number, or both, the summary names.
                    val currentSelection = binding.statusSubtext.text.toString()
                    when (currentSelection) {
                        getString(R.string.common_mobile) -> getString(
                            R.string.whatsapp_send_message_for_users_via_detail,
                            arguments?.getString("mobileNumber")
                        )

                        getString(R.string.common_phone) -> getString(
                            R.string.whatsapp_send_message_for_users_via_detail,
                            arguments?.getString("phoneNumber")
                        )

                        else -> getString(
                            R.string.message_sent_to_phone_and_mobile,
                            arguments?.getString("phoneNumber"),
                            arguments?.getString("mobileNumber")
                        )
                    }
                }
            } else if (fromFragment == 1) {
                return if (recipientCount == 1 && viewModel.currentPosition > 1) {
                    getString(R.string.whatsapp_mass_action_one_contact_detected, viewModel.currentPosition.toString())
                } else {
                    getString(R.string.whatsapp_mass_action_contacts_detected, recipientCount.toString(), viewModel.currentPosition.toString())
                }
            } else {
                return getString(R.string.whatsapp_mass_action_contacts_selected, entityIds?.size.toString())
            }
        } else {
            return getString(R.string.whatsapp_send_message_for_users_via_detail, arguments?.getString("phoneNumber"))
        }
    }

    /**
     * recordCount 2 with more than one entity gives the contacts text, and recordCount 1 with more
     * than one entity gives the tickets text, both with the type in lower case. Every other case
     * gives the single-number text with the type label unchanged.
     */
    fun showNoNumberError(size: Int, isPhone: Boolean) {
        val numberType = if (isPhone) getString(R.string.common_phone) else getString(R.string.common_mobile)
        if (viewModel?.recordCount == 2 && size > 1) {
            val errorMessage = getString(R.string.selected_contacts_dont_have_numbers, numberType.lowercase(Locale.ROOT))
            ToastHelper.showToast(errorMessage)
        } else if (viewModel?.recordCount == 1 && size > 1) {
            val errorMessage = getString(R.string.selected_tickets_contacts_dont_have_numbers, numberType.lowercase(Locale.ROOT))
            ToastHelper.showToast(errorMessage)
        } else {
            val errorMessage = getString(R.string.number_doesnt_exist, numberType)
            ToastHelper.showToast(errorMessage)
        }
    }

    fun hideProgress() {
        // isAdded guards against dismissing after the fragment has left its host, which can happen
        // when this runs from an activity-scoped observer.
        if (isAdded && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Needs a context to build the dialog. The dialog is built once and reused, and nothing
     * happens when the fragment is detached.
     */
    fun showProgress() {
        if (context != null) {
            if (this.progressDialog == null) {
                createProgressDialog()
            }
            this.progressDialog!!.show()
        }
    }

    /**
     * INSUFFICIENT_CREDITS and INVALID_RECEIVER have their own texts. Any other code uses the
     * generic send-failure text with phoneNumber inserted, which may be null in mass mode.
     */
    fun showSendError(errorCode: ErrorResponse.ErrorCode) {
        val errorMessage = when (errorCode) {
            ErrorResponse.ErrorCode.INSUFFICIENT_CREDITS -> getString(R.string.whatsApp_template_credits_exhaust_error)
            ErrorResponse.ErrorCode.INVALID_RECEIVER -> getString(R.string.invalid_contact_phone_number_toast)
            else -> getString(R.string.error_occured_while_sending_whatsapp_message_alert, phoneNumber)
        }
        ToastHelper.showToast(errorMessage)
    }

    /**
     * Returns the label to show after a number-type choice. The choice is rejected only when
     * alertShown is false and it differs from the current label. The user then sees a no-number
     * toast and the old label is returned. Example: current Mobile, user picks Phone, so the phone
     * error shows and Mobile is kept. Picking Both while Mobile is current reports the missing
     * phone.
     */
    fun resolveRecipient(selectedValue: String, size: Int): String {
        // With a null viewModel the comparison with false fails, so every choice is accepted.
        val shouldShowError = viewModel?.alertShown == false && !isSelectedNumberType(selectedValue)
        val fallbackValue = binding.statusSubtext.get()

        return if (shouldShowError) {
            if (selectedValue == getString(R.string.common_phone)) {
                showNoNumberError(size, true)
                fallbackValue
            } else if (selectedValue == getString(R.string.common_mobile)) {
                showNoNumberError(size, false)
                fallbackValue
            } else {
                if (binding.statusSubtext.get() == getString(R.string.common_mobile)) {
                    showNoNumberError(size, true)
                } else {
                    showNoNumberError(size, false)
                }
                fallbackValue
            }
        } else {
            selectedValue
        }
    }

    fun createProgressDialog() {
        this.progressDialog = TicketUiUtils.createProgressDialog(requireContext(), getString(R.string.sending_whatsapp_message))
    }

    /**
     * Compares the number-type view's text with the given label.
     */
    fun isSelectedNumberType(selectedItem: String) = binding.statusSubtext.text == selectedItem

    override fun onOptionNegative(fromModule: Int) {
        hideProgress()
    }

    /**
     * Stores the rendered template, whose fields the send button checks before sending, and its
     * language, which is required for both send paths. It then shows the preview and switches the
     * send button to the theme accent so it looks active.
     */
    fun onCannedMessageSelected(cannedMessage: CannedDataModel, templateLanguage: String?) {
        hideShimmers(hideTemplateShimmer = true, hideMessagePreviewShimmer = true)
        showMessagePreview(cannedMessage)
        this.cannedData = cannedMessage
        selectedCannedText = cannedMessage.message
        selectedCannedOriginalText = cannedMessage.displayMessage
        selectedTemplateId = cannedMessage.id
        selectedTemplateLanguage = templateLanguage

        if (context != null) {
            DrawableCompat.setTint(
                binding.sendButton.background,
                ContextCompat.getColor(
                    requireContext(),
                    ThemeHelper.resolveThemeAttr(
                        requireActivity(),
                        R.attr.colorAccent
                    )
                )
            )
        }
        binding.sendButton.visibility = View.VISIBLE
        binding.sendButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.on_accent_fill_text_color))
    }

    /**
     * PRECONDITION_FAILED and UNABLE_TO_PERFORM_ACTION store 301 or 302 in the shared errorCount
     * before showing the dialog. onViewCreated can then show the dialog again if the view is
     * recreated before the user answers.
     */
    fun handleSendError(errorCode: ErrorResponse.ErrorCode) {
        hideProgress()
        when (errorCode) {
            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE ->
                showMessage(R.string.no_network_connection_while_send_whatsapp_msg)
            ErrorResponse.ErrorCode.PERMISSION_DENIED ->
                showMessage(R.string.common_insufficient_permission)
            ErrorResponse.ErrorCode.PRECONDITION_FAILED -> {
                viewModel?.errorCount = 301
                showSendErrorDialog()
            }
            ErrorResponse.ErrorCode.UNABLE_TO_PERFORM_ACTION -> {
                viewModel?.errorCount = 302
                showSendErrorDialog()
            }
            else ->
                showMessage(R.string.error_occurred_while_sending_message)
        }
    }

    /**
     * Receives the template chosen in the picker. Templates whose tags equal "marketing", ignoring
     * case, go to the disclaimer, which keeps the picker open until the user agrees. Other
     * templates close the picker, store the template fields, show the preview shimmer and ask the
     * presenter to apply the template for the current channel and contact.
     */
    override fun showDialog(
        cannedMessage: CannedDataModel,
        languageCode: String?,
        clientContactId: String?,
        templateFragment: DialogFragment
    ) {
        this.languageCode = languageCode
        if (cannedMessage.tags.lowercase(Locale.ENGLISH) == "marketing") {
            showMarketingDisclaimer(templateFragment, cannedMessage)
            return
        }

        templateFragment.dismiss()
        viewModel?.detailLoadingFlag = true
        selectedTemplateId = cannedMessage.id
        selectedCannedOriginalText = cannedMessage.displayMessage
        selectedCannedText = cannedMessage.message
        selectedTemplateName = cannedMessage.title

        showTemplateName(cannedMessage.title)
        setLoadingState(showChannelShimmer = false, showTemplateShimmer = false)
        disableSendButton(binding.sendButton)

        this.languageCode = languageCode
        presenter.applyCannedMessage(
            portalId,
            departmentId,
            cannedMessage.id,
            imContactId,
            selectedChannelId?.toString(),
            contactId,
            languageCode,
            templateExtra,
            ticketId
        )
    }

    /**
     * The dialog is chosen by errorCount. 301 reports an invalid number using phoneTypeLabel, 302
     * reports exhausted credits, and 303 asks the user to confirm a partial mass send. Any other
     * value shows nothing. A toast is shown instead when the fragment is not added.
     */
    fun showSendErrorDialog() {
        if (isAdded) {
            when (viewModel?.errorCount) {
                301 -> {
                    val messageTitle = getString(R.string.whatsapp_message_cannot_be_sent)
                    val messageContent = getString(R.string.invalid_contact_number_alert_description, phoneTypeLabel)
                    val confirmButtonText = getString(R.string.common_ok)
                    showConfirmDialog(messageTitle, messageContent, confirmButtonText, null, { view -> binding.overlayLayout.removeView(view) }, true)
                }
                302 -> {
                    val messageTitle = getString(R.string.whatsapp_message_cannot_be_sent)
                    val messageContent = getString(R.string.insufficient_credits_alert)
                    val confirmButtonText = getString(R.string.common_ok)
                    showConfirmDialog(messageTitle, messageContent, confirmButtonText, null, { view -> binding.overlayLayout.removeView(view) }, true)
                }
                303 -> {
                    // Example: five entity ids, with invalidIds holding the three ids left after
                    // validation. invalidContactsCount is 5 - 3 = 2 and invalidContactsTotal is 3,
                    // so the last branch is taken with "2" and "3". With two ids and one left,
                    // both values are 1 and the first branch is used.
                    val totalContacts = entityIds?.size ?: 0
                    val invalidContactsCount = totalContacts - (invalidIds?.size ?: 0)
                    val invalidContactsTotal = invalidIds?.size ?: 0
                    val messageContent: String = when {
                        invalidContactsTotal == 1 && invalidContactsCount == 1 -> getString(R.string.whatsapp_mass_action_one_invalid_contact_confirmation_singular)
                        invalidContactsTotal == 1 && invalidContactsCount > 1 -> getString(R.string.whatsapp_mass_action_multiple_invalid_contacts_confirmation_singular, invalidContactsCount.toString())
                        invalidContactsTotal > 1 && invalidContactsCount == 1 -> getString(R.string.whatsapp_mass_action_one_invalid_contact_confirmation, invalidContactsTotal.toString())
                        else -> getString(R.string.whatsapp_mass_action_multiple_invalid_contacts_confirmation, invalidContactsCount.toString(), invalidContactsTotal.toString())
                    }
                    if (invalidIds != null) {
                        val confirmButtonText = getString(R.string.common_ok_send)
                        val messageTitle = if (invalidContactsCount == 1) {
                            getString(R.string.whatsapp_mass_action_alert_heading_invalid_contact_detected_singualar)
                        } else {
                            getString(R.string.whatsapp_mass_action_alert_heading_invalid_contact_detected_plural)
                        }
                        // Confirming closes the overlay, shows progress and sends the broadcast to
                        // the ids kept in invalidIds. errorCount is then reset to 0 by
                        // showConfirmDialog.
                        showConfirmDialog(messageTitle, messageContent, confirmButtonText, getString(R.string.common_cancel), { view ->
                            binding.overlayLayout.removeView(view)
                            showProgress()
                            presenter.sendBroadcast(portalId, departmentId, "Contacts", invalidIds, getPhoneTypes(), selectedChannelId, selectedTemplateId, selectedTemplateLanguage, skipOngoingChats = binding.checkBox.isChecked)
                        }, true)
                    }
                }
            }
        } else {
            ToastHelper.showErrorToast(R.string.common_error_occurred)
        }
    }

    /**
     * The current number-type label in lower case, with the "both" label replaced by the
     * phone-and-mobile wording used in the invalid-number alert.
     */
    val phoneTypeLabel: String
        get() {
            val currentValue = binding.statusSubtext.get().toString()
            val displayValue =
                if (currentValue == getString(R.string.both_phone_and_mobile))
                    getString(R.string.phone_and_mobile)
                else
                    currentValue
            return displayValue.lowercase(Locale.ROOT)
        }

    /**
     * Hides the template shimmer and the send button but keeps the preview shimmer state. A 403
     * status also resets the template row and clears the selection. Any other status, including a
     * null response, keeps the selection and only shows a toast.
     */
    fun onTemplatePreviewError(errorResponse: ErrorResponse?) {
        hideShimmers(hideTemplateShimmer = true, hideMessagePreviewShimmer = false)

        binding.extraContainer.visibility = View.VISIBLE
        binding.footerContainer.visibility = View.GONE
        binding.sendButton.visibility = View.GONE

        if (errorResponse?.statusCode == 403) {
            showTemplateName(getString(R.string.choose_template))
            selectedTemplateId = null
            selectedTemplateName = null
            ToastHelper.showToast(getString(R.string.common_unauthorised))
        } else {
            ToastHelper.showToast(getString(R.string.error_while_previewing_template))
        }
    }

    /**
     * Shows a disclaimer the user cannot dismiss, with Agree and Cancel buttons. Agreeing runs the
     * same steps as the non-marketing path of showDialog and reuses the languageCode that
     * showDialog stored first, then removes the overlay.
     */
    fun showMarketingDisclaimer(templateFragment: DialogFragment?, channelModel: CannedDataModel) {
        val messageTitle = getString(R.string.common_disclaimer)
        val messageContent = getString(
            R.string.disclaimer_message_for_marketing_templates,
            getString(R.string.app_name)
        )
        val confirmButtonText = getString(R.string.common_agree)
        showConfirmDialog(
            messageTitle,
            messageContent,
            confirmButtonText,
            getString(R.string.common_cancel),
            { view ->
                viewModel?.detailLoadingFlag = true
                templateFragment?.dismiss()

                selectedTemplateId = channelModel.id
                selectedCannedOriginalText = channelModel.displayMessage
                selectedCannedText = channelModel.message
                selectedTemplateName = channelModel.title

                showTemplateName(channelModel.title)
                setLoadingState(showChannelShimmer = false, showTemplateShimmer = false)
                disableSendButton(binding.sendButton)

                presenter.applyCannedMessage(
                    portalId,
                    departmentId,
                    channelModel.id,
                    imContactId,
                    selectedChannelId?.toString(),
                    contactId,
                    languageCode,
                    templateExtra,
                    ticketId
                )
                binding.overlayLayout.removeView(view)
            },
            isDismissible = false
        )
    }

    /**
     * Puts a full-size Compose dialog on top of overlayLayout instead of using a window dialog.
     * The confirm callback receives the ComposeView so it can remove it. Both buttons reset
     * errorCount to 0, so onViewCreated will not show the dialog again, and dismissing also hides
     * progress.
     */
    fun showConfirmDialog(
        title: String,
        message: String,
        confirmText: String,
        dismissText: String?,
        onConfirm: (View) -> Unit,
        isDismissible: Boolean
    ) {
        val composeView = ComposeView(requireContext())
        composeView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        composeView.setContent {
            RoundedDialog(
                onConfirm = {
                    onConfirm(composeView)
                    viewModel?.errorCount = 0
                },
                onDismiss = {
                    hideProgress()
                    viewModel?.errorCount = 0
                    binding.overlayLayout.removeView(composeView)
                },
                title = title,
                message = message,
                positiveText = confirmText,
                negativeText = dismissText,
                cancelable = isDismissible
            )
        }
        binding.overlayLayout.addView(composeView)
    }

    /**
     * Sets the service org id on the shared ImManager before opening the WhatsApp template picker
     * on the parent fragment manager. A missing contact id is sent as "0".
     */
    private fun showTemplatePicker(channelId: Long, contactId: String?, selectedCannedId: String?) {
        ImManager.getInstance().serviceOrgId = portalId
        ImManager.getInstance().showWhatsAppTemplate(
            parentFragmentManager, channelId.toString(), contactId ?: "0", selectedCannedId, false
        )
    }

    /**
     * Handles the validation result for a mass send. An empty array sends to all entityIds, and a
     * null array fails with UNKNOWN_ERROR. When the array is as long as entityIds, dialog 301 is
     * shown. Otherwise invalidIds becomes the ids not in the response and dialog 303 asks to
     * confirm. Example: ids [a,b,c] with response [b] gives [a,c].
     */
    @Suppress("UNCHECKED_CAST")
    fun handleInvalidIds(invalidIds: JSONArray?) {
        if (invalidIds != null && invalidIds.length() == 0) {
            presenter.sendBroadcast(portalId, departmentId, "Contacts", entityIds, getPhoneTypes(), selectedChannelId, selectedTemplateId, selectedTemplateLanguage, skipOngoingChats = binding.checkBox.isChecked)
        } else if (invalidIds == null) {
            onSendFailed(ErrorResponse.ErrorCode.UNKNOWN_ERROR)
        } else if (entityIds != null && invalidIds.length() == entityIds!!.size) {
            hideProgress()
            viewModel?.errorCount = 301
            showSendErrorDialog()
        } else {
            hideProgress()
            this.invalidIds = entityIds?.clone() as ArrayList<String>
            for (index in 0 until invalidIds.length()) {
                this.invalidIds?.remove(invalidIds.getString(index))
            }
            viewModel?.errorCount = 303
            showSendErrorDialog()
        }
    }

    /**
     * Hides progress first so the error message or dialog is not covered by the sending dialog.
     */
    fun onSendFailed(errorCode: ErrorResponse.ErrorCode) {
        hideProgress()
        handleSendError(errorCode)
    }

    /**
     * Shown only while the fragment is added, because getString needs the host.
     */
    fun showMessage(@StringRes stringId: Int) {
        if (isAdded) {
            ToastHelper.showToast(getString(stringId))
        }
    }

    /**
     * Posts false to detailLoading, whose observer hides the progress dialog, then calls
     * pulseAction on the same model.
     */
    fun postDetailLoadingCancel() {
        viewModel?.apply {
            postDetailLoading(false)
            pulseAction()
        }
    }

    /**
     * The error observer in onCreateView turns the posted code into a toast through showSendError.
     */
    fun setSendError(errorCode: ErrorResponse.ErrorCode) {
        viewModel?.postError(errorCode)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
    }

    /**
     * Taken from the activity, so flags and error state survive recreation of the fragment and can
     * be shared with others in the same activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[DetailStateViewModel::class.java]
    }

    /**
     * Runs in a fixed order: launch arguments, then saved state, which overrides the arguments and
     * decides what to reload, then click listeners, then ViewModel observers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.im_send_whatsapp_message_fragment_layout, container, false)

        arguments?.apply {
            // Copies the launch flags into the shared ViewModel, where getRecipientSummary,
            // resolveRecipient and showNoNumberError read them.
            viewModel?.recordCount = requireArguments().getInt("fromFragment", 0)
            viewModel?.currentPosition = requireArguments().getInt("count")
            viewModel?.alertShown = requireArguments().getBoolean("allowPhoneAndMobile", false)
            viewModel?.closeBlocked = requireArguments().getBoolean("disablePhone", false)
            invalidIds = requireArguments().getStringArrayList("VALID")
            portalId = requireArguments().getString("portalid")
            ticketId = requireArguments().getString("ticketID")
            departmentId = requireArguments().getString("departmentid")
            departmentName = requireArguments().getString("departmentName")
            module = requireArguments().getString("module", "CONTACTS")
            // With entity ids the fragment is in mass mode. Without them the number-type row is
            // hidden and a single contact and phone number are read, with the contact id
            // defaulting to "0".
            if (requireArguments().containsKey("entityIds")) {
                entityIds = requireArguments().getStringArrayList("entityIds")
                isMultipleEntityIds = true
            } else {
                binding.rowContainer.visibility = View.GONE
                contactId = requireArguments().getString("contactId") ?: "0"
                phoneNumber = requireArguments().getString("phoneNumber")
            }
        }

        // A locked department gets a lock icon and a plain border, and the click handler below
        // shows a toast instead of opening the picker.
        if (requireArguments().getBoolean("disableDepartment", false)) {
            binding.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(requireContext(), R.drawable.ic_lock_16), null)
            binding.statusText.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp4)
            binding.leftContainer.setBackgroundResource(R.drawable.border_item)
        }
        EdgeToEdgeUtils.applyHorizontalPadding(binding.overlayLayout)
        ViewCompat.replaceAccessibilityAction(
            binding.leftContainer,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            getString(R.string.select_department),
            null
        )

        ViewCompat.replaceAccessibilityAction(
            binding.sendButton,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            getString(R.string.send_a_whatsapp_message),
            null
        )

        binding.leftContainer.setOnClickListener {
            if (requireArguments().getBoolean("disableDepartment", false)) {
                ToastHelper.showErrorToast(R.string.cant_change_department_of_tickets)
            } else {
                showDepartmentPicker()
            }

        }

        // Restore path, used when savedInstanceState is not null. Selections come back from the
        // bundle, and only the pieces that were never loaded are fetched again.
        savedInstanceState?.apply {
            selectedTemplateId = getString("selectedTemplateId")
            // When no channel id was saved this yields 0L rather than null, because getLong
            // returns its default.
            selectedChannelId = getLong("selectedChannelId", 0L)
            selectedChannelName = getString("selectedChannelName")
            selectedCannedText = getString("selectedCannedText")
            selectedCannedOriginalText = getString("selectedCannedOriginalText")
            phoneNumber = getString("phoneNumber")
            selectedTemplateName = getString("selectedTemplateName")
            departmentId = getString("departmentid")
            departmentName = getString("departmentName")
            imContactId = getString("imContactId")
            contactId = getString("contactId")
            channelList = getParcelableArrayList("channelList")!!
            isMultipleEntityIds = getBoolean("isMultipleEntityIds")
            entityIds = getStringArrayList("entityIds")
            selectedTemplateLanguage = getString("selectedTemplateLanguage")
            cannedData = getSerializable("cannedData") as CannedDataModel?
            languageCode = getString("languageCode")
            invalidIds = getStringArrayList("VALID")

            if (isMultipleEntityIds) {
                binding.statusSubtext.set(getString("selectedNumberType"))
                binding.checkBox.isChecked = getBoolean("skipOngoingConversations")
            }

            // Without a department the presenter loads a conversation, using portal id 0 when
            // there is none. Otherwise the channel and template rows are rebuilt from what was
            // saved.
            if (departmentId == null) {
                presenter.loadConversation(portalId?.toLong() ?: 0L)
            } else {
                binding.statusText.text = departmentName
                binding.bottomContainer.visibility = View.VISIBLE

                if (selectedChannelName == null) {
                    setLoadingState(showChannelShimmer = true, showTemplateShimmer = true)
                    presenter.loadChannel(portalId, departmentId)
                } else {
                    showChannelName(selectedChannelName, showLayout = true)
                    if (selectedTemplateId == null) {
                        showTemplateName(getString(R.string.choose_template))
                    } else {
                        showTemplateName(selectedTemplateName)
                        // A previewed template is rendered from the saved model. If only its id
                        // survived, the preview is requested again with "0" used for missing ids.
                        if (cannedData != null) {
                            showMessagePreview(cannedData)
                        } else {
                            binding.shimmerLayoutBottom.visibility = View.VISIBLE
                            binding.messagePreviewContentLayout.removeAllViews()
                            presenter.applyCannedMessage(
                                portalId,
                                departmentId,
                                selectedTemplateId ?: "0",
                                imContactId,
                                selectedChannelId?.toString() ?: "0",
                                contactId,
                                languageCode,
                                templateExtra,
                                ticketId
                            )
                        }
                    }
                }
            }
            if (getBoolean("IS_PROGRESS_BAR_SHOWING", false)) {
                showProgress()
            }
        } ?: run {
            if (departmentName != null) {
                binding.statusText.set(departmentName)
            }
            if (departmentId != null && departmentId != "0") {
                setLoadingState(showChannelShimmer = true, showTemplateShimmer = true)
                presenter.loadChannel(portalId, departmentId)
            } else {
                presenter.loadConversation(portalId?.toLong() ?: 0L)
            }
        }

        // Sends only when the network is up. The first branch needs every single-contact field,
        // including phoneNumber, which is set only outside mass mode or from saved state. The
        // second branch validates mass ids. If neither condition holds the tap does nothing.
        binding.sendButton.setOnClickListener {
            if (AppUtils.isNetworkConnected()) {
                when {
                    (selectedChannelId != null &&
                            selectedTemplateId != null &&
                            phoneNumber != null &&
                            selectedCannedText != null &&
                            selectedCannedOriginalText != null &&
                            cannedData != null &&
                            selectedTemplateLanguage != null) -> {
                        presenter.sendTemplateMessage(
                            selectedChannelId!!,
                            phoneNumber!!,
                            cannedData!!,
                            selectedTemplateLanguage!!
                        )
                        // Posting true makes the detailLoading observer show the progress dialog.
                        viewModel?.postDetailLoading(true)
                    }

                    isMultipleEntityIds && selectedChannelId != null && selectedTemplateId != null -> {
                        // Handle mass action
                        presenter.validateBroadcastIds(
                            portalId,
                            departmentId,
                            if (module == "CONTACTS") "Contacts" else "Tickets",
                            entityIds!!,
                            getPhoneTypes()
                        )
                        showProgress()
                    }
                }
            } else {
                AppUtils.showMessage(context, getString(R.string.no_network_connection_while_send_whatsapp_msg))
            }
        }
        // The channel picker opens only after channels have loaded and one is selected. Its result
        // comes back under "channel_picker_tag".
        binding.topContainer.setOnClickListener {
            if (channelList.isNotEmpty() && selectedChannelName != null) {
                val title = getString(R.string.common_channels)
                val mode = SelectionMode.Single
                val config = SelectionConfig(
                    "channel_picker_tag",
                    title,
                    mode,
                    searchEnabled = false,
                    pullToRefreshEnabled = false,
                    highlightSearchQuery = false,
                    initialSelection = setOf(SelectableIdName(selectedChannelId.toString(), "$selectedChannelName")),
                    staticItems = channelList,
                    selectAllEnabled = false
                )
                SelectionBottomSheet.staticInstance(config)
                    .show(childFragmentManager, "SelectionBottomSheet")
            }
        }
        ViewCompat.replaceAccessibilityAction(binding.rowContainerTwo, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getString(R.string.select_number_type), null)
        // Offers Phone, Mobile and both, with the current label preselected. The pick comes back
        // under "number_type_picker_tag".
        binding.rowContainerTwo.setOnClickListener {
            val items = ArrayList<SelectableIdName>().apply {
                add(SelectableIdName(getString(R.string.common_phone)))
                add(SelectableIdName(getString(R.string.common_mobile)))
                add(SelectableIdName(getString(R.string.both_phone_and_mobile)))
            }
            val bottomSheet = SimpleSelectionBottomSheet.newInstance(
                title = getString(R.string.send_message_to),
                requestKey = "number_type_picker_tag",
                items = items,
                initialSelectionId = binding.statusSubtext.text.toString(),
                inputData = null
            )
            bottomSheet.show(childFragmentManager, "SimpleSelectionBottomSheet")
        }
        ViewCompat.replaceAccessibilityAction(
            binding.extraContainer,
            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
            getString(R.string.select_template),
            null
        )
        // With no channel selected the picker is opened with channel id 0.
        binding.extraContainer.setOnClickListener {
            showTemplatePicker(selectedChannelId ?: 0L, contactId, selectedTemplateId)
        }

        // These observers use the activity as lifecycle owner, so they stay registered for the
        // activity's lifetime rather than the view's.
        viewModel?.apply {
            binding.secondaryText.text = getRecipientSummary(recordCount, this)

            // When choosing both numbers is not allowed and phone is disabled, Mobile becomes the
            // starting number type.
            if (!alertShown && closeBlocked) {
                binding.statusSubtext.set(getString(R.string.common_mobile))
            }

            detailLoading.observe(requireActivity()) { loading ->
                if (loading)
                    showProgress()
                else
                    hideProgress()
            }
            action.observe(requireActivity()) { action ->
                if (action)
                    finishWithResult()
            }

            // Handled only while the fragment is added. Loading is turned off first, so the
            // progress dialog closes before the error toast appears.
            error.observe(requireActivity()) { error ->
                if (isAdded) {
                    error?.let {
                        postDetailLoading(false)
                        showSendError(it)
                    }
                }
            }
        }

        return binding.root
    }

    /**
     * The error is cleared because LiveData hands its latest value to a new observer, so a
     * recreated view would otherwise show the old error again.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        viewModel?.postError(null)
        super.onDestroyView()
    }

    /**
     * The channel id is written only when it is set, which is why the restore path reads 0L for a
     * missing channel. The number-type label and checkbox are saved here but restored only in mass
     * mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selectedTemplateId", selectedTemplateId)
        selectedChannelId?.let { outState.putLong("selectedChannelId", it) }
        outState.putString("selectedCannedText", selectedCannedText)
        outState.putString("selectedCannedOriginalText", selectedCannedOriginalText)
        outState.putString("selectedTemplateLanguage", selectedTemplateLanguage)
        outState.putString("phoneNumber", phoneNumber)
        outState.putString("selectedTemplateName", selectedTemplateName)
        outState.putString("departmentid", departmentId)
        outState.putString("departmentName", departmentName)
        outState.putString("contactId", contactId)
        outState.putString("selectedChannelName", selectedChannelName)
        outState.putString("imContactId", imContactId)
        outState.putParcelableArrayList("channelList", channelList)
        outState.putSerializable("selectedNumberType", binding.statusSubtext.get())
        outState.putBoolean("isMultipleEntityIds", isMultipleEntityIds)
        outState.putBoolean("skipOngoingConversations", binding.checkBox.isChecked)
        outState.putStringArrayList("entityIds", entityIds)
        outState.putBoolean("IS_PROGRESS_BAR_SHOWING", progressDialog?.isShowing == true)
        outState.putSerializable("cannedData", cannedData)
        outState.putString("languageCode", languageCode)
        outState.putSerializable("VALID", invalidIds)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows a pending error dialog again after recreation, when errorCount is not 0 or when
        // there is no ViewModel.
        if (viewModel == null || viewModel?.errorCount != 0) {
            showSendErrorDialog()
        }
        // These observers use viewLifecycleOwner, so a recreated view registers new ones and the
        // old ones stop with the old view.
        SelectionSheetBinder.observe(viewLifecycleOwner, selectionViewModel, "channel_picker_tag") {
            it.selectedItems.firstOrNull()?.let { onTemplateSelected(it) }
        }
        SelectionSheetBinder.observe(viewLifecycleOwner, selectionViewModel, "number_type_picker_tag") {
            it.selectedItems.firstOrNull()?.let { onNumberTypeSelected(it) }
        }
        SelectionSheetBinder.observe(
            viewLifecycleOwner, selectionViewModel, "department_selection_request"
        ) {
            // Only a different department id triggers a reload and clears the channel list and
            // alert rows. Choosing the current department again does nothing.
            val dept = it.selectedItems.firstOrNull() as? SelectableDepartment
            if (dept != null) {
                if (departmentId != dept.itemId) {
                    selectDepartment(dept.itemId, dept.displayName)
                    channelList = ArrayList()
                    binding.checkContainer.visibility = View.GONE
                    binding.detailsContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Updates the label and stored department, shows both channel and template shimmers, and asks
     * the presenter for that department's channels.
     */
    fun selectDepartment(departmentId: String, departmentName: String) {
        binding.statusText.set(departmentName)
        binding.statusText.compoundDrawablePadding =
            resources.getDimensionPixelSize(R.dimen.dp4)
        this.departmentId = departmentId
        this.departmentName = departmentName
        setLoadingState(showChannelShimmer = true, showTemplateShimmer = true)
        presenter.loadChannel(portalId, departmentId)
    }

    /**
     * The channel count comes from the list keyed by filter.ownerId. Zero puts the fragment into
     * the no-channel state: the picker stops being clickable, the arrow is hidden and the
     * selection is cleared.
     */
    @Suppress("UNCHECKED_CAST")
    fun onChannelsLoaded(filter: ModuleFilter, responseValues: ChannelListLoader.ChannelListResponse) {
        val channelCount = (responseValues.channelList[filter.ownerId.toString()] as ArrayList<*>?)?.size ?: 0

        if (channelCount == 0) {
            binding.overlayText.text = getString(R.string.no_channel_configured)
            setChannelBorderDefault()
            binding.rowContainer.visibility = View.GONE
            binding.middleContainer.visibility = View.GONE
            hideShimmers(hideTemplateShimmer = true, hideMessagePreviewShimmer = true)
            showChannelAlert(1)

            selectedChannelId = null
            selectedChannelName = null
            selectedTemplateId = null

            binding.channelArrow.visibility = View.GONE
            binding.topContainer.isClickable = false
            binding.topContainer.isFocusable = true
        } else {
            binding.topContainer.isClickable = true
            ViewCompat.replaceAccessibilityAction(
                binding.topContainer,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                getString(R.string.select_channel),
                null
            )
            setChannelBorderRounded()
            if (requireArguments().containsKey("entityIds")) {
                binding.rowContainer.visibility = View.VISIBLE
            }
            binding.channelArrow.visibility = View.VISIBLE
            hideChannelError()

            var channels: ArrayList<IMChannel>? = null

            // The default channel is the first channel in the list keyed by the current
            // departmentId. Example: a map {"7": [A, B]} with departmentId "7" selects A and adds
            // A and B to channelList.
            if (responseValues.channelList.containsKey(departmentId) && responseValues.channelList[departmentId] != null) {
                channels = responseValues.channelList[departmentId] as ArrayList<IMChannel>
            }

            if (channels != null && channels.isNotEmpty()) {
                selectedChannelId = channels[0].channelId.toLong()
                selectedChannelName = channels[0].channelName ?: ""
                showChannelName(selectedChannelName, showLayout = false)
            }

            // This block runs unless the selected channel id is exactly 0. It resets the template
            // row to "choose template" and drops any previous template and preview.
            if (selectedChannelId == null || selectedChannelId != 0L) {
                showChannelName(selectedChannelName, showLayout = true)
                hideShimmers(hideTemplateShimmer = true, hideMessagePreviewShimmer = true)
                binding.footerContainer.visibility = View.GONE
                showTemplateName(getString(R.string.choose_template))
                selectedTemplateId = null
                selectedTemplateName = null
                cannedData = null
            }

            // Appends rather than replaces, which is why the department handlers empty channelList
            // before channels are reloaded.
            channels?.forEach {
                channelList.add(SelectableIdName(it.channelId.toString(), it.channelName ?: ""))
            }
        }
    }


    fun setChannelBorderDefault() {
        binding.topContainer.setBackgroundResource(R.drawable.border_item)
    }

    fun setChannelBorderRounded() {
        binding.topContainer.setBackgroundResource(R.drawable.rounded_border_item)
    }

    /**
     * Reports the failure with the channels label, hides the template area and send button, and
     * clears the channel and template selection so nothing can be sent.
     */
    fun onChannelError(errorResponse: ErrorResponse) {
        showFetchError(errorResponse, getString(R.string.common_channels))
        binding.bottomContainer.visibility = View.GONE
        binding.sendButton.visibility = View.GONE
        selectedChannelId = null
        selectedChannelName = null
        selectedTemplateId = null
    }

    /**
     * Replaces the form with the no-data view, whose refresh action loads a conversation again
     * when portalId is set.
     */
    fun showTemplateRetry() {
        binding.noDataView.visibility = View.VISIBLE
        binding.bottomContainer.visibility = View.GONE
        binding.leftContainer.visibility = View.GONE
        binding.sendButton.visibility = View.GONE
        binding.noDataView.setRefreshOnClickListener {
            portalId?.let { presenter.loadConversation(it.toLong()) }
        }
    }

    companion object
}

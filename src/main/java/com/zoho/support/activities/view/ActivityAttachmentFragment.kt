/*
 * Shows the attachments of one activity record in a list and handles opening, saving, sharing,
 * printing, deleting and uploading them. The presenter built in onCreateView loads the items and
 * calls showAttachments or restoreEmptyState, which switch between the shimmer, list and empty
 * views. A row tap opens a file at once; the more-options button opens a bottom-sheet menu whose
 * choices either act directly or raise a confirm dialog keyed by an integer, which onPositiveClick
 * and onRequestPermissionsResult later resolve against selectedAttachment. Picked files arrive
 * through onResult from an AttachmentSheet child, are checked against the file-type restrictions
 * fetched in pickFiles, and are enqueued for upload, with a single file first going through a
 * rename dialog. Rename and restriction dialog state is written in onSaveInstanceState and rebuilt
 * in onViewCreated.
 */
package com.zoho.support.activities.view

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import activitydetail.AttachmentsPresenter
import menu.AttachmentMenuAdapter
import menu.AttachmentMenuAdapter.MenuItemListener
import analytics.Analytics
import app.attachments.grid.ActivityAttachmentAdapter
import app.attachments2.FetchAttachmentRestrictions
import attachments.AttachmentRepository
import app.callbacks2.ProgressCallback
import com.zoho.flux.R.attr as fluxAttr
import com.zoho.flux.R.style.typography_android_heading_small
import com.zoho.flux.R.style.typography_android_label_medium_regular
import com.zoho.flux.R.style.typography_android_label_small_regular
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.base.domain.model.Module
import com.zoho.support.component.CircleView
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.ActionDialogFragment
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.EncryptedFileUtils
import com.zoho.support.util.StoragePermissionHelper
import com.zoho.support.util.UseCaseExecutor
import app.base.ErrorResult
import com.zoho.support.base.domain.model.VMenuItem
import loaders.ItemsTask
import loaders.SearchTask
import ui.bottomsheet.BottomSheetMenuFragment
import app.model5.RecordModel
import app.model5.RecordDetails
import app.model5.RecordItem
import network.NetworkUtils
import app.preference.UserOrgLevelPreference
import app.provider.AppProviders
import app.provider.TaskExecutor
import ai.result.ModuleFilter
import app.attachment3.FileTypeRestriction
import app.attachment.AttachmentSheet
import sync.ChangeListener
import app.locale2.ThemeHelper
import usecase.ResultCallback
import usecase.UseCase
import java.io.File
import java.util.Locale
import kotlin.math.abs

class ActivityAttachmentFragment : ToolbarFragment(),
    ActivityAttachmentAdapter.AttachmentOptionClickListener, ActionDialogFragment.DialogActionListener,
    ActivityDetailView.DetailFragmentCallback, ProgressCallback<Any>, ChangeListener {
    /**
     * Set each time the options menu opens, then read later by the confirm dialog, the permission
     * result and state saving, because those callbacks get only a dialog key and no attachment.
     */
    private var selectedAttachment: RecordModel? = null
    /**
     * Non-null only while a rename dialog is pending; onSaveInstanceState uses it as the flag that
     * the dialog must be shown again.
     */
    private var lastSelectedFile: RecordDetails? = null
    /**
     * Text typed so far in the rename dialog, kept so that a recreated dialog starts with the same
     * name; reset to empty on upload or cancel.
     */
    private var renamedFileName: String = ""
    private lateinit var attachmentList: RecyclerView

    private lateinit var attachmentListAdapter: ActivityAttachmentAdapter
    /**
     * Read from the "filter" argument in onCreate and required before onCreateView runs; its
     * sequence goes with every open and download, and its record supplies the sequence and module
     * name for uploads.
     */
    private lateinit var attachmentFilter: RecordItem
    /**
     * Stays null until a restriction fetch returns or the restriction dialog is restored; while it
     * is null, isRestricted is never called and every picked file counts as allowed.
     */
    var restrictionState: FileTypeRestriction? = null
    lateinit var presenter: AttachmentsPresenter

    private var isReadOnly = false

    private lateinit var attachmentListLayout: CardView
    private lateinit var shimmerLayout: ShimmerLinearLayout
    private lateinit var noDataLayout: NoDataLayout

    /**
     * Handles the bottom-sheet menu choices for the attachment bound to the menu adapter; the
     * isAdded check skips both the action and the dismissal when the fragment is detached.
     */
    private val optionSelectListener = MenuItemListener { id, data ->
        val attachment = data as RecordModel
        if (isAdded) {
            when (id) {
                R.id.open -> {
                    Analytics.logEvent(849)
                    // Open and Share call the same helper with only the mode string changed,
                    // passing true and position 0, whereas a row tap passes false and the real
                    // position.
                    AttachmentUtils.openAttachmentFromFragment(
                        attachment,
                        attachmentListAdapter.items as List<RecordModel>,
                        attachmentFilter.sequence,
                        childFragmentManager,
                        "OPEN",
                        true,
                        0,
                        this
                    )
                }

                R.id.save -> {
                    Analytics.logEvent(850)
                    val context = requireContext()
                    // With permission the file is saved at once; without it, dialog key 2 leads to
                    // a permission request whose grant saves selectedAttachment.
                    if (StoragePermissionHelper.isStoragePermissionGranted(context)) {
                        AttachmentUtils.downloadAttachment(
                            attachment, attachmentFilter.sequence, "SAVE"
                        )
                    } else {
                        showConfirmDialog(
                            getString(R.string.storage_permission_rationale),
                            getString(R.string.common_yes),
                            getString(R.string.common_no),
                            2
                        )
                    }
                }

                R.id.print -> {
                    Analytics.logEvent(853)
                    // The local copy sits at the path built from the attachment's name and id;
                    // printing needs that copy to look fully downloaded.
                    val viewFile = File(
                        AppUtils.getFilePath(
                            attachment.detailsName,
                            attachment.id.toString()
                        )
                    )
                    val originalSize = viewFile.length()
                    val actualFileSize: Long = attachment.detailsSize
                    val fileName: String = viewFile.name
                    // Small files must be complete, larger ones within half of the expected size
                    val isFilePresent: Boolean =
                        if (actualFileSize <= 150) originalSize >= actualFileSize
                        else abs(originalSize - actualFileSize).toDouble() < actualFileSize * 0.5
                    val isFileNameContain: Boolean =
                        EncryptedFileUtils.encryptedFileNames.contains(fileName)

                    // Example: an expected size of 1000 bytes accepts a local file of 600
                    // (difference 400 < 500) but not one of 400 (600 ≥ 500); an expected size of
                    // 100 needs at least 100 bytes. A name found in the encrypted-file list also
                    // sends the user to the download prompt, key 3, which downloads in "PRINT"
                    // mode.
                    if (viewFile.exists() && isFilePresent && !isFileNameContain) {
                        AttachmentUtils.printFile(
                            requireActivity(),
                            attachment.detailsUri,
                            attachment.detailsName
                        )
                    } else {
                        showConfirmDialog(
                            getString(R.string.download_warning),
                            getString(R.string.common_attachment_download),
                            getString(R.string.common_no),
                            3
                        )
                    }
                }

                R.id.share -> {
                    Analytics.logEvent(851)
                    AttachmentUtils.openAttachmentFromFragment(
                        attachment,
                        attachmentListAdapter.items as List<RecordModel>,
                        attachmentFilter.sequence,
                        childFragmentManager,
                        "SHARE",
                        true,
                        0,
                        this
                    )
                }

                R.id.delete -> {
                    Analytics.logEvent(852)
                    // The delete confirmation is offered only with a connection; its key 1 is
                    // handled in onPositiveClick, which checks the connection again before acting.
                    if (NetworkUtils.isConnected()) {
                        // The plural text is asked for with quantity 1 and format argument 1,
                        // since this menu acts on one attachment.
                        val message = resources.getQuantityString(
                            R.plurals.common_delete_attachment_message,
                            1, 1
                        )
                        showConfirmDialog(
                            message,
                            getString(R.string.common_delete),
                            getString(R.string.common_cancel),
                            1
                        )
                    } else {
                        AttachmentUtils.showToast(resources.getString(R.string.common_no_network_connection))
                    }
                }
            }
            // After any choice, including one that only raised a dialog, the sheet shown under
            // "ATTACHMENT_MENU" is dismissed.
            val fragment = childFragmentManager.findFragmentByTag("ATTACHMENT_MENU") as BottomSheetMenuFragment
            fragment.dismiss()
        }

    }


    /**
     * The three set…Visible helpers are combined by showAttachmentList, showLoading and
     * restoreEmptyState so that exactly one of shimmer, list and empty view is shown.
     */
    private fun setAttachmentListVisible(show: Boolean) {
        if (show) {
            attachmentListLayout.visibility = View.VISIBLE
        } else {
            attachmentListLayout.visibility = GONE_VISIBILITY
        }
    }

    private fun setNoDataVisible(show: Boolean) {
        if (show) {
            noDataLayout.visibility = View.VISIBLE
        } else {
            noDataLayout.visibility = GONE_VISIBILITY
        }
    }

    /**
     * The shimmer animation is started or stopped together with its visibility, so it does not
     * keep running while hidden.
     */
    private fun setShimmerVisible(show: Boolean) {
        if (show) {
            shimmerLayout.startShimmer()
        } else {
            shimmerLayout.stopShimmer()
        }
        shimmerLayout.visibility = if (show) View.VISIBLE else GONE_VISIBILITY
    }

    /**
     * Looks up the restriction dialog by its tag and dismisses it only if it is a DialogFragment;
     * a missing tag does nothing.
     */
    private fun dismissRestrictionDialog() {
        val fragment = childFragmentManager.findFragmentByTag("AttachmentTypeRestrictionDialog")
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    private fun showAttachmentList() {
        setShimmerVisible(false)
        setAttachmentListVisible(true)
        setNoDataVisible(false)
    }

    private fun showLoading() {
        setShimmerVisible(true)
        setAttachmentListVisible(false)
        setNoDataVisible(false)
    }

    /**
     * Fetches the attachment type restrictions asynchronously and replaces restrictionState when
     * the result arrives; forceFetch is passed through in the request value.
     */
    private fun fetchAttachments(forceFetch: Boolean) {
        val useCase = AppProviders.UseCaseProvider.createCatalogUseCase()!!
        val requestValue = FetchAttachmentRestrictions.RequestValue(
            ModuleFilter(
                attachmentFilter.sequence, 0L, 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            ),
            forceFetch
        )
        UseCaseExecutor.execute(
            useCase,
            requestValue,
            object : ResultCallback {
                override fun onSuccess(response: UseCase.ResponseValue) {
                    // If the fragment has been detached by the time the result arrives, the
                    // response is dropped and restrictionState is left as it was.
                    val ctx = this@ActivityAttachmentFragment.context ?: return
                    restrictionState = FileTypeRestriction(ctx)
                    restrictionState!!.apply {
                        val preferences =
                            (response as FetchAttachmentRestrictions.ResponseValue).attachmentRestrictionsPreferences
                        // The restriction type comes from the first preference's name only, while
                        // the selected extensions are the values of all preferences, each cast to
                        // String.
                        val restriction =
                            preferences[0] as UserOrgLevelPreference
                        setRestrictionType(restriction.preferenceName)
                        setSelectedExtensions(
                            preferences.map { (it as UserOrgLevelPreference).preferenceValue as String })
                    }
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // On error a fresh instance still replaces the old state, so restrictionState
                    // is non-null after either outcome while the fragment is attached.
                    val ctx = this@ActivityAttachmentFragment.context ?: return
                    restrictionState = FileTypeRestriction(ctx)
                }
            }
        )
    }

    override fun onNeutralClick(fromModule: Int) {}

    override fun onOptionNegative(fromModule: Int) {}

    fun showConfirmDialog(
        message: String,
        positiveButtonName: String,
        negativeButton: String,
        dialogKey: Int
    ) {
        AttachmentUtils.showDialogWithButtons(
            childFragmentManager, message,
            positiveButtonName, negativeButton, this, dialogKey
        )
    }

    /**
     * A row tap opens the tapped attachment, handing over the full adapter list and its position
     * together with this fragment.
     */
    override fun onItemClick(attachment: RecordModel, position: Int) {
        Analytics.logEvent(848)
        AttachmentUtils.openAttachmentFromFragment(
            attachment,
            attachmentListAdapter.items as List<RecordModel>,
            attachmentFilter.sequence,
            childFragmentManager,
            "OPEN",
            false,
            position,
            this
        )
    }

    /**
     * Any menu already showing is closed first, with its dismiss listener cleared so closing it
     * does not run that listener, so only one sheet exists under the tag.
     */
    override fun onMoreOptionsClick(attachment: RecordModel) {
        if (childFragmentManager.findFragmentByTag("ATTACHMENT_MENU") != null) {
            (childFragmentManager.findFragmentByTag("ATTACHMENT_MENU") as BottomSheetMenuFragment).apply {
                setDismissListener(null)
                dismiss()
            }
        }
        val menuType = BottomSheetMenuFragment()
        val items = ArrayList<VMenuItem>().apply {
            add(
                VMenuItem(
                    R.id.open,
                    com.google.android.gms.base.R.string.common_open_on_phone,
                    R.drawable.ic_open_via_external_app
                )
            )
            add(VMenuItem(R.id.save, R.string.common_save, R.drawable.ic_attachment_download))
            add(VMenuItem(R.id.share, R.string.common_share, R.drawable.ic_share))
            add(VMenuItem(R.id.delete, R.string.common_delete, R.drawable.ic_delete_24))
            // Print is offered for items whose description contains "image" or whose name ends in
            // "pdf" after lowercasing with the English locale; for example "Scan.PDF" gets the
            // option.
            val shouldDisplayPrint =
                attachment.detailsDescription!!.contains("image") || attachment.detailsName!!.lowercase(
                    Locale.ENGLISH
                ).endsWith("pdf")
            if (shouldDisplayPrint) {
                add(VMenuItem(R.id.print, R.string.conversation_option_print, R.drawable.ic_print))
            }
        }
        val adapter = AttachmentMenuAdapter(items, optionSelectListener)

        // Map to hold TextViews and its corresponding Flux Tokens
        val textViewFluxTokensMap = mutableMapOf<View, Int>()

        adapter.setAttachment(attachment)

        menuType.setAdapter(adapter)

        val customViewLayout =
            layoutInflater.inflate(R.layout.selected_attachment_details_layout, null)
        val attachNameTextView = customViewLayout.findViewById<TextView>(R.id.attach_name).apply {
            textViewFluxTokensMap.put(
                this,
                typography_android_label_medium_regular
            )
            setTextColor(ThemeHelper.getThemeColor(fluxAttr.color_text_primary))
            text = attachment.detailsName
        }
        customViewLayout.findViewById<CircleView>(R.id.divider)
            .setCircleColor(ThemeHelper.getThemeColor(fluxAttr.color_text_tertiary))
        customViewLayout.findViewById<TextView>(R.id.attachment_visibility).visibility =
            GONE_VISIBILITY
        customViewLayout.findViewById<ImageView>(R.id.attachment_thumbnail).apply {
            // The thumbnail is resized to the 24dp dimension through its existing layout params
            // before its icon is set from the file name.
            layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dp24)
            layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.dp24)
            setImageResource(AppUtils.getAttachmentThumb(attachment.detailsName))
        }
        val attachSizeTextView = customViewLayout.findViewById<TextView>(R.id.attachment_size).apply {
            textViewFluxTokensMap.put(
                this,
                typography_android_label_small_regular
            )
            setTextColor(ThemeHelper.getThemeColor(fluxAttr.color_text_secondary))
            text = attachment.detailsSizeText
        }
        customViewLayout.findViewById<TextView>(R.id.attachment_owner).apply {
            setTextColor(ThemeHelper.getThemeColor(fluxAttr.color_text_secondary))
            textViewFluxTokensMap.put(
                this,
                typography_android_label_small_regular
            )
            // The owner line formats the created_by string with the attachment's summary.
            text = getString(R.string.created_by, attachment.summary)
        }
        val attachCreatedTimeTextView = customViewLayout.findViewById<TextView>(R.id.attachment_created_time).apply {
            textViewFluxTokensMap.put(
                this,
                typography_android_label_small_regular
            )
            setTextColor(ThemeHelper.getThemeColor(fluxAttr.color_text_secondary))
            text = attachment.label
        }

        // Apply Flux Tokens for all TextViews
        AttachmentUtils.applyTextViewFluxTokens(textViewFluxTokensMap)

        menuType.setHeaderView(customViewLayout)
        // Remembered before showing the sheet so that dialog and permission callbacks started from
        // the menu can find the attachment.
        selectedAttachment = attachment
        menuType.show(
            childFragmentManager, "ATTACHMENT_MENU"
        )
    }

    /**
     * A change reported by the repository, with which this fragment registers in onCreateView,
     * triggers a presenter reload with false.
     */
    override fun onDataChanged() {
        presenter.loadAttachments(false)
    }

    /**
     * Called by the AttachmentSheet child, which gets this fragment as its callback in
     * onAttachFragment.
     */
    override fun onResult(data: Any) {
        // Data is the list of picked files
        handleAttachmentsData(data as MutableList<RecordDetails>?)
    }

    /**
     * The isAdded guard drops results that arrive after the fragment has been detached; an empty
     * list switches to the empty view and leaves the adapter as it was.
     */
    fun showAttachments(attachments: MutableList<RecordDetails>) {
        // Ensure the UI is updated only when the fragment is active
        if (!isAdded) return

        if (attachments.isNotEmpty()) {
            showAttachmentList()
            attachmentListAdapter.setItems(attachments)
        } else {
            restoreEmptyState()
        }
    }

    /**
     * Handles attachment data by uploading allowed files and filtering out restricted ones.
     *
     * - If a single non-m4a file is selected, it opens the rename dialog.
     * - Filters out restricted file types and stores them.
     * - Uploads all allowed files to the server.
     *
     * @param data List of selected attachments or null if no data is available
     */
    fun handleAttachmentsData(data: MutableList<RecordDetails>?) {
        // List to store file types that are restricted
        val failedFileTypes = mutableListOf<String>()

        // A null list skips all processing, but the restricted extensions are still reset to an
        // empty list below when restrictionState exists.
        data?.let {
            // If a single file other than m4a is selected, open the rename dialog
            if (data.size == 1 && AttachmentUtils.getFileExtension(it[0].name) != "m4a") {
                // Extract the file type (extension) of the single file
                val fileType = data[0].name.substring(data[0].name.lastIndexOf(".") + 1)

                // If the file type is restricted, add it to the list of restricted types
                if (restrictionState?.isRestricted(fileType) == true) {
                    failedFileTypes.add(fileType)
                } else {
                    // File is allowed, save the file and show rename dialog
                    lastSelectedFile = data[0]
                    // The dialog gets three callbacks: confirm uploads the renamed file, cancel
                    // clears the pending rename state, and each edit stores the typed name for
                    // recreation.
                    AttachmentUtils.showFileNameDialog(requireContext(),
                        data[0],
                        renamedFileName,
                        { fileWithRename -> uploadFile(fileWithRename) },
                        {
                            lastSelectedFile = null
                            renamedFileName = ""
                        },
                        { fileName -> renamedFileName = fileName })
                }
            } else {
                // Multiple files selected or m4a file type, filter restricted files and store them
                val validFiles = mutableListOf<RecordDetails>()

                // Example: with exe restricted, picking a.exe, b.exe and c.pdf gives
                // failedFileTypes ["exe"] and validFiles [c.pdf], since a repeated extension is
                // added only once.
                data.forEach { file ->
                    // Extract file type (extension)
                    val fileType = file.name.substring(file.name.lastIndexOf(".") + 1)

                    // Check if the file type is restricted
                    if (restrictionState?.isRestricted(fileType) == true) {
                        // If the file type is restricted, add it to the restricted list
                        if (!failedFileTypes.contains(fileType)) {
                            failedFileTypes.add(fileType)
                        }
                    } else {
                        // If the file type is allowed, add to valid files list
                        validFiles.add(file)
                    }
                }

                // Enqueue all valid files for upload
                AttachmentUtils.enqueueFileUploads(
                    validFiles,
                    attachmentFilter.record.sequence,
                    attachmentFilter.sequence,
                    "Upload",
                    attachmentFilter.record.module.name.lowercase(Locale.ENGLISH),
                    "FileUploadTag"
                )
            }
        }

        // Set the restrictionState with the accumulated failed file types
        if (restrictionState != null) {
            // This overwrites the previous restricted extensions on every call, including with an
            // empty list when nothing failed.
            restrictionState?.setRestrictedExtensions(failedFileTypes)
        }

        // After processing all files, check if there are failed (restricted) file types
        if (failedFileTypes.isNotEmpty()) {
            // Show the restriction dialog with the failed file types
            restrictionState?.showDialog(failedFileTypes, childFragmentManager)
        }
    }

    /**
     * Shows only the empty view; also called from showAttachments when the loaded list is empty.
     */
    fun restoreEmptyState() {
        setShimmerVisible(false)
        setAttachmentListVisible(false)
        setNoDataVisible(true)
    }

    override fun onDetailsLoaded() {}

    /**
     * The restriction fetch is started before the chooser and returns asynchronously, so
     * restrictionState may still be null or old when the picked files come back; the fetch is
     * started even without a connection, while the chooser opens only with one.
     */
    fun pickFiles() {
        fetchAttachments(false)
        if (NetworkUtils.isConnected()) {
            // The chooser is given this fragment's child fragment manager, so its AttachmentSheet
            // child is wired back to this fragment by onAttachFragment.
            AttachmentUtils.openFileChooserDialog(
                childFragmentManager,
                10,
                20480000L,
                requireActivity()
            )
        } else {
            AttachmentUtils.showToast(getString(R.string.common_no_network_connection))
        }
    }

    /**
     * Works only after onCreateView has set noDataLayout; the module name is task for TASKS, event
     * for EVENTS and the call string for any other module.
     */
    override fun onRefreshRequested() {
        if (::noDataLayout.isInitialized) {
            val moduleName = when (attachmentFilter.record.module) {
                Module.TASKS -> getString(R.string.common_task)
                Module.EVENTS -> getString(R.string.common_event)
                else -> getString(R.string.common_call)
            }
            noDataLayout.setText(
                getString(
                    R.string.spam_activity_sub_module_alert,
                    moduleName,
                    getString(R.string.common_attachment)
                )
            )
        }
    }

    /**
     * Reports empty both when the adapter has no list and when the list has no items.
     */
    override fun isEmpty(): Boolean {
        return (attachmentListAdapter.items == null || attachmentListAdapter.items.size == 0)
    }

    /**
     * Keys 1, 2 and 3 come from the delete, save-permission and print-download dialogs raised by
     * the menu; keys 1 and 3 act on selectedAttachment only if it is set, key 5 calls it with !!.
     */
    override fun onPositiveClick(fromModule: Int) {
        if (fromModule == 1) {
            if (NetworkUtils.isConnected()
            ) selectedAttachment?.let { downloadAttachment(it) }
        } else if (fromModule == 2) {
            // Request code 2 matches the case handled in onRequestPermissionsResult.
            requestPermissions(arrayOf(AppConstants.storagePermission), 2)
        } else if (fromModule == 3) {
            selectedAttachment?.let {
                AttachmentUtils.downloadAttachment(
                    it,
                    attachmentFilter.sequence,
                    "PRINT"
                )
            }
        } else if (fromModule == 5) {
            AttachmentUtils.downloadAttachment(
                selectedAttachment!!,
                attachmentFilter.sequence,
                "OPEN"
            )
        }
    }

    /**
     * Uploads the single file returned by the rename dialog and then clears the pending rename
     * state, so a later save no longer restores the dialog.
     */
    private fun uploadFile(file: RecordDetails) {
        val listOfFiles = listOf(file)
        // Enqueue the renamed file for upload
        AttachmentUtils.enqueueFileUploads(
            listOfFiles,
            attachmentFilter.record.sequence,
            attachmentFilter.sequence,
            "Upload",
            attachmentFilter.record.module.name.lowercase(Locale.ENGLISH),
            "FileUploadTag"
        )
        lastSelectedFile = null
        renamedFileName = ""
    }

    /**
     * Reached from the key 1 delete confirmation; it hands the attachment to the presenter's
     * deleteAttachment.
     */
    fun downloadAttachment(attachment: RecordModel) {
        presenter.deleteAttachment(attachment)
    }

    override fun onProgress(total: Long, completed: Long) {}

    /**
     * Any AttachmentSheet added as a child, including one recreated after a configuration change,
     * gets this fragment as its callback.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? AttachmentSheet)?.setCallback(this)
    }

    override fun onError(errorResponse: ErrorResult) {
        showErrorMessageAsync(R.string.common_attach_file_error)
    }

    override fun onCancel() {}

    override fun refresh() {
        presenter.reload()
    }

    /**
     * getString runs inside the posted task, so the string is resolved when TaskExecutor runs it,
     * not when this method is called.
     */
    fun showErrorMessageAsync(res: Int) {
        TaskExecutor.post { AttachmentUtils.showToast(getString(res)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "filter" argument is required; a missing one throws here through !!, and isReadOnly
        // defaults to false.
        arguments?.let { args ->
            attachmentFilter = args.getParcelable("filter")!!
            isReadOnly = args.getBoolean("isReadOnly", false)
        }
        // Runs after super.onCreate, where a saved restriction dialog is restored among the child
        // fragments; that dialog is dismissed so onViewCreated can show a new one built from the
        // saved state.
        dismissRestrictionDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_activity_attachment, container, false
        )
        attachmentListLayout = view.findViewById(R.id.attachment_list_card)
        shimmerLayout = view.findViewById(R.id.shimmer)
        noDataLayout = view.findViewById(R.id.empty_view)
        // Applying Flux tokens to UI elements in the attachment fragment
        val emptyViewInActivityAttachment = noDataLayout.findViewById<TextView>(R.id.empty_type_text).apply {
            AttachmentUtils.applyTextViewFluxTokens(mapOf<View, Int>(this to typography_android_heading_small))
            setTextColor(ThemeHelper.getThemeColor(fluxAttr.color_text_primary))
        }
        attachmentList = view.findViewById(R.id.attachment_list)
        attachmentList.layoutManager = LinearLayoutManager(context)
        // isReadOnly from the arguments is passed to the adapter, which is why onCreate must run
        // first.
        attachmentListAdapter =
            ActivityAttachmentAdapter(
                attachmentList, attachmentList.layoutManager!!,
                this, isReadOnly
            )
        // One repository instance backs both the items task and the search task, and this fragment
        // registers with it, which is how onDataChanged is reached.
        val repository = AttachmentRepository.getInstance(context).apply {
            registerActivity(this@ActivityAttachmentFragment)
        }
        presenter = AttachmentsPresenter(
            this, attachmentFilter, AppProviders.provideUseCaseHandler(),
            ItemsTask(repository).apply {
                setName(loaders.ItemsTask::class.java.name)
            },
            SearchTask(repository).apply {
                setName(loaders.SearchTask::class.java.name)
            }
        )
        presenter.start()
        showLoading()
        // Restored dialogs do not keep a reference to the old fragment instance, so every
        // ActionDialogFragment child is pointed at this instance for its button callbacks.
        savedInstanceState?.let {
            selectedAttachment = it.getParcelable(KEY_SELECTED_ATTACHMENT)
            for (fragment in childFragmentManager.fragments) {
                if (fragment is ActionDialogFragment) {
                    fragment.setListener(this)
                }
            }
        }
        return view
    }

    /**
     * The restriction branch reads restrictionState with !!, relying on it being set whenever the
     * restriction dialog is showing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_SELECTED_ATTACHMENT, selectedAttachment)
        lastSelectedFile?.let {
            outState.putBoolean("isRenameDialogShowing", true)
            outState.putParcelable("lastSelectedFile", it)
            outState.putString("renamedFileName", renamedFileName)
        }
        if (childFragmentManager.findFragmentByTag("AttachmentTypeRestrictionDialog") is DialogFragment) {
            outState.putBoolean("isAttachmentRestrictedDialogShowing", true)
            outState.putString("selectedRestriction", restrictionState!!.getRestrictionType())
            outState.putStringArrayList(
                "fileTypes", ArrayList(restrictionState!!.getSelectedExtensions())
            )
            outState.putStringArrayList(
                "failedFileTypes", ArrayList(restrictionState!!.getRestrictedExtensions())
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be an ActivityDetailView; the cast throws otherwise.
        val activity = activity as ActivityDetailView
        activity.attachFabScrollListener(attachmentList, 2)

        savedInstanceState?.let {
            // Show the rename dialog if it was shown before the fragment was recreated
            if (it.getBoolean("isRenameDialogShowing", false)) {
                // The rename dialog is rebuilt with the saved file and the partly typed name,
                // using the same three callbacks as handleAttachmentsData.
                lastSelectedFile = savedInstanceState.getParcelable("lastSelectedFile")!!
                renamedFileName = savedInstanceState.getString("renamedFileName") ?: ""
                AttachmentUtils.showFileNameDialog(requireContext(),
                    lastSelectedFile!!,
                    renamedFileName,
                    { fileWithRename -> uploadFile(fileWithRename) },
                    {
                        lastSelectedFile = null
                        renamedFileName = ""
                    },
                    { fileName -> renamedFileName = fileName })
            }
        }

        savedInstanceState?.let {
            if (it.getBoolean("isAttachmentRestrictedDialogShowing", false)) {
                // Restores the selected extensions, the restriction type and the failed types
                // saved in onSaveInstanceState, then shows the dialog again for the failed types;
                // a missing type string becomes "".
                restrictionState = FileTypeRestriction(
                    requireContext()
                )
                restrictionState!!.apply {
                    savedInstanceState.getStringArrayList("fileTypes")?.let { fileTypes ->
                        setSelectedExtensions(fileTypes)
                    }
                    setRestrictionType(savedInstanceState.getString("selectedRestriction", ""))
                    it.getStringArrayList("failedFileTypes")?.let { failedTypes ->
                        setRestrictedExtensions(failedTypes)
                    }
                    val failedFileTypes = getRestrictedExtensions()
                    showDialog(failedFileTypes, childFragmentManager)
                }

            }
        }
    }

    override fun onNavigationClick(view: View) {}

    /**
     * Only request code 2, the storage request from onPositiveClick, is handled; an empty grant
     * array, as when the request is interrupted, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            2 -> if (grantResults.isNotEmpty()) {
                // On grant the remembered attachment is saved.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectedAttachment?.let {
                        AttachmentUtils.downloadAttachment(
                            it,
                            attachmentFilter.sequence,
                            "SAVE"
                        )
                    }
                } else {
                    // After a denial, a false rationale result usually means the system will no
                    // longer show the prompt, so app settings are opened; otherwise a denial toast
                    // is shown.
                    val isRational = ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        AppConstants.storagePermission
                    )
                    if (!isRational) {
                        AttachmentUtils.openAppSettings()
                    } else {
                        AttachmentUtils.showToast(getString(R.string.attachment_permission_denied_for_storage))
                    }
                }
            }
        }
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(
            requestCode, permissions,
            grantResults
        )
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the restore in onCreateView.
         */
        private const val KEY_SELECTED_ATTACHMENT = "selectedAttachment"
        private const val GONE_VISIBILITY = View.GONE
    }
}

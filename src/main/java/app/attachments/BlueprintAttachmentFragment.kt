/*
 * Shows a grid of attachments for a record, lets the user pick files through a child sheet,
 * uploads them, and returns the final list to the hosting activity as a result. Picked files
 * arrive through fileSelectionListener, which checks the cap of ten and the file type restrictions
 * and may ask for a rename first. It then builds upload tasks and grid entries that
 * startUploadTasks places in the adapter and runs in the background. Upload outcomes come back
 * through uploadsListener, which toggles the done menu item and re-checks restrictions when items
 * fail. Rename, restriction-dialog, listener-id and initialHash state survive recreation, and
 * initialHash decides in onRetry whether leaving needs a discard confirmation.
 */
package app.attachments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.AttachmentSheet
import app.attachment3.FileTypeRestriction
import app.base.ErrorResult
import app.callbacks2.CallbackRegistry
import app.callbacks2.ProgressCallback
import app.callbacks2.ResultCallback
import app.preference.UserOrgLevelPreference
import app.provider.AppProviders
import app.provider.Reloadable
import app.provider.TaskExecutor
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.attachments.AttachmentDownloadTask2
import com.zoho.support.module.attachments.AttachmentGridAdapter
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.AttachmentPreviewFragment
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.UseCaseExecutor
import app.model5.RecordDetails
import app.model5.RecordModel
import ai.result.ModuleFilter
import media.AgentCache
import usecase.UseCase
import usecase.ResultCallback as UseCaseCallback
import app.attachments2.FetchAttachmentRestrictions
import app.locale2.EdgeToEdgeUtils.getExtraBottomInset
import java.util.UUID

class BlueprintAttachmentFragment : ToolbarFragment(), Reloadable {

    /**
     * Null until the restriction fetch finishes or fails, or until the restriction dialog is
     * restored; the checks that use ?. let every file through while it is null.
     */
    var fileTypeRestriction: FileTypeRestriction? = null
    /**
     * Passed to the discard dialog and matched in discardDialogListener, so only that dialog's
     * confirmation closes the screen.
     */
    private val discardRequestCode = 1
    /**
     * Told to retry when the user leaves with an unchanged list or confirms discarding changes.
     */
    var listener: Reloadable? = null
    lateinit var mAttachmentsGridAdapter: AttachmentGridAdapter

    lateinit var addAttachment: MenuItem
    private lateinit var mGridView: RecyclerView
    /**
     * Id under which uploadsListener sits in CallbackRegistry; it is saved in state and
     * re-registered after recreation so uploads still running can report back.
     */
    private var uploadsListenerId: String? = null
    /**
     * Tasks and grid entries of the latest selection only; both lists are replaced on every new
     * selection.
     */
    var uploadTasks = ArrayList<AttachmentDownloadTask2>()
    var attachments = ArrayList<RecordModel>()
    /**
     * File waiting in the rename dialog and the text typed so far; kept so the dialog can be shown
     * again after rotation.
     */
    private var renamingFile: RecordDetails? = null
    private var renamedFileName = ""
    /**
     * Combined hash of the attachment list the screen started with, compared in onRetry to detect
     * changes.
     */
    private var initialHash = 0

    private var discardDialogListener = object : AttachmentPreviewFragment.ConfirmDialogListener {

        // Only a positive click on the dialog carrying discardRequestCode forwards the retry;
        // other buttons do nothing.
        override fun onPositiveClick(requestCode: Int) {
            if (requestCode == discardRequestCode) {
                listener?.onRetry()
            }
        }

        override fun onOptionNegative(requestCode: Int) {}
        override fun onNeutralClick(requestCode: Int) {}
    }

    /**
     * Handed to AttachmentSheet in onAttachFragment; the result is cast to a list of
     * RecordDetails.
     */
    private val fileSelectionListener = object : ProgressCallback<Any?> {

        override fun onResult(o: Any?) {
            @Suppress("UNCHECKED_CAST")
            onFilesSelected(o as List<RecordDetails>)
        }

        override fun onCancel() {}

        override fun onError(errorResponse: ErrorResult) {}

        override fun onProgress(progress: Long, max: Long) {}

        private fun onFilesSelected(files: List<RecordDetails>) {
            // Two is subtracted from the adapter count before the cap check; for example, an
            // adapter count of 7 with 6 picked files gives 6 + 5 = 11 > 10, so the whole selection
            // is rejected.
            val currentAttachmentCount: Int = mAttachmentsGridAdapter.itemCount - 2

            if (files.size + currentAttachmentCount > 10) {
                ToastHelper.instance.showToast(getString(R.string.common_file_size_exceed_limit, 10))
                return
            }

            val restrictedExtensions = ArrayList<String>()

            // reset the pending upload lists
            attachments = ArrayList()
            uploadTasks = ArrayList()
            // Disables the done menu item until the new uploads report back.
            uploadsListener.onCancel()

            // A single file that is not m4a goes through the rename dialog; several files, or a
            // lone m4a, are checked one by one. The extension is the text after the last dot, and
            // a name with no dot yields the whole name.
            if (files.size == 1 && !ToastHelper.instance.getFileExtension(files[0].name).equals("m4a")) {
                val fileExtension = files[0].name.substring(files[0].name.lastIndexOf(".") + 1)
                if (fileTypeRestriction?.isRestricted(fileExtension) == true) {
                    restrictedExtensions.add(fileExtension)
                } else {
                    // Recorded so onSaveInstanceState can restore the rename dialog.
                    renamingFile = files[0]

                    // show rename dialog when only single file is selected
                    AttachmentUtils.showFileNameDialog(
                        requireContext(),
                        files[0],
                        renamedFileName,
                        { renamedFile ->
                            onFileRenamed(renamedFile)
                        }, {
                            onRenameCancelled()
                        }, { fileRename ->
                            onRenameChanged(fileRename)
                        }
                    )
                    // Uploading waits for the rename callback, so nothing is started here.
                    return
                }
            } else {
                for (file in files) {
                    // For example, "report.final.pdf" yields "pdf".
                    val fileExtension = file.name.substring(file.name.lastIndexOf(".") + 1)
                    if (fileTypeRestriction?.isRestricted(fileExtension) == true) {
                        // Each blocked extension is listed only once in the dialog.
                        if (restrictedExtensions.contains(fileExtension).not()) {
                            restrictedExtensions.add(fileExtension)
                        }
                        continue
                    }

                    createAttachmentEntry(file, uploadTasks, attachments)
                }

                // Starts the allowed files; restricted ones were skipped above and never get a
                // task or grid entry.
                startUploadTasks(uploadTasks, attachments)
            }

            // Blocked extensions are reported in one dialog after the allowed files have started.
            if (restrictedExtensions.isNotEmpty()) {
                fileTypeRestriction?.showDialog(restrictedExtensions, childFragmentManager)
            }
        }
    }

    /**
     * The renamed file becomes the single entry and is uploaded; startUploadTasks also clears the
     * rename state.
     */
    private fun onFileRenamed(renamedFile: RecordDetails) {
        createAttachmentEntry(renamedFile, uploadTasks, attachments)
        startUploadTasks(uploadTasks, attachments)
    }

    /**
     * Keeps the typed text so saved state can put it back into a restored dialog.
     */
    private fun onRenameChanged(fileRename: String) {
        renamedFileName = fileRename
    }

    /**
     * Clearing renamingFile stops onSaveInstanceState from restoring the dialog.
     */
    private fun onRenameCancelled() {
        renamingFile = null
        renamedFileName = ""
    }

    /**
     * Reconnects listeners to child fragments, including those the fragment manager recreates
     * after a configuration change, because their callbacks are not restored with them.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is AttachmentPreviewFragment) {
            childFragment.setListener(discardDialogListener)
        } else if (childFragment is AttachmentSheet) {
            childFragment.setCallback(fileSelectionListener)
        }
        super.onAttachFragment(childFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Dismiss any existing restriction dialog first
        dismissRestrictionDialog()
    }

    // Dismisses the file type restriction dialog if one is already attached
    private fun dismissRestrictionDialog() {
        // Same tag as in onSaveInstanceState; a restored copy is dismissed here, and onViewCreated
        // shows a fresh one built from saved values.
        val tag = "AttachmentTypeRestrictionDialog"
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.blueprint_attachment, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both adapter lists are stored so a recreated fragment shows the same grid and the same
        // failed entries.
        outState.putParcelableArrayList("attachments", mAttachmentsGridAdapter.items as ArrayList<RecordModel>)
        outState.putParcelableArrayList("failedAttachments", mAttachmentsGridAdapter.pendingAttachments as ArrayList<RecordModel>)
        outState.putString("uploadsListenerId", uploadsListenerId)
        outState.putInt("initialHash", initialHash)
        // Rename state is saved only while a rename is in progress.
        if (renamingFile != null) {
            outState.putBoolean("isRenameDialogShowing", true)
            outState.putParcelable("lastSelectedFile", renamingFile)
            outState.putString("renamedFileName", renamedFileName)
        }
        val tag = "AttachmentTypeRestrictionDialog"
        // When the restriction dialog is showing, its type and extension lists are saved so
        // onViewCreated can rebuild it.
        if (childFragmentManager.findFragmentByTag(tag) is DialogFragment) {
            outState.putBoolean("isAttachmentRestrictedDialogShowing", true)
            outState.putString("selectedRestriction", fileTypeRestriction!!.getRestrictionType())
            outState.putStringArrayList("fileTypes", ArrayList(fileTypeRestriction!!.getSelectedExtensions()))
            outState.putStringArrayList("failedFileTypes", ArrayList(fileTypeRestriction!!.getRestrictedExtensions()))
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGridView = view.findViewById(R.id.attach_grid)
        val addButton: FloatingActionButton = view.findViewById(R.id.attach_fab)

        // Base margins are read from the layout once, before the insets listener, so each inset
        // pass adds to the originals instead of accumulating.
        val gridInitialMargin = (addButton.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val fabOffset = (addButton.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
        val gridOffset = (mGridView.layoutParams as ViewGroup.MarginLayoutParams).topMargin

        ViewCompat.setOnApplyWindowInsetsListener(mGridView) { view, insets ->
            applyInsetsToViews(
                gridOffset,
                addButton,
                gridInitialMargin,
                fabOffset,
                view,
                insets
            )
        }

        mGridView.removeAllViews()
        val context = context
        // Three columns by default, two when the orientation flag is nonzero.
        var columns = 3

        if (ToastHelper.instance.getPortraitOrientationFlag() != 0) {
            columns = 2
        }

        val layoutManager = GridLayoutManager(context, columns)

        // Re-registering under the saved id lets the restored adapter and any running tasks reach
        // the new listener.
        if (savedInstanceState != null) {
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId")
            CallbackRegistry.registerWithId(uploadsListenerId, uploadsListener)
        }

        mAttachmentsGridAdapter = AttachmentGridAdapter(
            mGridView,
            layoutManager,
            null,
            uploadsListenerId,
            arguments?.getLong("portalid")?:0L
        ).apply {
            setPrivacyMenuEnabled(true)
        }

        mGridView.setHasFixedSize(true)
        // Rows of view type 0 or 3 span the whole row; every other item takes one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (mAttachmentsGridAdapter.getItemViewType(position) == 0 ||
                    mAttachmentsGridAdapter.getItemViewType(position) == 3) {
                    return layoutManager.spanCount
                }
                return 1
            }
        }

        // Gives each cell 5dp of spacing on its left and top.
        val dp5 = AppUtils.dpToPx(5f).toInt()
        mGridView.addItemDecoration(SpacingItemDecoration(dp5))

        val toolbar: Toolbar = view.findViewById(R.id.common_toolbar)
        // Must run after the adapter is created, since setupMenu reads
        // mAttachmentsGridAdapter.allItemsDone().
        setupMenu(toolbar.menu)

        setToolbarWithNavIcon(
            toolbar,
            getString(R.string.common_attachment),
            R.drawable.ic_close_white,
            R.string.talkback_exit
        )

        setHasOptionsMenu(true)

        val attachments: ArrayList<RecordModel> =
            arguments?.getParcelableArrayList("attachments") ?: ArrayList()

        // Computed from the arguments list; saved state may overwrite it below so the comparison
        // stays against the original list.
        initialHash = ToastHelper.instance.combineHashCodes(attachments)
        mAttachmentsGridAdapter.setItems(attachments)
        if (savedInstanceState != null) {
            // Saved lists replace the arguments list after a recreation.
            mAttachmentsGridAdapter.setItems(savedInstanceState.getParcelableArrayList<RecordModel>("attachments"))

            savedInstanceState.getParcelableArrayList<RecordModel>("failedAttachments")?.let {
                mAttachmentsGridAdapter.setPendingAttachments(it)
            }
            initialHash = savedInstanceState.getInt("initialHash")

            // The rename dialog takes precedence; the restriction dialog is restored only when no
            // rename was in progress.
            if (savedInstanceState.getBoolean("isRenameDialogShowing", false)) {
                renamingFile = savedInstanceState.getParcelable<RecordDetails>("lastSelectedFile")!!
                renamedFileName = savedInstanceState.getString("renamedFileName") ?: ""

                // show rename dialog when screen rotates while rename dialog is showing
                AttachmentUtils.showFileNameDialog(
                    requireContext(),
                    renamingFile!!,
                    renamedFileName,
                    { renamedFile ->
                        onFileRenamed(renamedFile)
                    }, {
                        onRenameCancelled()
                    }, { fileRename -> onRenameChanged(fileRename) }
                )

            } else {
                if (savedInstanceState.getBoolean("isAttachmentRestrictedDialogShowing", false)) {
                    // Rebuilt from saved values so the dialog reappears at once; the fetch at the
                    // end of this method later replaces this instance.
                    fileTypeRestriction = FileTypeRestriction(requireContext())
                    savedInstanceState.getStringArrayList("fileTypes")?.let {
                        fileTypeRestriction!!.setSelectedExtensions(it)
                    }

                    fileTypeRestriction!!.setRestrictionType(
                            savedInstanceState.getString("selectedRestriction", ""))
                    savedInstanceState.getStringArrayList("failedFileTypes")?.let {
                        fileTypeRestriction!!.setRestrictedExtensions(it)
                    }
                    fileTypeRestriction!!.showDialog(fileTypeRestriction!!.getRestrictedExtensions(), childFragmentManager)

                }
            }
        } else {
            // Posted so the picker opens after layout, and only on first creation with an empty
            // starting list.
            addButton.post {
                showPickerIfEmpty(attachments)
            }
        }

        addButton.setOnClickListener { onFabClicked(it) }

        // Runs on every view creation with isAttachFailed false, which refreshes the restrictions
        // without re-checking the grid.
        fetchFileTypeRestrictions(false)
    }

    /**
     * Pads the grid left and right by the system bar and cutout insets and pushes it down by the
     * top inset; for example, gridOffset 8 with a top inset of 24 gives topMargin 32. The FAB
     * keeps its base margins plus the extra bottom inset and the right inset. The insets are
     * returned unconsumed.
     */
    private fun applyInsetsToViews(
        gridOffset: Int,
        fab: FloatingActionButton,
        bottom: Int,
        right: Int,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val paddingInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())

        v.setPadding(paddingInsets.left, 0, paddingInsets.right, 0)
        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = gridOffset + paddingInsets.top
            v.layoutParams = this
        }

        (fab.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = bottom + getExtraBottomInset(insets)
            rightMargin = right + paddingInsets.right
            fab.layoutParams = this
        }
        return insets
    }

    /**
     * Loads the restriction preferences for the portal in the arguments. On error, a new
     * FileTypeRestriction with nothing selected replaces the old one. The isAdded checks stop late
     * callbacks from calling requireContext on a detached fragment.
     */
    private fun fetchFileTypeRestrictions(isAttachFailed: Boolean) {

        val moduleFilter = ModuleFilter(
            arguments?.getLong("portalid")!!,
            0,
            0,
            Module.TICKETS,
        )

        val requestValue = FetchAttachmentRestrictions.RequestValue(moduleFilter, isAttachFailed)
        val useCase = AppProviders.UseCaseProvider.createCatalogUseCase()!!

        UseCaseExecutor.execute(useCase, requestValue, object : UseCaseCallback {
            override fun onError(errorResponse: ErrorResponse) {
                if (!isAdded) return
                fileTypeRestriction = FileTypeRestriction(requireContext())
            }

            override fun onSuccess(response: UseCase.ResponseValue) {
                this@BlueprintAttachmentFragment.onSuccess(response, isAttachFailed)
            }
        })
    }

    /**
     * Dismisses any dialog from the previous instance, then takes the first preference's name as
     * the restriction type and every preference value as a selected extension.
     */
    private fun onSuccess(response: UseCase.ResponseValue, isAttachFailed: Boolean) {
        if (!isAdded) return
        fileTypeRestriction?.dismissDialog()
        fileTypeRestriction = FileTypeRestriction(requireContext())

        val list = (response as FetchAttachmentRestrictions.ResponseValue).attachmentRestrictionsPreferences

        fileTypeRestriction!!.setRestrictionType(list[0].preferenceName)
        fileTypeRestriction!!.setSelectedExtensions(list.map(UserOrgLevelPreference::preferenceValue))

        // Only fetches triggered by upload failures prune the grid.
        if (isAttachFailed) {
            // re-check the attachments already in the grid against the restrictions
            @Suppress("UNCHECKED_CAST")
            val attachments = mAttachmentsGridAdapter.items as List<RecordModel>

            val filteredAttachments = ArrayList<RecordModel>()
            val restrictedExtensions = ArrayList<String>()

            for (attachment in attachments) {
                val fileExtension =
                    fileTypeRestriction!!.getFileExtension(attachment.details.name)

                if (fileTypeRestriction!!.isRestricted(
                        fileExtension
                    )
                ) {
                    if (!restrictedExtensions.contains(fileExtension)) {
                        restrictedExtensions.add(
                            fileExtension
                        )
                    }
                } else {
                    filteredAttachments.add(attachment)
                }
            }

            // With no allowed items, removeLeadingItems drops that many entries; otherwise the
            // grid is replaced by the allowed ones.
            if (filteredAttachments.isEmpty()) {
                mAttachmentsGridAdapter.removeLeadingItems(attachments.size)
            } else {
                mAttachmentsGridAdapter.setItems(filteredAttachments)
            }

            if (restrictedExtensions.isNotEmpty()) {
                fileTypeRestriction?.setRestrictedExtensions(restrictedExtensions)
                fileTypeRestriction!!.showDialog(restrictedExtensions, childFragmentManager)
            }

            // The done item is refreshed because the grid contents may have changed.
            ToastHelper.instance.setMenuItemEnabled(
                addAttachment,
                mAttachmentsGridAdapter.allItemsDone()
            )
        }
    }


    /**
     * The close icon follows the same path as a retry, so unsaved changes prompt for discard.
     */
    override fun onNavigationClick(view: View) {
        onRetry()
    }

    /**
     * A random UUID caption ties the upload task to its grid entry. The file is marked hidden, and
     * the entry's summary is the name AgentCache returns for the portal id.
     */
    private fun createAttachmentEntry(file: RecordDetails, uploadTasks: MutableList<AttachmentDownloadTask2>, attachments: MutableList<RecordModel>) {
        file.caption = UUID.randomUUID().toString()
        uploadTasks.add(
            AttachmentDownloadTask2(
                file,
                file.caption,
                true,
                true,
                arguments?.getLong("portalid").toString()
            )
        )
        file.setHidden(true)
        val attachment = RecordModel(file)
        attachment.summary = AgentCache.instance.getFullNameById(arguments?.getLong("portalid")?: 0L)
        attachment.starred = false
        attachments.add(attachment)
    }

    /**
     * Each call registers a fresh listener id and tags the adapter with it, then replaces the grid
     * with the new entries. Uploads start after a 100 ms delay, and the rename state is cleared so
     * it is not restored later.
     */
    private fun startUploadTasks(uploadTasks: List<AttachmentDownloadTask2>, attachments: List<RecordModel>) {
        uploadsListenerId = CallbackRegistry.register(uploadsListener)
        mAttachmentsGridAdapter.setTag((uploadsListenerId))
        mGridView.removeAllViews()
        mAttachmentsGridAdapter.setItems(attachments)

        TaskExecutor.postDelayed({ startUploadsInBackground(uploadTasks, this) }, 100)

        renamingFile = null
        renamedFileName = ""
    }

    /**
     * Failures while starting the tasks are shown as a toast and printed; they are not rethrown.
     */
    private fun startUploadsInBackground(uploadTasks: List<AttachmentDownloadTask2>, fragment: BlueprintAttachmentFragment) {
        try {
            TaskExecutor.executeAll(uploadTasks, fragment.uploadsListenerId)
        } catch (e: Exception) {
            val string = fragment.getString(R.string.common_error_occurred)
            ToastHelper.instance.showToast(string)
            e.printStackTrace()
        }
    }

    private fun onFabClicked(view: View) {
        openFilePicker()
    }

    private fun openFilePicker() {
        // Enforces the cap of ten and passes the picker the remaining slots and a 20480000-byte
        // limit; for example, 4 items leave 6 slots.
        val tasks = mAttachmentsGridAdapter.items.orEmpty()
        if (tasks.size >= 10) {
            ToastHelper.instance.showToast(
                AppConstants.instance.getString(
                    R.string.common_file_size_exceed_limit,
                    10))
            return
        }

        AttachmentUtils.openFileChooserDialog(
            childFragmentManager,
            10 - (mAttachmentsGridAdapter.items?.size ?: 0),
            20480000L,
            requireActivity()
        )
    }

    private fun showPickerIfEmpty(attachments: List<RecordModel>) {
        if (attachments.isEmpty()) {
            openFilePicker()
        }
    }

    /**
     * If the combined hash of the current list matches initialHash, the screen closes directly;
     * otherwise a discard dialog is shown under discardRequestCode.
     */
    override fun onRetry() {
        val list = mAttachmentsGridAdapter.items
        if (ToastHelper.instance.combineHashCodes(list ?: ArrayList<Any>()) == initialHash) {
            listener?.onRetry()
        } else {
            val supportFragmentManager = childFragmentManager
            ToastHelper.instance.showDialogWithButtons(
                supportFragmentManager,
                getString(R.string.compose_draft_discard_content),
                getString(R.string.common_discard),
                getString(R.string.common_cancel),
                discardDialogListener,
                discardRequestCode
            )
        }
    }

    /**
     * Always reports RESULT_OK, but adds the attachments extra only when the list is not empty,
     * then finishes with a slide animation.
     */
    private fun returnAttachmentsResult() {
        val activity = activity
        if (activity != null) {
            val result = Intent()

            val attachments = mAttachmentsGridAdapter.items
            if (attachments.isNotEmpty()) {
                result.putParcelableArrayListExtra(
                    "attachments",
                    attachments as ArrayList<RecordModel>
                )
            }

            activity.setResult(Activity.RESULT_OK, result)
            ActivityCompat.finishAfterTransition(activity)
            activity.overridePendingTransition(
                R.anim.right_to_left_enter,
                R.anim.right_to_left_exit
            )
        }
    }

    /**
     * Enables the done item only once the adapter reports all items done. Otherwise it fetches
     * restrictions with isAttachFailed true, so restricted entries are pruned.
     */
    private val uploadsListener = object : ResultCallback<Any?> {

        override fun onResult(o: Any?) {
            ToastHelper.instance.setMenuItemEnabled(addAttachment, mAttachmentsGridAdapter.allItemsDone())
            if (!mAttachmentsGridAdapter.allItemsDone()) {
                fetchFileTypeRestrictions(true)
            }
        }

        override fun onError(errorResponse: ErrorResult) {
            // When every item is pending, all of them failed, so the restrictions are re-checked
            // at once.
            if (mAttachmentsGridAdapter.items.size == mAttachmentsGridAdapter.pendingAttachments.size) {
                // all attachments failed, re-check the file type restrictions
                fetchFileTypeRestrictions(true)
                return
            }

            // Otherwise the re-check runs only when the latest failed entry is the last item in
            // the grid; for example, with 5 items and the last failure at index 4.
            val lastFailedAttachment =
                    mAttachmentsGridAdapter.pendingAttachments[mAttachmentsGridAdapter.pendingAttachments.size - 1]
            if (mAttachmentsGridAdapter.items.indexOf(lastFailedAttachment) == mAttachmentsGridAdapter.items.size - 1) {
                // last attachment failed, re-check the file type restrictions
                fetchFileTypeRestrictions(true)
            }
        }

        override fun onCancel() {
            // Cancelling leaves the done item disabled.
            ToastHelper.instance.setMenuItemEnabled(addAttachment, false)
        }
    }

    /**
     * Adds the done item straight to the toolbar menu; clicking it returns the result, and it
     * starts enabled only when the adapter reports all items done.
     */
    private fun setupMenu(menu: Menu) {
        addAttachment = menu.add(R.string.common_add_comment)
        addAttachment.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        addAttachment.setIcon(R.drawable.ic_done)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addAttachment.contentDescription =
                getString(R.string.common_add_comment)
        }
        addAttachment.setOnMenuItemClickListener {
            returnAttachmentsResult()
            false
        }
        ToastHelper.instance.setMenuItemEnabled(addAttachment, mAttachmentsGridAdapter.allItemsDone())
    }
}

/**
 * Adds the space only on the left and top of each item; the right and bottom get none.
 */
private class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.top = space
    }
}

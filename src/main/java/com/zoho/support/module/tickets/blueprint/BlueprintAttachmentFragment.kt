/*
 * Lets the user pick local files, uploads them and shows them in a grid, then returns the
 * attachment list to the hosting activity as its result. Files arrive from a FileChooserFragment
 * child through mFileSelectorCallback, which builds one UploadTask and one Attachment per file,
 * adds the attachments to the adapter and runs the tasks serially under a listener id registered
 * with ProgressDispatcher. uploadsCallback follows that listener and enables the done menu item
 * only when the adapter reports all uploads complete. Storage permission is asked through an alert
 * dialog before the chooser opens. initialHash, the listener id and both attachment lists are
 * saved across recreation, so unsaved changes are still detected.
 */
package com.zoho.support.module.tickets.blueprint

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zoho.support.R
import com.zoho.support.ZohoSupportBaseFragment
import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.base.OnBackPressListener
import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.DataLoaderCallback
import com.zoho.support.base.progress.ProgressDispatcher
import com.zoho.support.base.progress.ProgressListener
import com.zoho.support.module.attachments.AddedAttachmentsGridAdapter
import com.zoho.support.module.attachments.UploadTask
import com.zoho.support.base.domain.model.Task
import com.zoho.support.module.attachments.domain.models.Attachment
import com.zoho.support.module.attachments.domain.models.LocalFile
import com.zoho.support.module.attachments.view.FileChooserFragment
import com.zoho.support.module.settings.ThemeUtil
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtil
import com.zoho.support.util.Utilities
import com.zoho.support.util.EvvevelAlertDialogBuilder

import java.util.UUID

class BlueprintAttachmentFragment : ZohoSupportBaseFragment(), OnBackPressListener {

    private lateinit var mGridView: RecyclerView
    lateinit var mAttachmentsGridAdapter: AddedAttachmentsGridAdapter
    lateinit var addAttachment: MenuItem
    var onBackPressListener: OnBackPressListener? = null
    var uploadsListenerId: String? = null
    /**
     * Hash of the attachment list when the screen opened, or the restored hash after recreation;
     * onNavigationUp compares against it to decide whether a discard confirmation is needed.
     */
    private var initialHash: Int = 0
    /**
     * Request codes for the two alert dialogs; dialogOptionClickListener uses them to tell which
     * dialog's positive button was pressed.
     */
    private val discardCommentDialogkey = 1
    private val storagePermissionDialogKey = 2

    /**
     * Registered with ProgressDispatcher under uploadsListenerId; it disables the done item while
     * uploads run and re-enables it only if every upload in the adapter has finished, while errors
     * leave the item as it is.
     */
    val uploadsCallback: DataLoaderCallback<Any> = object : DataLoaderCallback<Any> {
        override fun onStarted() {
            Utilities.toggleMenuItem(addAttachment, false)
        }

        override fun onError(errorResponse: ErrorResponse) {
        }

        override fun onCompletion(result: Any?) {
            Utilities.toggleMenuItem(addAttachment, mAttachmentsGridAdapter.isUploadsComplete())
        }

    }
    private val mFileSelectorCallback: ProgressListener<List<LocalFile>> = object: ProgressListener<List<LocalFile>> {
        override fun onStarted() {

        }

        override fun onCompletion(files: List<LocalFile>) {

            // The limit is 10, counted as the new files plus the adapter's item count minus 2.
            // With itemCount 8, picking 5 files gives 11 and is rejected with a toast; picking 4
            // gives 10 and goes ahead.
            if (files.size + mAttachmentsGridAdapter.itemCount - 2 > 10) {
                val string = getString(R.string.common_file_size_exceed_limit, 10)
                Utilities.toast(string)
                return
            }
            val uploadTasks = ArrayList<Task>()
            val attachments = ArrayList<Attachment>()
            // Called directly so the done item is disabled before any task starts, not only when
            // the dispatcher reports a start.
            uploadsCallback.onStarted()

            for (file in files) {
                // Each file gets its own random id, which its UploadTask uses to report progress
                // for that file alone.
                file.progressListenerId = UUID.randomUUID().toString()
                uploadTasks.add(UploadTask(file, file.progressListenerId, true, true, arguments?.getLong("portalid").toString()))
                file.isLocalFile = true
                val attachment = Attachment(file)
                attachment.creatorName = AppUtil.getSharedPreferences("fullname", getString(R.string.feeds_user))
                attachment.isPublic = false
                attachments.add(attachment)
            }
            // A new registration replaces the id, and the adapter receives the same id; it is
            // saved in onSaveInstanceState and re-bound in onViewCreated after recreation.
            uploadsListenerId = ProgressDispatcher.addOrUpdateProgressListener(uploadsCallback)
            mAttachmentsGridAdapter.uploadsListenerId = uploadsListenerId
            mGridView.removeAllViews()
            // New attachments go to the front of the grid, ahead of the ones already listed.
            mAttachmentsGridAdapter.addItemsToStart(attachments)

            // The tasks start 100 ms later on the main thread, after the grid has taken the new
            // items. An exception from starting them is shown as a generic error toast, and the
            // attachments stay in the grid.
            DeskTaskExecutor.postDelayedToMainThread(object : Runnable {
                override fun run() {
                    try {
                        DeskTaskExecutor.executeSerialTasks(uploadTasks, uploadsListenerId)
                    } catch (e: Exception) {
                        val string = getString(R.string.common_error_occurred)
                        Utilities.toast(string)
                        e.printStackTrace()
                    }


                }
            }, 100)


        }

        override fun onError(errorResponse: ErrorResponse) {

        }

        override fun publishProgress(progress: Long, total: Long) {

        }

    }

    private var dialogOptionClickListener: EvvevelAlertDialogBuilder.OnDialogOptionClickListener = object :
        EvvevelAlertDialogBuilder.OnDialogOptionClickListener {

        override fun onNeutralOptionSelected(requestCode: Int) {

        }

        // Discard dialog: navigation is handed to onBackPressListener, dropping the changes.
        // Storage dialog: the system permission request is sent with code 9001, and the answer
        // comes back in onRequestPermissionsResult. It is skipped when the fragment has no
        // activity.
        override fun onPositiveOptionSelected(requestCode: Int) {
            if (requestCode == discardCommentDialogkey) {
                onBackPressListener?.onNavigationUp()
            } else if (requestCode == storagePermissionDialogKey) {
                if (activity == null) {
                    return
                }
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    9001
                )
            }
        }

        override fun onNegativeOptionSelected(requestCode: Int) {

        }

    }

    /**
     * Every child that attaches, including one restored after recreation, is wired to this
     * instance's listeners, so dialog buttons and file picks reach the current fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is EvvevelAlertDialogBuilder) {
            childFragment.setDialogListener(dialogOptionClickListener)
        } else if (childFragment is FileChooserFragment) {
            childFragment.setFileSelectorCallback(mFileSelectorCallback)
        }
        super.onAttachFragment(childFragment)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // On grant the chooser opens with the free slots, 10 minus the items shown; with 6
            // items it allows 4 more files.
            9001 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Utilities.showFileChooserFragment(
                        childFragmentManager,
                        10 - (mAttachmentsGridAdapter.getItems()?.size ?: 0),
                        10240000L,
                        activity!!
                    )
                } else {
                    // The rationale check returns false once the user has blocked further prompts,
                    // so only app settings can grant the permission; otherwise a toast explains
                    // the denial.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            activity!!,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        Utilities.startAppSettingsIntent()
                    } else {
                        val string = getString(R.string.attachment_permission_denied_for_storage)
                        Utilities.toast(string)
                    }
                }
                return
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mGridView = view.findViewById(R.id.attach_grid)
        mGridView.removeAllViews()
        val button = view.findViewById<FloatingActionButton>(R.id.attach_fab)

        // Three columns when getOrientation returns 0, otherwise two.
        val column = if (Utilities.getOrientation() == 0) 3 else 2
        val gridLayoutManager = GridLayoutManager(context, column)
        // The listener id is restored and uploadsCallback re-registered before the adapter is
        // built, so uploads still running report to the new instance.
        if (savedInstanceState != null) {
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId")
            ProgressDispatcher.addOrUpdateProgressListener(uploadsListenerId, uploadsCallback)
        }
        val portalId = arguments?.getLong("portalid") ?: 0L
        mAttachmentsGridAdapter =
                AddedAttachmentsGridAdapter(mGridView, gridLayoutManager, null, uploadsListenerId, portalId)
        mAttachmentsGridAdapter.setShowOptions(true)
        mGridView.setHasFixedSize(true)
        // With 3 columns, an item of view type 0 or 3 spans all 3 cells, and every other item
        // fills one.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View types 0 and 3 take the whole row, the rest a single cell
                return if (mAttachmentsGridAdapter.getItemViewType(position) != 0 && mAttachmentsGridAdapter.getItemViewType(
                        position
                    ) != 3
                ) 1 else gridLayoutManager.spanCount
            }
        })
        // Each cell is offset by 5dp on its left and top only.
        val space = AppUtil.convertDpToPixel(5f)
        mGridView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = space
                outRect.top = space
            }
        })

        val toolbar = view.findViewById<Toolbar>(R.id.app_bar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(ThemeUtil.toolbarColor)
        toolbar.setNavigationIcon(R.drawable.ic_close_white)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onNavigationUp()
            }
        })
        activity!!.setTitle(R.string.action_feedback_attachment)
        setHasOptionsMenu(true)

        // The caller's attachments come in the arguments; when there are none an empty list is
        // used, and its hash becomes the baseline.
        var list = arguments?.getParcelableArrayList<Attachment>("attachments")
        if (list == null) {
            list = ArrayList()
        }
        initialHash = Utilities.hash(list!!)
        mAttachmentsGridAdapter.setItems(list)
        // Saved state replaces both the argument list and the baseline hash, so changes made
        // before recreation still count as unsaved.
        if (savedInstanceState != null) {
            mAttachmentsGridAdapter.setItems(savedInstanceState.getParcelableArrayList("attachments"))
            val failedAttachments = savedInstanceState.getParcelableArrayList<Attachment>("failedAttachments")
            if (failedAttachments != null) {
                mAttachmentsGridAdapter.setFailedAttachments(failedAttachments)
            }
            initialHash = savedInstanceState.getInt("initialHash")
        } else {
            // On first creation with no attachments, the chooser opens by itself. It is posted to
            // the button so it runs after the view is laid out.
            val attachments: ArrayList<Attachment> = list
            button.post(object : Runnable {
                override fun run() {
                    if (attachments.isEmpty()) {
                        openFileChooser()
                    }
                }
            })
        }
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openFileChooser()
            }

        })

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.blueprint_attachment, null)
    }


    /**
     * Done action: an empty list only shows an error toast. Otherwise the list goes back with
     * RESULT_OK and the activity finishes with a slide transition.
     */
    private fun addAttachmentToBlueprint() {
        if (mAttachmentsGridAdapter.getItems().isEmpty()) {
            val string = getString(R.string.blueprint_no_attachment_error)
            Utilities.toast(string)
        } else {
            val intent = Intent()
            intent.putParcelableArrayListExtra("attachments", mAttachmentsGridAdapter.getItems() as ArrayList<Attachment>)
            activity?.setResult(Activity.RESULT_OK, intent)
            ActivityCompat.finishAfterTransition(activity!!)
            activity!!.overridePendingTransition(
                R.anim.right_to_left_enter,
                R.anim.right_to_left_exit
            )
        }
    }


    /**
     * An unchanged list leaves directly through onBackPressListener; a changed one asks for
     * confirmation first, and the discard button completes the exit in dialogOptionClickListener.
     */
    override fun onNavigationUp() {

        if (Utilities.hash(mAttachmentsGridAdapter.getItems() ?: ArrayList<Attachment>()) == initialHash) {
            onBackPressListener?.onNavigationUp()
        } else {
            val string = getString(R.string.compose_draft_discard_content)
            Utilities.showAlertDialog(
                childFragmentManager, string, getString(R.string.common_discard),
                getString(R.string.common_cancel), dialogOptionClickListener, discardCommentDialogkey
            )
        }
    }

    override fun onNavigationIconClick(v: View) {
        onNavigationUp()
    }

    /**
     * The listener id and baseline hash are saved with both lists, so after recreation uploads can
     * be re-bound and unsaved changes still detected.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList("attachments", mAttachmentsGridAdapter.getItems() as ArrayList<Attachment>)
        outState.putParcelableArrayList(
            "failedAttachments",
            mAttachmentsGridAdapter.getFailedAttachments() as ArrayList<Attachment>
        )
        outState.putString("uploadsListenerId", uploadsListenerId)
        outState.putInt("initialHash", initialHash)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * The done item is stored in addAttachment for uploadsCallback to toggle, and starts enabled
     * only if no upload is pending. Its click returns false, so the event is not marked as
     * consumed.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        addAttachment = menu.add(R.string.common_add_comment)
        addAttachment.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        addAttachment.setIcon(R.drawable.ic_done)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addAttachment.contentDescription = getString(R.string.common_add_comment)
        }
        addAttachment.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                addAttachmentToBlueprint()
                return false
            }
        })
        Utilities.toggleMenuItem(addAttachment, mAttachmentsGridAdapter.isUploadsComplete())
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Opens no chooser once 10 items are shown. Without storage permission it shows the
     * explanation dialog instead, and its positive button triggers the permission request.
     * Otherwise the chooser gets the free slots, e.g. 3 when 7 items are shown.
     */
    private fun openFileChooser() {
        val items = mAttachmentsGridAdapter.getItems()
        if (items != null) {
            if (items.size >= 10) {
                val string = AppConstants.appContext.getString(R.string.common_file_size_exceed_limit, 10)
                Utilities.toast(string)
                return
            }
        }
        if (context != null && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val string = getString(R.string.external_storage_write_permission_explanation)
            Utilities.showAlertDialog(childFragmentManager, string, dialogOptionClickListener, storagePermissionDialogKey)
        } else {
            val i = mAttachmentsGridAdapter.getItems()?.size ?: 0
            Utilities.showFileChooserFragment(childFragmentManager, 10 - i, 10240000L, activity!!)
        }
    }
}

/*
 * Gathers app-wide helpers, most of which use the application context from AppConstants rather
 * than a context passed in. Attachment actions go through handleFileAction. It stores the
 * attachment list under a random key, then does one of three things: opens an image preview, acts
 * on a local copy whose size matches, or asks before starting FileDownloadService. The open and
 * share paths end in intents built here. The toast methods share the offset and last-message
 * fields, so successive messages stack upward and the offset drops back to its base once a toast
 * is cancelled. The rest covers dialogs, fragment transactions, printing, resolving a Uri to file
 * details, and string and size formatting.
 */
package com.zoho.support.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.core.content.ContextCompat
import androidx.print.PrintHelper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.zoho.support.R
import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.base.PresenterManager
import com.zoho.support.module.attachments.FileDownloadService
import com.zoho.support.module.attachments.domain.models.Attachment
import com.zoho.support.module.attachments.domain.models.AttachmentsFilter
import com.zoho.support.module.attachments.domain.models.LocalFile
import com.zoho.support.module.attachments.domain.usecases.LoadDevicePhotoThumbnails
import com.zoho.support.module.attachments.presenters.FileChooserPresenter
import com.zoho.support.module.attachments.view.FileChooserFragment
import com.zoho.support.module.attachments.view.ImagePreviewActivity
import com.zoho.evvevel.offline.OfflineActionUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Locale
import java.util.UUID

object Utilities {
    /**
     * Bottom offset in pixels for the next toast. toastQ raises it for each new message, and each
     * toast's delayed cancel task resets it to 24 dp.
     */
    private var toastQOffsetY = AppUtil.convertDpToPixel(24f)

    fun getRotation(): Int {
        // Uses the default display from the application context's window manager, so the result is
        // one of the Surface.ROTATION_* constants.
        val wm = AppConstants.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return wm.defaultDisplay.rotation
    }

    /**
     * Rotations 0 and 180 map to portrait and 90 and 270 to landscape, with portrait as the
     * fallback. This follows display rotation, not the device's natural orientation, so a device
     * whose natural orientation is landscape still reports portrait at ROTATION_0.
     */
    fun getOrientation(): Int {
        when (getRotation()) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90, Surface.ROTATION_270 -> return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Uses plain commit(), which throws if the manager has already saved its state.
     * replaceFragment below uses commitAllowingStateLoss instead.
     */
    fun addFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment, containerID: Int) {
        val transaction: FragmentTransaction
        transaction = fragmentManager.beginTransaction()
        transaction.add(containerID, fragment)
        transaction.commit()
    }

    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerID: Int) {
        val transaction: FragmentTransaction
        transaction = fragmentManager.beginTransaction()
        transaction.replace(containerID, fragment)
        // Allowing state loss means the replace does not throw after onSaveInstanceState, but it
        // may be missing if the activity is later restored from saved state.
        transaction.commitAllowingStateLoss()
    }

    fun showAlertDialog(fragmentManager: FragmentManager, title: String?, message: String, negativeContent: String?, positiveContent: String?,
                        onDialogOptionClickListener: EvvevelAlertDialogBuilder.OnDialogOptionClickListener, dialogFrom: Int) {
        // Packs the dialog's texts, a button count of two and the caller's dialogFrom value into
        // the arguments bundle. The dialogFrom value is under the same name as the Int that the
        // listener callbacks receive.
        val bundle = Bundle()
        bundle.putString("dialog_builder_title", title)
        bundle.putString("dialog_content", message)
        bundle.putString("positive_content", negativeContent)
        bundle.putString("negative_content", positiveContent)
        bundle.putInt("dialog_button_count", 2)
        bundle.putInt("dialog_from", dialogFrom)
        val dialogFragment = EvvevelAlertDialogBuilder.newInstance(bundle)
        dialogFragment.setCancelable(true)
        dialogFragment.setDialogListener(onDialogOptionClickListener)
        // Showing a dialog after the state is saved would throw. In that state nothing is shown
        // and the listener is never called.
        if (fragmentManager.isStateSaved == false) {
            dialogFragment.show(fragmentManager, "VTOUCHALERTDIALOGBUILDER")
        }
    }

    fun showAlertDialog(fragmentManager: FragmentManager, title: String?, message: String, negativeContent: String?, positiveContent: String?,
                        neutralContent: String?, onDialogOptionClickListener: EvvevelAlertDialogBuilder.OnDialogOptionClickListener, dialogFrom: Int) {
        // Same bundle as the two-button variant, plus neutral_content and a button count of three.
        val bundle = Bundle()
        bundle.putString("dialog_builder_title", title)
        bundle.putString("dialog_content", message)
        bundle.putString("positive_content", negativeContent)
        bundle.putString("negative_content", positiveContent)
        bundle.putString("neutral_content", neutralContent)
        bundle.putInt("dialog_button_count", 3)
        bundle.putInt("dialog_from", dialogFrom)
        val dialogFragment = EvvevelAlertDialogBuilder.newInstance(bundle)
        dialogFragment.setCancelable(true)
        dialogFragment.setDialogListener(onDialogOptionClickListener)
        if (fragmentManager.isStateSaved == false) {
            dialogFragment.show(fragmentManager, "VTOUCHALERTDIALOGBUILDER")
        }
    }

    fun showAlertDialog(fragmentManager: FragmentManager, message: String, negativeContent: String?, positiveContent: String?,
                        onDialogOptionClickListener: EvvevelAlertDialogBuilder.OnDialogOptionClickListener, dialogFrom: Int) {
        // Delegates with a null title, so the dialog gets no title text.
        showAlertDialog(fragmentManager, null, message, negativeContent, positiveContent, onDialogOptionClickListener, dialogFrom)
    }

    fun showAlertDialog(fragmentManager: FragmentManager, message: String, onDialogOptionClickListener: EvvevelAlertDialogBuilder.OnDialogOptionClickListener,
                        dialogFrom: Int) {
        // Follow the parameter order: the yes string fills negativeContent and the no string fills
        // positiveContent. The yes label therefore ends up under positive_content and the no label
        // under negative_content.
        showAlertDialog(fragmentManager, message, getString(R.string.common_yes), getString(R.string.common_no), onDialogOptionClickListener, dialogFrom)
    }

    fun getFileSizeString(sizeInByte: Long): String {
        return getFileSizeString(sizeInByte, 2)
    }

    /**
     * Uses decimal units (1000, not 1024). 1,500 bytes gives 1.5 before the KB string is built.
     * 2,500,000 bytes gives 2500, which is not below 1000, so it is divided again to 2.5 and
     * formatted as MB. 25,000,000 bytes reaches 25, which is outside 1 to 20, so the bare byte
     * count "25000000" is returned with no unit.
     */
    fun getFileSizeString(sizeInByte: Long, decimalDigits: Int): String {
        val decimalFormat = DecimalFormat()
        decimalFormat.maximumFractionDigits = decimalDigits
        decimalFormat.maximumIntegerDigits = 5
        val postFix: String
        var fileSize = sizeInByte.toDouble()
        fileSize /= 1000

        if (fileSize < 1000) {
            // The number is formatted first and then passed as the argument of the localized unit
            // string, so the resource controls where the unit sits.
            postFix = AppConstants.appContext.resources.getString(R.string.common_unit_kb, decimalFormat.format(fileSize))
        } else {
            fileSize /= 1000
            if (fileSize >= 1.0 && fileSize <= 20.0) {
                postFix = AppConstants.appContext.resources.getString(R.string.common_unit_mb, decimalFormat.format(fileSize))
            } else {
                postFix = sizeInByte.toString()
            }
        }
        return postFix
    }

    fun startFileShareIntent(fileUri: Uri, fileName: String, context: Context) {
        // EXTRA_STREAM carries the content Uri. Receivers of ACTION_SEND read the file from it
        // rather than from the intent data.
        val shareIntent = Intent(Intent.ACTION_SEND)
        val mimeType = AppUtil.getMimeType(fileName)
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)

        if (!TextUtils.isEmpty(mimeType)) {
            shareIntent.type = mimeType
        } else {
            // Falls back to the generic binary type when no MIME type is known for the name, so
            // the share still finds receivers that accept any file.
            shareIntent.type = "application/octet-stream"
        }

        try {
            val chooser = Intent.createChooser(shareIntent, fileName)
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The chooser is started with the caller's context, which may not be an activity, so
            // it needs NEW_TASK. The read grant lets the chosen app open the Uri.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Checks the inner ACTION_SEND intent, since that is what a receiver must handle. With
            // no receivers, a toast is shown instead of an empty chooser.
            if (AppConstants.appContext.packageManager.queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER).isNullOrEmpty()) {
                toast(AppConstants.appContext.getString(R.string.no_supported_applications_found_to_open, fileName))
            } else {
                context.startActivity(chooser)
            }
        } catch (e: ActivityNotFoundException) {
            toast(AppConstants.appContext.getString(R.string.no_supported_applications_found_to_share, fileName))
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the Uri, with read permission and a new task, so it can be
     * started from the application context.
     */
    private fun getFileOpenIntent(uri: Uri, fileName: String?): Intent {
        val openFileIntent = Intent(Intent.ACTION_VIEW)
        val mimeType = AppUtil.getMimeType(fileName)
        openFileIntent.putExtra(Intent.EXTRA_STREAM, uri)

        if (mimeType != null)
            // setDataAndType is needed because setting the type or the data alone clears the other
            // on an Intent.
            openFileIntent.setDataAndType(uri, mimeType)
        else
            openFileIntent.data = uri

        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return openFileIntent
    }

    private fun getIntentChooser(intent: Intent, fileName: String): Intent {
        val chooser = Intent.createChooser(intent, fileName)
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return chooser
    }

    fun startFileOpenIntent(fileUri: Uri, fileName: String) {
        try {
            val openFileIntent = getFileOpenIntent(fileUri, fileName)
            // Lowercases the name before checking for an apk ending, so "APP.APK" matches too.
            // Such files skip the no-handler toast and go to the chooser even when no viewer
            // resolves.
            if (AppConstants.appContext.packageManager.queryIntentActivities(openFileIntent, PackageManager.GET_RESOLVED_FILTER).isNullOrEmpty() && !fileName.lowercase().endsWith("apk")) {
                toast(AppConstants.appContext.getString(R.string.no_supported_applications_found_to_open, fileName))
            } else {
                // Started from the application context, which works only because both the inner
                // intent and the chooser carry FLAG_ACTIVITY_NEW_TASK.
                AppConstants.appContext.startActivity(getIntentChooser(openFileIntent, fileName))
            }
        } catch (e: ActivityNotFoundException) {
            toast(AppConstants.appContext.getString(R.string.no_supported_applications_found_to_open, fileName))
        }
    }

    /**
     * Two nulls count as equal and exactly one null counts as unequal. Otherwise the result comes
     * from Kotlin's ==, which calls equals().
     */
    fun equals(a: Any?, b: Any?): Boolean {
        return if (a == null && b == null) {
            true
        } else if (a == null || b == null) {
            false
        } else a == b
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun startPrintIntent(activity: Activity, fileUri: Uri, fileName: String) {
        val mimeType = AppUtil.getMimeType(fileName)
        // Drops only the last extension for the job name: "report.final.pdf" becomes
        // "report.final". A name without a dot is kept whole.
        val fileNameWithoutAppExtension = fileName.substringBeforeLast(".")
        // PDFs go through PrintManager and images through PrintHelper. Any other MIME type prints
        // nothing and shows no message.
        if (mimeType.contains("pdf")) {
            printPdf(activity, fileUri, fileNameWithoutAppExtension)
        } else if (mimeType.contains("image")) {
            printImage(activity, fileUri, fileNameWithoutAppExtension)
        }
    }

    private fun printImage(activity: Activity, uri: Uri, fileName: String) {
        // Fit mode scales the whole bitmap to the page without cropping.
        val printHelper = PrintHelper(activity)
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT)
        try {
            // The whole image is decoded into memory before printing, and `use` closes the stream
            // afterwards. A missing file is only logged.
            val bitmap = AppConstants.appContext.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            printHelper.printBitmap(fileName, bitmap)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun printPdf(activity: Activity, fileUri: Uri, fileName: String) {
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Adapter that hands the file to the print framework unchanged as the print document.
            val pda: PrintDocumentAdapter = object : PrintDocumentAdapter() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                override fun onLayout(oldAttributes: PrintAttributes, newAttributes: PrintAttributes,
                                      cancellationSignal: CancellationSignal, callback: PrintDocumentAdapter.LayoutResultCallback, extras: Bundle) {
                    // Honors a cancelled layout request before building any document info.
                    if (cancellationSignal.isCanceled) {
                        callback.onLayoutCancelled()
                    } else {
                        // Reports an unknown content type and no page count. Passing true for
                        // "changed" makes the framework request a fresh onWrite.
                        val pdi = PrintDocumentInfo.Builder(fileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_UNKNOWN).build()
                        callback.onLayoutFinished(pdi, true)
                    }
                }

                // The source stream is copied byte for byte, and every page is reported as written
                // no matter which pagesToPrint were asked for. If an exception occurs, the write is
                // reported as failed.
                override fun onWrite(pagesToPrint: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: WriteResultCallback) {
                    var input: InputStream? = null
                    var output: OutputStream? = null
                    try {

                        input = AppConstants.appContext.contentResolver.openInputStream(fileUri)

                        output = FileOutputStream(destination.fileDescriptor)

                        input.copyTo(output)

                        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))

                    } catch (e: FileNotFoundException) {
                        callback.onWriteFailed(e.message)
                    } catch (e: Exception) {
                        callback.onWriteFailed(e.message)
                    } finally {
                        try {
                            input?.close()
                            output?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Default print attributes leave paper size and other settings to the system print
            // dialog.
            printManager.print(fileName, pda, PrintAttributes.Builder().build())
        }
    }

    fun startAppSettingsIntent() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package" Uri with this app's package name opens the details screen of this app in
        // system settings.
        val uri = Uri.fromParts("package", AppConstants.appContext.packageName, null)
        intent.data = uri
        // Needed because the activity is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppConstants.appContext.startActivity(intent)
    }

    /**
     * With the default limits of Int.MAX_VALUE files and Long.MAX_VALUE bytes, the chooser in
     * effect has no count or size limit.
     */
    fun showFileChooserFragment(fragmentManager: FragmentManager, maxNoOfFiles: Int = Int.MAX_VALUE, maxIndividualFileSize: Long = Long.MAX_VALUE, activity: Activity) {
        AppUtil.hideKeyboard(activity)
        val fileChooserFragment = FileChooserFragment()
        fileChooserFragment.maxNoOfFiles = maxNoOfFiles
        fileChooserFragment.maxIndividualFileSize = maxIndividualFileSize
        // The presenter is bound to the new fragment before the fragment is shown. It gets a
        // thumbnail loader that reads device photos through the application content resolver.
        FileChooserPresenter.init(fileChooserFragment, LoadDevicePhotoThumbnails(AppConstants.appContext.contentResolver))
        // The fragment is shown on the main thread 200 ms after the keyboard is hidden.
        DeskTaskExecutor.postDelayedToMainThread(Runnable {
            fileChooserFragment.show(fragmentManager, "FILE_CHOOSER")
        }, 200)
    }

    /**
     * Combines hash codes the way java.util.Arrays.hashCode does: start at 1, then for each value
     * multiply by 31 and add its hash, with null adding 0. hash() gives 1 and hash(null, null)
     * gives 961. Order matters, and Int overflow wraps.
     */
    fun hash(vararg values: Any?): Int {
        var result = 1
        values.forEach {
            if (it != null) {
                result = 31 * result + it.hashCode()
            } else {
                result = 31 * result
            }
        }

        return result
    }

    /**
     * Appends each element's toString() and the delimiter, then removes one trailing delimiter.
     * [1, 2, 3] gives "1,2,3" and an empty list gives "".
     */
    fun <T> convertToString(list: List<T>, delimiter: String = ","): String {
        var slaves = ""

        for (i in list) {
            slaves += i.toString() + delimiter
        }

        return slaves.removeSuffix(delimiter)
    }

    /**
     * Returns a new list of the elements' toString() values, in the same order as the input.
     */
    fun <T> convertToStringList(list: List<T>): List<String> {
        var result = arrayListOf<String>()
        list.forEach { result.add(it.toString()) }
        return result
    }

    fun toggleMenuItem(menuItem: MenuItem, enable: Boolean) {
        menuItem.isEnabled = enable
        if (enable) {
            // 255 is fully opaque, and 130 is about half, so a disabled item's icon looks dimmed.
            menuItem.icon.alpha = 255
        } else {
            menuItem.icon.alpha = 130
        }
    }

    fun toast(messageId: Int) {
        toast(AppConstants.appContext.getString(messageId))
    }

    /**
     * Last message text shown by toastQ. A repeated identical message does not raise the stacking
     * offset. The field is never cleared.
     */
    private var currentToast: String? = null

    fun toast(msg: String) {
        toastQ(msg, Toast.LENGTH_SHORT)
    }

    /**
     * Builds a toast with a custom layout on the main thread at the current stacked offset. Each
     * toast is shown as LENGTH_LONG and cancelled by hand after 2 s for LENGTH_SHORT or 3 s
     * otherwise, so the length argument only picks the cancel delay. If two different messages
     * arrive together, the first sits at 24 dp and the offset then grows by its height plus 20 dp,
     * so the second sits above it.
     */
    fun toastQ(msg: String, length: Int) {
        DeskTaskExecutor.postToMainThread {
            val newToast = Toast(AppConstants.appContext)
            val layoutInflater = LayoutInflater.from(AppConstants.appContext)

            val view = layoutInflater.inflate(R.layout.toast, null)
            view.findViewById<TextView>(R.id.message).text = msg

            newToast.view = view

            // Positioned with the offset as it stands before this toast's own height is added.
            newToast.setGravity(Gravity.BOTTOM, 0, toastQOffsetY.toInt())
            // Measures the inflated view so its height is known before it is ever laid out on
            // screen.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Stack a new message above the ones still shown
            if (currentToast != msg)
                toastQOffsetY += view.measuredHeight + AppUtil.convertDpToPixel(20f)
            newToast.duration = Toast.LENGTH_LONG
            currentToast = msg
            newToast.show()
            // Each cancel resets the shared offset to its base, so the next message starts low
            // again even if other toasts are still visible.
            DeskTaskExecutor.postDelayedToMainThread({
                newToast.cancel()
                toastQOffsetY = AppUtil.convertDpToPixel(24f)
            }, if (length == Toast.LENGTH_SHORT) 2000 else 3000L)
        }
    }

    fun toastQ(messageId: Int, length: Int) {
        toastQ(AppConstants.appContext.getString(messageId), length)
    }

    fun deleteRecursively(dir: File) {
        // Kotlin's File.deleteRecursively stops nothing on partial failure, and its Boolean result
        // is ignored here.
        dir.deleteRecursively()
    }

    fun openFile(attachment: Attachment, orgId: Long, attachmentsListKey: String?, skipPreviewIntent: Boolean, position: Int,
                 context: Context, fragment: Fragment?) {
        // SVG names skip the preview even when the type is an image: "logo.SVG" lowercases to end
        // in "svg" and goes to the system viewer.
        val skipPreviewIntentForCurrentFile = attachment.name.lowercase().endsWith("svg") || skipPreviewIntent
        if (skipPreviewIntentForCurrentFile == false && attachment.fileType.lowercase().contains("image")) {
            // Prefers the fragment's context when a fragment is given and attached.
            val intent = Intent(fragment?.context ?: context, ImagePreviewActivity::class.java)
            val bundle = Bundle()
            if (attachmentsListKey != null)
                // The key is added only when present. It names the list stored in
                // PresenterManager, which the preview screen receives along with position and
                // orgId.
                bundle.putString("attachmentsListKey", attachmentsListKey)
            bundle.putInt("position", position)
            bundle.putLong("orgId", orgId)
            intent.putExtras(bundle)

            // Launch order: the fragment for a result, then an activity for a result with the same
            // request code 9088. A plain context gets a NEW_TASK launch with no result.
            if (fragment != null)
                fragment.startActivityForResult(intent, 9088)
            else if (context is Activity)
                context.startActivityForResult(intent, 9088)
            else
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            startFileOpenIntent(attachment.uri, attachment.name)
        }
    }

    fun handleFileAction(attachment: Attachment, attachments: List<Attachment>, orgId: Long, fragmentManager: FragmentManager, actionToTrigger: String, skipPreviewIntent: Boolean,
                         position: Int, context: Context) {
        // The context overload passes no fragment, so openFile launches from the given context.
        handleFileAction(attachment, attachments, orgId, fragmentManager, actionToTrigger, skipPreviewIntent, position, context, null)
    }

    fun handleFileAction(attachment: Attachment, attachments: List<Attachment>, orgId: Long, fragmentManager: FragmentManager, actionToTrigger: String, skipPreviewIntent: Boolean,
                         position: Int, fragment: Fragment) {
        // The fragment overload uses the application context as the fallback context and launches
        // through the fragment.
        handleFileAction(attachment, attachments, orgId, fragmentManager, actionToTrigger, skipPreviewIntent, position, AppConstants.appContext, fragment)
    }

    private fun handleFileAction(attachment: Attachment, attachments: List<Attachment>, orgId: Long, fragmentManager: FragmentManager, actionToTrigger: String, skipPreviewIntent: Boolean,
                                 position: Int, context: Context, fragment: Fragment?) {
        // Each call stores the full list under a fresh UUID key. The key is passed on to the
        // preview, and nothing here removes the entry.
        val attachmentsListKey = UUID.randomUUID().toString()
        PresenterManager.getInstance().putData(attachmentsListKey, attachments)
        // An OPEN on an image with preview allowed goes straight to the preview without checking
        // for a local copy.
        if (actionToTrigger == "OPEN" && attachment.fileType.contains("image") && skipPreviewIntent == false) {
            openFile(attachment, orgId, attachmentsListKey, skipPreviewIntent, position, context, fragment)
        } else {
            val fileToOpen = File(AppUtil.getAttachmentFileName(attachment.name, attachment.id.toString()))
            // The local copy counts as present if its length is within 9 bytes of the attachment
            // size. With size 1000, a file of 991 bytes differs by 9 and is used, while 990
            // differs by 10 and leads to the download prompt.
            if (fileToOpen.exists() && (Math.abs(fileToOpen.length() - attachment.size) < 10)) {
                // An action other than SHARE, SAVE or OPEN does nothing here.
                when (actionToTrigger) {
                    "SHARE" -> startFileShareIntent(attachment.uri, attachment.name, context)
                    "SAVE" -> downloadAttachment(attachment, orgId, "SAVE")
                    "OPEN" -> openFile(attachment, orgId, attachmentsListKey, skipPreviewIntent, position, context, fragment)
                }
            } else {
                val bundle = Bundle()
                // SAVE and any unlisted action keep the download label. SHARE and OPEN get their
                // own titles.
                var buttonLabel = getString(R.string.common_attachment_download)
                when (actionToTrigger) {
                    "SHARE" -> buttonLabel = getString(R.string.common_share)
                    "OPEN" -> buttonLabel = getString(R.string.common_open_on_phone)
                }
                bundle.putString("dialog_builder_title", buttonLabel)
                bundle.putString("dialog_content", getString(R.string.download_warning))
                bundle.putString("positive_content", getString(R.string.common_yes))
                bundle.putString("negative_content", getString(R.string.common_cancel))
                bundle.putInt("dialog_button_count", 2)
                // A fixed dialogFrom of 5, which the listener below receives but does not use.
                bundle.putInt("dialog_from", 5)
                bundle.putBoolean("swapListenerOnAttach", false)
                val dialogFragment = EvvevelAlertDialogBuilder.newInstance(bundle)
                dialogFragment.setCancelable(true)
                dialogFragment.show(fragmentManager, "VTOUCHALERTDIALOGBUILDER")
                // The listener is set right after show(). Choosing Yes downloads with the same
                // action, so the service can run it afterwards. Cancel dismisses the dialog, and
                // the neutral option does nothing.
                dialogFragment.setDialogListener(object : EvvevelAlertDialogBuilder.OnDialogOptionClickListener {
                    override fun onPositiveOptionSelected(dialogFrom: Int) {
                        downloadAttachment(attachment, orgId, actionToTrigger)
                    }

                    override fun onNegativeOptionSelected(dialogFrom: Int) {
                        dialogFragment.dismiss()
                    }

                    override fun onNeutralOptionSelected(dialogFrom: Int) {

                    }
                })
            }
        }
    }

    private fun getString(messageId: Int): String {
        return AppConstants.appContext.getString(messageId)
    }

    fun downloadAttachment(attachment: Attachment, orgId: Long, actionToTrigger: String?) {
        // A running task keyed by the attachment id means a download is already under way, so no
        // second service start happens.
        if (DeskTaskExecutor.isTaskInProgress(attachment.id.toString())) {
            toast(AppConstants.appContext.getString(R.string.download_in_progress))
            return
        }

        if (OfflineActionUtil.isDataNetworkAvailable()) {
            AttachmentsFilter(attachment).setOrgId(orgId)

            val fileDownloadService = Intent(AppConstants.appContext, FileDownloadService::class.java)
            // The attachment, orgId and the optional action go to the service as extras.
            fileDownloadService.putExtra("attachment", attachment)
            if (actionToTrigger != null) {
                fileDownloadService.putExtra("ActionToTrigger", actionToTrigger)
            }
            fileDownloadService.putExtra("QuickAction", "Download")
            fileDownloadService.putExtra("orgId", orgId)

            // For SAVE, the in-progress toast is shown only when no matching local copy exists,
            // using the same 10-byte tolerance as handleFileAction.
            if (actionToTrigger != null && actionToTrigger == "SAVE") {
                val fileToOpen = File(AppUtil.getAttachmentFileName(attachment.name, attachment.id.toString()))
                if (!fileToOpen.exists() || Math.abs(fileToOpen.length() - attachment.size) >= 10) {
                    toast(AppConstants.appContext.getString(R.string.download_in_progress))
                }
            }

            // From Android O on, this starts the service as a foreground service, which must then
            // call startForeground promptly.
            ContextCompat.startForegroundService(AppConstants.appContext, fileDownloadService);
        } else {
            toast(AppConstants.appContext.getString(R.string.common_no_network_connection))
        }
    }

    /**
     * Resolves a Uri to a LocalFile with its name, size and path. Handles file
     * Uris, "raw" document ids, and the columns of MediaStore and other
     * file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    fun getFileFromURI(context: Context, uri: Uri): LocalFile? {
        // A file Uri is read straight from disk. A missing file gives a length of 0 and still
        // returns a LocalFile.
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            val localFile = LocalFile()
            val currentFile = File(uri.path)
            localFile.name = currentFile.name
            localFile.size = currentFile.length()
            localFile.path = currentFile.absolutePath
            return localFile
        }
        // A document id of the form "raw:/storage/.../a.pdf" carries a filesystem path after the
        // prefix. Other document ids fall through to the provider query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)

            if (documentId.startsWith("raw")) {
                // Returns null when that raw path does not exist, without trying the query.
                return getFileDataForRawUri(documentId)
            }
        }

        // MediaStore (and general)
        return getFileData(context, uri, null, null)
    }

    private fun getFileDataForRawUri(uriDocumentId: String): LocalFile? {
        // Strips the "raw:" prefix and uses the remainder as an absolute path.
        val file = File(uriDocumentId.removePrefix("raw:"))
        if (file.exists()) {
            val localFile = LocalFile()
            localFile.path = file.path
            localFile.name = file.name
            localFile.size = file.length()
            return localFile
        }
        return null
    }

    /**
     * Always returns a LocalFile, even if the query fails to find a row. Its fields then keep
     * LocalFile's defaults. Only the first row is read.
     */
    private fun getFileData(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): LocalFile {
        var cursor: Cursor? = null
        val columns = arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.MediaColumns.DATA)
        var columnDividerIndex: Int
        val localFile = LocalFile()
        try {
            cursor = context.contentResolver.query(uri, columns, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 for a column the provider does not supply, which each
                // check below guards against.
                columnDividerIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val columnDisplayNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val columnSizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)

                if (columnDividerIndex != -1 && cursor.getString(columnDividerIndex) != null) {
                    localFile.path = cursor.getString(columnDividerIndex)
                }

                if (columnDisplayNameIndex != -1 && cursor.getString(columnDisplayNameIndex) != null) {
                    localFile.name = cursor.getString(columnDisplayNameIndex)
                } else if (localFile.path != null) {
                    localFile.name = File(localFile.path).name
                }

                // Tests the string form for null first, because getLong would turn a null size
                // into 0.
                if (columnSizeIndex != -1 && cursor.getString(columnSizeIndex) != null) {
                    localFile.size = cursor.getLong(columnSizeIndex)
                }
            }
        } finally {
            // The cursor is closed even if the query or a read throws, and the exception still
            // propagates.
            cursor?.close()
        }
        return localFile
    }


    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Only when the text starts with '<' does this split on commas, strip one leading '<' and one
     * trailing '>' from each part, and rejoin with ", ". "<a@x>,<b@y>" gives "a@x, b@y". In "
     * <b@y>" the leading space blocks the '<' removal, so that part becomes " <b@y".
     */
    fun removeLTGTSymbols(message: String?): String? {
        if (message != null && message.startsWith("<")) {
            return message.split(",").joinToString(transform = {
                it.removePrefix("<").removeSuffix(">")
            })
        }
        return message
    }

    fun convertToCamelCase(message: String?, divider: Char): String? {
        if (message != null) {
            var finalMessage = ""
            // Each part is lowercased, its first letter is capitalized, and the parts are joined
            // without the divider. "OPEN_ON_PHONE" with '_' gives "OpenOnPhone". A null message
            // returns null.
            for (word in message.split(divider)) {
                finalMessage += Utilities.capitalize(word.lowercase(Locale.ENGLISH))
            }
            return finalMessage.trim()
        }
        return message
    }

    fun capitalize(word: String): String {
        var capitalized = word
        // Changes only a lowercase first character, using English casing rules. An empty or
        // already capitalized word comes back unchanged.
        if (word.length > 0 && word[0].isLowerCase()) {
            capitalized = StringBuilder().append(word.substring(0, 1).uppercase(Locale.ENGLISH)).append(word.substring(1)).toString()
        }
        return capitalized
    }

    fun createPlaceholder(placeholder: String, size: Int): String {
        // Fills size slots with the placeholder and joins them with ", ". ("?", 3) gives "?, ?,
        // ?", size 0 gives "", and a negative size throws from arrayOfNulls.
        val array = arrayOfNulls<String>(size)
        array.forEachIndexed { index, s ->
            array[index] = placeholder
        }
        return array.joinToString()
    }

    /** The same, read as "?".createPlaceholder(3). */
    @JvmName("placeholderList")
    fun String.createPlaceholder(size: Int): String = createPlaceholder(this, size)

    fun getFullName(first: String?, last: String?): String {
        val buffer = StringBuffer()
        // Each part is trimmed, and a space is added only when both are non-blank. (" Ann ", null)
        // gives "Ann", and (null, "  ") gives "".
        if (first != null && !first.isBlank()) {
            if (last != null && !last.isBlank()) {
                buffer.append(first.trim())
                buffer.append(" ")
                buffer.append(last?.trim())
            } else
                buffer.append(first.trim())
        } else if (last != null && !last.isBlank()) {
            buffer.append(last?.trim())
        }
        return buffer.toString()
    }

    fun setRoundedBorder(color: Int, borderColor: Int, cornerRadius: Float, borderWidth: Int): Drawable {
        val border = GradientDrawable()
        border.shape = GradientDrawable.RECTANGLE
        border.cornerRadius = cornerRadius
        border.setColor(color)
        // The stroke is set only for a positive width, so 0 gives a filled shape with no border.
        if (borderWidth > 0)
            border.setStroke(borderWidth, borderColor)
        return border
    }

    fun getStatusBarHeight(): Int {
        try {
            // Looks up the platform dimen by name. getIdentifier returns 0 when it is absent,
            // which leads to the 24 dp fallback, as does any exception.
            val resourceId = AppConstants.appContext.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return AppConstants.appContext.resources.getDimensionPixelSize(resourceId)
            } else {
                return AppUtil.convertDpToPixel(24f).toInt()
            }
        } catch (e: Exception) {
            return AppUtil.convertDpToPixel(24f).toInt()
        }
    }
}

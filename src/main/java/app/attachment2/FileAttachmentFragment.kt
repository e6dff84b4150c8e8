/*
 * Shows a non-image attachment as a type icon and its name, and lets the user open it in another
 * app or save it. onCreateView reads the file name, type and id from the arguments.
 * onActivityCreated then fills the widgets through populateView. The open button leads to
 * openFile, which passes a FileProvider content URI to an app chooser. The download item and the
 * permission launcher's callback both save through saveMediaWithPermission with fileName and
 * fileId.
 */
package app.attachment2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import app.im.registerStoragePermissionLauncher
import app.im.saveMediaWithPermission
import java.io.File

class FileAttachmentFragment : Fragment() {

    lateinit var fileId: String
    lateinit var fileType: String
    lateinit var fileName: String
    /**
     * Created at construction, before any lifecycle callback. Its callback reads fileName and
     * fileId, which are only set in onCreateView.
     */
    private val permissionLauncher =
        registerStoragePermissionLauncher {
            saveMediaWithPermission(fileName, fileId)
        }

    /**
     * populateView runs here, not in onCreateView, because it finds the widgets through the
     * fragment's view property. That property is only set after onCreateView returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        populateView()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_download, menu)
        ChatUiHelper.hideDownloadOption(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_attachment, container, false)

        // Each argument is forced non-null, so a missing key throws here and the fragment cannot
        // be shown.
        fileName = arguments?.getString("KEY_FILE_NAME")!!
        fileType = arguments?.getString("KEY_FILE_TYPE")!!
        fileId = arguments?.getString("KEY_FILE_ID")!!

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.download -> {
                // The launcher is handed over here, and its callback repeats the same save call
                // without it.
                saveMediaWithPermission(fileName, fileId, permissionLauncher)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun populateView() {
        // The checks below are separate ifs on the same MIME string, so a later match overwrites
        // an earlier one. A type containing both "xls" and "ppt" gets the ppt icon, and a type
        // matching none keeps the default.
        var icon: Drawable = ImManager.getInstance().appContext.resources.getDrawable(R.drawable.ic_file_default)
        if (ChatUtils.getMimeType(fileName).contains("pdf")) {
            icon = ImManager.getInstance().appContext.resources.getDrawable(R.drawable.ic_impdf)
        }
        if (ChatUtils.getMimeType(fileName).contains("xls")) {
            icon= ImManager.getInstance().appContext.resources.getDrawable(R.drawable.ic_xls)
        }
        if (ChatUtils.getMimeType(fileName).contains("ppt")) {
            icon = ImManager.getInstance().appContext.resources.getDrawable(R.drawable.ic_imppt)
        }

        // These lookups throw if this runs before onCreateView has returned a view, or after the
        // view is destroyed.
        val fileIconImageView = view?.findViewById<ImageView>(R.id.fileIcon)!!
        val fileNameTextView = view?.findViewById<IMTextView>(R.id.fileNameText)!!
        val openActionButton = view?.findViewById<IMTextView>(R.id.openButton)!!

        fileIconImageView.setImageDrawable(icon)
        fileNameTextView.text = fileName
        openActionButton.setOnClickListener {
            onOpenButtonClick(it)
        }
    }

    private fun onOpenButtonClick(view: View) {
        openFile()
    }

    fun openFile() {
        val file = File(ChatUtils.getAttachmentPath(fileId))
        // The assertion throws when no provider authority is configured. FileProvider throws
        // IllegalArgumentException for a file outside the paths the provider declares.
        val uri: Uri =
            FileProvider.getUriForFile(requireContext(), ImManager.getInstance().imSdkConfiguration.fileProviderAuthority!!, file)

        // The extension is taken from the content URI string and lowercased before lookup, so
        // "REPORT.PDF" maps like "report.pdf". An unknown extension yields null, and the intent
        // then carries no MIME type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, mimeType)
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        val sharingIntent1 =
            Intent.createChooser(intent, requireContext().getString(R.string.open_with))
        // If no installed app can handle the chooser intent, the exception is swallowed and the
        // screen stays as it is.
        try {
            startActivity(sharingIntent1)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this file
        }
    }

}

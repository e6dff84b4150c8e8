/*
 * Shows a downloaded image attachment in a full-screen viewer, with the same download menu as the
 * file attachment screen. onCreateView reads the name, type and id from the arguments.
 * onActivityCreated then decodes the image into the viewer once the fragment's view is set. The
 * download item and the permission launcher's callback both save through saveMediaWithPermission
 * with fileName and fileId.
 */
package app.attachment2

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zoho.im.sdk.R
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.registerStoragePermissionLauncher
import app.im.saveMediaWithPermission

class ImageAttachmentFragment : Fragment() {

    lateinit var fileId: String
    lateinit var fileType: String
    lateinit var fileName: String
    /**
     * Created at construction. The callback depends on onCreateView having set fileId and fileName
     * first.
     */
    private val permissionLauncher =
        registerStoragePermissionLauncher {
            saveMediaWithPermission(fileName, fileId)
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        loadImageIntoView()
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
        val view = inflater.inflate(R.layout.fragment_image_attachment, container, false)

        // Forced non-null, so a missing argument key throws while the view is created.
        fileName = arguments?.getString("KEY_FILE_NAME")!!
        fileType = arguments?.getString("KEY_FILE_TYPE")!!
        fileId = arguments?.getString("KEY_FILE_ID")!!

        setHasOptionsMenu(true)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.download -> {
                saveMediaWithPermission(fileName, fileId, permissionLauncher)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun loadImageIntoView() {
        // Tries the attachment path first and falls back to the local attachment path when
        // decodeFile returns null. decodeFile returns null for a missing or undecodable file.
        val bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(fileId)) ?:
            BitmapFactory.decodeFile(ChatUtils.getLocalAttachmentPath(fileId))
        // When neither path decodes, the viewer is left untouched rather than cleared.
        bitmap?.let {
            val imageView = view?.findViewById<ImageView>(R.id.imageViewer)!!
            imageView.setImageBitmap(bitmap)
        }
    }
}

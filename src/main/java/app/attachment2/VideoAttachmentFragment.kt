/*
 * Plays one video attachment in a VideoView with a media controller and offers a download item in
 * the options menu. onCreateView reads the file name, type and id from the arguments.
 * onActivityCreated then plays the file at the path built from the id, which needs both that id
 * and the inflated view. The download item goes through a storage-permission launcher whose
 * callback saves the same file.
 */
package app.attachment2

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import androidx.fragment.app.Fragment
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.registerStoragePermissionLauncher
import app.im.saveMediaWithPermission
import com.zoho.im.sdk.R

class VideoAttachmentFragment : Fragment() {

    lateinit var fileName: String
    lateinit var fileType: String
    lateinit var fileId: String

    /**
     * This runs after onCreateView, so fileId and the view are already set when playVideo reads
     * them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        playVideo()
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Created when the fragment is built. Its callback ignores the result and calls
     * saveMediaWithPermission again with the same fileName and fileId but no launcher.
     */
    private val downloadLauncher = registerStoragePermissionLauncher { _ ->
        saveMediaWithPermission(fileName, fileId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_download, menu)
        // The menu is inflated first so the helper acts on the download item that was just added.
        ChatUiHelper.hideDownloadOption(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_video_attachment, container, false)
        fileName = arguments?.getString("KEY_FILE_NAME")!!
        fileType = arguments?.getString("KEY_FILE_TYPE")!!
        fileId = arguments?.getString("KEY_FILE_ID")!!
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through the back dispatcher, so it acts like the system back
                // button.
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return true
            }

            R.id.download -> {
                // The launcher is passed along, so if a permission request is made, its result
                // arrives in the callback above.
                saveMediaWithPermission(fileName, fileId, downloadLauncher)
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    fun playVideo() {
        val uri: Uri = Uri.parse(ChatUtils.getAttachmentPath(fileId))

        val videoView = view?.findViewById<VideoView>(R.id.videoViewer)!!
        val mediaController = MediaController(videoView.context)
        // Anchoring the controller to the video view places its playback controls over the video.
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(uri)
        videoView.requestFocus()
        videoView.start()

    }
}

/*
 * Shows a full-screen preview of chat attachments, taking one of two paths chosen by the UI
 * configuration's maxLines value. One path reads a session, a clicked message and an index from
 * the intent and hands them to AttachmentPagerFragment. The other reads one file's name, type,
 * size and id, builds an image, video or generic file fragment from them, and shows the name and
 * formatted size in the toolbar. Either fragment goes into attachmentContainer, and swiping down
 * closes the activity.
 */
package com.zoho.im.sdk.ui.attachment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.attachment2.AttachmentPagerFragment
import app.attachment2.FileAttachmentFragment
import app.attachment2.ImageAttachmentFragment
import app.attachment2.VideoAttachmentFragment
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.im.sdk.ui.utils.views.SwipeDownToDismissLayout

class AttachmentActivity : AppCompatActivity(), SwipeDownToDismissLayout.DismissListener {
    /**
     * Stays 0 unless the pager path reads an index from the extras.
     */
    private var messageIndex = 0L
    lateinit var sessionId: String
    lateinit var clickedMessageId: String

    lateinit var fileName: String
    lateinit var fileType: String
    lateinit var fileSize: String
    lateinit var fileId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpStatusBar()
        // The theme must be set before setContentView inflates the layout, or the views would not
        // pick up the preview styling.
        setTheme(R.style.IMAttachmentPreviewTheme)
        setContentView(R.layout.activity_attachment)
        setUpToolbar()
        val imHelper = ChatUiHelper
        imHelper.lockPortraitOrientation(this)
        imHelper.setSecureWindow(this)

        // The configured mode decides between the message pager and a single file preview
        if (ImManager.instance.imUiConfiguration.maxLines == IMConfig.DEFAULTS.getDivider()) {
            // Each extra read with !! in either branch is required, and a missing key throws
            // NullPointerException. If maxLines matches neither value, no fragment is shown and
            // all the lateinit fields stay unset.
            sessionId = intent.extras?.getString("sessionId")!!
            clickedMessageId = intent.extras?.getString("clickedMessageId")!!
            messageIndex = intent.extras?.getLong("messageIndex", 0L)!!
            showNewFilePreview()
        } else if (ImManager.instance.imUiConfiguration.maxLines == IMConfig.DEFAULTS.getIcon()) {
            fileName = intent.extras?.getString("KEY_FILE_NAME")!!
            fileType = intent.extras?.getString("KEY_FILE_TYPE")!!
            fileSize = intent.extras?.getString("KEY_FILE_SIZE")!!
            fileId = intent.extras?.getString("KEY_FILE_ID")!!
            showFilePreview()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val rootView = findViewById<View>(android.R.id.content)
        imHelper.applyToolbarInsets(rootView)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the secure window setting still holds when the activity
        // comes back to the foreground.
        ChatUiHelper.setSecureWindow(this)
    }

    fun setUpStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(R.color.preview_nav_bar_color)
    }

    fun setUpToolbar() {
        // Needs setContentView to have run first. The title is blanked so nothing shows until
        // updateActionBarTitle fills it, and only the single-file path calls that.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!.apply {
            title = ""
        }
        setSupportActionBar(toolbar)
    }

    /**
     * Reads the single-file fields, so it may only run after the second branch of onCreate has set
     * them. Matching is by substring and in order: "image/png" gives ImageAttachmentFragment,
     * "video/mp4" gives VideoAttachmentFragment, and "application/pdf" falls through to
     * FileAttachmentFragment.
     */
    fun createAttachmentFragment(): Fragment {
        val bundle = Bundle().apply {
            putString("KEY_FILE_NAME", fileName)
            putString("KEY_FILE_TYPE", fileType)
            putString("KEY_FILE_SIZE", fileSize)
            putString("KEY_FILE_ID", fileId)
        }

        val fragment = when {
            fileType.contains("image") -> ImageAttachmentFragment()
            fileType.contains("video") -> VideoAttachmentFragment()
            else -> FileAttachmentFragment()
        }
        fragment.arguments = bundle
        return fragment
    }

    fun showFilePreview() {
        val fragment = createAttachmentFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.attachmentContainer, fragment, "tag")
                .commit()

        updateActionBarTitle()
    }

    @Suppress("DEPRECATION")
    fun showNewFilePreview() {
        val fragment = AttachmentPagerFragment()
        val bundle = Bundle().apply {
            putString("sessionId", sessionId)
            putString("clickedMessageId", clickedMessageId)
            putLong("messageIndex", messageIndex)
        }
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction()
                .replace(R.id.attachmentContainer, fragment, "tag")
                .commit()
    }

    fun updateActionBarTitle() {
        supportActionBar?.setTitle(fileName)
        // fileSize must hold a whole number as text, such as "2048"; anything else makes toLong
        // throw NumberFormatException.
        supportActionBar?.setSubtitle(ChatUtils.formatFileSize(fileSize.toLong()))
    }

    /**
     * Called by SwipeDownToDismissLayout. finishAfterTransition lets any activity transition play
     * in reverse before the activity closes.
     */
    override fun onDismiss() = finishAfterTransition()
}

/*
 * Hosts AttachmentFragment so a picked attachment can be shown before it is uploaded into a chat
 * session. onCreate reads the attachment and its conversation context from intent extras. It
 * passes all of them through AttachmentFragment.newInstance into uploadAttachmentContainer. The
 * fragment is added only on first creation, and the FragmentManager restores it after that.
 */
package com.zoho.im.sdk.ui.attachment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import app.im.model.Attachment2
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.IMTextView

internal class UploadAttachmentActivity : AppCompatActivity() {
    lateinit var attachment: Attachment2
    lateinit var replyToMessageId: String
    lateinit var channelId: String
    lateinit var contactId: String
    lateinit var sessionId: String
    lateinit var typedText: String
    private var isWhatsAppActive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the theme resource held in imUiConfiguration.fontSize. It must come before
        // setContentView so the layout inflates with it.
        setTheme(ImManager.instance.imUiConfiguration.fontSize)
        val imHelper = ChatUiHelper
        imHelper.lockPortraitOrientation(this)
        imHelper.setSecureWindow(this)
        // Android 13 (API 33) added the class-typed getParcelable, and older versions need the
        // untyped call. Either way, a missing attachment throws.
        attachment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.extras?.getParcelable("KEY_ATTACHOBJ", Attachment2::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            intent.extras?.getParcelable("KEY_ATTACHOBJ")!!
        }
        // replyToMessageId and typedText default to an empty string when absent. The channel,
        // contact and session ids are required and throw if missing.
        replyToMessageId = intent.extras?.getString("replyToMessageId", "")!!
        channelId = intent.extras?.getString("KEY_CHANNELID")!!
        contactId = intent.extras?.getString("KEY_CONTACTID")!!
        sessionId = intent.extras?.getString("KEY_SESSIONID")!!
        typedText = intent.extras?.getString("KEY_TYPEDTEXT", "")!!
        isWhatsAppActive = intent.extras?.getBoolean("KEY_IS_ACTIVE_WHATSAPP", false)!!

        setContentView(R.layout.activity_uploadattachment)

        // On recreation the restored fragment is already in the container, and replacing it would
        // discard its state.
        if (savedInstanceState == null) {
            showUploadFragment()
        }

        val rootView = findViewById<View>(android.R.id.content)
        imHelper.applyToolbarInsets(rootView)

        setUpToolbar()

        window.statusBarColor = ChatUtils.resolveThemeAttr(this, android.R.attr.colorPrimaryDark)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        ChatUiHelper.setSecureWindow(this)
    }

    fun showUploadFragment() {
        val fragment = AttachmentFragment.newInstance(
            attachment = attachment,
            sessionId = sessionId,
            replyToMessageId = replyToMessageId,
            channelId = channelId,
            contactId = contactId,
            typedText = typedText,
            isActiveWhatsapp = isWhatsAppActive
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.uploadAttachmentContainer, fragment, "uploadattachment")
            .commit()
    }

    fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar).apply {
            // Inside apply this lookup runs on the toolbar itself, so the title view must be a
            // child of tool_bar.
            findViewById<IMTextView>(R.id.toolbarTitle).text = getString(R.string.upload)
        }
        setSupportActionBar(toolbar)
    }
}

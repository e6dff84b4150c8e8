/*
 * Shows a ChatInfoFragment for the session and contact IDs taken from the launching intent.
 * onCreate reads both required extras into the lateinit fields. Only on a first creation does it
 * build the fragment from those fields and commit it into the container, with zoom animations.
 */
package com.zoho.im.sdk.ui.chatinfo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.im.sdk.R
import app.im.ImManager
import app.headers.ChatUiHelper

class ChatInfoActivity : AppCompatActivity() {
    /**
     * Set in onCreate before showChatInfoFragment reads them, and reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var sessionId: String
    lateinit var contactId: String

    private fun showChatInfoFragment() {
        val chatInfoFragment = ChatInfoFragment.newInstance(
            sessionId,
            contactId
        )
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.zoom_in,
                R.anim.zoom_out,
                R.anim.zoom_in,
                R.anim.zoom_out
            )
            .replace(
                R.id.FragmentContainer,
                chatInfoFragment,
                "ChatInfoFragment"
            )
            .commit()
        // Runs the committed replace at once instead of on a later main-thread pass, so the
        // fragment is attached when this method returns.
        supportFragmentManager.executePendingTransactions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChatUiHelper.lockPortraitOrientation(this)
        ChatUiHelper.setSecureWindow(this)
        setTheme(ImManager.instance.imUiConfiguration.theme)
        setContentView(R.layout.activity_chatinfo)
        // If the extras bundle or the KEY_SESSIONID or KEY_CONTACTID value is missing, !! throws
        // NullPointerException here.
        sessionId = intent.extras?.getString("KEY_SESSIONID")!!
        contactId = intent.extras?.getString("KEY_CONTACTID")!!
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // is skipped.
        if (savedInstanceState == null) {
            showChatInfoFragment()
        }

    }
}

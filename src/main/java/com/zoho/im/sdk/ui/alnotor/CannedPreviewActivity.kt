/*
 * Hosts a canned-message preview screen. It copies six string extras from the launching intent
 * into a CannedPreviewFragment's arguments, registers itself as that fragment's listener and
 * places the fragment in the container. When the fragment calls unregister with a CannedDataModel,
 * the activity returns that model's message as an OK result and closes. The toolbar's up button
 * closes it without setting a result.
 */
package com.zoho.im.sdk.ui.alnotor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import alnotor.CannedDataModel
import alnotor.CannedPreviewFragment
import alnotor.Unsubscriber
import com.zoho.im.sdk.R
import app.im.ImManager
import app.headers.ChatUiHelper

class CannedPreviewActivity : AppCompatActivity(), Unsubscriber {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply theme before setContentView
        setTheme(ImManager.instance.imUiConfiguration.theme)

        val chatUiHelper = ChatUiHelper
        chatUiHelper.lockPortraitOrientation(this)
        chatUiHelper.setSecureWindow(this)

        setContentView(R.layout.activity_cannedpreview)
        
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        val contentView = findViewById<android.view.View>(android.R.id.content)
        chatUiHelper.applyToolbarInsets(contentView)
        
        setSupportActionBar(toolbar)
        val cannedPreviewFragment = CannedPreviewFragment()
        val args = Bundle()
        // Each extra is forwarded under the same key it arrived with, and a missing extra becomes
        // a null argument rather than an error.
        args.putString("KEY_CANNEDID", intent.getStringExtra("KEY_CANNEDID"))
        args.putString("KEY_CONTACTID", intent.getStringExtra("KEY_CONTACTID"))
        args.putString("KEY_CHANNELID", intent.getStringExtra("KEY_CHANNELID"))
        args.putString("KEY_SESSIONID", intent.getStringExtra("KEY_SESSIONID"))
        args.putString("KEY_TITLE", intent.getStringExtra("KEY_TITLE"))
        args.putString("KEY_TAGS", intent.getStringExtra("KEY_TAGS"))
        cannedPreviewFragment.arguments = args
        cannedPreviewFragment.setPreviewListener(this)
        // This replace runs on every onCreate, so any fragment already in the container is swapped
        // for this newly configured one.
        supportFragmentManager.beginTransaction().replace(R.id.container, cannedPreviewFragment, "tag").commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_backarrow)

    }

    /**
     * Puts the chosen model's message text under "message", with "messageInsert" set to true, into
     * an OK result, then closes the screen.
     */
    override fun unregister(message: CannedDataModel) {
        val returnIntent = Intent()
        returnIntent.putExtra("message", message.message)
        returnIntent.putExtra("messageInsert", true)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate only closes the screen, so the caller gets the
            // default RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)


    }

    override fun onResume() {
        super.onResume()
        // The secure-window helper runs again on every resume, not only in onCreate.
        ChatUiHelper.setSecureWindow(this);
    }

}

/*
 * Hosts the WhatsApp message sending screen. It inflates a data-bound layout, places an
 * IMSendWhatsappMessageFragment in the frame, attaches a new BroadcastPresenter to it, and sets up
 * a back-arrow toolbar. Every exit goes through finish, which adds a slide transition;
 * finishWithOk sets RESULT_OK first.
 */
package com.zoho.support.im.ui.whatsapp

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractWhatsAppFrameBinding
import app.chat.broadcast.BroadcastPresenter
import app.chat.broadcast.IMSendWhatsappMessageFragment
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R

class IMSendWhatsappMessageActivity : BaseToolbarActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier throws.
     */
    lateinit var binding: AbstractWhatsAppFrameBinding
    fun onModuleChanged(fromModule: Int) {
        // Nothing
    }

    override fun onNavigationClick(v: View) {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    fun finishWithOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.im_whatsapp_message_activity_layout)
        // After recreation the fragment manager restores the fragment under its tag, so it is
        // reused instead of a second copy being added.
        var frag =
            if (savedInstanceState != null && supportFragmentManager.findFragmentByTag("IMSendWhatsappMessageFragment") != null)
                supportFragmentManager.findFragmentByTag("IMSendWhatsappMessageFragment") as IMSendWhatsappMessageFragment? else null
        if (frag == null) {
            frag = IMSendWhatsappMessageFragment()
            // The fragment receives the launching intent's extras as its arguments.
            frag.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.im_whatsapp_send_message_frame_layout,
                    frag,
                    "IMSendWhatsappMessageFragment"
                ).commit()
        }
        // A fresh presenter is attached on every onCreate, including when the fragment was
        // restored.
        val presenter = BroadcastPresenter()
        presenter.attachView(frag)

        val toolbar =
            binding.placeholderView.findViewById<Toolbar>(R.id.common_toolbar)
        setupToolbarWithNavigation(
            toolbar, getString(R.string.send_whatsapp_message),
            R.drawable.ic_menu_back_arrow,
            R.string.accessibility_content_nav_back_arrow
        )
    }
}

/*
 * Hosts IMSendWhatsappMessageFragment and passes it the launching intent's extras. A new fragment
 * is built on first creation, or whenever none is found under its tag; otherwise the tagged
 * instance is reused. The toolbar title depends on whether the extras carry entityIds.
 */
package com.zoho.support.im.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.review.ui.BaseActivity
import com.zoho.support.R
import databinding.WhatsappMessageBinding
import helper.FragmentTransactionHelper
import app.chat.broadcast.IMSendWhatsappMessageFragment

class IMSendWhatsappMessageActivity : BaseActivity() {

    lateinit var binding: WhatsappMessageBinding

    /**
     * RESULT_OK is set before finish so the launching activity receives it; the slide animation is
     * applied after finishing.
     */
    fun closeWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<WhatsappMessageBinding>(this, R.layout.im_whatsapp_message_activity_layout)
        val fragment: IMSendWhatsappMessageFragment

        // Checking the tag too means a restored state with no surviving fragment still gets a
        // fresh one instead of failing the lookup.
        if (savedInstanceState == null || supportFragmentManager.findFragmentByTag("IMSendWhatsappMessageFragment") == null) {
            fragment = IMSendWhatsappMessageFragment()
            fragment.arguments = intent.extras
            val t = supportFragmentManager.n()
            t.v(R.id.im_whatsapp_send_message_frame_layout, fragment, "IMSendWhatsappMessageFragment").j()
        } else {
            fragment = supportFragmentManager.findFragmentByTag("IMSendWhatsappMessageFragment") as IMSendWhatsappMessageFragment
        }
        FragmentTransactionHelper().attach(fragment)

        val extras = intent.extras

        // When entityIds is present the title is a fixed string; otherwise it is the phoneNumber
        // extra, which is null if that extra is absent.
        if (extras != null && extras.containsKey("entityIds")) {
            setupToolbar(
                binding.toolbarLayout.findViewById<Toolbar>(R.id.common_toolbar),
                getString(R.string.send_a_whatsapp_message),
                R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow
            )
        } else {
            setupToolbar(
                binding.toolbarLayout.findViewById<Toolbar>(R.id.common_toolbar),
                intent.getStringExtra("phoneNumber"),
                R.drawable.ic_menu_back_arrow,
                R.string.accessibility_content_nav_back_arrow
            )
        }
    }

    override fun onModuleChanged(fromModule: Int) {

    }

    /**
     * No result is set here, so the launcher sees the default RESULT_CANCELED.
     */
    override fun onBackClicked(view: View) {
        finish()
    }
}

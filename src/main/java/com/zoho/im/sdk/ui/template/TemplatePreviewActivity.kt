/*
 * Hosts a preview of one canned template. onCreate copies the launching Intent's extras into the
 * arguments of a TemplatePreviewFragment, places it in R.id.container, and uses a Toolbar as the
 * action bar. The chosen model goes back to the caller through finishWithResult, under the same
 * KEY_CANNEDDATAMODEL key that onCreate reads. The up arrow closes the screen without a result.
 */
package com.zoho.im.sdk.ui.template

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.headers.ChatUiHelper
import app.im.ImManager
import alnotor.CannedDataModel
import com.zoho.im.sdk.R

/**
 * TemplatePreviewActivity previews a selected template.
 * It sets up a Toolbar as the action bar and hosts TemplatePreviewFragment.
 */
class TemplatePreviewActivity  : AppCompatActivity() {

    /**
     * Finishes the activity and returns the selected [CannedDataModel] to the caller.
     */
    fun finishWithResult(cannedDataModel: CannedDataModel) {
        // The caller reads the model from this extra with RESULT_OK, so it is stored under the
        // same key the launching Intent used.
        val resultIntent = Intent()
        resultIntent.putExtra("KEY_CANNEDDATAMODEL", cannedDataModel)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ImManager.getInstance().imUiConfiguration.theme)

        ChatUiHelper.lockPortraitOrientation(this)
        ChatUiHelper.setSecureWindow(this)

        setContentView(R.layout.activity_cannedpreview)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        val rootView = findViewById<View>(android.R.id.content)
        ChatUiHelper.applyToolbarInsets(rootView)

        setSupportActionBar(toolbar)

        val fragment = TemplatePreviewFragment()
        val bundle = Bundle()

        // Missing extras are forwarded as null strings, and the fragment receives them as they
        // are.
        bundle.putString("KEY_CANNEDID", intent.getStringExtra("KEY_CANNEDID"))
        bundle.putString("KEY_SESSIONID", intent.getStringExtra("KEY_SESSIONID"))
        bundle.putString("KEY_CONTACTID", intent.getStringExtra("KEY_CONTACTID"))
        bundle.putString("KEY_CHANNELID", intent.getStringExtra("KEY_CHANNELID"))
        bundle.putString("KEY_TITLE", intent.getStringExtra("KEY_TITLE"))
        bundle.putString("KEY_TAGS", intent.getStringExtra("KEY_TAGS"))
        bundle.putString("KEY_LANGUAGE", intent.getStringExtra("KEY_LANGUAGE"))
        
        // From API 33 the typed getter is used. Older versions fall back to the deprecated getter
        // with a safe cast, so a value of another type becomes null.
        val cannedDataModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("KEY_CANNEDDATAMODEL", CannedDataModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("KEY_CANNEDDATAMODEL") as? CannedDataModel
        }
        bundle.putSerializable("KEY_CANNEDDATAMODEL", cannedDataModel)

        fragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, "tag")
            .commit()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_backarrow)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing here without setResult leaves the caller with RESULT_CANCELED.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The secure window flag is applied again on each resume, as well as in onCreate.
        ChatUiHelper.setSecureWindow(this)
    }
}

/*
 * Opens the display-field customisation screen. It copies the module, department id and field list
 * from the launching intent's extras into a new argument bundle, places
 * DisplayFieldsCustomisationFragment in the container, and sets the enter transition. The
 * toolbar's navigation click only finishes the activity.
 */
package com.zoho.support.module.settings.displayfields.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.commit
import app.locale2.EdgeToEdgeUtils
import app.model2.CustomModule
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import displayfields.DisplayFieldsCustomisationFragment

class DisplayFieldsCustomisationActivity : BaseToolbarActivity() {

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_fields_customisation)

        val myData = intent.extras
        // With no extras at all, no fragment is added and no transition is set; only the container
        // padding at the end still runs.
        if (myData != null) {
            val modules = myData.getParcelable<CustomModule>("module")
            val departmentId = myData.getString("Department")
            val fieldsFromDetailPage = myData.getParcelableArrayList<Parcelable>("fields")

            // Only these three keys reach the fragment, under the same names. A key missing from
            // the extras is stored as null.
            val bundle = Bundle().apply {
                putParcelable("module", modules)
                putString("Department", departmentId)
                putParcelableArrayList("fields", fieldsFromDetailPage)
            }

            if (savedInstanceState == null) {
                val customizationsFragment = DisplayFieldsCustomisationFragment().also {
                    it.arguments = bundle
                }

                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    replace(R.id.display_fields_customisation_container, customizationsFragment)
                }
            }
            // This runs on every creation that has extras, including recreation, unlike the
            // fragment replace above.
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale)
        }

        EdgeToEdgeUtils.applyHorizontalPadding(findViewById(R.id.display_fields_customisation_container))
    }
}

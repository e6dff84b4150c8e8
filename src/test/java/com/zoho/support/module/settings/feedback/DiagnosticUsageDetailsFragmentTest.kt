/*
 * Hosts DiagnosticUsageDetailsFragment in a bare FragmentActivity under Robolectric and passes
 * diagnostic JSON in through its arguments. It then walks the views the fragment built: one child
 * of additionalDetailsView per top-level JSON object, titled with that object's key, holding one
 * row per inner field with its label and value.
 */
package com.zoho.support.module.settings.feedback

import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zoho.support.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The feedback screen's diagnostic details: one header per section of the JSON, one row per field. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DiagnosticUsageDetailsFragmentTest {

    @Test
    fun showsEachSectionWithItsFields() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DiagnosticUsageDetailsFragment().apply {
            arguments = Bundle().apply {
                // "diagnosticInformation" is the argument key the fragment reads its JSON from.
                putString("diagnosticInformation", """{"Device":{"OS":"14","Rooted":false}}""")
            }
        }
        // commitNow runs the transaction at once, so the fragment's view exists by the time
        // requireView is called below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val sections = fragment.requireView().findViewById<ViewGroup>(R.id.additionalDetailsView)
        assertEquals(1, sections.childCount)
        val header = sections.getChildAt(0) as ViewGroup
        assertEquals("Device", (header.getChildAt(0) as TextView).text.toString())
        // Within a section, the title is child 0 and the rows container is child 2.
        val rows = header.getChildAt(2) as LinearLayout
        assertEquals(2, rows.childCount)
        assertEquals("OS", rows.getChildAt(0).findViewById<TextView>(R.id.fieldLabel).text.toString())
        assertEquals("14", rows.getChildAt(0).findViewById<TextView>(R.id.fieldValue).text.toString())
        // A JSON boolean is shown as its text, so false appears as "false".
        assertEquals("false", rows.getChildAt(1).findViewById<TextView>(R.id.fieldValue).text.toString())
    }
}

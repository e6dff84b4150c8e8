/*
 * Builds DisplayFieldsView2 from a DisplayFieldsConfig inside a themed context. It checks the
 * child views the view creates, the four-item limit on the config's setter, that getConfig hands
 * out a copy, and how setItemText affects hasNoVisibleItems.
 */
package com.zoho.displayfields

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The status row of a record's display fields: one field view per configured item, at most four
 * items, and a config that callers get as a copy.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DisplayFieldsView2Test {

    /**
     * An item with only its id set; nothing else is configured.
     */
    private fun item(id: String) = DisplayFieldsView2.ItemConfig().apply { this.id = id }

    /**
     * Wraps the application context in the app's blue theme, so the field views are built against
     * that theme and not the bare application context's.
     */
    private fun themed() = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Application>(),
        com.zoho.support.R.style.CustomTheme_Blue
    )

    @Test
    fun showsOneFieldViewPerItemInOrder() {
        val config = DisplayFieldsView2.DisplayFieldsConfig().apply {
            items = listOf(item("status"), item("priority"), item("dueDate"))
        }

        val view = DisplayFieldsView2(themed(), config)

        assertEquals(3, view.childCount)
        // Reads each child's own config, so both the child count and the child order must match
        // the items list.
        val ids = (0 until view.childCount).map { (view.getChildAt(it) as DisplayFieldView).getConfig().id }
        assertEquals(listOf("status", "priority", "dueDate"), ids)
    }

    @Test
    fun refusesAFifthItemAndKeepsTheItemsItHad() {
        val config = DisplayFieldsView2.DisplayFieldsConfig()
        val four = listOf(item("a"), item("b"), item("c"), item("d"))
        config.items = four

        // The setter throws for a fifth item before replacing anything, so the four items set
        // earlier remain.
        assertThrows(IllegalArgumentException::class.java) { config.items = four + item("e") }
        assertEquals(four, config.items)
    }

    @Test
    fun changingTheReturnedConfigLeavesTheViewAlone() {
        val view = DisplayFieldsView2(themed(), DisplayFieldsView2.DisplayFieldsConfig().apply {
            items = listOf(item("status"))
        })

        // Changes the first item of the returned config only.
        view.getConfig().items[0].id = "changed"

        // The next getConfig still gives "status", so the view's own items were not touched by the
        // change above.
        assertEquals("status", view.getConfig().items[0].id)
        assertTrue(view.getChildAt(0) is DisplayFieldView)
    }

    @Test
    fun aFieldWhoseTextIsClearedNoLongerCountsAsVisible() {
        val view = DisplayFieldsView2(themed(), DisplayFieldsView2.DisplayFieldsConfig().apply {
            items = listOf(item("status"))
        })

        view.setItemText("status", "Open")
        // Clearing the text with an empty string makes the field count as not visible again.
        view.setItemText("status", "")

        assertTrue(view.hasNoVisibleItems())
    }
}

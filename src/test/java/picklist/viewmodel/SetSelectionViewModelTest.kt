/*
 * Checks SetSelectionViewModel, where observe(key) gives a holder whose value stays null until
 * selectItems or cancelSelection is called for that same key.
 */
package picklist.viewmodel

import app.selectable.SelectableDepartment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A picklist hands its selection back to the screen that asked for it, under the request key. */
class SetSelectionViewModelTest {

    @Test
    fun selectionAndCancelReachTheRequestingScreen() {
        val viewModel = SetSelectionViewModel()
        val result = viewModel.observe("department")
        assertNull(result.value)

        val sales = SelectableDepartment("7", "Sales")
        // The selection, the confirmed flag and the input text ("query") land only on the
        // "department" result; "status" stays null.
        viewModel.selectItems("department", setOf(sales), "query")
        assertTrue(result.value!!.confirmed)
        assertEquals(setOf(sales), result.value!!.selectedItems)
        assertEquals("query", result.value!!.inputData)
        assertNull(viewModel.observe("status").value)

        // Cancelling keeps a result in place but marks it unconfirmed with an empty selection.
        viewModel.cancelSelection("department")
        assertFalse(result.value!!.confirmed)
        assertTrue(result.value!!.selectedItems.isEmpty())
    }
}

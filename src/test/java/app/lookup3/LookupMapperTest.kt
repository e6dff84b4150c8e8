/*
 * Checks LookupMapper by building layout field JSON with lookupField, mapping it under one shared
 * TicketData filter and inspecting the LookupProp list that comes back. The filter's orgId and
 * layoutName turn up in every prop as string orgId and layoutId. One test removes keys to check
 * the defaults for missing arrays. The last test chains listFromJsonArray, toContentValues and
 * listFromCursor, and puts the written values into a MatrixCursor so the read path sees them as a
 * table row.
 */
package app.lookup3

import android.app.Application
import android.database.MatrixCursor
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.base.TicketData
import app.lookup2.LookupProp
import com.zoho.support.base.domain.model.Module
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * A layout's lookup properties as the lookup cache stores them: from the layout's fields (only
 * custom fields and parentTicket carry them), to the FieldLookupProperties row, and back.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LookupMapperTest {

    /**
     * orgId 5 and layoutName "7" come back as contact.orgId "5" and contact.layoutId "7" in the
     * first test.
     */
    private val filter = TicketData(0L).apply {
        orgId = 5L
        layoutName = "7"
    }

    /**
     * Fills every lookup property, so a test that needs a missing key removes it from the returned
     * object.
     */
    private fun lookupField(id: String, apiName: String, custom: Boolean, relatedModule: String) = JSONObject()
        .put("id", id)
        .put("apiName", apiName)
        .put("isCustomField", custom)
        .put("lookupProperties", JSONObject()
            .put("lookupFilterName", "open")
            .put("relatedModule", relatedModule)
            .put("selectFields", JSONArray().put("name").put("email"))
            .put("isFilterMandatory", true)
            .put("allowAddNewRecord", false)
            .put("preFillFields", JSONObject().put("email", "mail"))
            .put("messageIfLookupDataEmpty", "none")
            .put("sortField", "name")
            .put("searchFields", JSONArray().put("name"))
            .put("lookupFilter", JSONObject())
            .put("nameFieldInRelatedModule", "name")
            .put("labelInRelatedModule", "Name"))

    @Test
    fun layoutFieldsGiveTheLookupPropertiesOfCustomFieldsAndParentTicket() {
        // The subject field has no lookupProperties and yields no prop, so three props come back
        // for four fields, in input order.
        val fields = JSONArray()
            .put(lookupField("11", "cf_contact", true, "contacts"))
            .put(JSONObject().put("id", "20").put("apiName", "subject").put("isCustomField", false))
            .put(lookupField("12", "parentTicket", false, "tickets"))
            .put(lookupField("13", "cf_order", true, "cm_orders"))

        // The mapper's result has no element type that the compiler can check, so the list cast is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        val props = LookupMapper().listFromJsonArray(fields, filter) as List<LookupProp>

        assertEquals(listOf("11", "12", "13"), props.map { it.fieldId })
        val contact = props[0]
        assertEquals("5", contact.orgId)
        assertEquals("7", contact.layoutId)
        assertEquals(Module.CONTACTS, contact.relatedModule)
        assertEquals(listOf("name", "email"), contact.selectFields)
        assertEquals(mapOf("email" to "mail"), contact.preFillFields)
        // An empty lookup filter object is not kept.
        assertNull(contact.lookupFilter)
        assertEquals(Module.TICKETS, props[1].relatedModule)
        // An unknown module name such as "cm_orders" maps to CUSTOM_MODULE, and the raw name is
        // kept in relatedModuleName.
        assertEquals(Module.CUSTOM_MODULE, props[2].relatedModule)
        assertEquals("cm_orders", props[2].relatedModuleName)
    }

    @Test
    fun lookupPropertiesWithoutSelectOrSearchFieldsGiveEmptyLists() {
        // Starts from a full field and drops only the two arrays, so nothing else differs from the
        // first test.
        val field = lookupField("11", "cf_contact", true, "contacts")
        field.getJSONObject("lookupProperties").apply {
            remove("selectFields")
            remove("searchFields")
        }

        @Suppress("UNCHECKED_CAST")
        val prop = (LookupMapper().listFromJsonArray(JSONArray().put(field), filter) as List<LookupProp>).single()

        assertEquals(emptyList<String>(), prop.selectFields)
        assertEquals(emptyList<String>(), prop.searchFields)
    }

    @Test
    fun aStoredRowReadsBackAsTheSameLookupProperties() {
        val mapper = LookupMapper()
        @Suppress("UNCHECKED_CAST")
        val prop = (mapper.listFromJsonArray(JSONArray().put(lookupField("11", "cf_contact", true, "contacts")), filter)
            as List<LookupProp>).single()

        val values = mapper.toContentValues(prop, filter)
        // The select list is joined with commas, so ["name", "email"] becomes "name,email", and
        // preFillFields is written as a JSON object string.
        assertEquals("name,email", values.getAsString("SELECT_FIELDS"))
        assertEquals("{\"email\":\"mail\"}", values.getAsString("PRE_FILL_FIELDS"))

        // The table stores booleans as 1 and 0.
        val columns = values.keySet().toTypedArray()
        // The cursor's columns are the ContentValues keys, so listFromCursor reads the same names
        // that toContentValues wrote.
        val cursor = MatrixCursor(columns).apply {
            addRow(columns.map { key ->
                when (val v = values.get(key)) {
                    is Boolean -> if (v) 1 else 0
                    else -> v
                }
            })
        }
        @Suppress("UNCHECKED_CAST")
        val read = (mapper.listFromCursor(cursor, filter) as List<LookupProp>).single()
        // Compares against the prop parsed from JSON, so the stored row must carry every value
        // that the JSON path set.
        assertEquals(prop, read)
    }
}

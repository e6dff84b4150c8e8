/*
 * Renders record display fields from a HashMap of CustomModuleField values keyed by field ID. Each
 * DisplayFieldRenderer override casts the untyped entity to that map and hands it to a public
 * helper. Profile binding draws the field's value into the image container as a text bitmap, and
 * text formatting looks the field up by ID. Height lookup and value updates delegate to helpers
 * that return null or have an empty body.
 */
package app.display

import agent.CustomModuleField
import android.widget.ImageView
import android.widget.TextView
import app.displayfields.ui.DisplayFieldRenderer
import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayElementProfile.DisplayElementConfig
import com.zoho.displayfields.FieldHostView
import com.zoho.support.util.ImageUtility

/**
 * Concrete implementation of [DisplayFieldRenderer] for record display
 * fields, backed by a [HashMap] of [CustomModuleField] entries keyed
 * by field ID.
 */
class RecordFieldHandler : DisplayFieldRenderer {

    /**
     * The cast checks only that entity is a HashMap: any other type throws ClassCastException,
     * while wrong key or value types only surface when entries are read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindProfile(
        fieldId: String,
        profile: DisplayElementProfile,
        config: DisplayElementConfig,
        entity: Any
    ) {
        val map = entity as HashMap<String, CustomModuleField>
        applyImageField(fieldId, profile, config, map)
    }

    /**
     * The height comes from getColumnWidth, which returns null for every field.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFieldHeight(fieldId: String, entity: Any): Int? {
        val map = entity as HashMap<String, CustomModuleField>
        return getColumnWidth(fieldId, map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun formatFieldText(
        fieldId: String,
        entity: Any,
        view: TextView,
        element: FieldHostView
    ): CharSequence {
        val map = entity as HashMap<String, CustomModuleField>
        return getDisplayText(fieldId, map, view, element)
    }

    @Suppress("UNCHECKED_CAST")
    override fun updateFieldValue(
        fieldId: String,
        element: DisplayElementCardView,
        entity: Any
    ) {
        val map = entity as HashMap<String, CustomModuleField>
        onDisplayAction(fieldId, element, map)
    }

    fun getColumnWidth(fieldId: String, recordEntity: HashMap<String, CustomModuleField>): Int? {
        return null
    }

    fun getDisplayText(
        fieldId: String,
        recordEntity: HashMap<String, CustomModuleField>,
        view: TextView,
        element: FieldHostView
    ): CharSequence {
        // A field ID with no entry falls back to an empty string, so callers always get a
        // CharSequence.
        val field = recordEntity[fieldId]
        return field?.fieldValue ?: ""
    }

    fun onDisplayAction(
        actionId: String,
        displayElementAction: DisplayElementCardView,
        recordEntity: HashMap<String, CustomModuleField>
    ) {
    }

    fun applyImageField(
        fieldId: String,
        displayElementProfile: DisplayElementProfile,
        config: DisplayElementConfig,
        recordEntity: HashMap<String, CustomModuleField>
    ) {
        // With no entry for the ID, the image container is never opened, so whatever image it
        // already shows stays in place.
        val field = recordEntity[fieldId] ?: return
        displayElementProfile.withImageContainer { imageView ->
            bindImageField(config, field, imageView)
        }
    }

    private fun bindImageField(
        config: DisplayElementConfig,
        field: CustomModuleField,
        imageView: ImageView
    ) {
        // The bitmap size follows the configured width through getIconSize, so the text image
        // scales with the element.
        val iconSize = ImageUtility.getIconSize(config.width)
        val bitmap = ImageUtility.createSmallTextBitmap(field.fieldValue, iconSize)
        imageView.setImageBitmap(bitmap)
    }
}

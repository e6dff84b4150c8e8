/*
 * Renders display fields from a fixed sample map supplied at construction instead of from the
 * entity each call receives. The overrides still cast entity to a HashMap of CustomModuleField and
 * pass it on. However, text lookup reads sampleData and image binding draws a fixed label, so the
 * entity's contents never affect the output. Profile binding builds a text bitmap, wraps it in a
 * BitmapDrawable and hands it to the profile with the theme accent colour and center-crop scaling.
 */
package app.display

import agent.CustomModuleField
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import app.displayfields.ui.DisplayFieldRenderer
import app.dynamicform.DFColor
import app.locale2.ThemeHelper
import com.zoho.displayfields.DisplayElementCardView
import com.zoho.displayfields.DisplayElementProfile
import com.zoho.displayfields.DisplayElementProfile.DisplayElementConfig
import com.zoho.displayfields.FieldHostView
import com.zoho.support.util.ImageUtility

/**
 * [DisplayFieldRenderer] implementation for sample rendering, where
 * sample data is passed in at construction rather than looked up
 * from a record entity.
 */
class SampleRecordFieldHandler(
    private val sampleData: HashMap<String, CustomModuleField>
) : DisplayFieldRenderer {

    /**
     * The cast still runs, so an entity that is not a HashMap throws ClassCastException even
     * though the map is never read afterwards.
     */
    @Suppress("UNCHECKED_CAST")
    override fun bindProfile(
        fieldId: String,
        profile: DisplayElementProfile,
        config: DisplayElementConfig,
        entity: Any
    ) {
        val map = entity as HashMap<String, CustomModuleField>
        applySampleField(fieldId, profile, config, map)
    }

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
        // Looks up sampleData rather than recordEntity, and an ID absent from the sample map shows
        // as an empty string.
        val field = sampleData[fieldId]
        return field?.fieldValue ?: ""
    }

    fun onDisplayAction(
        actionId: String,
        displayElementAction: DisplayElementCardView,
        recordEntity: HashMap<String, CustomModuleField>
    ) {
    }

    fun applySampleField(
        fieldId: String,
        displayElementProfile: DisplayElementProfile,
        config: DisplayElementConfig,
        recordEntity: HashMap<String, CustomModuleField>
    ) {
        // config and recordEntity are ignored, so every field gets the same sample image.
        displayElementProfile.withImageContainer { imageView ->
            bindSampleImage(displayElementProfile, imageView)
        }
    }

    private fun bindSampleImage(
        profile: DisplayElementProfile,
        imageView: ImageView
    ) {
        // A fixed size replaces the width-derived size used for real records.
        val iconSize = 36
        val textBitmap = ImageUtility.createSmallTextBitmap("Acme Support", iconSize)
        // Creating the drawable with the view's resources gives it that view's screen density.
        val bitmapDrawable = BitmapDrawable(imageView.resources, textBitmap)
        // The profile applies the image rather than the ImageView directly, pairing it with the
        // current accent colour and center-crop scaling.
        profile.setImage(
            bitmapDrawable,
            DFColor.DFColorInt(ThemeHelper.getAccentColor()),
            ImageView.ScaleType.CENTER_CROP
        )
    }
}

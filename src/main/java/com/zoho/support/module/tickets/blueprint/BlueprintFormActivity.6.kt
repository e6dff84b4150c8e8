package com.zoho.support.module.tickets.blueprint

import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.CollectionUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.FieldLabelFormatter
import com.zoho.evvevel.resources.FontManager
import java.util.Arrays
import org.json.JSONArray
import org.json.JSONObject
import entitydata.FieldConfigStore
import inputfilters.DecimalDigitsFilter
import theme.ThemeColors
import forms.FormListener
import sheets.ApprovalListener
import sheets.MultiSelectionSheet
import blueprintdata.BlueprintModel
import tagdata.TagItem

/**
 * Renders the blueprint transition form, one input per field, and keeps entered values in
 * fieldValues.
 */
class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor?>, ComponentCallbacks.Callback,
    ApprovalListener.Callback, MultiSelectionSheet.Callback, FormListener.Callback {

    private var entityId: String? = null
    private var blueprintInfo: BlueprintModel? = null
    private var fieldAdapter: FieldConfigStore? = null
    private var currentSelectedField: String? = null
    private var departmentId: String? = null
    private var moduleId: String? = null
    private var tags: ArrayList<TagItem>? = null
    private var actionType = 0
    /**
     * Keyed by field apiName. It holds raw values in stored format and is the first source read
     * when a field view is built.
     */
    private var fieldValues: Bundle? = Bundle()
    private var actionsPerformed = 0
    private var formContainer: LinearLayout? = null

    // Builds the input view for one blueprint field and fills in its current value.
    private fun addFieldView(
        commonLayout: RelativeLayout,
        fieldDetailsObject: JSONObject,
        draftDetailsObject: JSONObject?
    )
    {
        val layoutParams: RelativeLayout.LayoutParams
        val fieldType = fieldDetailsObject.optString("type")
        val label = fieldDetailsObject.optString("displayLabel")
        val fieldApiName = fieldDetailsObject.optString("apiName")
        val isCustomField = fieldDetailsObject.optBoolean("isCustomField")
        val isNestedField = fieldDetailsObject.optBoolean("isNested")
        val viewById = commonLayout.findViewById<RelativeLayout>(R.id.fields_title_layout)
        if (fieldType == "Picklist") {
            val arrowHead = ImageView(this)
            // -2 is WRAP_CONTENT. Rules 15 and 11 are CENTER_VERTICAL and ALIGN_PARENT_RIGHT,
            // which put the dropdown arrow at the right edge.
            layoutParams = RelativeLayout.LayoutParams(-2, -2)
            layoutParams.addRule(15)
            layoutParams.addRule(11)
            val myDrawable = resources.getDrawable(R.drawable.ic_dropdown)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            arrowHead.setImageDrawable(myDrawable)
            commonLayout.addView(arrowHead, layoutParams)
            val valueView = TextView(this)
            valueView.id = R.id.input_field
            // Unit 2 is sp, so the text follows the user's font scale.
            valueView.setTextSize(2, 16f)
            valueView.setLineSpacing(ActivityUtils.dpToPx(8f).toFloat(), 1f)
            valueView.setPadding(0, ActivityUtils.dpToPx(8f), 0, 0)
            commonLayout.addView(valueView, createBelowLayoutParams(viewById.id))
            commonLayout.addView(createErrorView(), createBelowLayoutParams(valueView.id))
            valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
            valueView.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            valueView.isSingleLine = false
            valueView.setTag(R.id.allowed_values, parseAllowedValues(fieldDetailsObject))
            valueView.setTag(R.id.field_value_view, fieldDetailsObject)
            // Only the field named by currentSelectedField gets clearedTag as its plain tag.
            if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                valueView.tag = clearedTag
            }
            var defaultValue: String? = getDefaultValue(fieldDetailsObject)
            // Value precedence is fieldValues, then the draft's FIELD_UPDATE, then the entity's
            // custom fields, then its standard fields. A draft that lacks this key still wins and
            // yields an empty string through optString, not the field default.
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                defaultValue = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    defaultValue = fieldUpdate.optString(fieldApiName)
                }
            } else if (isCustomField && !fieldAdapter!!.customFields.isNull(fieldApiName)) {
                defaultValue = fieldAdapter!!.customFields.optString(fieldApiName)
            } else {
                if (!fieldAdapter!!.fields.isNull(fieldApiName)) defaultValue =
                    fieldAdapter!!.fields.optString(fieldApiName)
            }
            var displayName: String? = defaultValue
            // For nested fields, both the stored delocalized tag and the shown text go through
            // formatSelectedValue, and the shown text is also styled.
            if (isNestedField) {
                valueView.setTag(
                    R.id.delocalized_string,
                    formatSelectedValue(defaultValue)
                )
                displayName = FieldLabelFormatter.getDisplayValue(
                    blueprintInfo,
                    fieldApiName,
                    defaultValue!!
                )
                valueView.text = buildStyledLabel(
                    formatSelectedValue(displayName)
                )
            } else {
                // For other fields the delocalized tag keeps the raw value, and only the text
                // shows the display label.
                valueView.setTag(R.id.delocalized_string, defaultValue)
                displayName = FieldLabelFormatter.getDisplayValue(
                    blueprintInfo,
                    fieldApiName,
                    displayName!!
                )
                valueView.text = displayName
            }
            // Writing the resolved value back makes fieldValues win the next time this view is
            // rebuilt, so the draft and entity values are only read on the first pass.
            fieldValues!!.putString(fieldApiName, defaultValue)
            commonLayout.setOnClickListener { view: View? ->
                onPicklistClick(
                    isNestedField,
                    this,
                    fieldApiName,
                    label,
                    view!!
                )
            }
        } else if (fieldType == "Multiselect") {
            val arrowHead = ImageView(this)
            layoutParams = RelativeLayout.LayoutParams(-2, -2)
            layoutParams.addRule(15)
            layoutParams.addRule(11)
            val myDrawable = resources.getDrawable(R.drawable.ic_dropdown)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            arrowHead.setImageDrawable(myDrawable)
            commonLayout.addView(arrowHead, layoutParams)
            val inputBackgroud = TextInputLayout(this)
            inputBackgroud.id = R.id.multi_select_root_layout
            val valueView = TextView(this)
            inputBackgroud.addView(valueView)
            // 8388627 is START | CENTER_VERTICAL.
            inputBackgroud.gravity = 8388627
            valueView.setTextSize(2, 18f)
            inputBackgroud.setPadding(0, ActivityUtils.dpToPx(0f), 0, 0)
            commonLayout.addView(inputBackgroud, createBelowLayoutParams(viewById.id))

            // add error view
            val layoutParam1 = RelativeLayout.LayoutParams(-1, -2)
            // The error view is anchored below the input wrapper, so the wrapper's id must be set
            // before this rule is added.
            layoutParam1.addRule(RelativeLayout.BELOW, inputBackgroud.id)
            commonLayout.addView(createErrorView(), layoutParam1)


            inputBackgroud.setBackgroundResource(R.color.transparent)
            valueView.setTextColor(ContextCompat.getColor(this, R.color.blueprint_form_item_value))
            valueView.isSingleLine = false
            valueView.id = R.id.input_field
            valueView.setTag(R.id.allowed_values, parseAllowedValues(fieldDetailsObject))
            valueView.setTag(R.id.field_value_view, fieldDetailsObject)
            commonLayout.setOnClickListener { view: View? ->
                onMultiSelectClick(
                    label,
                    this,
                    fieldApiName,
                    view!!
                )
            }
            if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                valueView.tag = clearedTag
            }
            var delocalizedString: String? = getDefaultValue(fieldDetailsObject)
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                delocalizedString = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    delocalizedString = fieldUpdate.optString(fieldApiName)
                }
            } else if (isCustomField) {
                if (!fieldAdapter!!.getCustomFieldData().isNull(fieldApiName)) delocalizedString =
                    fieldAdapter!!.customFields.optString(fieldApiName)
            } else {
                delocalizedString = fieldAdapter!!.fields.optString(fieldApiName)
            }
            if (delocalizedString != null) {
                // Selected values are stored as one ';'-separated string
                val mSelectedValues = Arrays.asList(
                    *delocalizedString.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                )
                if (mSelectedValues.size == 0) {
                    valueView.text = "-"
                } else if (mSelectedValues.size > 15) {
                    val list1 = FieldLabelFormatter.getDisplayValues(
                        blueprintInfo,
                        fieldApiName,
                        mSelectedValues
                    )
                    valueView.text = ActivityUtils.joinValues(CollectionUtils.shortenList(list1!!))
                } else {
                    valueView.text = ActivityUtils.joinValues(
                        FieldLabelFormatter.getDisplayValues(
                            blueprintInfo,
                            fieldApiName,
                            mSelectedValues
                        )
                    )
                }
                valueView.setTag(R.id.delocalized_string, delocalizedString)
                // Both the raw ';'-joined string and its split list are kept on the view, along
                // with the same raw string in fieldValues.
                valueView.setTag(R.id.multi_list_selected_value, mSelectedValues)
                fieldValues!!.putString(fieldApiName, delocalizedString)
            } else {
                valueView.text = "-"
            }
        } else if (fieldApiName == "tags") {
            val tagsLayout = View.inflate(this, R.layout.blueprint_tags_layout, commonLayout)
            val tagsArray = JSONArray()
            // A draft's FIELD_UPDATE tags replace the field's associatedTags.
            val currentEntityTags = if (draftDetailsObject != null) {
                draftDetailsObject.optJSONObject("FIELD_UPDATE")
                    .optJSONArray("tags")!!
            } else {
                fieldDetailsObject.optJSONArray("associatedTags")!!
            }
            val icon = commonLayout.findViewById<ImageView>(R.id.action_image_view)
            val myDrawable = resources.getDrawable(R.drawable.ic_blueprint_tag)
            myDrawable.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
            icon.setImageDrawable(myDrawable)
            icon.visibility = View.VISIBLE
            // An error view is reused here as a 32dp spacer.
            val spaceView = createErrorView()
            spaceView.setPadding(0, ActivityUtils.dpToPx(32f), 0, 0)
            commonLayout.addView(spaceView)
            var tagList = ArrayList<TagItem>()
            // Tags already held by the activity take priority over the draft or associated tags.
            // The list is used as the same instance, not rebuilt.
            if (tags != null) {
                tagList = tags!!
            } else {
                for (i in 0 until currentEntityTags.length()) {
                    // A tag without an id falls back to "0", so toLong gets a number.
                    val id = currentEntityTags.optJSONObject(i).optString("id", "0").toLong()
                    val name = currentEntityTags.optJSONObject(i).optString("name", "")
                    val type = currentEntityTags.optJSONObject(i).optString("tagType", "")
                    tagList.add(
                        TagItem(
                            moduleId!!.toLong(),
                            departmentId!!.toLong(),
                            id,
                            name!!,
                            type!!,
                            entityId!!.toLong()
                        )
                    )
                }
            }
            // formContainer must already hold a view tagged "tags", which receives the tag list.
            val tagsField = formContainer!!.findViewWithTag<View>("tags")
            tagsField.setTag(R.id.tag_list, tagList)
            setTags(tagList, tagsLayout.findViewById<ChipGroup>(R.id.manual_chip_group))
            commonLayout.setOnClickListener { view: View ->
                onCloseClicked(
                    this,
                    view
                )
            }
        } else {
            val textInputLayout = TextInputLayout(this)
            textInputLayout.setErrorTextAppearance(R.style.error_appearance)
            // The single empty state set matches every state, so the error text is red whatever
            // state the layout is in.
            val states = arrayOf(
                intArrayOf()
            )
            val colors = intArrayOf(
                resources.getColor(R.color.red_text)
            )
            textInputLayout.setErrorTextColor(ColorStateList(states, colors))
            val themeWrapper = ContextThemeWrapper(this, R.style.CustomEditText)
            val el = AppCompatEditText(themeWrapper)
            el.setTextColor(ContextCompat.getColor(this, R.color.edit_text_default_color))
            // Keeps the keyboard from switching to the full-screen extract editor, for example in
            // landscape.
            el.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
            textInputLayout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_NONE
            textInputLayout.addView(el)
            // The plain tag is the apiName, so findViewWithTag(apiName) can find this input.
            textInputLayout.setTag(fieldApiName)
            // Only the TextInputLayout carries the field's apiName as its plain tag, not its
            // container.
            commonLayout.tag = null
            textInputLayout.setTag(R.id.field_value_view, fieldDetailsObject)
            textInputLayout.isEnabled = true
            el.setTextSize(2, 16f)
            el.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            textInputLayout.typeface = FontManager.getTypeface(FontManager.Font.REGULAR)
            commonLayout.addView(textInputLayout, createBelowLayoutParams(viewById.id))
            // optInt returns 0 for a missing maxLength, which means no length filter and no
            // counter limit.
            val maxLength = fieldDetailsObject.optInt("maxLength")
            if (maxLength > 0) {
                DialogUtils.addInputFilter(el, InputFilter.LengthFilter(maxLength))
            }
            if (fieldType != null) {
                when (fieldType) {
                    "Decimal", "Currency" -> {
                        val decimalPlacesAllowed = fieldDetailsObject.optInt("decimalPlaces")
                        // With zero decimal places the keyboard drops the decimal flag but keeps
                        // the sign flag.
                        el.inputType =
                            if (decimalPlacesAllowed == 0) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        // A negative decimalPlaces adds no digit filter. A missing value reads as
                        // 0, so the field takes whole numbers only.
                        val decimalInputFilter =
                            if (decimalPlacesAllowed >= 0) DecimalDigitsFilter(decimalPlacesAllowed) else null
                        decimalInputFilter?.let { DialogUtils.addInputFilter(el, it) }
                    }

                    "Text" -> if (maxLength > 0) {
                        textInputLayout.isCounterEnabled = true
                        textInputLayout.counterMaxLength = maxLength
                        // This cast only holds because the layout was added to commonLayout with
                        // RelativeLayout params just above. Moving this before addView would break
                        // it.
                        val flp: RelativeLayout.LayoutParams =
                            textInputLayout.layoutParams as RelativeLayout.LayoutParams
                        flp.setMargins(0, 0, 0, 0)
                        textInputLayout.layoutParams = flp
                    }

                    "Date", "DateTime" -> {
                        el.setTag(R.id.field_value_view, fieldDetailsObject)
                        // Date fields cannot take focus, so a tap runs the click handler instead
                        // of opening the keyboard.
                        el.isFocusableInTouchMode = false
                        el.isFocusable = false
                        el.isLongClickable = false
                        el.setOnClickListener { view: View? ->
                            onDateFieldClick(
                                el,
                                fieldType,
                                this,
                                view!!
                            )
                        }
                        if (currentSelectedField != null && currentSelectedField == fieldApiName) {
                            el.tag = clearedTag
                        }
                        val arrowHead = resources.getDrawable(R.drawable.ic_date_picker)
                        arrowHead.setColorFilter(ThemeColors.iconTint, PorterDuff.Mode.SRC_ATOP)
                        el.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowHead, null)
                    }

                    "Email" -> el.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    "Percent" -> el.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    "Number" -> el.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    "URL" -> el.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    "Phone" -> el.inputType = InputType.TYPE_CLASS_PHONE
                    "Textarea" -> {
                        el.minLines = 3
                        el.gravity = Gravity.TOP
                        // Textarea always shows a counter, but a limit is only set when maxLength
                        // is positive.
                        textInputLayout.isCounterEnabled = true
                        if (maxLength > 0) {
                            textInputLayout.counterMaxLength = maxLength
                        }
                        // As with "Text", this relies on the RelativeLayout params set by the
                        // earlier addView.
                        val params: RelativeLayout.LayoutParams =
                            textInputLayout.layoutParams as RelativeLayout.LayoutParams
                        params.setMargins(0, 0, 0, 0)
                        textInputLayout.layoutParams = params
                    }
                }
            }
            // Unlike picklist and multiselect, text inputs start from null, not from
            // getDefaultValue.
            var defaultValue: String? = null
            if (fieldValues!!.containsKey(fieldApiName) && fieldValues!!.getString(fieldApiName)
                    != null
            ) {
                defaultValue = fieldValues!!.getString(fieldApiName)
            } else if (draftDetailsObject != null) {
                val fieldUpdate = draftDetailsObject.optJSONObject("FIELD_UPDATE")
                if (fieldUpdate != null) {
                    defaultValue = fieldUpdate.optString(fieldApiName)
                }
            } else if (!isCustomField) defaultValue =
                fieldAdapter!!.fields.optString(fieldApiName) else {
                if (!fieldAdapter!!.customFields.isNull(fieldApiName)) defaultValue =
                    fieldAdapter!!.customFields.optString(fieldApiName)
            }
            if (defaultValue != null) {
                // Stored dates use "yyyy-MM-dd" and are shown as "dd MMM yyyy". DateTime uses an
                // ISO-style pattern with a literal 'Z' and is shown as "dd MMM yyyy, hh:mm a".
                if (fieldType == "Date") el.setText(
                    DateTimeUtil.formatDate(
                        defaultValue,
                        "yyyy-MM-dd",
                        "dd MMM yyyy"
                    )
                ) else if (fieldType == "DateTime") el.setText(
                    DateTimeUtil.formatDate(
                        defaultValue,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yyyy, hh:mm a"
                    )
                ) else el.setText(defaultValue)
                // The raw stored-format value goes into fieldValues, not the formatted text shown
                // in the field.
                fieldValues!!.putString(fieldApiName, defaultValue)
            }
        }
    }

    companion object {

        /**
         * Shared by every instance of this activity and null until it is assigned.
         */
        private var clearedTag: String? = null

    }
}

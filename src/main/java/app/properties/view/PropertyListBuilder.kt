/*
 * Turns raw property sections into display-ready sections. Each SectionItem.Section has its fields
 * rewritten by type, getting localized labels, formatted dates and picklist values, chip rows,
 * click actions and icons, while any other item passes through unchanged. The single method walks
 * the input once. It reuses one scratch list per section, copies that list into the rebuilt
 * section, and consults FieldFormatter, DateFormatter and the portal cache's string map along the
 * way. It also shares state with the view model: it reads currentIndex and isCollapsed, records
 * non-Zia section ids as expanded and visible while isCollapsed is false, and sets isCollapsed to
 * true before returning.
 */
package app.properties.view

import android.content.Context
import app.form.SelectablePicklistValue
import app.form.toPicklistValues
import androidx.compose.ui.unit.Dp
import app.section.view.SectionItem
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import support.chips.ChipMeasureConfig
import support.chips.DateFormatter

/**
 * Holds no state of its own; every input, including the view model whose flags it changes, arrives
 * through the call.
 */
class PropertyListBuilder {
    /**
     * Returns a new list in the same order as propertiesList, with each Section rebuilt from its
     * transformed fields. Because the view model is both read and written here, calling this twice
     * is not the same as calling it once.
     */
    fun buildDisplayProperties(
        propertiesViewModel: ZiaInsightsViewModel,
        context: Context,
        propertiesList: List<SectionItem>,
        portalCache: organization.PortalCache?,
        deviceWidth: Float,
        fieldFormatter: FieldFormatter,
        chipMeasureConfig: ChipMeasureConfig,
    ): MutableList<SectionItem>{
        // Scratch list for the section currently being built; it is cleared at the start of every
        // outer iteration and only a copy of it is stored, so no two sections share it.
        val properties: MutableList<SectionItem> = mutableListOf()
        // Output list; each input item that finishes processing adds exactly one entry here, which
        // keeps the input order.
        val sectionsList: MutableList<SectionItem> = mutableListOf()
        // An exception thrown anywhere inside is caught and ignored, and the call still returns
        // the sections completed before it, after setting isCollapsed to true.
        try {
            propertiesList.forEach { sectionItem ->
                properties.clear()
                // Only Section items are transformed; any other item is added to the output
                // unchanged by the else below.
                if (sectionItem is SectionItem.Section) {
                    // Each field yields at most one entry. A field can also yield none: an empty
                    // Key Topics field, or an icon item that matches no branch.
                    sectionItem.fields.forEach {
                        // The subclass decides the branch; inside each branch, fieldName, apiName,
                        // isCustomField and sometimes sectionId decide the label and value.
                        when (it) {
                            is SectionItem.PropertiesMultiSelectItem -> {
                                // Set exactly once by the chain below; Kotlin's
                                // definite-assignment rule requires every branch to assign it
                                // before layoutChips reads it.
                                val items: List<SelectablePicklistValue>?
                                var toolTipText = it.toolTipText
                                // The label is chosen separately from the items. entitySkills is
                                // matched by apiName in the items chain but has no label case, so
                                // it keeps its own fieldName. For secondaryContacts, choosing the
                                // label also replaces the tooltip.
                                val fieldName: String =
                                    if (it.fieldName==("tags") && !it.isCustomField) {
                                        context.getString(R.string.title_tags)
                                    } else if (it.fieldName==("secondaryContacts") && !it.isCustomField){
                                        toolTipText = context.getString(R.string.cc_info_text)
                                        context.getString(R.string.ticketinformation_secondary_contacts)
                                    } else if(it.fieldName==("Key Topics") && it.sectionId==("Zia Insights")){
                                        context.getString(R.string.key_topics)
                                    }
                                    else {
                                        it.fieldName
                                    }
                                // Items come from fieldValue for tags, entitySkills and Key
                                // Topics, and from splitting fieldString for secondaryContacts.
                                // Every other field goes through fieldFormatter.buildPicklistItems
                                // with fieldString, the portal cache, apiName and the color map,
                                // where a null apiName or map is replaced by an empty one.
                                if (it.fieldName==("tags") && !it.isCustomField)
                                {
                                    // Tags already arrive as picklist values in fieldValue; a null
                                    // value becomes an empty list, which is still passed to
                                    // layoutChips.
                                    items = (it.fieldValue as List<SelectablePicklistValue>?)?: emptyList()
                                }
                                else if(it.apiName==("entitySkills") && !it.isCustomField){
                                    items = (it.fieldValue as List<SelectablePicklistValue>?)?: emptyList()
                                }
                                else if(it.fieldName==("secondaryContacts") && !it.isCustomField)
                                {
                                    // Secondary contacts arrive as one semicolon-separated string,
                                    // so "a;b" gives two picklist values; a null fieldString gives
                                    // an empty list.
                                    items = (it.fieldString
                                        ?.split(";")
                                        ?.toPicklistValues()) ?: emptyList()
                                }
                                else if(it.fieldName==("Key Topics"))
                                {
                                    // This labelled return only leaves the current fields.forEach
                                    // iteration, so a null or empty Key Topics field is left out
                                    // of the section entirely rather than shown as an empty row.
                                    if (it.fieldValue.isNullOrEmpty()) return@forEach
                                    items = it.fieldValue as List<SelectablePicklistValue>
                                }
                                else items = fieldFormatter.buildPicklistItems(
                                    it.fieldString,
                                    portalCache,
                                    it.apiName.orEmpty(),
                                    it.colorCodeMap.orEmpty() as Map<String, String>
                                )
                                // Lays out chip rows for the view model's current index within the
                                // given width; deviceWidth is wrapped straight into Dp with no
                                // conversion, so it is treated as a dp value.
                                val data = support.chips.ChipLayoutBuilder.layoutChips(
                                    propertiesViewModel.currentIndex,
                                    fieldName,
                                    items,
                                    Dp(deviceWidth),
                                    context,
                                    chipMeasureConfig
                                )
                                // A null layout means there are no chip rows. The field then falls
                                // back to a plain NormalView PropertiesItem with a null value,
                                // keeping the id, section, label, tooltip and flags.
                                if (data != null)
                                    // On success the multi-select item is kept, and the computed
                                    // rows are stored in chipsForThatRow together with the
                                    // resolved label and tooltip.
                                    properties.add(
                                        it.copy(
                                            fieldName = fieldName,
                                            toolTipText = toolTipText,
                                            chipsForThatRow = data
                                        )
                                    )
                                else
                                    properties.add(SectionItem.PropertiesItem(
                                        it.id,
                                        it.sectionId,
                                        fieldName = fieldName,
                                        fieldValue = null,
                                        isCustomField = it.isCustomField,
                                        isEPhi = it.isEPhi,
                                        toolTipText = toolTipText,
                                        viewType = "NormalView",
                                        apiName = it.apiName
                                    ))
                            }

                            is SectionItem.PropertiesLookUp -> {
                                // Lookups pass through with only the click action set, which the
                                // UI uses to open the lookup.
                                properties.add(it.copy(clickType = "openLookup"))
                            }

                            is SectionItem.PropertiesColoredPickListItem -> {
                                // Resolves the stored value to display text through the formatter;
                                // a null fieldValue or apiName is passed as an empty string.
                                val fieldValue = fieldFormatter.getFieldDisplay(
                                    portalCache,
                                    it.fieldValue.orEmpty(),
                                    it.apiName.orEmpty()
                                )
                                // Both null and empty display text are shown as "-None-". For
                                // example, an empty result from getFieldDisplay yields "-None-"
                                // while the raw fieldValue is still kept in the rebuilt item.
                                val key = if ((fieldValue != null && fieldValue.isEmpty()) || fieldValue == null)
                                    "-None-" else fieldValue
                                // A new item is constructed rather than copied, so any property
                                // not listed here takes its default, and viewType is always
                                // PickListView.
                                properties.add(
                                    SectionItem.PropertiesColoredPickListItem(
                                        it.id,
                                        it.sectionId,
                                        fieldName = it.fieldName,
                                        fieldValue = it.fieldValue,
                                        fieldDisplayValue = key,
                                        colorCode = it.colorCode,
                                        isCustomField = it.isCustomField,
                                        isEPhi = it.isEPhi,
                                        toolTipText = it.toolTipText,
                                        viewType = "PickListView",
                                        apiName = it.apiName
                                    )
                                )
                            }

                            is SectionItem.PropertiesItem -> {
                                // viewType is tested before fieldName, so a department field whose
                                // viewType matches one of the branches below takes that branch and
                                // never gets the department label.
                                when {
                                    // Clickable fields get a click action: accountName opens
                                    // account details and every other clickable field opens a URL.
                                    // Only the two known non-custom names also get localized
                                    // labels.
                                    it.viewType == "ClickableView" -> {
                                        // Starts as the raw name and is overwritten inside the
                                        // clickType expression for the two known account fields.
                                        var fieldName = it.fieldName
                                        val clickType =
                                            if (it.fieldName == ("accountName") && !it.isCustomField) {
                                                fieldName =
                                                    context.getString(R.string.ticketinformation_account_name)
                                                "openAccountDetails"
                                            } else if (it.fieldName == ("accountWebsite") && !it.isCustomField) {
                                                fieldName =
                                                    context.getString(R.string.common_website)
                                                "openUrl"
                                            } else {
                                                "openUrl"
                                            }
                                        properties.add(
                                            it.copy(
                                                fieldName = fieldName,
                                                clickType = clickType
                                            )
                                        )
                                    }

                                    // Phone and email views keep all their data and only gain the
                                    // action that the UI dispatches on.
                                    it.viewType == "PhoneView" -> {
                                        properties.add(it.copy(clickType = "openDialer"))
                                    }

                                    it.viewType == "EmailView" -> {
                                        properties.add(it.copy(clickType = "sendEmail"))
                                    }

                                    it.viewType == "PickListView" -> {
                                        // formatMultiPath returns display text and sub text; its
                                        // last argument is true only when the incoming subText is
                                        // exactly "1", and the returned subText replaces the
                                        // incoming one.
                                        val (display, subText) = fieldFormatter.formatMultiPath(
                                            portalCache,
                                            it.fieldValue.orEmpty(),
                                            it.apiName.orEmpty(),
                                            it.subText == "1"
                                        )
                                        val key =
                                            if (display.isNullOrEmpty()) "-None-" else display

                                        // Rebuilt as a NormalView item whose fieldValue is the
                                        // display text, so the raw picklist value is not carried
                                        // forward and any property not listed here takes its
                                        // default.
                                        properties.add(
                                            //a missing or empty picklist value is shown as "-None-"
                                            SectionItem.PropertiesItem(
                                                it.id,
                                                it.sectionId,
                                                fieldName = it.fieldName,
                                                fieldValue = key,
                                                isCustomField = it.isCustomField,
                                                isEPhi = it.isEPhi,
                                                toolTipText = it.toolTipText,
                                                viewType = "NormalView",
                                                apiName = it.apiName, subText = subText
                                            )
                                        )
                                    }

                                    // Date fields get a localized label, a formatted value, sub
                                    // text and a color chosen by fieldName; any other date field
                                    // keeps its raw value and label.
                                    it.viewType == "DateView" -> {
                                        var fieldValue: String?
                                        var subText = it.subText
                                        // Default color for each date branch that does not set its
                                        // own, which includes responseDueDate and the fallback;
                                        // only dueDate and onHoldTime change it.
                                        var subItemColor = "negativeColor"
                                        val fieldName = when {
                                            it.fieldName == ("closedTime") -> {
                                                // Closed time is formatted as relative with the
                                                // false flag; when formatRelative returns null, "-"
                                                // is shown.
                                                fieldValue = DateFormatter.formatRelative(
                                                    context,
                                                    it.fieldValue,
                                                    false
                                                )
                                                    ?: "-"
                                                context.getString(R.string.ticketinformation_closed_time)
                                            }

                                            it.fieldName == ("dueDate") -> {
                                                // Due date uses the true flag, and a null result
                                                // shows the no-due-date text instead of a dash.
                                                fieldValue = DateFormatter.formatRelative(
                                                    context,
                                                    it.fieldValue,
                                                    true
                                                )
                                                    ?: context.getString(R.string.no_due_date_set)
                                                // Elapsed-time sub text is computed only when a
                                                // value exists; otherwise it becomes empty,
                                                // replacing any incoming subText.
                                                subText = it.fieldValue?.let { it1 ->
                                                    DateFormatter.getElapsedTime2(
                                                        context,
                                                        it1
                                                    )
                                                } ?: ""
                                                // The color is negative when
                                                // DateTimeUtil.isBeforeNow reports the raw due date
                                                // as past, and positive otherwise.
                                                subItemColor = if (DateTimeUtil.isBeforeNow(
                                                        it.fieldValue
                                                    )
                                                ) "negativeColor"
                                                else "positiveColor"
                                                // When the cache and its map are present, the
                                                // portal's label for this apiName takes priority
                                                // over the built-in one.
                                                portalCache?.stringMap?.get(it.apiName)
                                                    ?: context.getString(R.string.ticketinformation_duedate)
                                            }

                                            it.fieldName == ("responseDueDate") -> {
                                                // Response due date passes the today and tomorrow
                                                // string ids to formatDate, and shows "-" when
                                                // formatDate returns null.
                                                fieldValue = DateFormatter.formatDate(
                                                    context,
                                                    it.fieldValue,
                                                    true,
                                                    R.string.response_due_today,
                                                    R.string.response_due_tomorrow
                                                )
                                                    ?: "-"
                                                // Sub text is replaced by elapsed time only once the
                                                // date has passed; before that the incoming subText
                                                // stays. The color stays at its negative default
                                                // either way.
                                                if (DateTimeUtil.isBeforeNow(it.fieldValue))
                                                    subText = DateFormatter.getElapsedTime2(
                                                        context,
                                                        it.fieldValue.orEmpty()
                                                    )
                                                context.getString(R.string.ticket_details_response_due_date)
                                            }

                                            it.fieldName == ("onHoldTime") -> {
                                                // On-hold time falls back to an empty string rather
                                                // than a dash, and its sub text always comes from
                                                // getOnHoldElapsedTime2, with a null value passed as
                                                // empty.
                                                fieldValue = DateFormatter.formatRelative(
                                                    context,
                                                    it.fieldValue,
                                                    false
                                                )
                                                    ?: ""
                                                subText = DateFormatter.getOnHoldElapsedTime2(
                                                    context,
                                                    it.fieldValue.orEmpty()
                                                )
                                                subItemColor = "onHoldColor"
                                                context.getString(R.string.ticketinformation_on_hold_time)
                                            }

                                            else -> {
                                                // Unknown date fields keep their raw value and
                                                // label; only the default color is added.
                                                fieldValue = it.fieldValue
                                                it.fieldName
                                            }
                                        }
                                        // The copy keeps every other property of the incoming
                                        // item.
                                        properties.add(
                                            it.copy(
                                                fieldName = fieldName,
                                                fieldValue = fieldValue,
                                                subText = subText,
                                                subItemColor = subItemColor
                                            )
                                        )
                                    }

                                    // Reached only when the viewType matched none of the cases
                                    // above. The label comes from the portal map by apiName, or
                                    // else from the localized department string.
                                    it.fieldName.equals("department") && !it.isCustomField -> {
                                        properties.add(
                                            it.copy(
                                                fieldName = portalCache?.stringMap?.get(it.apiName)
                                                    ?: context.getString(R.string.common_department)
                                            )
                                        )
                                    }

                                    else -> {
                                        // Any other plain item is added unchanged.
                                        properties.add(it)
                                    }
                                }
                            }

                            is SectionItem.ActionView -> {
                                //display name, first icon description, second icon description
                                val (fieldName, iconOne, iconTwo) = when (it.fieldName) {
                                    "contactEmail" -> Triple(
                                        context.getString(R.string.common_email),
                                        context.getString(R.string.accessibility_mail_action),
                                        null
                                    )

                                    "contactPhone" -> Triple(
                                        context.getString(R.string.common_phone),
                                        context.getString(R.string.accessibility_open_whatsapp_actions),
                                        context.getString(R.string.accessibility_phone_action)
                                    )

                                    "contactMobile" -> Triple(
                                        context.getString(R.string.common_mobile),
                                        context.getString(R.string.accessibility_open_whatsapp_actions),
                                        context.getString(R.string.accessibility_phone_action)
                                    )

                                    "contactSecondaryEmails" -> Triple(
                                        context.getString(R.string.common_secondary_email),
                                        context.getString(R.string.accessibility_mail_action),
                                        null
                                    )

                                    else -> {
                                        // Unknown action fields keep their own name and get no
                                        // icon descriptions.
                                        Triple(it.fieldName, null, null)
                                    }
                                }

                                // Email fields end up with no second icon description, while phone
                                // and mobile keep both the WhatsApp and the phone descriptions.
                                properties.add(
                                    it.copy(
                                        fieldName = fieldName,
                                        iconOneDescription = iconOne,
                                        iconTwoDescription = if (it.fieldName == ("contactEmail") || it.fieldName == ("contactSecondaryEmails")) null else iconTwo
                                    )
                                )
                            }

                            is SectionItem.ContactNameView -> {
                                // Contact name rows only have their label replaced; the value and
                                // other data are kept.
                                properties.add(
                                    it.copy(
                                        fieldName = context.getString(R.string.sort_name)
                                    )
                                )
                            }

                            is SectionItem.TicketOwnerView -> {
                                // The literal "unassigned" is shown as the localized unassigned
                                // text; any other value, including null, passes through unchanged.
                                val value =
                                    if (it.fieldValue == "unassigned")
                                        context.getString(R.string.common_unassigned) else it.fieldValue
                                // The owner label comes from the portal map by apiName when
                                // present, and from the built-in string otherwise.
                                properties.add(
                                    it.copy(
                                        fieldName = portalCache?.stringMap?.get(it.apiName)
                                            ?: context.getString(R.string.ticketinformation_ticket_owner),
                                        fieldValue = value
                                    )
                                )
                            }

                            is SectionItem.PropertiesIconItem -> {
                                // There is no else branch here, so an icon item that matches none
                                // of the four cases adds nothing to the section.
                                when {
                                    // fieldType is checked first, so a colored field named status
                                    // or a date name takes this branch instead of its own.
                                    it.fieldType == "COLORED_FIELD" -> {
                                        val fieldName =
                                            if (it.fieldName == "Customer Tone" && it.sectionId == "Zia Insights")
                                                context.getString(R.string.customer_tone)
                                            else it.fieldName
                                        //just logic to get sub value and its icon
                                        var iconDescription: String? = null
                                        var fieldValueIcon: Int? = null
                                        // The value is split on "::::" and only the first part
                                        // selects the sentiment. For example, "positive::::x"
                                        // gives the happy icon, while anything other than neutral
                                        // or positive, including an empty part, gives the sad one.
                                        val value = it.fieldValue?.split("::::")
                                        // With a null fieldValue, both the icon and its
                                        // description stay null.
                                        if (value != null)
                                            when (value[0]) {
                                                "neutral" -> {
                                                    iconDescription = context.getString(R.string.zia_sentiment_netural)
                                                    fieldValueIcon = R.drawable.ic_ticket_response_neutral
                                                }

                                                "positive" -> {
                                                    iconDescription = context.getString(R.string.zia_sentiment_postive)
                                                    fieldValueIcon = R.drawable.ic_ticket_response_happy
                                                }

                                                else -> {
                                                    iconDescription = context.getString(R.string.zia_sentiment_negative)
                                                    fieldValueIcon = R.drawable.ic_ticket_response_sad
                                                }
                                            }

                                        // showfieldValueIconAtFirst is set so the row places the
                                        // icon before the value.
                                        properties.add(
                                            it.copy(
                                                fieldName = fieldName,
                                                showfieldValueIconAtFirst = true,
                                                fieldValueIcon = fieldValueIcon,
                                                fieldValueIconDescription = iconDescription,
                                            )
                                        )
                                    }

                                    it.fieldName.equals("status") -> {
                                        var fieldValue = it.fieldValue
                                        // Non-custom status values are resolved to display text
                                        // and get the localized label, with an empty result shown
                                        // as "-None-". Custom status fields keep their raw value
                                        // and own label. Both kinds get the blueprint and lock
                                        // icons.
                                        val fieldName = if (!it.isCustomField) {
                                            val (status, _) = fieldFormatter.formatMultiPath(
                                                portalCache,
                                                it.fieldValue.orEmpty(),
                                                it.apiName.orEmpty(),
                                                it.subText == "1"
                                            )
                                            fieldValue = if (status.isNullOrEmpty()) "-None-" else status
                                            context.getString(R.string.ticketinformation_status)
                                        } else it.fieldName
                                        properties.add(
                                            it.copy(
                                                fieldName = fieldName,
                                                fieldValueIcon = R.drawable.blueprint_icon,
                                                fieldNameIcon = R.drawable.ic_lock_16,
                                                fieldValue = fieldValue,
                                                fieldValueIconDescription = context.getString(
                                                    R.string.support_history_label_blueprint
                                                )
                                            )
                                        )
                                    }

                                    it.fieldName.equals("responseDueDate") -> {
                                        var subText = it.subText
                                        var subItemColor = it.subItemColor
                                        // Sub text and color change only once the response due
                                        // time has passed; until then, the incoming subText and
                                        // subItemColor are kept.
                                        if (DateTimeUtil.isBeforeNow(it.fieldValue)) {
                                            subItemColor =
                                                if (DateTimeUtil.isBeforeNow(it.fieldValue)) "negativeColor"
                                                else "positiveColor"
                                            subText = DateFormatter.getElapsedTime2(
                                                context,
                                                it.fieldValue.orEmpty()
                                            )
                                        }
                                        // The label is always the localized one, and the value
                                        // falls back to "-" when formatDate returns null.
                                        properties.add(
                                            it.copy(
                                                fieldName = context.getString(R.string.ticket_details_response_due_date),
                                                fieldValue = DateFormatter.formatDate(
                                                    context,
                                                    it.fieldValue,
                                                    true,
                                                    R.string.response_due_today,
                                                    R.string.response_due_tomorrow
                                                ) ?: "-",
                                                fieldNameIcon = R.drawable.ic_lock_16,
                                                subText = subText,
                                                subItemColor = subItemColor
                                            )
                                        )
                                    }

                                    it.fieldName.equals("dueDate") -> {
                                        // Unlike the DateView branch, subText here is always
                                        // computed, with a null date passed as an empty string,
                                        // and the color is decided by isBeforeNow.
                                        properties.add(
                                            it.copy(
                                                fieldName = portalCache?.stringMap?.get(it.apiName)
                                                    ?: context.getString(R.string.ticketinformation_duedate),
                                                fieldValue = DateFormatter.formatRelative(
                                                    context,
                                                    it.fieldValue,
                                                    true
                                                ) ?: context.getString(R.string.no_due_date_set),
                                                fieldNameIcon = R.drawable.ic_lock_16,
                                                subText = DateFormatter.getElapsedTime2(
                                                    context,
                                                    it.fieldValue.orEmpty()
                                                ),
                                                subItemColor = if (DateTimeUtil.isBeforeNow(it.fieldValue)) "negativeColor"
                                                else "positiveColor"
                                            )
                                        )
                                    }
                                }
                            }

                            else -> properties.add(it as SectionItem)
                        }
                    }
                    // While the view model is not collapsed, each non-Zia section id is appended
                    // to both the expanded and the visible collections on every pass; Zia Insights
                    // is never added here.
                    if (!propertiesViewModel.isCollapsed && sectionItem.sectionId != "Zia Insights") {
                        propertiesViewModel.expandedSections.value += sectionItem.sectionId
                        propertiesViewModel.visibleSections.value += sectionItem.sectionId
                    }
                    // The three known section ids get localized headings; any other section keeps
                    // its own sectionName.
                    val name = when {
                        sectionItem.sectionId == "Contact Info" -> {
                            context.getString(R.string.contact_details)
                        }

                        sectionItem.sectionId == "Key Information" -> {
                            context.getString(R.string.key_information_heading)
                        }

                        sectionItem.sectionId == "Zia Insights" -> {
                            // The Zia heading is taken from the IM SDK's resource class rather
                            // than the app's R.
                            context.getString(com.zoho.im.sdk.R.string.zia_insights)
                        }

                        else -> {
                            sectionItem.sectionName
                        }
                    }

                    // toList() snapshots the scratch list, which the next iteration clears;
                    // storing properties itself would leave every section pointing at the same,
                    // changing list.
                    sectionsList.add(sectionItem.copy(sectionName = name, fields = properties.toList()))
                }
                else sectionsList.add(sectionItem)
            }
        }catch (ex: Exception) {

        }
        // This runs even after a caught exception. From then on, later calls skip the expanded and
        // visible bookkeeping until isCollapsed is set back to false.
        propertiesViewModel.isCollapsed = true
        return sectionsList
    }
}

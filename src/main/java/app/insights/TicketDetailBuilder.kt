/*
 * Builds the rows of the ticket properties screen as a list of sections. buildDetailRows puts
 * together an optional contact section and a key-information section, which is always present.
 * Three private helpers build the rows: item for plain rows, action for rows with icons and
 * multiSelect for rows of several values. Each helper uses the row name as its id and field name,
 * so each row name appears once per section.
 */
package app.insights

import app.customer.CustomerListModel
import app.form.RecordLayout
import app.form.toPicklistValues
import app.properties.view.FieldFormatter
import app.section.view.ContactProperties
import app.section.view.KeyDetails
import app.section.view.SectionItem
import com.zoho.support.R
import tickets.Ticket2 as Ticket

/**
 * Builds the rows of a ticket's properties screen: a "Contact Info" and a "Key Information"
 * section, each row named by the field that PropertyListBuilder localizes and formats.
 * recordAccessLevel and recordLayout are kept for the builder's callers; the rows don't read them.
 */
class TicketDetailBuilder(
    private val fieldFormatter: FieldFormatter,
    private val orgId: Long,
    private val recordAccessLevel: String?,
    private val recordLayout: RecordLayout?
) {

    /**
     * Returns one section, or two when caseProperties is non-null, with the contact section first.
     * Key Information always exists: with a null keyDetails it still holds the ticket number and
     * the tags, skills and secondary-contact rows.
     */
    fun buildDetailRows(
        caseProperties: ContactProperties?,
        keyDetails: KeyDetails?,
        tags: List<String>?,
        skills: List<String>?,
        linkedContactFlag: Boolean?,
        canEdit: Boolean,
        secondaryContacts: List<CustomerListModel>?,
        ticketNumber: String,
        ticketId: String,
        departmentId: String,
        ticket: Ticket?,
        tagMap: Map<String, Any?>?
    ): List<SectionItem> {
        val sections = mutableListOf<SectionItem>()
        if (caseProperties != null) {
            val section = "Contact Info"
            // The email row passes no second icon, so action sets showIconOne to true (false ||
            // iconTwo == null) and showIconTwo to false.
            val fields = mutableListOf<Any>(
                SectionItem.ContactNameView(
                    "contactName", section, viewType = "ContactNameView", fieldName = "contactName",
                    fieldValue = caseProperties.contactName, isSpam = caseProperties.isSpam,
                    isPaidUser = caseProperties.isPaidUser, customerRating = caseProperties.customerHappinessRating,
                    isEndUser = caseProperties.isEndUser, apiName = "contactName"
                ),
                action(section, "contactEmail", caseProperties.email, canEdit, R.drawable.ic_email_filled, null, false, "sendEmail", null)
            )
            caseProperties.secondaryEmails?.let {
                fields += action(section, "contactSecondaryEmails", it, canEdit, R.drawable.ic_email_filled, null, false, "openSecEmail", null)
            }
            // The WhatsApp action shows only when the contact's IM channel is active.
            caseProperties.phoneNumber?.let {
                // A null linkedContactFlag counts as false, so showIconOne is false; the call icon
                // still shows because iconTwo is non-null.
                fields += action(section, "contactPhone", it, canEdit, R.drawable.ic_whatsapp_lined, R.drawable.ic_call, linkedContactFlag == true, "openIm", "openDialer")
            }
            caseProperties.mobileNumber?.let {
                fields += action(section, "contactMobile", it, canEdit, R.drawable.ic_whatsapp_lined, R.drawable.ic_call, linkedContactFlag == true, "openIm", "openDialer")
            }
            // Null account values add no row, unlike most key-information rows below.
            caseProperties.accountName?.let { fields += item(section, "accountName", it, "ClickableView") }
            caseProperties.accountWebsite?.let { fields += item(section, "accountWebsite", it, "ClickableView") }
            // The section title is used as the id, the second argument and sectionName alike.
            sections += SectionItem.Section(section, section, sectionName = section, fields = fields)
        }
        val section = "Key Information"
        // The ticket number row always comes first in this section.
        val fields = mutableListOf<Any>(item(section, "ticketNumber", ticketNumber, "NormalView"))
        if (keyDetails != null) {
            // With no owner, the shown value falls back to "unassigned" while assigneeName stays
            // null.
            fields += SectionItem.TicketOwnerView(
                "assignee", section, viewType = "TicketOwnerView", apiName = "assignee", fieldName = "assignee",
                fieldValue = keyDetails.caseOwner ?: "unassigned", assigneeId = keyDetails.caseOwnerId,
                assigneeName = keyDetails.caseOwner, assigneePhotoUrl = keyDetails.ownerPhotoUrl,
                teamId = keyDetails.teamId, teamName = keyDetails.teamName
            )
            fields += SectionItem.PropertiesIconItem(
                "status", section, fieldName = "status", fieldValue = keyDetails.status, fieldType = "Picklist",
                viewType = "IconView", apiName = "status"
            )
            // These rows are added even when their value is null; only closedTime and onHoldTime
            // are skipped when null.
            fields += item(section, "department", keyDetails.department, "NormalView")
            fields += item(section, "dueDate", keyDetails.dueDate, "DateView")
            fields += item(section, "responseDueDate", keyDetails.timeToRespond, "DateView")
            fields += item(section, "priority", keyDetails.priority, "PickListView")
            fields += item(section, "channel", keyDetails.mode, "PickListView")
            fields += item(section, "classification", keyDetails.classification, "PickListView")
            fields += item(section, "category", keyDetails.category, "PickListView")
            fields += item(section, "subCategory", keyDetails.subCategory, "PickListView")
            fields += item(section, "language", keyDetails.language, "NormalView")
            keyDetails.closedTime?.let { fields += item(section, "closedTime", it, "DateView") }
            keyDetails.onHoldTime?.let { fields += item(section, "onHoldTime", it, "DateView") }
        }
        // A null tags or skills list becomes an empty picklist, so these rows always appear.
        fields += multiSelect(section, "tags", "tags", tags.orEmpty().toPicklistValues(), null)
        fields += multiSelect(section, "skills", "entitySkills", skills.orEmpty().toPicklistValues(), null)
        // Contacts with no primary email are dropped and the rest are joined with ";". For
        // example, "a@x" and null give "a@x". A null list leaves fieldString null, and fieldValue
        // is always null here.
        fields += multiSelect(section, "secondaryContacts", "secondaryContacts", null,
            secondaryContacts?.mapNotNull { it.primaryEmailId }?.joinToString(";"))
        sections += SectionItem.Section(section, section, sectionName = section, fields = fields)
        return sections
    }

    /**
     * The name serves as the id, fieldName and apiName.
     */
    private fun item(section: String, name: String, value: String?, viewType: String) =
        SectionItem.PropertiesItem(name, section, fieldName = name, fieldValue = value, viewType = viewType, apiName = name)

    /**
     * A second icon turns on showIconTwo. Without one, showIconOne is forced true whatever the
     * caller passes.
     */
    private fun action(
        section: String, name: String, value: String, enable: Boolean, iconOne: Int, iconTwo: Int?,
        showIconOne: Boolean, firstClick: String, secondClick: String?
    ) = SectionItem.ActionView(
        name, section, viewType = "ActionView", fieldName = name, fieldType = null, fieldValue = value,
        enableActions = enable, iconOne = iconOne, iconTwo = iconTwo,
        showIconOne = showIconOne || iconTwo == null, showIconTwo = iconTwo != null,
        firstItemClickType = firstClick, secondItemClickType = secondClick
    )

    /**
     * apiName can differ from the row name: skills maps to "entitySkills". chipsForThatRow always
     * starts empty.
     */
    private fun multiSelect(section: String, name: String, apiName: String, values: List<Any>?, fieldString: String?) =
        SectionItem.PropertiesMultiSelectItem(
            name, section, fieldName = name, fieldValue = values, viewType = "MultiSelectView",
            apiName = apiName, fieldString = fieldString, chipsForThatRow = emptyList()
        )
}

/*
 * Builds a CustomerModel of display-ready fields from one contact or account source. buildRecord
 * is the entry point. It first collects a fixed, per-module set of base fields. When a layout is
 * given, it then adds every other layout field, followed by created-time and layout entries, and
 * splits the email-typed and phone-typed fields out of the combined list. Each value is read from
 * the entity by API name in readEntityValue, formatted by type in formatFieldValue, and labelled
 * from the field catalog and a string-resource table. The module is fixed at construction from the
 * source subtype, and every later cast depends on it matching that subtype.
 */
package app.customer.sync

import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.ModuleDataUtils
import app.analytics.AppHelper
import app.customer.CustomerField
import app.customer.CustomerModel
import app.entity.RecordSource
import app.form.RecordLayout
import app.form.SelectablePicklistValue
import organization.PortalCache
import org.json.JSONObject

class CustomerRecordBuilder(
    private val customerEntity: RecordSource,
    private val fieldCatalog: PortalCache?,
    private val layout: RecordLayout?
) {

    /**
     * The when covers both RecordSource subtypes, so module always agrees with customerEntity's
     * subtype; the casts in createRecord and readEntityValue rely on that.
     */
    private val module: Module = when (customerEntity) {
        is RecordSource.ContactSource -> Module.CONTACTS
        is RecordSource.AccountSource -> Module.ACCOUNTS
    }

    companion object {
        const val FIELD_LIMIT = 8
    }

    /**
     * Copies identity data from the entity and takes the already-built field lists as given. The
     * account branch has no type, photo or flag data, so those are set to null or false.
     */
    private fun createRecord(
        fields: List<CustomerField>,
        emailFields: List<CustomerField>,
        phoneFields: List<CustomerField>
    ): CustomerModel = when (module) {
        Module.CONTACTS -> {
            val c = (customerEntity as RecordSource.ContactSource).contact
            CustomerModel(
                customerId = c.contactId,
                orgId = c.orgId,
                name = c.fullName,
                primaryEmailId = c.email,
                emailFields = emailFields,
                contactNumberFields = phoneFields,
                type = c.type,
                photoUrl = c.photoUrl,
                module = module,
                crmCustomerId = c.timestamp,
                layoutId = c.rank,
                isSpam = c.verified,
                isAnonymous = c.favorite,
                isEndUser = c.active,
                fields = fields
            )
        }
        else -> {
            val a = (customerEntity as RecordSource.AccountSource).account
            CustomerModel(
                customerId = a.accountId,
                orgId = a.orgId,
                name = a.name,
                primaryEmailId = a.email,
                emailFields = emailFields,
                contactNumberFields = phoneFields,
                type = null,
                photoUrl = null,
                module = module,
                crmCustomerId = a.zohoCRMAccountId,
                layoutId = a.layoutId,
                isSpam = false,
                isAnonymous = false,
                isEndUser = false,
                fields = fields
            )
        }
    }

    /**
     * The first matching branch wins, so a Date-typed field whose formula returns CURRENCY is
     * formatted as a date. For lookups, "{}" becomes null while "{\"id\":1}" is kept. Picklist and
     * multiselect values are mapped through the catalog, with the raw value passed as the default.
     */
    private fun formatFieldValue(
        apiName: String,
        value: String?,
        type: Field.Type,
        formula: Field.FormulaType
    ): String? = when {
        // Date checks run before the null checks; a missing date stays null.
        // A formula return type can force date formatting on a field that is not a date.
        type == Field.Type.Date || formula == Field.FormulaType.DATE ->
            value?.let { AppHelper.getDateFormatter().encode(it) }
        type == Field.Type.DateTime || formula == Field.FormulaType.DATETIME ->
            value?.let { AppHelper.getDateFormatter().decode(it) }
        (type == Field.Type.Currency || formula == Field.FormulaType.CURRENCY) && value != null ->
            AppHelper.formatCurrency(value)
        type == Field.Type.LookUp && value != null -> {
            // An empty lookup object counts as no value
            try {
                // Text that does not parse as JSON is returned unchanged rather than dropped.
                if (JSONObject(value).length() == 0) null else value
            } catch (e: Exception) { value }
        }
        // A null value of any non-date type falls through to the else branch and stays null.
        value != null && (type == Field.Type.Picklist || type == Field.Type.Multiselect) ->
            ModuleDataUtils.instance.getListItemValue(fieldCatalog, apiName, value, value)
        else -> value
    }

    /**
     * Read as DateTime with no formula. The field is skipped when the formatted result is null,
     * blank or the literal "null". Otherwise it is added as an optional, editable field.
     */
    private fun createdTimeField(): CustomerField? {
        val type = Field.Type.DateTime
        val formulaType = Field.FormulaType.EMPTY
        val formatted = resolveFieldValue("createdTime", type, formulaType)
        return if (formatted.isNullOrEmpty() || isEmptyValue(formatted)) {
            null
        } else {
            CustomerField(
                name = "createdTime",
                displayName = getStoredValue("createdTime"),
                position = labelResourceId("createdTime", Module.ACCOUNTS),
                description = formatted,
                type = type,
                isRequired = false,
                isReadOnly = false,
                returnType = formulaType
            )
        }
    }

    /**
     * Wraps the layout's query text as a lookup-typed field; a null query yields no field.
     */
    private fun layoutIdField(layoutAlias: String?): CustomerField? =
        if (layoutAlias == null) null
        else CustomerField(
            name = "layoutId",
            displayName = getStoredValue("layoutId"),
            position = labelResourceId("layoutId", module),
            description = layoutAlias,
            type = Field.Type.LookUp,
            isRequired = false,
            isReadOnly = false,
            returnType = Field.FormulaType.EMPTY
        )

    /**
     * Follows the default map's insertion order, so base fields keep that order. A field is
     * dropped when its formatted value is null, blank or "null". Base fields are never required or
     * read-only and carry no formula type.
     */
    private fun buildBaseFields(): List<CustomerField> = defaultFieldTypes()
        .mapNotNull { (apiName, type) ->
            val formula = Field.FormulaType.EMPTY
            resolveFieldValue(apiName, type, formula)
                ?.takeIf { !isEmptyValue(it) }
                ?.let { it to CustomerField(apiName, getStoredValue(apiName), labelResourceId(apiName, module), it, type, false, false, formula) }
        }
        .map { (_, field) -> field }

    /**
     * These keys also decide which layout fields collectUnmappedFields skips. Adding a key here
     * therefore moves that field from layout handling to base handling for the module.
     */
    private fun defaultFieldTypes(): Map<String, Field.Type> = if (module == Module.CONTACTS) mapOf(
        "firstName" to Field.Type.Text,
        "lastName" to Field.Type.Text,
        "accountId" to Field.Type.LookUp,
        "email" to Field.Type.Email,
        "secondaryEmail" to Field.Type.Email,
        "phone" to Field.Type.Phone,
        "mobile" to Field.Type.Phone,
        "street" to Field.Type.Text,
        "state" to Field.Type.Text,
        "city" to Field.Type.Text,
        "country" to Field.Type.Text,
        "zip" to Field.Type.Text
    ) else mapOf(
        "accountName" to Field.Type.Text,
        "email" to Field.Type.Email,
        "phone" to Field.Type.Phone,
        "street" to Field.Type.Text,
        "state" to Field.Type.Text,
        "city" to Field.Type.Text,
        "zip" to Field.Type.Text,
        "country" to Field.Type.Text
    )

    /**
     * Turns each unmapped layout field with a non-null formatted value into a CustomerField. The
     * value is always read by field.name, even when the field is keyed by its internal name. The
     * created-time and layout entries are appended after all layout fields.
     */
    private fun buildLayoutFields(layout: RecordLayout): List<CustomerField> =
        layout.collectUnmappedFields().mapNotNull { field ->
            val value = resolveFieldValue(field.name, field.type, field.formulaType) ?: return@mapNotNull null
            // Mandatory fields are keyed by their internal name and get label id -1, so no
            // built-in label applies to them.
            val apiName = if (field.isMandatory) field.internalName else field.name
            val labelId = if (field.isMandatory) -1 else labelResourceId(apiName, module)
            val label = getStoredValue(apiName)
            // Multiselect fields and colour-coded picklists carry per-option entries; every other
            // field carries only the formatted value.
            if (field.type != Field.Type.Picklist || !field.isColorCodedPicklist) {
                if (field.type == Field.Type.Multiselect) {
                    val raw = readEntityValue(field.name)
                    // The raw value is split on ";", so "A;;B" gives three options: A, "-None-",
                    // B. Each option's display text comes from the catalog, with the item itself
                    // as the default. Its attribute is looked up by the raw item, so an empty item
                    // is looked up under "".
                    CustomerField(apiName, label, labelId, value, field.type, field.isMandatory, field.isVisible, field.formulaType, raw?.split(";")?.map { item ->
                        SelectablePicklistValue(item.ifEmpty { "-None-" }, ModuleDataUtils.instance.getListItemValue(fieldCatalog, apiName, item, item), field.attributes?.get(item) as String?)
                    })
                } else CustomerField(apiName, label, labelId, value, field.type, field.isMandatory, field.isVisible, field.formulaType)
            } else {
                val raw = readEntityValue(field.name)
                CustomerField(apiName, label, labelId, value, field.type, field.isMandatory, field.isVisible, field.formulaType, raw?.split(";")?.map { item ->
                    SelectablePicklistValue(item.ifEmpty { "-None-" }, ModuleDataUtils.instance.getListItemValue(fieldCatalog, apiName, item, item), field.attributes?.get(item) as String?)
                })
            }
        }.toMutableList().apply {
            createdTimeField()?.let { add(it) }
            layoutIdField(layout.query)?.let { add(it) }
        }

    /**
     * Flattens all sections and excludes names from the module's default map. It also excludes any
     * name containing "layoutId", since layoutIdField adds that entry separately.
     */
    private fun RecordLayout.collectUnmappedFields(): List<Field> {
        val known = defaultFieldTypes()
        return fields.flatMap { section -> section.fields }
            .filter { it.name !in known && !it.name.contains("layoutId") }
    }

    // Returns -1 when there is no built-in label for the field
    private fun labelResourceId(apiName: String, module: Module): Int = when (apiName) {
        "firstName", "First Name" -> R.string.common_first_name
        "lastName", "Last Name" -> R.string.common_last_name
        "title", "Title" -> R.string.common_title
        "accountId", "accountName", "Accounts Name", "Account Name" -> R.string.ticketinformation_account_name
        "email", "Email" -> R.string.common_email
        "secondaryEmail" -> R.string.common_secondary_email
        "phone", "Phone" -> R.string.common_phone
        "mobile", "Mobile" -> R.string.common_mobile
        "fax", "Fax" -> R.string.common_fax
        "ownerId" -> if (module == Module.ACCOUNTS) R.string.common_account_owner else R.string.common_contact_owner
        "street" -> R.string.common_street
        "city" -> R.string.common_city
        "state" -> R.string.common_state
        "zip" -> R.string.common_zip
        "country" -> R.string.common_country
        "industry", "Industry" -> R.string.common_industry
        "website", "Website" -> R.string.common_website
        "description", "Description" -> R.string.common_description
        "code" -> R.string.common_zip
        "Facebook", "facebook" -> R.string.common_facebook
        "unitPrice" -> R.string.common_unit_price
        "annualrevenue" -> R.string.common_annual_revenue
        "createdTime", "CreatedTime" -> R.string.ticketinformation_created_time
        "productName" -> R.string.product_products_name
        "Type", "type" -> R.string.common_type
        "productCode" -> R.string.common_product_code
        "contactId" -> R.string.common_contact_name
        "departmentId" -> R.string.common_department
        "productId" -> R.string.product_products_name
        "category" -> R.string.ticketinformation_category_name
        "subCategory" -> R.string.ticketinformation_subcategory_name
        "classification" -> R.string.ticketinformation_classification_name
        "manufacturer" -> R.string.common_manufacturer
        "assigneeId" -> R.string.ticketinformation_ticket_owner
        "secondaryContacts", "Secondary Contacts" -> R.string.ticketinformation_secondary_contacts
        "channel" -> R.string.ticketinformation_channel
        "resolution" -> R.string.title_resolution
        "productCategory" -> R.string.common_product_category
        "twitter", "Twitter" -> R.string.common_twitter
        "priority" -> R.string.ticketinformation_priority
        "status" -> R.string.ticketinformation_status
        "layoutId" -> R.string.layout_field_name
        "subject" -> R.string.common_subject
        "dueDate" -> R.string.ticketinformation_duedate
        else -> -1
    }

    /**
     * Uses an empty default and turns an empty result into null, so a missing label reaches
     * CustomerField as null.
     */
    private fun getStoredValue(apiName: String): String? =
        ModuleDataUtils.instance.getFieldValueOrDefault(fieldCatalog, apiName, "").takeIf { it.isNotEmpty() }

    private fun resolveFieldValue(apiName: String, type: Field.Type, formula: Field.FormulaType): String? =
        formatFieldValue(apiName, readEntityValue(apiName), type, formula)

    /**
     * Known names read typed properties. Any other name falls through to the custom-fields JSON,
     * where a missing or JSON-null key gives null.
     */
    private fun readEntityValue(apiName: String): String? {
        return when (module) {
            Module.CONTACTS -> {
                val c = (customerEntity as RecordSource.ContactSource).contact
                when (apiName) {
                    "firstName" -> c.firstName?.trim()
                    "lastName" -> c.lastName.trim()
                    "type" -> c.type
                    "accountId" -> c.entity?.let { JSONObject().apply { put("id", it.accountId); put("name", it.name); put("module", "ACCOUNTS") }.toString() }
                    "ownerId" -> c.ownerName.takeIf { !isEmptyValue(it) }
                    "email" -> c.email
                    "secondaryEmail" -> c.secondaryEmail
                    "phone" -> c.phone
                    "mobile" -> c.mobile
                    "facebook" -> c.facebook?.let { "https://www.facebook.com/$it" }
                    "twitter" -> c.twitter?.let { "https://twitter.com/$it" }
                    "title" -> c.title
                    "description" -> c.description
                    "street" -> c.street
                    "state" -> c.state
                    "city" -> c.city
                    "country" -> c.country
                    "zip" -> c.zip
                    "createdTime" -> c.createdTime
                    else -> if (c.customFields.isNull(apiName)) null else c.customFields.optString(apiName)
                }
            }
            else -> {
                val a = (customerEntity as RecordSource.AccountSource).account
                when (apiName) {
                    "accountName" -> a.name
                    "accountId" -> a.accountId.toString()
                    "ownerId" -> a.ownerName.takeIf { !isEmptyValue(it) }
                    "website" -> a.website
                    "phone" -> a.phone
                    "fax" -> a.fax
                    "email" -> a.email
                    "description" -> a.description
                    "industry" -> a.industry
                    "annualrevenue" -> a.annualRevenue
                    "street" -> a.street
                    "state" -> a.state
                    "city" -> a.city
                    "country" -> a.country
                    "code", "zip" -> a.code
                    else -> if (a.cf.isNull(apiName)) null else a.cf.optString(apiName)
                }
            }
        }
    }

    /**
     * Also counts the literal text "null" as empty, so a "null" string read from a source is not
     * shown as a value.
     */
    private fun isEmptyValue(value: String?): Boolean = value == null || value.isBlank() || value == "null"

    /**
     * Base fields come first, then layout fields. emailFields and phoneFields are filtered subsets
     * of fields, so those entries appear in both. Without a layout, only base fields are used.
     */
    fun buildRecord(): CustomerModel {
        val fields = buildList {
            addAll(buildBaseFields())
            layout?.let { addAll(buildLayoutFields(it)) }
        }
        return createRecord(
            fields = fields,
            emailFields = fields.filter { it.type == Field.Type.Email },
            phoneFields = fields.filter { it.type == Field.Type.Phone }
        )
    }
}

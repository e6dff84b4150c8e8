/*
 * Converts a stored CRM contact record into a CustomerCrmDataModel by parsing the entity's JSON
 * and splitting its keys into display fields. toRecord runs four builders in a fixed order over
 * one shared JSONObject, and each builder removes the keys it consumes, so later builders only see
 * what is left. Standard contact fields come first, then mailing and other addresses folded into
 * single strings, then the nested custom-field object, and finally every remaining key that is not
 * excluded. Values that are blank or the literal text "null" are dropped at every stage.
 */
package app.customer.sync

import app.analytics.AppHelper
import app.customer.CustomerCrmDataModel
import app.customer.CustomerField
import app.entity.CustomerCRMDataEntity
import com.zoho.support.layouts.domain.models.Field
import org.json.JSONObject

class ContactMapper(private val entity: CustomerCRMDataEntity) {
	/**
	 * The order of these names sets the order of the standard fields in the result. Each name is
	 * removed from the JSON as it is read, so none of them reappears as an extra field.
	 */
	private val contactFieldNames = arrayOf(
		"First Name",
		"Last Name",
		"Account Name",
		"Email",
		"Secondary Email",
		"Phone",
		"Asst Phone",
		"Home Phone",
		"Other Phone",
		"Mobile",
		"Fax",
		"Contact Owner",
		"Lead Source",
		"Title",
		"Department",
		"Date of Birth",
		"Assistant",
		"Reports To",
		"Email Opt Out",
		"Skype ID",
		"Twitter",
		"Created By",
		"Modified By",
		"Last Activity Time",
		"Description"
	)

	/**
	 * Returns zero, one or two fields, "Address" before "Other Address", and adds an address only
	 * when its joined string is not blank.
	 */
	private fun buildAddressFields(json: JSONObject): List<CustomerField> {
		val addressList = mutableListOf<CustomerField>()

		val mailingAddress = buildMailingAddress(json)
		if (!mailingAddress.isNullOrBlank()) {
			addressList.add(
				CustomerField(
					name = "Address",
					displayName = null,
					description = mailingAddress,
					type = Field.Type.Text,
					isRequired = false,
					isReadOnly = false,
					returnType = Field.FormulaType.EMPTY,
				)
			)
		}

		val otherAddress = buildOtherAddress(json)
		if (!otherAddress.isNullOrBlank()) {
			addressList.add(
				CustomerField(
					name = "Other Address",
					displayName = null,
					description = otherAddress,
					type = Field.Type.Text,
					isRequired = false,
					isReadOnly = false,
					returnType = Field.FormulaType.EMPTY,
				)
			)
		}

		return addressList
	}

	/**
	 * Joins the non-empty mailing parts with commas, for example Street "1 Main", City blank,
	 * State "CA" gives ",1 Main,CA" and then "1 Main,CA". Every part is removed from the JSON,
	 * including empty ones, so none leaks into the extra fields.
	 */
	private fun buildMailingAddress(json: JSONObject): String? {
		val mailingFields =
			listOf("Mailing Street", "Mailing City", "Mailing State", "Mailing Zip", "Mailing Country")
		val address = StringBuilder()

		mailingFields.forEach { field ->
			json.remove(field)?.toString()?.let { if (!isEmptyValue(it)) address.append(",").append(it) }
		}

		val addressString = address.toString()
		if (addressString.isBlank()) return null

		return address.toString().removePrefix(",")
	}

	/**
	 * isNull is true both for a missing key and for a JSON null, so either case yields no custom
	 * fields.
	 */
	private fun buildCustomFields(json: JSONObject): List<CustomerField> {
		if (json.isNull("customFields"))
			return emptyList()
		val customFields: JSONObject = json.optJSONObject("customFields")
		val customFieldList = mutableListOf<CustomerField>()
		for (key in customFields.keys()) {
			val value: String = customFields.getString(key)
			if (key != null && !isEmptyValue(value)) {
				customFieldList.add(
					CustomerField(
						name = key,
						displayName = null,
						description = value,
						type = Field.Type.Text,
						isRequired = false,
						isReadOnly = false,
						returnType = Field.FormulaType.EMPTY,
					)
				)
			}
		}
		// Removing the nested object keeps it from being read again as one extra field.
		json.remove("customFields")
		return customFieldList
	}

	/**
	 * Same comma join as the mailing address, over the "Other" address keys.
	 */
	private fun buildOtherAddress(json: JSONObject): String? {
		val mailingFields =
			listOf("Other Street", "Other City", "Other State", "Other Zip", "Other Country")
		val address = StringBuilder()

		mailingFields.forEach { field ->
			json.remove(field)?.toString()?.let { if (!isEmptyValue(it)) address.append(",").append(it) }
		}

		val addressString = address.toString()
		if (addressString.isBlank()) return null

		return address.toString().removePrefix(",")
	}

	/**
	 * Runs last, so it sees only keys that the earlier builders did not remove. Identifiers,
	 * links, related lists and the two timestamps are skipped here because they are never shown as
	 * plain fields.
	 */
	private fun buildExtraFields(json: JSONObject): List<CustomerField> {
		val excludeParams = listOf(
			"id",
			"ACCOUNTID",
			"viewInCrmLink",
			"relatedLists",
			"Modified Time",
			"Created Time",
			"customFields",
		)
		val extraFields = mutableListOf<CustomerField>()
		for (key in json.keys()) {
			if (!excludeParams.contains(key)) {
				val value: String = json.optString(key)
				if (!isEmptyValue(value)) {
					extraFields.add(
						CustomerField(
							name = key,
							displayName = null,
							description = value,
							type = Field.Type.Text,
							isRequired = false,
							isReadOnly = false,
							returnType = Field.FormulaType.EMPTY,
						)
					)
				}
			}
		}

		return extraFields
	}

	/**
	 * Creator and modifier names get their timestamp appended on a new line, e.g. "Ann" plus a
	 * Created Time becomes "Ann\n" followed by the formatted time. A timestamp is removed only
	 * when its name field is non-empty, and otherwise it is left in the JSON for the extra-field
	 * exclusion list to skip.
	 */
	private fun buildStandardFields(json: JSONObject): List<CustomerField> {
		val standardFields = mutableListOf<CustomerField>()
		for (fieldName in contactFieldNames) {
			var fieldValue: String? = json.remove(fieldName)?.toString()
			if (!isEmptyValue(fieldValue)) {
				if (fieldName == "Created By") {
					val createdTime = json.remove("Created Time")?.toString()
					if (!isEmptyValue(createdTime))
						fieldValue =
							fieldValue + "\n" + AppHelper.getDateFormatter().encode(createdTime)
				}
				if (fieldName == "Modified By") {
					val modifiedTime = json.remove("Modified Time")?.toString()
					if (!isEmptyValue(modifiedTime))
						fieldValue = fieldValue + "\n" +
								AppHelper.getDateFormatter().encode(modifiedTime)
				}
				if (fieldName == "Last Activity Time")
					fieldValue =
						AppHelper.getDateFormatter().encode(fieldValue).toString()

				// fieldValue cannot be null here, because it passed the emptiness check and is
				// only ever extended or reformatted.
				standardFields.add(
					CustomerField(
						name = fieldName,
						displayName = null,
						description = fieldValue!!,
						type = Field.Type.Text,
						isRequired = false,
						isReadOnly = false,
						returnType = Field.FormulaType.EMPTY,
					)
				)
			}
		}
		return standardFields
	}

	/**
	 * A JSON null read through toString becomes the text "null", so that text also counts as
	 * empty.
	 */
	private fun isEmptyValue(value: String?): Boolean {
		return value.isNullOrBlank() || value == "null"
	}

	/**
	 * The JSON is parsed again on every call, so the removals done by the builders never change
	 * the entity. The builders must run in this order, or consumed keys would also show up as
	 * extra fields.
	 */
	fun toRecord(): CustomerCrmDataModel {
		val json = JSONObject(entity.dataJSON)
		val standardFields = buildStandardFields(json)
		val addressFields = buildAddressFields(json)
		val customFields = buildCustomFields(json)
		val extraFields = buildExtraFields(json)

		return CustomerCrmDataModel(
			crmId = entity.crmCustomerId,
			module = entity.module,
			defaultFields = standardFields + addressFields,
			otherFields = extraFields + customFields
		)
	}
}

/*
 * Turns org.json objects from the account and contact APIs into typed models: full AccountEntity
 * or Contact details, lighter AccountListEntity or ContactSummary list entries, raw sync rows and
 * statistics rows. The public entry points pick a private parser by Module. parseRecord reuses the
 * detail parsers and then copies a few fields into list entities. The class holds no state, so its
 * methods may be called in any order. The record parsers return null when an object lacks an "id"
 * key, and numeric fields that fail to parse throw NumberFormatException out to the caller.
 */
package app.parse

import app.account.AccountEntity
import app.account.AccountListEntity
import app.analytics.CustomerUtils
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.RecordSource
import app.entity.RecordTarget
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.isNullOrEmpty
import contacts.Contact
import contacts.ContactSummary
import org.json.JSONArray
import org.json.JSONObject

/**
 * RecordMapper converts raw API JSONObjects into account and contact models.
 */
class RecordMapper {

    // =========================================================================
    // Module-aware routing parsers
    // =========================================================================

    fun parseRecord(customerId: Long, module: Module, json: JSONObject): RecordTarget? {
        // Only ACCOUNTS goes to the account parser, and every other module, CONTACTS included, is
        // parsed as a contact. parseDetailByModule uses the opposite default and treats every
        // module except CONTACTS as an account.
        return when(module) {
            Module.ACCOUNTS -> parseAccount(json, customerId)
            else -> parseContact(json, customerId)
        }
    }

    /**
     * Route a raw JSON detail object to the correct typed RecordSource.
     *
     * @param json raw JSON response from account/contact detail API
     * @param module the target CRM module (CONTACTS, otherwise accounts)
     * @param customerId fallback org identifier
     * @return RecordSource wrapping the typed detail model, or null when the JSON has no id
     */
    fun parseDetailByModule(
        json: JSONObject,
        customerId: Long,
        module: Module
    ): RecordSource? {
        return when (module) {
            Module.CONTACTS -> {
                // The elvis return exits the whole function, so a missing id yields null rather
                // than an empty source.
                val contactDetail = parseContactDetail(json, customerId) ?: return null
                RecordSource.ContactSource(contactDetail)
            }
            else -> {
                val accountDetail = parseAccountDetail(json, customerId) ?: return null
                RecordSource.AccountSource(accountDetail)
            }
        }
    }

    // =========================================================================
    // Detail parsers
    // =========================================================================

    private fun parseAccountDetail(
        mainJSON: JSONObject,
        customerId: Long
    ): AccountEntity? {
        if (!mainJSON.has("id")) {
            return null
        }
        // optString returns an empty string when accountName is absent, so the builder always
        // receives a non-null name.
        val accountName = mainJSON.optString("accountName")
        // Numbers and numeric strings both work: an id of 123 or "123" becomes "123" and then
        // 123L. A non-numeric id throws NumberFormatException.
        val id = mainJSON.optString("id").toLong()
        val parsedOrgId = mainJSON.optString("orgId")
        // An orgId of "7" gives 7. A missing or non-numeric orgId gives an empty or unparsable
        // string, so toLongOrNull returns null and customerId is used instead.
        val finalOrgId = parsedOrgId.toLongOrNull() ?: customerId

        val builder = AccountEntity
            .AccountEntityBuilder(id, finalOrgId, accountName)

        // isNull is true when the key is absent or holds JSON null, so each optional field below
        // is set only when the response carries a real value.
        if (!mainJSON.isNull("email")) builder.withEmail(mainJSON.optString("email"))
        if (!mainJSON.isNull("website")) builder.withWebsite(mainJSON.optString("website"))
        if (!mainJSON.isNull("phone")) builder.withPhone(mainJSON.optString("phone"))
        if (!mainJSON.isNull("createdTime")) builder.withCreatedTime(mainJSON.optString("createdTime"))
        if (!mainJSON.isNull("country")) builder.withCountry(mainJSON.optString("country"))
        if (!mainJSON.isNull("modifiedTime")) builder.withModifiedTime(mainJSON.optString("modifiedTime"))
        if (!mainJSON.isNull("code")) builder.withCode(mainJSON.optString("code"))
        if (!mainJSON.isNull("city")) builder.withCity(mainJSON.optString("city"))
        if (!mainJSON.isNull("description")) builder.withDescription(mainJSON.optString("description"))
        if (!mainJSON.isNull("industry")) builder.withIndustry(mainJSON.optString("industry"))
        // ownerId must be numeric when present. Unlike orgId there is no fallback, and toLong
        // throws on any other text.
        if (!mainJSON.isNull("ownerId")) builder.withOwnerId(mainJSON.optString("ownerId").toLong())

        // owner name is built from the nested 'owner' object
        if (!mainJSON.isNull("owner")) {
            // optJSONObject returns null when owner is not an object, such as a plain string, so
            // that case sets no owner name.
            val ownerJSON = mainJSON.optJSONObject("owner")
            if (ownerJSON != null) {
                val ownerName = CustomerUtils.buildFullName(
                    ownerJSON.optString("firstName"),
                    ownerJSON.optString("lastName")
                )
                builder.withOwnerName(ownerName)
            }
        }

        // optBoolean accepts booleans and the strings "true" or "false". Any other value reads as
        // false.
        if (!mainJSON.isNull("isTrashed")) builder.withTrashed(mainJSON.optBoolean("isTrashed"))
        if (!mainJSON.isNull("isDeleted")) builder.withDeleted(mainJSON.optBoolean("isDeleted"))
        if (!mainJSON.isNull("street")) builder.withStreet(mainJSON.optString("street"))
        if (!mainJSON.isNull("annualrevenue")) builder.withAnnualRevenue(mainJSON.optString("annualrevenue"))
        if (!mainJSON.isNull("state")) builder.withState(mainJSON.optString("state"))
        if (!mainJSON.isNull("fax")) builder.withFax(mainJSON.optString("fax"))

        if (!mainJSON.isNull("layoutDetails")) {
            val layoutJSON = mainJSON.optJSONObject("layoutDetails")
            // The layout id is read as text and converted with toLong, so a non-null layoutDetails
            // is expected to be an object with a numeric id.
            builder.withLayoutId(layoutJSON.optString("id").toLong())
        }

        if (!mainJSON.isNull("zohoCRMAccount")) {
            val cJSON = mainJSON.optJSONObject("zohoCRMAccount")
            // Only the nested id of zohoCRMAccount is kept, and it has the same numeric
            // requirement.
            builder.withZohoCRMAccountId(cJSON.optString("id").toLong())
        }

        // cf may come as an object or as a JSON string
        if (!mainJSON.isNull("cf")) {
            // getJSONObject throws JSONException when cf is not an object, which moves control to
            // the string branch.
            try {
                val cf = mainJSON.getJSONObject("cf")
                builder.withCf(cf)
            } catch (exception: Exception) {
                val cf = mainJSON.optString("cf")
                // A blank cf or the literal text "null" is skipped. Any other string is parsed as
                // JSON. A string that is not a valid object throws out of this method, because the
                // catch covers only the first attempt.
                if (!isNullOrEmpty(cf) && cf != "null") {
                    builder.withCf(JSONObject(cf))
                }
            }
        }

        if (!mainJSON.isNull("mappingInfo")) {
            val jsonObject = mainJSON.optJSONObject("mappingInfo")
            // isSynced is true only when mappingType is exactly "PRIMARY". Any other value, or
            // none, gives false.
            val isSynced = jsonObject.optString("mappingType") == "PRIMARY"
            builder.withSynced(isSynced)
        }
        return builder.build()
    }

    private fun parseContactDetail(
        mainJSON: JSONObject,
        customerId: Long
    ): Contact? {
        if (!mainJSON.has("id")) {
            return null
        }
        // The "0" default never applies here, because the has check above guarantees the key
        // exists.
        val id = mainJSON.optString("id","0").toLong()
        val lastName = mainJSON.optString("lastName")
        val parsedOrgId = mainJSON.optString("orgId", "")
        val finalOrgId = parsedOrgId.toLongOrNull() ?: customerId

        // The builder takes the id, the resolved org id and lastName up front. Every other field
        // is optional and set below.
        val builder = Contact.ContactBuilder(id, finalOrgId, lastName)

        if (!mainJSON.isNull("email")) builder.setEmail(mainJSON.optString("email"))
        if (!mainJSON.isNull("firstName")) builder.setFirstName(mainJSON.optString("firstName"))
        if (!mainJSON.isNull("secondaryEmail")) builder.setSecondaryEmail(mainJSON.optString("secondaryEmail"))
        if (!mainJSON.isNull("type")) {
            val typeValue = mainJSON.optString("type")
            // An empty type string is ignored, so a type of "" leaves type unset.
            if (typeValue.isNotEmpty()) builder.setType(typeValue)
        }

       if (!mainJSON.isNull("accountCount")) {
            val status = mainJSON.optString("accountCount")
            // accountCount is read as text and stored as status through toInt. A count of 5 or "5"
            // sets status 5, and a non-integer value throws NumberFormatException.
            builder.setStatus(status.toInt())
        }
        if (!mainJSON.isNull("accountId")){
            val accountId = mainJSON.optString("accountId")
            // The top-level accountId is stored as the folder id after conversion to Long.
            builder.setFolderId(accountId.toLong())
        }

        // Several JSON flags are stored through setters with different names: isAnonymous sets
        // favorite, isEndUser sets active, isSpam sets verified, isDeleted sets opted-out and
        // isTrashed sets archived.
        if (!mainJSON.isNull("isAnonymous")) {
            builder.setFavorite(mainJSON.optBoolean("isAnonymous"))
        }
        if (!mainJSON.isNull("phone")) builder.setPhone(mainJSON.optString("phone"))
        if (!mainJSON.isNull("createdTime")) builder.setCreatedTime(mainJSON.optString("createdTime"))
        if (!mainJSON.isNull("isEndUser")){
            val isEndUser = mainJSON.optBoolean("isEndUser")

            builder.setActive(isEndUser)
        }

        if (!mainJSON.isNull("isSpam")) builder.setVerified(mainJSON.optBoolean("isSpam"))

        if (!mainJSON.isNull("ownerId")) builder.setOwnerId(mainJSON.optString("ownerId").toLong())

        // owner name is built from the nested 'owner' object
        if (!mainJSON.isNull("owner")) {
            val ownerJSON = mainJSON.optJSONObject("owner")
            if (ownerJSON != null) {
                val ownerName = CustomerUtils.buildFullName(
                    ownerJSON.optString("firstName"),
                    ownerJSON.optString("lastName")
                )
                builder.setOwnerName(ownerName)
            }
        }

        // layoutDetails.id, 0 when it is not a number
        if (!mainJSON.isNull("layoutDetails")) {
            val layoutJSON = mainJSON.optJSONObject("layoutDetails")
            if (layoutJSON != null) {
                val layoutID = layoutJSON.optString("id").toLongOrNull()
                // The layout id is kept in the rank field.
                builder.setRank(layoutID ?: 0L)
            }
        }

        if (!mainJSON.isNull("mobile")) {
            val mobile = mainJSON.optString("mobile")
            builder.setMobile(mobile)
        }
        if (!mainJSON.isNull("modifiedTime")) builder.setModifiedTime(mainJSON.optString("modifiedTime"))


        if (!mainJSON.isNull("isDeleted")) builder.setOptedOut(mainJSON.optBoolean("isDeleted"))

        if (!mainJSON.isNull("isTrashed")) builder.setArchived(mainJSON.optBoolean("isTrashed"))

        if (!mainJSON.isNull("description")) builder.setDescription(mainJSON.optString("description"))

        if (!mainJSON.isNull("photoURL")) builder.setPhotoUrl(mainJSON.optString("photoURL"))
        if (!mainJSON.isNull("country")) builder.setCountry(mainJSON.optString("country"))
        if (!mainJSON.isNull("state")) builder.setState(mainJSON.optString("state"))
        if (!mainJSON.isNull("city")) builder.setCity(mainJSON.optString("city"))
        if (!mainJSON.isNull("street")) builder.setStreet(mainJSON.optString("street"))
        if (!mainJSON.isNull("zip")) builder.setZip(mainJSON.optString("zip"))
        if (!mainJSON.isNull("title")) builder.setTitle(mainJSON.optString("title"))
        if (!mainJSON.isNull("twitter")) builder.setTwitter(mainJSON.optString("twitter"))
        if (!mainJSON.isNull("facebook")) builder.setFacebook(mainJSON.optString("facebook"))

        if (!mainJSON.isNull("account")) {
            val accountJSON = mainJSON.optJSONObject("account")
            if (accountJSON != null) {
                val accountName = accountJSON.optString("accountName")
                // The embedded account becomes a list entity marked as synced. It is tagged with
                // customerId rather than the contact's resolved org id, and its id must be
                // numeric.
                val accountId = accountJSON.optString("id").toLong()
                val timestamp = accountJSON.optString("createdTime")
                val acc = AccountListEntity(
                    accountId = accountId, orgId = customerId, name = accountName, email = null,
                    createdTime = timestamp)
                acc.isSynced = true
                builder.setEntity(acc)
            }
        }


        // customerHappiness percentages
        run {
            // optJSONObject yields null both when customerHappiness is absent and when it is not
            // an object, so no isNull check is needed before reading the three percentages.
            val happySon = mainJSON.optJSONObject("customerHappiness")
            if (happySon != null) {
                builder.setRatingText(happySon.optString("okPercentage"))
                builder.setRatingLabel(happySon.optString("badPercentage"))
                builder.setRatingDetail(happySon.optString("goodPercentage"))
            }
        }

        // cf may come as an object or as a JSON string
        if (!mainJSON.isNull("cf")) {
            // This uses the same object-or-string handling as the account parser, and an invalid
            // string throws in the same way.
            try {
                val cf = mainJSON.getJSONObject("cf")
                builder.setCustomFields(cf)
            } catch (exception: Exception) {
                val cf = mainJSON.optString("cf")
                if (!isNullOrEmpty(cf) && cf != "null") {
                    builder.setCustomFields(JSONObject(cf))
                }
            }
        }

        if (!mainJSON.isNull("zohoCRMContact")) {
            val contactJSON = mainJSON.optJSONObject("zohoCRMContact")
            // The CRM contact id is kept through setTimestamp after conversion with toLong.
            builder.setTimestamp(contactJSON.optString("id").toLong())
        }

        // mappingInfo → linked account
        if (!mainJSON.isNull("mappingInfo")) {
            // This runs after the account block, so when both keys are present the builder
            // receives the mapping entity last. That entity has an empty name and is marked synced
            // only for "PRIMARY".
            val mappingJSON = mainJSON.optJSONObject("mappingInfo")
            val mappingType = mappingJSON.optString("mappingType")
            val mappingId = mappingJSON.optString("mappingId").toLong()
            val createdTime = mappingJSON.optString("createdTime")
            val acc = AccountListEntity(
                accountId = mappingId, orgId = customerId, name = "", email = null,
                createdTime = createdTime)
            acc.isSynced = mappingType == "PRIMARY"
            builder.setEntity(acc)
        }

        return builder.build()
    }

    // =========================================================================
    // List/summary parsers
    // =========================================================================

    private fun parseAccount(
        mainJSON: JSONObject,
        customerId: Long
    ): RecordTarget? {
        // Reusing the detail parser gives the same id check and numeric parsing, and then only the
        // id, name and email are copied. The org id is customerId rather than the orgId in the
        // JSON, and createdTime is read again from the raw object.
        val accountDetailObject = parseAccountDetail(mainJSON, customerId) ?: return null

        val accountEntity = AccountListEntity(
            accountId = accountDetailObject.accountId,
            orgId = customerId,
            name = accountDetailObject.name,
            email = accountDetailObject.email,
            createdTime = mainJSON.optString("createdTime")
        )

        return RecordTarget.AccountTarget(accountEntity)
    }

    private fun parseContact(
        mainJSON: JSONObject,
        customerId: Long
    ): RecordTarget? {
        val jsonObject = parseContactDetail(mainJSON, customerId) ?: return null

        // Fields come from the parsed Contact. Secondary email is passed as null, and status takes
        // the contact's folderId, which the detail parser set from accountId through setFolderId.
        val contactEntity = ContactSummary(jsonObject.contactId, customerId, jsonObject.lastName, jsonObject.firstName, jsonObject.email,
            null, jsonObject.phone, type = jsonObject.type, photoUrl = jsonObject.photoUrl, fullName = jsonObject.fullName, status = jsonObject.folderId,
            mobile = jsonObject.mobile)

        return RecordTarget.ContactTarget(contactEntity)
    }

    private fun parseContactSummary(
        mainJSON: JSONObject,
        customerId: Long
    ): ContactSummary? {
        if (!mainJSON.has("id")) return null
        // The has check above ensures the id key exists, so the "0" default is unused. toLong runs
        // later, when the summary is built.
        val id: String = mainJSON.optString("id", "0")
        val lastName = mainJSON.optString("lastName")
        val firstName = if (!mainJSON.isNull("firstName")) mainJSON.optString("firstName") else null
        val email = if (!mainJSON.isNull("email")) mainJSON.optString("email") else null
        val secondaryEmail = if (!mainJSON.isNull("secondaryEmail")) mainJSON.optString("secondaryEmail") else null
        val phone = if (!mainJSON.isNull("phone")) mainJSON.optString("phone") else null
        val mobile = if (!mainJSON.isNull("mobile")) mainJSON.optString("mobile") else null
        val type = if (!mainJSON.isNull("type")) mainJSON.optString("type") else null
        val photoURL = if (!mainJSON.isNull("photoURL")) mainJSON.optString("photoURL") else null
        // fullName combines the nullable firstName with lastName.
        val fullName = CustomerUtils.buildFullName(firstName, lastName)

        // A missing accountId becomes "0", which gives 0L when the summary is built.
        val accountId = if (!mainJSON.isNull("accountId")) mainJSON.optString("accountId") else "0"
        var accountEntity: AccountListEntity? = null

        if (!mainJSON.isNull("account")) {
            val accountJSON = mainJSON.optJSONObject("account")

            if (accountJSON != null) {
                val accountName = accountJSON.optString("accountName")
                val recordID: Long = accountJSON.optString("id").toLong()
                val timestamp = accountJSON.optString("createdTime")
                accountEntity = AccountListEntity(
                    accountId = recordID, orgId = customerId, name = accountName, email = null,
                    createdTime = timestamp)

                accountEntity?.isSynced = true
            }
        }

        // When mappingInfo exists it replaces any entity built from account above. For example,
        // {"account":{...},"mappingInfo":{"mappingType":"PRIMARY","mappingId":"9"}} links the
        // summary to account 9 with an empty name and isSynced true.
        if (!mainJSON.isNull("mappingInfo")) {
            val mappingJSON = mainJSON.optJSONObject("mappingInfo")
            val mappingType = mappingJSON.optString("mappingType")
            val mappingId = mappingJSON.optString("mappingId").toLong()
            val createdTime = mappingJSON.optString("createdTime")
            accountEntity = AccountListEntity(
                accountId = mappingId, orgId = customerId, name = "", email = null,
                createdTime = createdTime)

            accountEntity?.isSynced = mappingType == "PRIMARY"
        }

        // Absent or null flags default to false. The local names differ from the keys they read:
        // isEndUser holds isSpam, isVerified holds isTrashed and isDangerous holds isDeleted.
        val isAnonymous = if (!mainJSON.isNull("isAnonymous")) mainJSON.optBoolean("isAnonymous") else false
        val isEndUser = if (!mainJSON.isNull("isSpam")) mainJSON.optBoolean("isSpam") else false
        val isVerified = if (!mainJSON.isNull("isTrashed")) mainJSON.optBoolean("isTrashed") else false
        val isDangerous = if (!mainJSON.isNull("isDeleted")) mainJSON.optBoolean("isDeleted") else false
        // flags are passed in the order isSpam, isDeleted, isTrashed, isAnonymous
        val contactEntity = ContactSummary(
            id.toLong(), customerId, lastName, firstName, email,
            secondaryEmail, phone, type, photoURL, fullName,
            accountId.toLong(), isEndUser, isDangerous, isVerified,
            isAnonymous, mobile, mainJSON.optString("createdTime"))

        // entity is set after construction rather than passed in, and it stays null when neither
        // account nor mappingInfo is present.
        contactEntity.entity = accountEntity
        return contactEntity
    }

    /**
     * Route summary parsing to the correct entity type.
     */
    private fun parseSummaryByModule(
        mainJSON: JSONObject,
        customerId: Long,
        module: Module
    ): RecordTarget? {
        // CONTACTS selects the contact summary parser, and every other module is read as an
        // account summary, matching the routing in parseDetailByModule.
        return when(module) {
            Module.CONTACTS -> {
                val customerEntity = parseContactSummary(mainJSON, customerId) ?: return null
                RecordTarget.ContactTarget(customerEntity)
            }
            else -> {
                val accountEntity = parseAccountSummary(mainJSON, customerId) ?: return null
                RecordTarget.AccountTarget(accountEntity)
            }
        }
    }

    private fun parseAccountSummary(
        mainJSON: JSONObject,
        customerId: Long
    ): AccountListEntity? {
        if (!mainJSON.has("id")) {
            return null
        }

        val accountName = mainJSON.optString("accountName")
        // mappingType is read from the top level of the summary object, not from a nested
        // mappingInfo as in the detail parser.
        val mappingType = if (!mainJSON.isNull("mappingType")) mainJSON.optString("mappingType") else null
        val emailAddress = if (!mainJSON.isNull("email")) mainJSON.optString("email") else null
        val recordID = mainJSON.optString("id").toLong()
        val timestamp = mainJSON.optString("createdTime")
        val accountEntity = AccountListEntity(
            accountId = recordID, orgId = customerId, name = accountName, email = emailAddress,
            createdTime = timestamp)

        // A null mappingType compares unequal to "PRIMARY", so a missing value marks the account
        // as unsynced.
        accountEntity.isSynced = mappingType == "PRIMARY"
        return accountEntity
    }

    /**
     * Stores the whole JSON object as text next to its numeric id, so the full record can be
     * parsed again later. ownerId is written to orgId.
     */
    fun toSyncItem(
        json: JSONObject,
        ownerId: Long,
        customerId: Long,
        module: Module,
    ): CustomerCRMDataEntity? {
        if (!json.has("id")) {
            return null
        }

        // The id must be numeric. For example, {"id":"42","name":"x"} gives crmCustomerId 42 and a
        // dataJSON holding the full serialized object.
        val crmId: Long = json.optString("id", "0").toLong()
        val jsonString = json.toString()

        return CustomerCRMDataEntity(
            customerId = customerId, crmCustomerId = crmId,
            orgId = ownerId, module = module,
            dataJSON = jsonString
        )
    }

    // =========================================================================
    // List parsers — parse a full JSON array by module
    // =========================================================================

    fun parseRecordList(
        jsonArray: JSONArray,
        customerId: Long,
        module: Module
    ): List<RecordTarget> {
        val entityList: MutableList<RecordTarget> = ArrayList()

        // optJSONObject returns null for an index that holds no object, so non-object entries are
        // skipped. Objects that the summary parsers reject for lacking an id are skipped as well.
        for (accountIndex in 0..jsonArray.length()) {
            val mainObject = jsonArray.optJSONObject(accountIndex)
            if (mainObject != null) {
                val entity = parseSummaryByModule(mainObject, customerId, module)
                if (entity != null) {
                    entityList.add(entity)
                }
            }
        }

        return entityList
    }

    // =========================================================================
    // Module statistics parser
    // =========================================================================

    fun toModuleStats(
        json: JSONObject,
        ownerId: Long,
        customerId: Long,
        recordId: Long,
        module: Module
    ): CustomerStatisticsEntity {
        // Happiness counts always appear under GOOD, BAD and OK. optInt gives 0 for a missing
        // count, so a response without customerHappiness yields all zeros.
        val topJSON = JSONObject()
        val happyJSON = json.optJSONObject("customerHappiness") ?: JSONObject()
        topJSON.put("GOOD", happyJSON.optInt("goodCount"))
        topJSON.put("BAD", happyJSON.optInt("badCount"))
        topJSON.put("OK", happyJSON.optInt("okCount"))

        val ticketJSON = JSONObject()
        // Ticket counts are added only when their key exists, so {"openTickets":4} gives
        // {"OPEN":4}, and a response without ticket keys gives "{}".
        if (json.has("openTickets")) ticketJSON.put("OPEN", json.optInt("openTickets"))
        if (json.has("totalTickets")) ticketJSON.put("ALL_TICKETS", json.optInt("totalTickets"))
        if (json.has("onholdTickets")) ticketJSON.put("ON_HOLD", json.optInt("onholdTickets"))
        if (json.has("overdueTickets")) ticketJSON.put("OVERDUE", json.optInt("overdueTickets"))
        if (json.has("spamTickets")) ticketJSON.put("SPAM", json.optInt("spamTickets"))

        val tickets = ticketJSON.toString()
        val ratings = topJSON.toString()
        // The arguments are placed as given: recordId goes into orgId, customerId into
        // departmentId and ownerId into customerId.
        return CustomerStatisticsEntity(
            orgId = recordId, departmentId = customerId,
            customerId = ownerId, module = module,
            ticketStatistics = tickets, ratingStatistics = ratings
        )
    }
}

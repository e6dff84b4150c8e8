/*
 * Gathers every value a ticket's properties screen shows and returns them as one
 * TicketPropertiesData. executeUseCase stores the request, then starts many repository calls at
 * once inside one coroutineScope. The calls hand their results back through this object's fields
 * and through locals captured by the async blocks. The AI configuration is awaited first, because
 * it decides whether tone and aspect insights are loaded on a refresh. Any failed contact or
 * account load is retried once with sync off, and TicketDetailBuilder then turns the gathered
 * pieces into the display rows.
 */
package app.insights

import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.isNullOrEmpty

import ai.GenerativeAIConfiguration
import app.access.PropertiesRepository
import app.customer.CustomerListModel
import app.customer.CustomerModel
import app.entity.RecordSource
import app.form.RecordLayout
import permissions.AccessContext
import app.properties.view.FieldFormatter
import app.section.view.ContactProperties
import app.section.view.CustomerHappinessRating
import app.section.view.KeyDetails
import app.section.view.TicketPropertiesData
import app.section.view.ZiaInsightsAspects
import app.section.view.ZiaInsightsState
import app.section.view.ZiaInsightsTone
import app.skills.Skills
import app.tags.Tags
import tickets.Ticket2 as Ticket

import ai.result.Result2 as Result
import usecase.TypedUseCase as UseCase

import kotlin.math.max

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Holds state for one run at a time. The fields below are written by the concurrent loaders and
 * read only after all of them have been awaited, so two overlapping executeUseCase calls on one
 * instance would share them.
 */
class TicketPropertiesUseCase constructor(
    private val propertiesRepository: PropertiesRepository
) : UseCase<TicketPropertiesUseCase.RequestValues, TicketPropertiesUseCase.ResponseValues>() {

    /**
     * Set from the contact detail result. It is not cleared at the start of executeUseCase, so
     * after a failed load it keeps the value from an earlier run.
     */
    private var layout: CustomerModel? = null
    /**
     * Built only when the contact detail result holds a ContactSource. It keeps any earlier value
     * when the result is another source or a failure.
     */
    private var caseProperties: ContactProperties? = null
    /**
     * Account name and website come from refreshLayout and are merged into caseProperties just
     * before the rows are built.
     */
    private var layoutName: String? = null
    private var websiteUrl: String? = null
    /**
     * Set by refreshLayout and loadCaseProperties on a Failure result. executeUseCase resets both
     * flags and checks them to decide the retries.
     */
    private var refreshFailed = false
    private var loadError = false
    /**
     * refreshLayout, loadCaseProperties and loadInsights read this, so they may run only after
     * executeUseCase has assigned it.
     */
    private lateinit var requestValues: RequestValues

    /**
     * Reads the locally stored copy of the ticket through the content resolver, matching ticket,
     * org and department ids. Only the first row is used. A null cursor or an empty result gives
     * null.
     */
    private fun getKeyDetails(ticketId: String, orgId: String, departmentId: String): KeyDetails? {
        AppConstants.appContext.contentResolver.query(
            SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI,
            null,
            "tickets.CASEID = ? AND tickets.PORTALID = ? AND tickets.DEPARTMENTID = ?",
            arrayOf(ticketId, orgId, departmentId),
            null
        ).use { cursor ->
            if (cursor != null) {
                // moveToFirst is false on an empty result, which leads to the null return below.
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column name is
                    // absent. The catch below then turns that into a null result instead of a
                    // crash.
                    try {
                        return KeyDetails(cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CASEID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("READSTATUS")),
                                cursor.getString(cursor.getColumnIndexOrThrow("DEPARTMENTID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("DEPARTMENT")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CLASSIFICATION")),
                                cursor.getString(cursor.getColumnIndexOrThrow("SUBJECT")),
                                cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")),
                                cursor.getString(cursor.getColumnIndexOrThrow("STATUS")),
                                cursor.getString(cursor.getColumnIndexOrThrow("PRODUCT_NAME")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CASEOWNERID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CASE_OWNER")),
                                cursor.getString(cursor.getColumnIndexOrThrow("OWNER_PHOTO_URL")),
                                cursor.getString(cursor.getColumnIndexOrThrow("DUE_DATE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("PRIORITY")),
                                cursor.getString(cursor.getColumnIndexOrThrow("MODE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY")),
                                cursor.getString(cursor.getColumnIndexOrThrow("SUB_CATEGORY")),
                                cursor.getString(cursor.getColumnIndexOrThrow("ISESCALATED")),
                                cursor.getString(cursor.getColumnIndexOrThrow("ISOVERDUE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("AGENTRESPONSETIME")),
                                cursor.getString(cursor.getColumnIndexOrThrow("PHONE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CLOSEDTIME")),
                                cursor.getString(cursor.getColumnIndexOrThrow("ONHOLDTIME")),
                                cursor.getString(cursor.getColumnIndexOrThrow("TEAM_ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("TEAM_NAME")),
                                cursor.getString(cursor.getColumnIndexOrThrow("TIME_TO_RESPOND")),
                                cursor.getString(cursor.getColumnIndexOrThrow("STATUS_TYPE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("WEB_URL")),
                                cursor.getString(cursor.getColumnIndexOrThrow("IS_ARCHIVED")),
                                cursor.getString(cursor.getColumnIndexOrThrow("language")),
                                cursor.getString(cursor.getColumnIndexOrThrow("SOURCE_TYPE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("SOURCE_APP_PHOTO_URL")),
                                cursor.getString(cursor.getColumnIndexOrThrow("IS_TICKET_SHARED")),
                                cursor.getString(cursor.getColumnIndexOrThrow("HAS_SCHEDULED_REPLY")),
                                cursor.getString(cursor.getColumnIndexOrThrow("BLUEPRINT_ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("BLUEPRINT_CURRENT_VALUE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("BLUEPRINT_DUE_DATE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("BLUEPRINT_STRICT_MODE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("IS_ASSIGN_IN_STRICT_MODE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("BLUEPRINT_DETAILS")))
                    } catch (e: Exception) {
                        // a row with missing columns yields no key details
                    }
                }
            }
        }
        // Reached on a null cursor, no rows, or a caught exception. `use` has already closed the
        // cursor by this point.
        return null
    }

    /**
     * Method used to get the Maximum happiness level for the Contact
     *
     * @param good         Good-level ratings of the user
     * @param bad          Bad-level ratings of the user
     * @param satisfaction Happiness-level of the user
     *
     * @return State and value of the highest level, or null when all are zero or a value can't be parsed
     * */
    private fun parseMaxLevel(good: String?, bad: String?, satisfaction: String?): CustomerHappinessRating? {
        try {
            // Null or empty strings count as 0. Non-numeric text makes toInt throw
            // NumberFormatException, and the catch then returns null.
            var goodLevelValue = if (isNullOrEmpty(good) || good == null) 0 else good.toInt()
            val badLevelValue = if (isNullOrEmpty(bad) || bad == null) 0 else bad.toInt()
            val happinessLevelValue = if (isNullOrEmpty(satisfaction) || satisfaction == null) 0 else satisfaction.toInt()
            // All three at zero means there is no rating to show, so the caller gets null rather
            // than a zero-valued rating.
            if (goodLevelValue == 0 && happinessLevelValue == 0 && badLevelValue == 0) return null
            // Worked example: good=3, bad=5, satisfaction=2 gives ratingValue 5, which matches
            // bad, so the result is state 1 with value 5.
            val ratingValue = max(goodLevelValue, max(badLevelValue, happinessLevelValue))
            // 0 = good, 1 = bad, 2 = happiness
            var ratingState = 0
            // Ties are settled by check order. Bad wins first, then happiness, then good. For
            // example, good=4, bad=4 gives state 1, and good=4, satisfaction=4, bad=1 gives state
            // 2.
            if (ratingValue == badLevelValue) {
                ratingState = 1
                // goodLevelValue is reused to carry the winning value into the result.
                goodLevelValue = badLevelValue
            } else if (ratingValue == happinessLevelValue) {
                ratingState = 2
                goodLevelValue = happinessLevelValue
            }

            // When neither branch matched, the maximum is the good value, so state 0 goes out with
            // the original good count.
            return CustomerHappinessRating(ratingState, goodLevelValue)
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Each async block below runs concurrently in this scope. Results come back either as awaited
     * values or as writes to the captured locals, which are read only after the awaits.
     */
    override suspend fun executeUseCase(requestValues: RequestValues): Result<ResponseValues> {
        this.requestValues = requestValues
        // Clears the retry flags left from the previous run before any loader can set them again.
        refreshFailed = false
        loadError = false
        var ticketData: Ticket? = null
        var recordLayout: RecordLayout? = null
        var contactSecondaryContacts: List<CustomerListModel>? = null
        var linkedContactFlag: Boolean? = null
        var tags: List<Tags>? = null
        var ziaInsightsData: ZiaInsightsState? = null
        var sentimentAnalysisAvailable = false
        var fullRefresh = true
        var tagMap: Map<String, Any?>? = null
        return coroutineScope {
            // Start with loading the properties
            val deferredCaseProperties = async {
                // A null profilePermission is treated as viewable, so limited info applies only
                // when canView() returns false.
                val showLimitedInfoAlone = !(requestValues.profilePermission?.canView() ?: true)
                // contactRefreshSection forces a sync even when isRefresh is false.
                loadCaseProperties(requestValues.isRefresh || requestValues.contactRefreshSection, showLimitedInfoAlone)
            }
            val deferredTagsForRecord = async {
                // With no layoutId there are no record tags to fetch, and tagMap stays null.
                if (requestValues.layoutId == null) {
                    return@async null
                }
                // fullRefresh is a local that starts true on each call and is read here before
                // being cleared, so doRefresh matches isRefresh.
                val doRefresh = fullRefresh && requestValues.isRefresh
                val tagsList = propertiesRepository.fetchTicketComments(
                    requestValues.orgId,
                    requestValues.layoutId,
                    requestValues.departmentId,
                    doRefresh
                )
                if (requestValues.isRefresh) {
                    fullRefresh = false
                }
                // The returned list, or an empty list when it is null, is passed on to fetch the
                // matching module records, which become tagMap.
                tagMap = propertiesRepository.fetchCustomModuleRecords(
                    tagsList.orEmpty(),
                    requestValues.orgId,
                    requestValues.layoutId,
                    requestValues.departmentId
                )
            }
            val deferredLayout = async {
                refreshLayout(requestValues.isRefresh || requestValues.contactRefreshSection)
            }
            val deferredTagsResponse = async {
                // A Failure leaves tags null, and the tag row is then built from null.
                when (val tagsResponse = propertiesRepository.fetchTicketTags(
                    requestValues.orgId,
                    requestValues.entityId,
                    requestValues.departmentId,
                    requestValues.isRefresh
                )) {
                    is Result.Failure -> {
                    }
                    is Result.Success -> {
                        tags = tagsResponse.data.tags
                    }
                }
            }
            // This result is read by position: it is index 3 of both awaitAll lists below.
            val deferredTicketData = async {
                propertiesRepository.fetchTicketList(
                    requestValues.departmentId,
                    requestValues.orgId,
                    requestValues.entityId,
                    requestValues.isRefresh
                )
            }
            val deferredAiConfigurations = async {
                when (val aiConfigsResult = propertiesRepository.fetchGenerativeAiConfig(requestValues.orgId)) {
                    is Result.Success -> {
                        // Only the entry named "sentiment" is read. Its status decides whether
                        // insights are loaded on a refresh. If the name appears twice, the last
                        // one wins.
                        for (record in aiConfigsResult.data.configurationList as List<GenerativeAIConfiguration>) {
                            when (record.configurationName) {
                                "sentiment" ->
                                    sentimentAnalysisAvailable = record.configurationStatus
                            }
                        }
                    }
                    is Result.Failure -> {
                    }
                }
            }
            // The Boolean result sits at index 2 of both awaitAll lists.
            val deferredLinkedContactFlag = async {
                propertiesRepository.checkImChannelActive(
                    requestValues.orgId,
                    requestValues.contactId,
                    requestValues.isRefresh
                )
            }
            val deferredLayoutData = async {
                if (requestValues.layoutId == null) {
                    return@async null
                }
                // The layout data is synced only when both isRefresh and doLayoutRefresh are true.
                val doRefresh = requestValues.isRefresh && requestValues.doLayoutRefresh
                recordLayout = propertiesRepository.fetchTicketData(
                    requestValues.departmentId,
                    requestValues.entityId, requestValues.layoutId,
                    requestValues.orgId,
                    doRefresh
                )
            }
            // A captured local written by the async block. It is safe to read only after the
            // awaitAll below has finished.
            var recordAccessLevel: String? = null
            val deferredRecordAccessLevel = async {
                recordAccessLevel = propertiesRepository.fetchRelatedRecords(
                    requestValues.orgId,
                    requestValues.departmentId,
                    requestValues.entityId
                )
            }
            // The AI configuration must finish before the branch below, because
            // sentimentAnalysisAvailable decides whether insights are loaded.
            awaitAll(deferredAiConfigurations)
            awaitAll(deferredCaseProperties)
            // Starts only after case properties have finished, so it never overlaps the first
            // contact detail load.
            val deferredLinkedSecondaryContacts = async {
                val linkedSecondaryContacts =
                    propertiesRepository.fetchSecondaryContacts(requestValues.orgId, requestValues.entityId)
                if (linkedSecondaryContacts is Result.Success) {
                    // A Failure leaves contactSecondaryContacts null.
                    contactSecondaryContacts = linkedSecondaryContacts.data.secondaryContacts as List<CustomerListModel>
                }
            }
            // Now fetch rest of the properties
            val results = if (!requestValues.isRefresh || !sentimentAnalysisAvailable) {
                // Awaiting a deferred that has already finished, such as case properties, just
                // returns its value again.
                awaitAll(
                    deferredCaseProperties,
                    deferredLayout,
                    deferredLinkedContactFlag,
                    deferredTicketData,
                    deferredLinkedSecondaryContacts,
                    deferredTagsResponse,
                    deferredLayoutData,
                    deferredTagsForRecord,
                    deferredRecordAccessLevel
                )
            } else {
                // The insights job is placed after index 3, so the index reads below stay valid in
                // both branches.
                awaitAll(
                    deferredCaseProperties,
                    deferredLayout,
                    deferredLinkedContactFlag,
                    deferredTicketData,
                    deferredLinkedSecondaryContacts,
                    deferredTagsResponse,
                    deferredLayoutData,
                    deferredTagsForRecord,
                    async { ziaInsightsData = loadInsights() },
                    deferredRecordAccessLevel
                )
            }
            // Safe casts leave null when a slot holds some other type.
            ticketData = results[3] as? Ticket
            linkedContactFlag = results[2] as? Boolean
            var skills: List<Skills>? = null
            // Runs after every parallel job has finished, and this call waits for it before
            // continuing.
            awaitAll(async {
                skills = propertiesRepository.fetchByQuery(requestValues.entityId.toString())
            })

            // The ids are passed as decimal strings to match the stored columns.
            val keyDetails = getKeyDetails(
                requestValues.entityId.toString(),
                requestValues.orgId.toString(),
                requestValues.departmentId.toString())
            // Retries once after the parallel loads with sync off, using the same limited-info
            // rule as the first load.
            if (loadError)
            {
                // Repeats the contact load without syncing. If that also fails, loadError stays
                // set and caseProperties keeps any earlier value.
                async { loadCaseProperties(false, !(requestValues.profilePermission?.canView() ?: true)) }.await()
            }
            if(refreshFailed){
                // Repeats the account load without syncing. A second failure leaves the account
                // name and website as they were.
                async { refreshLayout(false) }.await()
            }
            // recordAccessLevel and recordLayout may still be null here when their fetch returned
            // null or was skipped for lack of a layoutId.
            val recordPropertiesBuilder = TicketDetailBuilder(
                FieldFormatter(),
                requestValues.orgId,
                recordAccessLevel,
                recordLayout
            )
            // Null when no ContactSource has been loaded. Otherwise the account name and website
            // found by refreshLayout are copied in.
            val caseProperties = this@TicketPropertiesUseCase.caseProperties?.copy(accountName = layoutName, accountWebsite = websiteUrl)
            // Tags are ordered by tadId before being reduced to their names.
            val tagList = tags?.sortedBy { it.tadId }?.map { it.tagName }
            val skillList = skills?.map { it.skillName }
            return@coroutineScope Result.Success(
                ResponseValues(
                    TicketPropertiesData(
                        layout,
                        ziaInsightsData,
                        recordPropertiesBuilder.buildDetailRows(
                            caseProperties,
                            keyDetails,
                            tagList,
                            skillList,
                            linkedContactFlag,
                            requestValues.profilePermission?.canEdit() ?: false,
                            contactSecondaryContacts,
                            ticketData?.ticketNumber ?: "",
                            requestValues.entityId.toString(),
                            requestValues.departmentId.toString(),
                            ticketData,
                            tagMap
                        ),
                        sentimentAnalysisAvailable
                    )
                )
            )
        }
    }

    /**
     * Fetches the account customer with the given sync flag. On success it sets layoutName, and
     * websiteUrl from the field named "website". On failure it sets refreshFailed for the retry in
     * executeUseCase.
     */
    suspend fun refreshLayout(shouldSync: Boolean) {
        val customerDetailsResult = propertiesRepository.fetchAccountCustomer(
            requestValues.orgId,
            requestValues.accountId,
            requestValues.departmentId,
            shouldSync
        )
        // The repository result can be null, and that case changes nothing, not even
        // refreshFailed.
        when(customerDetailsResult){
            is Result.Success -> {
                val customer = customerDetailsResult.data.customer
                layoutName = customer.name
                customer.fields.forEach { field ->
                    if (field.name == "website") {
                        websiteUrl = field.description.toString()
                    }
                }
            }
            is Result.Failure -> {
                refreshFailed = true
            }
            null -> {}
        }

    }

    /**
     * Loads the contact detail and stores both the customer layout and the ContactProperties in
     * fields. On failure it sets loadError instead, which executeUseCase checks for its single
     * retry.
     */
    suspend fun loadCaseProperties(sync: Boolean, showLimitedInfoAlone: Boolean){
        val caseDetailsResult = propertiesRepository.fetchContactDetail(
            requestValues.orgId,
            requestValues.contactId,
            requestValues.departmentId,
            sync
        )
        when(caseDetailsResult){
            is Result.Failure -> {
                loadError = true
            }
            is Result.Success -> {
                layout = caseDetailsResult.data.customer
                val caseDetails = caseDetailsResult.data.customerEntity
                when(caseDetails) {
                    is RecordSource.ContactSource -> {
                        val contact = caseDetails.contact
                        // A null first name gives just the last name. For example, "Ann" and "Lee"
                        // become "Ann Lee".
                        val name = (contact.firstName?.let { "$it " } ?: "") + contact.lastName
                        // With limited info, the happiness rating, the active flag and the
                        // secondary email are hidden. Name, email and phones are still shown.
                        val happinessRating = when(showLimitedInfoAlone) {
                            true -> null
                            false -> parseMaxLevel(contact.ratingText, contact.ratingDetail, contact.ratingLabel)
                        }
                        val verified = contact.verified
                        // The match ignores case, so "Paid User" also counts as paying.
                        val payingCustomer = contact.type.equals("paid user", true)
                        val customerActive = when(showLimitedInfoAlone) {
                            true -> false
                            false -> contact.active
                        }
                        val email = contact.email.toString()
                        val secondaryEmail = when(showLimitedInfoAlone) {
                            true -> null
                            false -> contact.secondaryEmail
                        }
                        val phone = contact.phone
                        val mobilePhone = contact.mobile
                        // Account name and website start as null and are filled in later by
                        // executeUseCase from refreshLayout's results.
                        caseProperties = ContactProperties(
                            name,
                            caseDetailsResult.data.customer.layoutId,
                            happinessRating,
                            verified,
                            payingCustomer,
                            customerActive,
                            accountName = null,
                            email,
                            secondaryEmail,
                            phone,
                            mobilePhone,
                            accountWebsite = null
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Fetches tone and aspects concurrently. It returns a failure only when both fail. Otherwise
     * any part that failed becomes empty strings or empty lists.
     */
    suspend fun loadInsights(): ZiaInsightsState {
        return coroutineScope {
            val results = awaitAll(
                async {
                    propertiesRepository.fetchZiaInsightsTone(requestValues.orgId.toString(), requestValues.entityId.toString())
                },
                async {
                    propertiesRepository.fetchZiaInsightsAspects(requestValues.orgId.toString(), requestValues.entityId.toString())
                }
            )
            // The casts follow the order of the two async blocks above: tone at index 0, aspects
            // at index 1.
            val tone = results[0] as Result<ZiaInsightsTone>
            val aspects = results[1] as Result<ZiaInsightsAspects>
            when {
                // When both fail, only the tone error is reported.
                tone is Result.Failure && aspects is Result.Failure ->
                    ZiaInsightsState.ZiaInsightsFailure(tone.error)
                else -> {
                    // Empty strings stand for tone data when only the aspects call succeeded.
                    var ziaTone = ""
                    var ziaTonalIntensity = ""
                    if (tone is Result.Success) {
                        ziaTone = tone.data.tone
                        ziaTonalIntensity = tone.data.text
                    }

                    val ziaNeutralAspects =
                        if (aspects is Result.Success) {
                            aspects.data.neutralAspects
                        } else emptyList()
                    val ziaPositiveAspects =
                        if (aspects is Result.Success) {
                            aspects.data.positiveAspects
                        } else emptyList()
                    val ziaNegativeAspects =
                        if (aspects is Result.Success) {
                            aspects.data.negativeAspects
                        } else emptyList()
                    // ZiaInsightsAspects takes neutral, then negative, then positive, which
                    // differs from the order the lists were built in.
                    val ziaInsightsData = ZiaInsightsState.ZiaInsightsSuccess(
                        ZiaInsightsTone(ziaTone, ziaTonalIntensity),
                        ZiaInsightsAspects(ziaNeutralAspects, ziaNegativeAspects, ziaPositiveAspects)
                    )
                    ziaInsightsData
                }
            }
        }
    }

    /**
     * Wraps the assembled properties so the use case returns a single ResponseValue.
     */
    data class ResponseValues(
        val propertiesData: TicketPropertiesData
    ) : UseCase.ResponseValue

    /**
     * accountId and layoutId may be null. A null layoutId skips both the record tags and the
     * layout data, and isRefresh controls syncing on most fetches.
     */
    data class RequestValues(
        val orgId: Long,
        val contactId: Long,
        val accountId: Long?,
        val departmentId: Long,
        val isRefresh: Boolean,
        val layoutId: Long?,
        val entityId: Long,
        val doLayoutRefresh: Boolean,
        val contactRefreshSection: Boolean,
        val profilePermission: AccessContext?
    ) : UseCase.RequestValues

}

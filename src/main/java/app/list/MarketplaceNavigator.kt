/*
 * Turns extension widget actions into screen launches. handleWidgetAction maps a ticket widget
 * property to a ticket sub-screen, or closes the current screen with a result. openWidget maps a
 * payload's entity and page to a detail, edit, lookup or form screen. Several routes first fetch
 * org permissions through an OrgPermissionCache callback, then build the Intent inside that
 * callback. Each launch goes through startOnUiThread, which runs on the activity's UI thread and
 * applies a slide transition. Ticket extras such as isSpamTicket, strictMode, ticketDetailUpdate
 * and lockedTime are read from the parent Intent and carried forward, and a JSON preference map
 * records per-location download flags.
 */
package app.list

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callbacks2.AbstractProgressCallback
import app.core3.WafManager
import app.json.JsonPreferenceStore
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.utils.ZDWidgetData
import com.zoho.support.R
import com.zoho.support.activities.view.ActivitiesListActivity
import com.zoho.support.activities.view.ActivityDetailView
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.events.views.EventFormActivity
import com.zoho.support.lookup.view.LookupFormActivity
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity
import com.zoho.support.module.tickets.TicketAddResolutionActivity
import com.zoho.support.module.tickets.details.TicketDetailsInformationActivity
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.task.view.TaskFormActivity
import com.zoho.support.tickets.view.ApprovalActivity
import com.zoho.support.tickets.view.TicketFormActivity
import com.zoho.support.timeentry.view.TimeEntryListActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.OrgLevelPreferences
import com.zoho.support.util.OrgPermissionCache
import com.zoho.support.view.DetailViewActivity
import entity.PortalEditions
import network.ApprovalDetailFragment

/**
 * Has no state of its own apart from the self reference, so every call depends only on its
 * arguments, the permission cache and stored preferences.
 */
object MarketplaceNavigator {
    /** The navigator itself, as its callers reach it (MarketplaceNavigator.instance). */
    @JvmField
    val instance: MarketplaceNavigator = this

    /**
     * Dispatches on widgetData.property, and an unknown property is ignored. In the
     * permission-gated branches nothing happens at all, not even a toast, when the callback
     * delivers null preferences or null profilePermissions. The analytics event in those branches
     * fires only after that check passes.
     */
    fun handleWidgetAction(orgId: String?, deptId: String?, caseId: String?, parentIntent: Intent?,
                           returnIntent: Intent?, widgetData: ZDWidgetData, activity: Activity?) {
        // A null case id or the literal "0" means there is no ticket context, so every property is
        // dropped here, including the ones that only finish the activity.
        if (caseId == null || caseId == "0") return
        val property = widgetData.property
        when (property) {
            "ticket.timeEntry" -> {
						// Time entries open only if time entry permission level 1 is present.
						// Otherwise a "view" toast names the ticket.timeEntry label.
						OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
                    override fun onResult(`object`: Any?) {
                        val preferences = `object` as OrgLevelPreferences?
                        if (preferences != null && preferences.profilePermissions != null) {
                            Analytics.trackEvent(600)
                            val permissionEntity = preferences.profilePermissions
                            if (permissionEntity!!.hasTimeEntryPermission(1)) {
                                openTimeEntries(orgId, caseId, deptId, activity, parentIntent)
                            } else {
                                showNoPermission("view", property, activity)
                            }
                        }
                    }
                })
            }
            "ticket.history" -> {
								// Takes no permission check here, because openTicketInfoPage
								// fetches permissions itself and launches only when they are
								// available.
								Analytics.trackEvent(608)
								openTicketInfoPage(orgId, activity, parentIntent?.extras, TicketDetailsInformationActivity.Page.HISTORY)
            }
            "ticket.events" -> {
										// Events needs event permission level 1. Tasks is then
										// added to the modules list as a second entry only if task
										// level 1 is also present. With both, openActivities gets
										// modules [EVENTS, TASKS] with EVENTS selected.
										OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
                    override fun onResult(`object`: Any?) {
                        val permissions = `object` as OrgLevelPreferences?
                        if (permissions != null && permissions.profilePermissions != null) {
                            val entity = permissions.profilePermissions
                            if (entity!!.hasEventPermission(1)) {
																Analytics.trackEvent(873)
																val tags = ArrayList<String>()
                                tags.add(Module.EVENTS.name)
																val entityForPermission = permissions.profilePermissions
                                if (entityForPermission!!.hasTaskPermission(1)) tags.add(Module.TASKS.name)
                                openActivities(orgId, caseId, deptId, activity, parentIntent, Module.EVENTS, tags)
                            } else {
                                showNoPermission("view", property, activity)
                            }
                        }
                    }
                })
            }
            "ticket.task" -> {
								OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
                    override fun onResult(`object`: Any?) {
                        val permissions = `object` as OrgLevelPreferences?
                        if (permissions != null && permissions.profilePermissions != null) {
                            Analytics.trackEvent(599)
                            val entity = permissions.profilePermissions
                            if (entity!!.hasTaskPermission(1)) {
                                // Mirror of the events branch with the order reversed. With both
                                // permissions the list is [TASKS, EVENTS] and TASKS is selected,
                                // while without event permission it is just [TASKS].
                                val tags = ArrayList<String>()
                                tags.add(Module.TASKS.name)
																val entityForPermission = permissions.profilePermissions
                                if (entityForPermission!!.hasEventPermission(1)) tags.add(Module.EVENTS.name)
                                openActivities(orgId, caseId, deptId, activity, parentIntent, Module.TASKS, tags)
                            } else {
                                showNoPermission("view", property, activity)
                            }
                        }
                    }
                })
            }
            "ticket.conversation" -> if (parentIntent?.getBooleanExtra("isFromBlueprintActivity", false) == true) return else {
                Analytics.trackEvent(609)
                // The calling ticket screen shows the conversation once this one closes
                var returnIntentNew = returnIntent
                // Reusing the caller's returnIntent keeps any extras it already holds, and a fresh
                // Intent is used only when none was passed.
                if (returnIntentNew == null) returnIntentNew = Intent()
                returnIntentNew.putExtra("showConversation", true)
                returnIntentNew.putExtra("closeActivity", true)
                // With a null activity neither the result nor finish happens, so the conversation
                // request is lost silently.
                activity?.setResult(Activity.RESULT_OK, returnIntentNew)
                activity?.finish()
            }
            "ticket.suggestedArticles" -> {
                OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
                    override fun onResult(`object`: Any?) {
                        val permissions = `object` as OrgLevelPreferences?
                        if (permissions != null && permissions.profilePermissions != null) {
                            Analytics.trackEvent(598)
                            // A spam ticket is handled like missing article permission and gets
                            // the same "view" denied toast, even when article permission exists.
                            if (!isSpamTicket(parentIntent) && permissions.profilePermissions!!.hasArticlePermission(1)) {
                                openTicketInfoPage(orgId, activity, parentIntent?.extras, TicketDetailsInformationActivity.Page.ARTICLES)
                            } else {
                                showNoPermission("view", property, activity)
                            }
                        }
                    }
                })
            }
            "ticket.approval" -> {
								openApproval(orgId, caseId, deptId, activity, parentIntent)
            }
            "ticket.resolution" -> {
								openResolution(orgId, caseId, deptId, activity, parentIntent)
            }
            "ticket.threads" -> if (parentIntent?.getBooleanExtra("isFromBlueprintActivity", false) == true) return else {
                Analytics.trackEvent(610)
                var returnIntentNew = returnIntent
                if (returnIntentNew == null) returnIntentNew = Intent()
                returnIntentNew.putExtra("closeActivity", true)
                returnIntentNew.putExtra("showOnlyThreads", true)
                activity?.setResult(Activity.RESULT_OK, returnIntentNew)
                activity?.finish()
            }
            "ticket.attachments" -> {
								openAttachments(orgId, caseId, activity, parentIntent)
            }
            "ticket.timeline" -> {
								Analytics.trackEvent(601)
								openTicketInfoPage(orgId, activity, parentIntent?.extras, TicketDetailsInformationActivity.Page.TIMELINE)
            }
        }
    }

    /**
     * Ids are parsed with String.toLong, so a non-numeric caseId or orgId throws
     * NumberFormatException before anything launches, while a null id is passed as a null Long.
     */
    private fun openAttachments(orgId: String?, caseId: String?, activity: Activity?, parentIntent: Intent?) {
				Analytics.trackEvent(612)
				val intent = Intent(activity, AttachmentsBrowserActivity::class.java)
        intent.putExtra("entityId", caseId?.toLong())
        intent.putExtra("orgId", orgId?.toLong())
        intent.putExtra("isReadOnly", isSpamTicket(parentIntent))
        val validateBlueprints = parentIntent?.getStringExtra("strictMode")
        // strictMode arrives as one string, and attachments are strict when it contains
        // "ATTACHMENT". For example, "ATTACHMENT,APPROVAL" makes both this and openApproval
        // strict, while a missing extra gives false.
        val validate = if (validateBlueprints == null) false else validateBlueprints.contains("ATTACHMENT")
        intent.putExtra("strictMode", validate)
        intent.putExtra("isAddItemIntent", false)
        intent.putExtra("ticketDetailUpdate", parentIntent?.getBooleanExtra("ticketDetailUpdate", false))
        copyLockedTime(parentIntent, intent)
        startOnUiThread(intent, activity)
    }

    /**
     * No analytics event is tracked here, because the ticket.timeEntry branch tracks it before
     * calling. Spam tickets open read-only.
     */
    private fun openTimeEntries(orgId: String?, caseId: String?, deptId: String?, activity: Activity?, parentIntent: Intent?) {
        val intent = Intent(activity, TimeEntryListActivity::class.java)
        intent.putExtra("orgId", orgId?.toLong())
        intent.putExtra("entityId", caseId?.toLong())
        intent.putExtra("departmentId", deptId?.toLong())
        intent.putExtra("isReadOnly", isSpamTicket(parentIntent))
        copyLockedTime(parentIntent, intent)
        startOnUiThread(intent, activity)
    }

    /**
     * Unlike the other openers, missing org, case and department ids become 0L instead of null.
     * Account and contact ids are copied only when the parent extra is non-empty, and they are
     * parsed with toLong, which throws on non-numeric text.
     */
    private fun openActivities(orgId: String?, caseId: String?, deptId: String?, activity: Activity?, parentIntent: Intent?,
                               module: Module, modules: ArrayList<String>) {
        val intent = Intent(activity, ActivitiesListActivity::class.java)
        intent.putExtra("orgId", orgId?.toLong() ?: 0L)
        intent.putExtra("entityId", caseId?.toLong() ?: 0L)
        intent.putExtra("departmentId", deptId?.toLong() ?: 0L)
        intent.putExtra("selectedModule", module.name)
        intent.putExtra("modules", modules)
        intent.putExtra("isReadOnly", isSpamTicket(parentIntent))
        if (parentIntent != null && !parentIntent.getStringExtra("ACCOUNTID").isNullOrEmpty()) {
            intent.putExtra("accountId", parentIntent.getStringExtra("ACCOUNTID")!!.toLong())
        }
        if (parentIntent != null && !parentIntent.getStringExtra("CONTACTID").isNullOrEmpty()) {
            intent.putExtra("contactId", parentIntent.getStringExtra("CONTACTID")!!.toLong())
            // The contact name comes from the parent extra keyed "Contact Name", with a space, and
            // is passed even when that extra is absent.
            intent.putExtra("contactName", parentIntent.getStringExtra("Contact Name"))
        }
        copyLockedTime(parentIntent, intent)
        startOnUiThread(intent, activity)
    }

    /**
     * With a null activity nothing launches and no error is raised. This lets permission
     * callbacks, which may return off the UI thread, start screens from the UI thread.
     */
    fun startOnUiThread(intent: Intent, activity: Activity?) {
				activity?.runOnUiThread { startWithTransition(activity, intent) }
    }

    /**
     * Unlike openAttachments, the ids go out as raw strings, and the department uses the lowercase
     * key "departmentid". Strict mode is true only when the parent strictMode string contains
     * "APPROVAL".
     */
    private fun openApproval(orgId: String?, caseId: String?, deptId: String?, activity: Activity?, parentIntent: Intent?) {
				Analytics.trackEvent(611)
				val intent = Intent(activity, ApprovalActivity::class.java)
        intent.putExtra("orgId", orgId)
        intent.putExtra("entityId", caseId)
        intent.putExtra("departmentid", deptId)
        val validateBlueprints = parentIntent?.getStringExtra("strictMode")
        val validate = if (validateBlueprints == null) false else validateBlueprints.contains("APPROVAL")
        intent.putExtra("strictMode", validate)
        intent.putExtra("ticketDetailUpdate", parentIntent?.getBooleanExtra("ticketDetailUpdate", false))
        copyLockedTime(parentIntent, intent)
        startOnUiThread(intent, activity)
    }

    /**
     * The parent strictMode string is forwarded unchanged here, not reduced to a boolean as in
     * openApproval. The parent's Resolution text is passed along as well.
     */
    private fun openResolution(portalId: String?, caseId: String?, deptId: String?, activity: Activity?, parentIntent: Intent?) {
				Analytics.trackEvent(611)
				val intent = Intent(activity, TicketAddResolutionActivity::class.java)
        intent.putExtra("portalid", portalId)
        intent.putExtra("departmentid", deptId)
        intent.putExtra("caseid", caseId)
        intent.putExtra("strictMode", parentIntent?.getStringExtra("strictMode"))
        intent.putExtra("Resolution", parentIntent?.getStringExtra("Resolution"))
        // ticketDetailUpdate is true only if the ticket is not spam and the parent allowed edits.
        val isStatusChecked = !isSpamTicket(parentIntent) && parentIntent?.getBooleanExtra("ticketDetailUpdate", false) == true
        intent.putExtra("ticketDetailUpdate", isStatusChecked)
        copyLockedTime(parentIntent, intent)
        startOnUiThread(intent, activity)
    }

    /**
     * Returns false for a null Intent or a missing extra, so an unknown ticket is treated as not
     * spam.
     */
    private fun isSpamTicket(parentIntent: Intent?): Boolean {
        var isSpam = false
        if (parentIntent != null) {
            isSpam = parentIntent.getBooleanExtra("isSpamTicket", false)
        }
        return isSpam
    }

    /**
     * Copies lockedTime only when it is non-empty, so the target screen sees the extra absent
     * rather than as an empty string.
     */
    private fun copyLockedTime(parentIntent: Intent?, intent: Intent?) {
        val lockedTime = parentIntent?.getStringExtra("lockedTime")
        if (!lockedTime.isNullOrEmpty()) {
            intent?.putExtra("lockedTime", lockedTime)
        }
    }

    /**
     * All parent extras are copied first, so the later puts override any same-named parent keys.
     * The parent's ticketDetailUpdate is replaced by canEditTicket. If permissions come back null,
     * nothing launches and no toast appears.
     */
    private fun openTicketInfoPage(orgId: String?, activity: Activity?, extras: Bundle?, page: TicketDetailsInformationActivity.Page) {
				val intent = Intent(activity, TicketDetailsInformationActivity::class.java)
				if (extras != null) {
            intent.putExtras(extras)
        }
        intent.putExtra("showMarketPlace", false)
        intent.putExtra("Page", page)
        OrgPermissionCache.getOrgPermissions(orgId, object : AbstractProgressCallback() {
            override fun onResult(`object`: Any?) {
                val preferences = `object` as OrgLevelPreferences?
                if (preferences != null && preferences.profilePermissions != null) {
                    intent.putExtra("hasArticlePermission", preferences.profilePermissions!!.hasArticlePermission(1))
                    intent.putExtra("ticketDetailUpdate", preferences.profilePermissions!!.canEditTicket())
                    startOnUiThread(intent, activity)
                }
            }
        })
    }

    /**
     * overridePendingTransition has to follow startActivity to take effect on that launch.
     */
    private fun startWithTransition(activity: Activity, intent: Intent) {
				activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit)
    }

    /**
     * Removes the whole stored map, so afterwards isLocationNotDownloaded returns true for every
     * location.
     */
    fun clearDownloadedLocations() {
        AppUtils.removePreference("downloadedExtensionLocationDetails")
    }

    /**
     * Keys are location_appId_orgId, with a missing id written as 0. For example, location "L",
     * appId null and orgId "5" give "L_0_5". Any exception from loading, putting or saving is
     * swallowed, so a failed call leaves no trace.
     */
    fun saveLocationFlag(location: String, orgId: String?, appId: String?, isDownloaded: Boolean) {
        try {
						val downloadedLocations = JsonPreferenceStore.loadJson("downloadedExtensionLocationDetails")
            // Missing ids are stored as 0 in the key
            val storeKey = location + "_" + (appId ?: 0) + "_" + (orgId ?: 0)
            downloadedLocations.put(storeKey, isDownloaded)
						JsonPreferenceStore.saveJson("downloadedExtensionLocationDetails", downloadedLocations)
        } catch (e: Exception) {}
    }

    /**
     * Builds the key from location.key, deptId and orgId, with null parts becoming "" or 0. It
     * returns false only when that key is stored as true. An absent key, a stored false or any
     * exception all give true.
     */
    fun isLocationNotDownloaded(location: ZDExtensionLocation?, orgId: String?, deptId: String?): Boolean {
        try {
						val downloadedLocations = JsonPreferenceStore.loadJson("downloadedExtensionLocationDetails")
            val storeKey = (location?.key ?: "") + "_" + (deptId ?: 0) + "_" + (orgId ?: 0)
            // The key is rebuilt inline with the same expression, so it matches storeKey.
            return if (downloadedLocations.has(storeKey)) !downloadedLocations.getBoolean((location?.key ?: "") + "_" + (deptId ?: 0) + "_" + (orgId ?: 0)) else true
        } catch (ignored: Exception) {
        }
        return true
    }

    /**
     * Requires both preferences and profilePermissions. It is true only for an account without
     * limited access on an edition that PortalEditions does not class as free or express, and
     * false in every other case.
     */
    fun canOpenWidget(presetOrgLevelPreferences: OrgLevelPreferences?, portalEdition: String?): Boolean {
        if (presetOrgLevelPreferences != null && presetOrgLevelPreferences.profilePermissions != null) {
            return !presetOrgLevelPreferences.profilePermissions!!.isLimitedAccess() && !PortalEditions.isFreeOrExpressEdition(portalEdition)
        }
        return false
    }

    /**
     * appId serves as the org id for the permission lookup and for every opener, and stackId
     * serves as the department id. The payload keys are entity, id and page. Pages "view" and
     * "edit" open a detail screen, while any other non-null page takes the add path. A null page
     * or entity does nothing.
     */
    fun openWidget(appId: String?, stackId: String?, locationId: String?, widgetData: ZDWidgetData, activity: Activity?) {
				OrgPermissionCache.getOrgPermissions(appId, object : AbstractProgressCallback() {
            override fun onResult(`object`: Any?) {
                val preferences = `object` as OrgLevelPreferences?
                if (preferences != null && preferences.profilePermissions != null) {
                    val payLoad = widgetData.payLoad
										val entity = payLoad?.get("entity")?.asString
                    val entityId = payLoad?.get("id")?.asString
                    val page = payLoad?.get("page")?.asString
                    if (page != null && entity != null) {
                        if (page == "view" || page == "edit") {
                            if (entityId != null) {
                                // A null or empty id stops here without a toast. This return
                                // leaves only onResult.
                                if (entityId.isEmpty()) return
                                if (checkPermission(page, entity, preferences, activity)) {
                                    when (entity) {
                                        "account" -> openAccountDetail(activity, page == "edit", entityId, appId)
                                        "contact" -> openContactDetail(activity, page == "edit", entityId, appId)
                                        "ticket" -> openTicketDetail(activity, page == "edit", entityId, appId)
                                        "task" -> {
																						Analytics.trackEvent(871)
																						openActivityDetail(activity, page == "edit", entityId, true, appId, stackId, locationId)
                                        }
                                        "event" -> {
																						Analytics.trackEvent(870)
																						openActivityDetail(activity, page == "edit", entityId, false, appId, stackId, locationId)
                                        }
                                    }
                                }
                            }
                        } else if (canAdd(entity, preferences, activity)) {
                            when (entity) {
                                "account" -> openAccountLookup(activity, appId, stackId)
                                "contact" -> openContactLookup(activity, appId, stackId)
                                "ticket" -> {
                                    Analytics.trackEvent(580)
                                    openTicketForm(activity, appId)
                                }
                                "task" -> {
                                    Analytics.trackEvent(581)
                                    openTaskForm(activity, appId, stackId)
                                }
                                "event" -> {
                                    Analytics.trackEvent(581)
                                    openEventForm(activity, appId, stackId)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Puts both "departmentId" as "0" and "departmentid" as stackId. These are distinct extras
     * because keys are case-sensitive.
     */
    fun openAccountLookup(activity: Activity?, appId: String?, stackId: String?) {
				Analytics.trackEvent(583)
				val intent = Intent(activity, LookupFormActivity::class.java)
        intent.putExtra("orgId", appId)
        intent.putExtra("module", com.zoho.support.base.domain.model.Module.ACCOUNTS)
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", stackId)
        startOnUiThread(intent, activity)
    }

    fun openContactLookup(activity: Activity?, appId: String?, stackId: String?) {
				Analytics.trackEvent(582)
				val intent = Intent(activity, LookupFormActivity::class.java)
        intent.putExtra("orgId", appId)
        intent.putExtra("module", com.zoho.support.base.domain.model.Module.CONTACTS)
        intent.putExtra("departmentId", "0")
        intent.putExtra("departmentid", stackId)
        startOnUiThread(intent, activity)
    }

    /**
     * Passes only the org id, as a string, with no department.
     */
    private fun openTicketForm(activity: Activity?, appId: String?) {
				val intent = Intent(activity, TicketFormActivity::class.java)
        intent.putExtra("orgId", appId)
        startOnUiThread(intent, activity)
    }

    /**
     * The ids are parsed with toLong, which throws on non-numeric text. The department name comes
     * from a local content provider query run on the calling thread, which is the permission
     * callback's thread when reached from openWidget. The method always returns null.
     */
    fun openTaskForm(activity: Activity?, appId: String?, stackId: String?): Void? {
				val intent = Intent(activity, TaskFormActivity::class.java)
        intent.putExtra("orgId", appId?.toLong())
        intent.putExtra("departmentId", stackId?.toLong())
        intent.putExtra("departmentName", if (stackId != null) getDepartmentName(stackId) else null)
        intent.putExtra("accFrom", "TaskDetailsFragment")
        startOnUiThread(intent, activity)
        return null
    }

    /**
     * Same construction as openTaskForm without the accFrom extra, including the toLong parsing
     * and the department name lookup on the calling thread.
     */
    fun openEventForm(activity: Activity?, appId: String?, stackId: String?): Void? {
				val intent = Intent(activity, EventFormActivity::class.java)
        intent.putExtra("orgId", appId?.toLong())
        intent.putExtra("departmentId", stackId?.toLong())
        intent.putExtra("departmentName", if (stackId != null) getDepartmentName(stackId) else null)
        startOnUiThread(intent, activity)
        return null
    }

    private fun openActivityDetail(activity: Activity?, openEditPage: Boolean, entityId: String?, isTask: Boolean, orgId: String?, deptId: String?, locationId: String?): Void? {
				val mIntent = Intent(activity, ActivityDetailView::class.java)
        // Builds the filter from the org, location and department ids, each 0 when null, and TASKS
        // or EVENTS chosen by isTask. Non-numeric text in any of them throws
        // NumberFormatException.
        val mFilter = ai.result.ModuleFilter(if (orgId == null) 0 else orgId.toLong(),
                locationId?.toLong() ?: 0, deptId?.toLong() ?: 0,
                if (isTask) Module.TASKS else Module.EVENTS)
        mIntent.putExtra("filter", mFilter)
        mIntent.putExtra("activityId", entityId)
        mIntent.putExtra("isFromMarketPlace", true)
        // The edit flag is added only when editing is requested, so the view case carries no
        // isOpenEditPage extra at all.
        if (openEditPage) mIntent.putExtra("isOpenEditPage", true)
        startOnUiThread(mIntent, activity)
        return null
    }

    /**
     * Returns DEPARTMENT_NAME from the first row whose DEPARTMENTID matches. The result is null
     * when the query yields no cursor or no rows, and use closes the cursor even if reading
     * throws.
     */
    private fun getDepartmentName(departmentId: String): String? {
        var name: String? = null
        val localClient = AppConstants.appContext.contentResolver.query(
                SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI,
                null,
                "DEPARTMENTID =?",
                arrayOf(departmentId),
                null
        )
        localClient?.use { client ->
            if (client.moveToFirst()) {
                name = client.getString(client.getColumnIndex("DEPARTMENT_NAME"))
            }
        }
        return name
    }

    /**
     * Posts the boolean from WafManager.hasSession(orgId) to the ApprovalDetailFragment instance.
     */
    fun publishOrgEvent(orgId: String) {
        ApprovalDetailFragment.getInstance().post(WafManager.hasSession(orgId))
    }

    /**
     * Expects non-null preferences with profilePermissions, as openWidget guarantees, because the
     * !! casts throw otherwise. Tasks and events need permission level 2. An unlisted tag, or a
     * denied one, shows an "add" toast and returns false.
     */
    private fun canAdd(tag: String, preferences: OrgLevelPreferences?, activity: Context?): Boolean {
        when (tag) {
            "account" -> if (preferences!!.profilePermissions!!.canAddAccount()) return true
            "ticket" -> if (preferences!!.profilePermissions!!.canAddTicket()) return true
            "task" -> if (preferences!!.profilePermissions!!.hasTaskPermission(2)) return true
            "event" -> if (preferences!!.profilePermissions!!.hasEventPermission(2)) return true
            "contact" -> if (preferences!!.profilePermissions!!.canAddContact()) return true
        }
        showNoPermission("add", tag, activity)
        return false
    }

    /**
     * For "view", the view check is tried before the edit check, while any other action reaches
     * only the edit check. Task and event edit use level 4. For example, a "view" request for an
     * account with only edit permission returns true. An unlisted entity is always denied with a
     * toast.
     */
    private fun checkPermission(action: String, tag: String, preferences: OrgLevelPreferences?, activity: Context?): Boolean {
        // Edit permission also grants viewing
        when (tag) {
            "account" -> {
                if (action == "view" && preferences!!.profilePermissions!!.canViewAccount()) return true
                if (preferences!!.profilePermissions!!.canEditAccount()) return true
            }
            "ticket" -> {
                if (action == "view" && preferences!!.profilePermissions!!.canViewTicket()) return true
                if (preferences!!.profilePermissions!!.canEditTicket()) return true
            }
            "task" -> {
                if (action == "view" && preferences!!.profilePermissions!!.hasTaskPermission(1)) return true
                if (preferences!!.profilePermissions!!.hasTaskPermission(4)) return true
            }
            "event" -> {
                if (action == "view" && preferences!!.profilePermissions!!.hasEventPermission(1)) return true
                if (preferences!!.profilePermissions!!.hasEventPermission(4)) return true
            }
            "contact" -> {
                if (action == "view" && preferences!!.profilePermissions!!.canViewContact()) return true
                if (preferences!!.profilePermissions!!.canEditContact()) return true
            }
        }
        showNoPermission(action, tag, activity)
        return false
    }

    /**
     * A null context shows nothing. An unlisted tag gives an empty name in the message, and an
     * action other than add, view or edit produces no toast.
     */
    private fun showNoPermission(action: String, tag: String, context: Context?) {
        var tagName = ""
				if (context != null) {
            when (tag) {
                "account" -> tagName = context.getString(R.string.common_account)
                "ticket" -> tagName = context.getString(R.string.common_ticket)
                "ticket.conversation" -> tagName = context.getString(R.string.conversation_view_option_conversation)
                "ticket.timeEntry" -> tagName = context.getString(R.string.common_timeentry)
                "ticket.history" -> tagName = context.getString(R.string.ticketinformation_history)
                "ticket.events" -> tagName = context.getString(R.string.common_event)
                "ticket.task" -> tagName = context.getString(R.string.common_task)
                "ticket.suggestedArticles" -> tagName = context.getString(R.string.common_articles)
                "ticket.approval" -> tagName = context.getString(R.string.common_approvals)
                "ticket.resolution" -> tagName = context.getString(R.string.title_resolution)
                "ticket.threads" -> tagName = context.getString(R.string.conversation_view_option_threads)
                "ticket.attachments" -> tagName = context.getString(R.string.common_attachments)
                "ticket.timeline" -> tagName = context.getString(R.string.title_timeline)
                "contact" -> tagName = context.getString(R.string.common_contact)
                "task" -> tagName = context.getString(R.string.common_task)
                "event" -> tagName = context.getString(R.string.common_event)
            }
            when (action) {
                "add" -> AttachmentUtils.showToast(context.getString(R.string.no_permission_to_add_alert, tagName))
                "view" -> AttachmentUtils.showToast(context.getString(R.string.no_permission_to_view_alert, tagName))
                "edit" -> AttachmentUtils.showToast(context.getString(R.string.no_permission_to_edit_alert, tagName))
            }
				}
    }

    /**
     * Ids are parsed with toLongOrNull, so a null activity or a non-numeric id skips the launch
     * silently, and the analytics event fires only when a screen actually opens.
     */
    private fun openAccountDetail(activity: Activity?, openEditPage: Boolean, accountId: String, orgId: String?) {
        val org = orgId?.toLongOrNull()
        val id = accountId.toLongOrNull()
        if (activity != null && org != null && id != null) {
            val intent = CustomerDetailsActivity.newIntent(activity, org, customerId = id, module = Module.ACCOUNTS, openEditScreen = openEditPage)
            if (openEditPage)
								Analytics.trackEvent(584)
            else
								Analytics.trackEvent(585)
            startOnUiThread(intent, activity)
        }
    }

    /**
     * Same handling as openAccountDetail but for the CONTACTS module, including the same analytics
     * event numbers.
     */
    private fun openContactDetail(activity: Activity?, edit: Boolean, contactId: String, orgId: String?) {
        val org = orgId?.toLongOrNull()
        val id = contactId.toLongOrNull()
        if (activity != null && org != null && id != null) {
            val intent = CustomerDetailsActivity.newIntent(activity, org, customerId = id, module = Module.CONTACTS, openEditScreen = edit)
            if (edit)
								Analytics.trackEvent(584)
            else
								Analytics.trackEvent(585)
            startOnUiThread(intent, activity)
        }
    }

    /**
     * Ticket and org ids go out as unchecked strings under the keys "caseid" and "portalid", and
     * isOpenEditPage is added only in the edit case.
     */
    private fun openTicketDetail(activity: Activity?, edit: Boolean, ticketId: String, orgId: String?) {
				val intent = Intent(activity, DetailViewActivity::class.java)
        intent.putExtra("isFromAppLink", true)
        if (edit) {
            Analytics.trackEvent(596)
            intent.putExtra("isOpenEditPage", true)
        } else {
            Analytics.trackEvent(597)
        }
        intent.putExtra("portalid", orgId)
        intent.putExtra("caseid", ticketId)
        intent.putExtra("module", "tickets")
        startOnUiThread(intent, activity)
    }
}

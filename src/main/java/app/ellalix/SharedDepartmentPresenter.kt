/*
 * Keeps a ticket's list of shared departments, lets the user edit it, and saves it back to the
 * server. loadSharedDepartments stores the server list as a baseline and fills a working list with
 * clones of it. add, remove and access-type edits change only the working list, and
 * hasUnsavedChanges compares it with the baseline. saveChanges sends the working list as JSON.
 * Results reach the UI through presenterView, which exists only between attachView and detachView.
 * start, search results and agent/team updates go to the constructor's view instead.
 */
package app.ellalix

import analytics.Analytics
import android.os.Bundle
import android.view.View
import app.base.ErrorResult
import app.base.TicketData
import contract.ShareDepartmentView
import contract.SharedDepartmentContract
import ellalix.departments.ShareDepartmentFragment
import dept.usecase.DeptPageUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import app.provider.TaskRunner
import app.provider.BackgroundTask
import app.provider.UseCaseProvider
import app.selectable.LanguageOption
import app.sharedaccess.DepartmentSearchUseCase
import app.sharedaccess.SharedDepartmentsUseCase
import sharing.ShareDepartmentModel

class SharedDepartmentPresenter(
    val view: ShareDepartmentView,
    val portalId: String,
    private val caseId: String,
    val departmentId: String,
    private val useCaseHandler: TaskRunner,
    private val getSharedDepartmentForTicket: SharedDepartmentsUseCase,
    private val saveSharedDepartmentForTicket: DepartmentSearchUseCase,
    val trackEvents: Boolean
) : SharedDepartmentContract {
    /**
     * Set by attachView and cleared by detachView. Every callback uses a safe call on it, so
     * results that arrive after detach are dropped.
     */
    private var presenterView: ShareDepartmentView? = null
    /**
     * Working copy that add, remove and access-type edits change. loadSharedDepartments refills it
     * with clones, so edits here leave savedDepartments untouched.
     */
    var sharedDepartments = arrayListOf<ShareDepartmentModel>()
    /**
     * Baseline from the last successful load. hasUnsavedChanges compares the working list against
     * it, and saveChanges does not refresh it.
     */
    var savedDepartments = arrayListOf<ShareDepartmentModel>()

    override fun start() {
        view.onPresenterAttached(this)
    }

    /**
     * Sends only id and access type, walking from the last index to the first, so the array is in
     * reverse list order. For example, a list [A, B] gives {"sharedDepartments":[B, A]}, and
     * entries that addDepartment put at index 0 end up last.
     */
    private fun toJson(sharedDepartments: ArrayList<ShareDepartmentModel>): String {
        val array = JSONArray()
        var i = sharedDepartments.size - 1

        while (i >= 0) {
            val departmentJson = JSONObject()
            departmentJson.put("id", sharedDepartments[i].id)
            departmentJson.put("type", sharedDepartments[i].accessType)
            array.put(departmentJson)
            i--
        }

        val inner = JSONObject()
        inner.put("sharedDepartments", array)
        return inner.toString()
    }

    /**
     * If an id repeats, the later entry's access type overwrites the earlier one.
     */
    private fun toAccessTypeMap(sharedDepartments: ArrayList<ShareDepartmentModel>): HashMap<String, String> {
        val map = hashMapOf<String, String>()

        for (i in sharedDepartments.indices) {
            map[sharedDepartments[i].id] = sharedDepartments[i].accessType
        }

        return map
    }

    private fun toDepartmentMap(sharedDepartments: ArrayList<ShareDepartmentModel>): HashMap<String, ShareDepartmentModel> {
        val map = hashMapOf<String, ShareDepartmentModel>()

        for (i in sharedDepartments.indices) {
            map[sharedDepartments[i].id] = sharedDepartments[i]
        }

        return map
    }

    /**
     * Compares only ids and access types, so changes to agents or teams alone do not count. For
     * example, saved {1: READ} and current {1: WRITE} give true, and saved {1: READ} and current
     * {2: READ} give true because id 1 is missing.
     */
    override fun hasUnsavedChanges(): Boolean {
        if (savedDepartments.size != sharedDepartments.size) {
            return true
        }

        val previousMap = toAccessTypeMap(savedDepartments)
        val currentMap = toAccessTypeMap(sharedDepartments)
        val iter: Iterator<String>

        try {
            iter = previousMap.keys.iterator()

            while (iter.hasNext()) {
                val id = iter.next()

                if (currentMap.containsKey(id)) {
                    if (previousMap[id] != currentMap[id]) {
                        return true
                    }
                } else {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun areListsDifferent(
        previousDepartments: ArrayList<ShareDepartmentModel>?,
        currentDepartments: ArrayList<ShareDepartmentModel>?
    ): Boolean {
        // If either list is null, the lists are reported as not different.
        if (previousDepartments == null || currentDepartments == null) {
            return false
        }

        if (previousDepartments.size != currentDepartments.size) {
            return true
        }

        val previousMap = toDepartmentMap(previousDepartments)
        val currentMap = toDepartmentMap(currentDepartments)
        val iter = previousMap.keys.iterator()

        while (iter.hasNext()) {
            val key = iter.next()

            if (currentMap.containsKey(key)) {
                val previousDepartment = previousMap[key]
                val currentDepartment = currentMap[key]

                // Uses ==, so the result depends on how ShareDepartmentModel defines equals.
                // Without an override, only the same instance counts as equal.
                if (previousDepartment == currentDepartment) {
                    continue
                }
            }

            // Reached when the key is absent from the current list or the two models are unequal.
            return true
        }

        return false
    }

    override fun updateAccessType(sharedDepartmentId: String, index: Int, sharedAccessType: String) {
        // An index of -1 leaves the list unchanged, but the analytics event below is still
        // tracked.
        if (index != -1) {
            sharedDepartments[index].accessType = sharedAccessType
            presenterView?.onDepartmentChanged(sharedDepartments, index)
        }

        Analytics.track(788)
    }

    override fun removeDepartment(view: View, sharedDepartmentId: String, deptIndex: Int, isToRemove: Boolean) {
        // removeAt throws for an out-of-range deptIndex. The view gets the new count before the
        // removal notice.
        sharedDepartments.removeAt(deptIndex)
        presenterView?.updateDepartmentCount(sharedDepartments.size)
        presenterView?.onDepartmentRemoved(view, sharedDepartments, deptIndex)

        // trackEvents decides which of the two event ids is recorded.
        if (trackEvents) {
            Analytics.track(1041)
        } else {
            Analytics.track(787)
        }
    }

    /**
     * Saves the whole working list, not just the differences. On success the view receives the
     * size of the list returned by the server.
     */
    override fun saveChanges() {
        Analytics.track(789)

        presenterView?.showProgress()

        useCaseHandler.run2(
            saveSharedDepartmentForTicket,
            DepartmentSearchUseCase.RequestValues(
                portalId,
                caseId,
                departmentId,
                toJson(sharedDepartments)
            ),
            object : BackgroundTask.TaskCallback<DepartmentSearchUseCase.ResponseValues> {
                override fun onSuccess(response: DepartmentSearchUseCase.ResponseValues) {
                    presenterView?.onShareSuccess(response.sharedDepartments.size)
                }

                override fun onError(errorResponse: ErrorResult) {
                    presenterView?.onError(errorResponse)
                }

                override fun onProgress(state: Int) {}
            }
        )
    }

    fun searchDepartments(searchString: String) {
        // Each call opens a new IO scope that is not tied to any lifecycle. The request runs on
        // the TaskRunner singleton, not on useCaseHandler.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A portalId that is not numeric throws here, and the catch below turns that into
                // an empty result.
                val ticketData = TicketData(portalId.toLong())
                ticketData.setOrgId(portalId.toLong())
                ticketData.setSubject(searchString)
                ticketData.setStatus(1)
                val request = DeptPageUseCase.PageRequest(ticketData, true)
                val useCase = UseCaseProvider.createPollUseCase()

                TaskRunner.getInstance().run2(
                    useCase,
                    request,
                    object : BackgroundTask.TaskCallback<DeptPageUseCase.PageResponse> {
                        override fun onSuccess(response: DeptPageUseCase.PageResponse) {
                            val depts = response.deptList as List<LanguageOption>
                            val checkName = searchString.lowercase()
                            val availableDepts = mutableListOf<LanguageOption>()
                            // Built from the working list, so departments added but not yet saved
                            // are also left out of the results.
                            val uniqueIds = sharedDepartments.map { it.id }.toSet()

                            // Keep departments that are not yet shared, not the ticket's own and whose name matches
                            for (dept in depts) {
                                // Ids are compared as strings, so a numeric id 42 is matched
                                // against "42".
                                val id = "${dept.getId()}"
                                val departmentName = dept.getDisplayName()
                                // The name match ignores case and finds substrings, so "sal"
                                // matches "Sales". A null name never matches, and an empty search
                                // string matches every non-null name.
                                val matched: Boolean =
                                    !uniqueIds.contains(id) && id != departmentId && (departmentName?.lowercase()?.contains(
                                        checkName
                                    ) ?: false)

                                if (matched) {
                                    availableDepts.add(dept)
                                }
                            }
                            // Results are posted to the main dispatcher. If view is not a
                            // ShareDepartmentFragment, the cast yields null and nothing is shown.
                            CoroutineScope(Dispatchers.Main).launch {
                                val shareEmployee =
                                    view as? ShareDepartmentFragment
                                shareEmployee?.showDepartments(availableDepts, searchString)
                            }
                        }

                        // On a failed request the UI gets an empty list together with the search
                        // string, just as if nothing matched.
                        override fun onError(errorResponse: ErrorResult?) {
                            CoroutineScope(Dispatchers.Main).launch {
                                val shareEmployee =
                                    view as? ShareDepartmentFragment
                                shareEmployee?.showDepartments(emptyList(), searchString)
                            }
                        }

                        override fun onProgress(progressStatus: Int) {}
                    })

            } catch (e: Exception) {
                // Exceptions thrown while building the request also end up as an empty list.
                CoroutineScope(Dispatchers.Main).launch {
                    val shareEmployee =
                        view as? ShareDepartmentFragment
                    shareEmployee?.showDepartments(emptyList(), searchString)
                }
            }
        }
    }

    override fun updateAgentsAndTeams(
        depts: ArrayList<ShareDepartmentModel>?,
        deptIndex: Int,
        agentList: ArrayList<String>,
        teamList: ArrayList<String>
    ) {
        // A null list is ignored. Otherwise the given list is changed in place, and the
        // constructor's view is notified with hasMore set to false.
        if (depts != null) {
            depts[deptIndex].agents = agentList
            depts[deptIndex].teams = teamList
            view.onSharedDepartmentsUpdated(depts, false, deptIndex)
        }
    }

    override fun addDepartment(sharedDepartmentId: String, accessType: String, departmentName: String) {
        val selectionGroup = ShareDepartmentModel()
        selectionGroup.id = sharedDepartmentId
        selectionGroup.accessType = accessType
        selectionGroup.departmentName = departmentName
        // Inserting at index 0 puts the new department at the top of the list.
        sharedDepartments.add(0, selectionGroup)
        presenterView?.onDepartmentAdded(sharedDepartments)

        if (trackEvents) {
            Analytics.track(1040)
        } else {
            Analytics.track(786)
        }
    }

    fun attachView(view: ShareDepartmentView) {
        presenterView = view
    }

    /**
     * Returns an empty list when the bundle or the "sharedDepartments" key is missing. Each entry
     * is cloned, so the result shares no objects with the bundle's list.
     */
    override fun restoreState(instanceState: Bundle?): ArrayList<ShareDepartmentModel> {
        val outputList = arrayListOf<ShareDepartmentModel>()

        if (instanceState != null &&
            instanceState.getParcelableArrayList<ShareDepartmentModel>("sharedDepartments") != null
        ) {
            val inputList =
                instanceState.getParcelableArrayList<ShareDepartmentModel>("sharedDepartments")

            for (i in inputList!!.indices) {
                outputList.add(inputList[i].clone())
            }
        }

        return outputList
    }

    fun detachView() {
        presenterView = null
    }

    override fun loadSharedDepartments(isFromSharedView: Boolean, isFromAllDepartments: Boolean) {
        useCaseHandler.run2(
            getSharedDepartmentForTicket,
            SharedDepartmentsUseCase.RequestValues(
                portalId,
                caseId,
                departmentId,
                isFromSharedView,
                isFromAllDepartments
            ),
            object : BackgroundTask.TaskCallback<SharedDepartmentsUseCase.ResponseValues> {
                override fun onSuccess(response: SharedDepartmentsUseCase.ResponseValues?) {
                    if (response != null) {
                        // The baseline keeps the response's own objects, while the working list
                        // gets clones. The view receives the response list with index -1, which
                        // marks a full refresh.
                        savedDepartments = response.sharedDepartmentList as ArrayList<ShareDepartmentModel>
                        sharedDepartments.clear()

                        for (i in savedDepartments.indices) {
                            sharedDepartments.add(savedDepartments[i].clone())
                        }

                        presenterView?.onSharedDepartmentsUpdated(
                            response.sharedDepartmentList as ArrayList<ShareDepartmentModel>,
                            response.hasMore,
                            -1
                        )
                    }
                }

                override fun onError(errorResponse: ErrorResult) {
                    presenterView?.onError(errorResponse)
                }

                override fun onProgress(state: Int) {}
            }
        )
    }

    /**
     * Adds up agents and teams of every entry except departmentId. For example, other entries with
     * 3+2 and 4+0 give 10 - 9 = 1 slot left. A null list gives 10, and the result can go below
     * zero.
     */
    override fun getRemainingSlots(currentList: ArrayList<ShareDepartmentModel>?, departmentId: String): Int {
        var count = 0

        if (currentList != null) {
            for (i in currentList.indices) {
                if (currentList[i].id != departmentId) {
                    count += currentList[i].agents.size + currentList[i].teams.size
                }
            }
        }

        // Agents and teams of the other departments count against a total of 10
        return 10 - count
    }

    /**
     * Collects every transitions[i].owners[j].departmentId. For example,
     * {"transitions":[{"owners":[{"departmentId":"5"}]}]} gives ["5"]. Null input gives an empty
     * list, and a parse error stops the loop but keeps the ids already collected.
     */
    override fun parseTransitionOwners(input: String?): ArrayList<String> {
        val outputList = arrayListOf<String>()

        if (input != null) {
            try {
                val jsonObject = JSONObject(input)

                if (jsonObject.optJSONArray("transitions") != null) {
                    val transitions: JSONArray = jsonObject.optJSONArray("transitions")
                    var i = 0
                    val len1 = transitions.length()

                    while (i < len1) {
                        if (jsonObject.getJSONArray("transitions")
                                .optJSONObject(i) !== JSONObject.NULL
                        ) {
                            if (jsonObject.getJSONArray("transitions")
                                    .optJSONObject(i)
                                    .optJSONArray("owners") != null
                            ) {
                                val owners =
                                    jsonObject.getJSONArray("transitions")
                                        .optJSONObject(i)
                                        .optJSONArray("owners")

                                if (owners !== JSONObject.NULL) {
                                    var j = 0
                                    val len2 = owners.length()

                                    while (j < len2) {
                                        // Throws if an owner is not an object or has no
                                        // departmentId, which ends parsing through the catch
                                        // below.
                                        outputList.add(owners.getJSONObject(j).getString("departmentId"))
                                        j++
                                    }
                                }
                            }
                        }
                        i++
                    }
                }
            } catch (e: Exception) {
            }
        }

        return outputList
    }
}

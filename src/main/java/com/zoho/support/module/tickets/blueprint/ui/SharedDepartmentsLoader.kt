/*
 * Turns a JSON array of department entries into SelectionGroup objects, stores the list on the
 * form activity, and adds it to the activity's payload. Each entry's group and its agent and team
 * id lists go to a FetchSequenceRunner before the group is appended. After every entry is handled,
 * the activity is told to refresh.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import android.os.Bundle
import e50.c1_2
import kotlinx.coroutines.withContext
import org.json.JSONArray
import app.sharing.SelectionGroup

object SharedDepartmentsLoader {

    suspend fun load(departments: JSONArray, activity: BlueprintFormActivity) {
        val sharedList = ArrayList<SelectionGroup>()

        for (i in 0 until departments.length()) {
            val grp = SelectionGroup().apply {
                agents = ArrayList()
                teams = ArrayList()
                // getString and getBoolean throw JSONException when a key is missing, which aborts
                // the whole load before anything is stored.
                departmentId = departments.getJSONObject(i).getString("departmentId")
                departmentName = departments.getJSONObject(i).getString("departmentName")
                deptSharingType = departments.getJSONObject(i).getString("deptSharingType")
                isManualSharing = departments.getJSONObject(i).getBoolean("isManualSharing")
            }

            val checkedList = ArrayList<String>()
            val teamList = ArrayList<String>()

            // An absent id array leaves the list empty rather than failing.
            if (departments.getJSONObject(i).optJSONArray("agentIds") != null) {
                val agentIds = departments.optJSONObject(i)?.optJSONArray("agentIds")
                for (j in 0 until (agentIds?.length() ?: 0)) {
                    checkedList.add(departments.optJSONObject(i)?.optJSONArray("agentIds")?.optString(j) ?: "")
                }
            }
            if (departments.getJSONObject(i).optJSONArray("teamIds") != null) {
                val teamIds = departments.optJSONObject(i)?.optJSONArray("teamIds")
                for (j in 0 until (teamIds?.length() ?: 0)) {
                    teamList.add(departments.optJSONObject(i)?.optJSONArray("teamIds")?.optString(j) ?: "")
                }
            }

            // withContext suspends until the runner finishes, so each entry is processed in turn
            // and groups keep array order.
            withContext(c1_2.b(), FetchSequenceRunner(checkedList, activity, grp, teamList))
            sharedList.add(grp)
        }

        activity.sharedDepartments = sharedList

        val sharingBundle = Bundle()
        sharingBundle.putParcelableArrayList("sharedDepartments", activity.sharedDepartments)
        sharingBundle.putInt("sharedCount", activity.sharedDepartments!!.size)

        // The flag is only set for a non-empty list; an empty array gives a count of 0 and no
        // flag.
        if (activity.sharedDepartments!!.size != 0) {
            sharingBundle.putBoolean("actionPerformed", true)
        }

        // The payload must already exist, or the non-null assertion throws.
        activity.getPayload()!!.putBundle("SHARING", sharingBundle)
        BlueprintFormActivity.refreshSharedDepartments(activity)
    }
}

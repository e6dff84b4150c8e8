package com.zoho.desk.marketplace

import app.common.utils.joinNonEmpty
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.utils.ZDAPIStatus
import java.util.TimeZone

/**
 * Answers one user property from the signed-in agent's details, as the portal and department
 * properties are answered: the named user keys are worked out from the fields, any other name is
 * looked up in the JSON form, where USER gives the whole object and the rest fail with
 * "Invalid Path".
 */
internal class UserPropertyMapper(private val property: String) : Function1<Any, Any> {

    override fun invoke(response: Any): Any {
        val user = response as ZDAgentDetail
        var status = ZDAPIStatus.SUCCESS
        var data: Any? = null
        when (property) {
            Property.USER_FULL_NAME.key -> data = joinNonEmpty(user.firstName, user.lastName)
            Property.USER_EMAIL.key -> data = user.emailId
            Property.USER_IS_ADMIN.key -> data = user.rolePermissionType == RolePermission.ADMIN.getType()
            // The offset of the agent's time zone from UTC now, in minutes.
            Property.USER_TZ_OFFSET.key -> data = TimeZone.getTimeZone(user.timeZone).getOffset(System.currentTimeMillis()) / 60000
            else -> {
                val json = Gson().fromJson(Gson().toJson(user), JsonObject::class.java)
                when {
                    json.has(property) -> data = json.get(property)
                    property == Property.USER.key -> data = json
                    else -> status = ZDAPIStatus.FAILED
                }
            }
        }
        return ZDExtensionResult<Any>().apply {
            this.status = status
            if (status == ZDAPIStatus.SUCCESS) {
                this.data = data
            } else {
                errorMessage = "Invalid Path"
            }
        }
    }
}

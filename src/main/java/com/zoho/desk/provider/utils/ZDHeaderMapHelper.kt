/*
 * Extension functions that fill a HashMap<String, Any> with request parameters and headers under
 * fixed key strings. Each add call writes one value and replaces any earlier value under that key.
 * addHeaderParams builds the headers through addAuthorization. getFeatureFlags and
 * skipPlainTextConversion move a flag out of the receiver into a separate header map.
 */
package com.zoho.desk.provider.utils

import sdk.SdkManager

private const val AUTHORIZATION = "Authorization"
private const val ORG_ID = "orgId"
private const val FEATURE_FLAG = "featureFlags"

private const val SKIP_PLAIN_TEXT_CONVERSION = "skipPlainTextConversion"
private const val MODULE = "module"
private const val LIMIT = "limit"
private const val FROM = "from"
private const val DEPARTMENT_ID = "departmentId"
private const val ACCOUNT_ID = "accountId"

private const val SEARCH_STRING = "searchStr"
private const val VIEW_ID = "viewId"
private const val ATTACHMENT_IDS = "attachmentIds"
private const val STATUS = "status"
private const val OWNER_ID = "ownerId"

fun HashMap<String, Any>.addStatus(status: String) {
    put(STATUS, status)
}

fun HashMap<String, Any>.addModule(module: String) {
    put(MODULE, module)
}

fun HashMap<String, Any>.addSearchString(module: String) {
    put(SEARCH_STRING, module)
}

fun HashMap<String, Any>.addLimit(limit: Int) {
    put(LIMIT, limit)
}

fun HashMap<String, Any>.addOwnerId(ownerId: String) {
    put(OWNER_ID, ownerId)
}

fun HashMap<String, Any>.addFrom(from: Int) {
    put(FROM, from)
}

fun HashMap<String, Any>.addDepartment(departmentId: String) {
    put(DEPARTMENT_ID, departmentId)
}

fun HashMap<String, Any>.addAccount(accountId: String) {
    put(ACCOUNT_ID, accountId)
}

fun HashMap<String, Any>.addAttachments(attachmentList: ArrayList<String>) {
    put(ATTACHMENT_IDS, attachmentList)
}

/**
 * Writes the token, then the user agent and service name from the SdkManager config. The device
 * headers are copied last, so any key they share with those three overrides it. A null device map
 * leaves just the three.
 */
fun HashMap<String, Any>.addAuthorization(oAuthToken: String, deviceIDMDMHeader: HashMap<String, String>?) {
    this[AUTHORIZATION] = oAuthToken
    this["User-Agent"] = SdkManager.instance.config().userAgent()
    this["x-zoho-service"] = SdkManager.instance.config().serviceName()
    if (deviceIDMDMHeader == null) return
    this.putAll(deviceIDMDMHeader)
}

/**
 * orgId is written after the device headers, so it replaces any orgId key they carry.
 */
fun HashMap<String, Any>.addHeaderParams(oAuthToken: String, deviceIDMDMHeader: HashMap<String, String>?, orgId: String) {
    addAuthorization(oAuthToken, deviceIDMDMHeader)
    put(ORG_ID, orgId)
}

fun HashMap<String, Any>.addView(viewId: String) {
    put(VIEW_ID, viewId)
}

/**
 * Moves featureFlags from the receiver into headerParam, so it ends up only in headerParam. If the
 * key is absent, neither map changes.
 */
fun HashMap<String, Any>.getFeatureFlags(headerParam: HashMap<String, Any>) {
    if (containsKey(FEATURE_FLAG)) {
        headerParam[FEATURE_FLAG] = this[FEATURE_FLAG] ?: ""
        remove(FEATURE_FLAG)
    }
}

/**
 * Moves skipPlainTextConversion the same way getFeatureFlags moves featureFlags.
 */
fun HashMap<String, Any>.skipPlainTextConversion(headerParam: HashMap<String, Any>) {
    if (containsKey(SKIP_PLAIN_TEXT_CONVERSION)) {
        headerParam[SKIP_PLAIN_TEXT_CONVERSION] = this[SKIP_PLAIN_TEXT_CONVERSION] ?: ""
        remove(SKIP_PLAIN_TEXT_CONVERSION)
    }
}

/*
 * Defines three parameter names, departmentId, from and limit, returned by getValue.
 */
package com.zoho.desk.marketplace

enum class MyInstalledExtensionsParam (private val value : String) {

    DEPARTMENT_ID("departmentId"), FROM("from"), LIMIT("limit");

    fun getValue() = value

}

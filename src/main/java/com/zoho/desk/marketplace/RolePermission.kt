/*
 * Holds a single role, ADMIN, whose capitalized string Admin getType returns.
 */
package com.zoho.desk.marketplace

enum class RolePermission(private val type: String) {

    ADMIN("Admin");
    
    fun getType(): String {
        return type
    }
}

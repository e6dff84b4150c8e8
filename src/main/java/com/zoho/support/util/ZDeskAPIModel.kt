/*
 * Holds a module and entity id, optionally narrowed to a sub-module entity.
 */
package com.zoho.support.util

data class ZDeskAPIModel(
    val id : Long = 0,
    val module: String,
    val entityId: Long = 0,
    val subModule: String? = null,
    val subEntityId: Long = 0
)

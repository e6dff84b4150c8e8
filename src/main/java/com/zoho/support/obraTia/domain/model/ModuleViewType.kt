/*
 * Four view categories: starred, blueprint, archived and all.
 */
package com.zoho.support.obraTia.domain.model

enum class ModuleViewType {
    STARRED_VIEWS, BLUEPRINT_VIEWS,
    ARCHIVED_VIEWS, ALL_VIEWS
}

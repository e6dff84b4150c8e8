/*
 * Holds one lookup's filter state (chosen and pending values, search text, field filters, lookup
 * properties and the show-all flag) and derives the field names a search over it may use.
 * searchableFieldNames merges the two value lists and the filter keys with a column list picked by
 * the module inherited from TicketData.
 */
package com.zoho.support.lookup.domain.model

import app.base.TicketData
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.TicketContentMapper
import app.events.form.FieldNameSet

class LookupFilter(id: Long, lookupArea: LookupArea) : TicketData(id) {

    val area: LookupArea = lookupArea
    val selectedValues: MutableList<String> = ArrayList()
    val pendingValues: MutableList<String> = ArrayList()
    var searchText: String = ""
    val filterMap: MutableMap<String, String> = LinkedHashMap()
    /** Set from the field's lookup properties (LookUpActivityNew): its display field, criteria and the caller's record. */
    var displayField: String? = null
    var criteriaPattern: String? = null
    var entityId: Long = 0

    /** Whether the lookup tab lists every record (true) or only those its lookup filter allows. */
    private var showAllRecords = false

    fun setShowAll(showAll: Boolean) {
        showAllRecords = showAll
    }

    fun isShowAll(): Boolean = showAllRecords

    /**
     * Runs after the property initialisers above, so every new filter starts with the inherited
     * modifiedTime at 0.
     */
    init {
        modifiedTime = 0
    }

    /**
     * Builds a fresh set on each read, so later changes to the lists or the map show up on the
     * next access.
     */
    val searchableFieldNames: Set<String>
        get() {
            val names = FieldNameSet()

            names.addAll(selectedValues)
            names.addAll(pendingValues)
            names.addAll(filterMap.keys)

            // Only these modules add names; for any other module the set holds just the values and
            // the filter keys.
            when (module) {
                Module.TICKETS -> names.addAll(TicketContentMapper.TicketFieldMaps.ticketColumns.keys)
                Module.CONTACTS -> names.addAll(TicketContentMapper.ContactFields.contactFields)
                Module.ACCOUNTS -> names.addAll(TicketContentMapper.AccountFields.accountFields)
                Module.EVENTS, Module.CALLS, Module.TASKS -> names.addAll(
                    java.util.Arrays.asList(
                        "creatorId", "departmentId", "isTrashed", "isCommented", "ownerId", "layoutId", "statusType", "priority", "webUrl", "contactId"
                    )
                )
                else -> {
                }
            }
            return names
        }

    enum class LookupArea {
        ADD_FORM,
        SUB_TAB
    }
}

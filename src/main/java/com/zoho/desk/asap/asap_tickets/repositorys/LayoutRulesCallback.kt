/*
 * Receives layout rules and, for one organization, rewrites the names of shown sections. It stores
 * the rules under ruleKey in a fresh map that replaces whatever repository.threadCache held at
 * cacheKey, then passes them to onSuccess. Any exception becomes onSuccess(null), so callers see
 * failure only as a null list.
 */
package com.zoho.desk.asap.asap_tickets.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.LayoutRulesList
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldConfig

class LayoutRulesCallback(
    private val repository : TicketsRepository,
    private val ruleKey: String,
    private val cacheKey: String,
    private val onSuccess: (List<LayoutRule>?) -> Unit
) :ZDPortalCallback.LayoutRulesCallback {
    override fun onLayoutRulesDownloaded(layoutRulesList: LayoutRulesList) {
        val ruleMap = HashMap<String, Any?>()
        val orgId = repository.prefUtil?.getOrgId()
        // for this one organization, shown section names are replaced by their translated labels
        if (60006847101L == orgId) {
            for (rules in layoutRulesList.data) {
                for (rule in rules.fieldConditions) {
                    // Iterates over a copy because the loop removes and adds entries in the live
                    // list. Each translated name is appended at the end, so [A, B] with a
                    // translation only for A becomes [B, translated A].
                    for (section in ArrayList(rule.actions.showSections)) {
                        if (!TicketFieldConfig.labelTranslations[section]
                                .isNullOrEmpty()) {
                            rule.actions.showSections.remove(section)
                            (rule.actions.showSections as ArrayList<String?>).add(
                                TicketFieldConfig.labelTranslations[section]
                            )
                        }
                    }
                }
            }
        }
        ruleMap[ruleKey] = layoutRulesList.data
        repository.threadCache[cacheKey] = ruleMap
        onSuccess(layoutRulesList.data)
    }

    override fun onException(exception: ZDPortalException) {
        onSuccess(null)
    }
}

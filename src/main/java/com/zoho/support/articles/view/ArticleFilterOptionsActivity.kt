/*
 * Lets the user pick knowledge base article filters and saves them to FilterStore. onCreate builds
 * a ModuleFilter from the intent extras and reads the saved selections under its recordId, ownerId
 * and module keys. It turns them into FilterCard groups of ToggleableInfo options and shows them
 * in a Compose ArticleFilterScreen. Applying writes the new choices back under the same three keys
 * and finishes with RESULT_OK, so onCreate must assign filter before onApplyClicked can run.
 */
package com.zoho.support.articles.view

import ai.result.ModuleFilter
import ai.state.SummaryScaffold
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.callbacks.FilterStore
import app.filter2.FilterValueItem
import app.layout.fielditems.FilterFieldsItem
import articles.composable.ArticleFilterScreen
import articles.composable.FilterCard
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import ticket.summary.compose.ToggleableInfo

class ArticleFilterOptionsActivity :BaseToolbarActivity(){

    /**
     * Lateinit; assigned in onCreate, and onApplyClicked reads its keys, so applying before
     * onCreate would throw.
     */
    private lateinit var filter : ModuleFilter
    private lateinit var composeView: ComposeView
    override fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * True only when a stored item's apiName equals category and one of its values has a matching
     * key. A null list or a missing category gives false, so with saved VISIBILITY/AGENTS_ONLY the
     * AGENTS_ONLY toggle starts on and ALL_USERS starts off.
     */
    fun isFilterValueSelected(
        category: String,
        value: String,
        selectedValues: List<FilterFieldsItem>?
    ): Boolean {
        val selectedFilter = selectedValues?.firstOrNull {
            it.apiName == category
        } ?: return false

        return selectedFilter.values.any { it.key == value }
    }

    // Replaces the stored knowledge base filters with the chosen picklist values
    fun onApplyClicked(selectedMap: Map<String,String>) {
        // Uses the same three keys as putList below and getList in onCreate. filter.module is
        // KNOWLEDGE_BASE, so its string matches the key onCreate reads.
        FilterStore.removeNameForKeys(filter.recordId.toString(),filter.ownerId.toString(),filter.module.toString())
        val filterFieldsItems = mutableListOf<FilterFieldsItem>()
        // A map holds one option per category, so each entry becomes a picklist item with a single
        // value. For example, {"EXPIRY" to "TODAY"} yields one item named EXPIRY. An empty map
        // stores an empty list.
        selectedMap.forEach { (apiName ,selectedOption) ->
            filterFieldsItems.add(FilterFieldsItem("",apiName, apiName,
                Field.Type.Picklist,listOf(FilterValueItem(selectedOption,selectedOption,null))))
        }
        FilterStore.putList(filter.recordId.toString(),filter.ownerId.toString(),filter.module.toString(),filterFieldsItems)
        // The close and navigation paths call finish() without setResult, so the caller sees
        // Android's default RESULT_CANCELED there.
        setResult(RESULT_OK)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_filter_options)
        // Missing extras fall back to 0L, so the store keys become "0".
        filter = ModuleFilter(recordId = intent.getLongExtra("orgId",0L), 0L, ownerId = intent.getLongExtra("departmentid",0L), module = Module.KNOWLEDGE_BASE, moduleName = "Knowledge Base")
        // These saved selections decide which toggles in the cards below start checked.
        val filters = FilterStore.getList(filter.recordId.toString(), filter.ownerId.toString(),Module.KNOWLEDGE_BASE.toString())
        val filterCards = mutableListOf<FilterCard>()

        val visibilityCard = FilterCard(getString(R.string.kb_filter_by_visibility),"VISIBILITY", mutableListOf(
            ToggleableInfo(getString(R.string.kb_filter_agent_only),"AGENTS_ONLY", isFilterValueSelected("VISIBILITY","AGENTS_ONLY",filters)),
            ToggleableInfo(getString(R.string.article_visibility_all_users),"ALL_USERS", isFilterValueSelected("VISIBILITY","ALL_USERS",filters)),
            ToggleableInfo(getString(R.string.kb_filter_reg_users_only),"REG_USERS_ONLY", isFilterValueSelected("VISIBILITY","REG_USERS_ONLY",filters))
        ))
        // The shared next-n-days label is formatted with "7" or "30", while the stored keys stay
        // fixed.
        var expiryCard = FilterCard(getString(R.string.kb_filter_by_expiry), "EXPIRY", mutableListOf(
            ToggleableInfo(getString(R.string.common_today),"TODAY", isFilterValueSelected("EXPIRY","TODAY",filters)),
            ToggleableInfo(getString(R.string.kb_filter_next_n_days,"7"),"NEXT_7_DAYS", isFilterValueSelected("EXPIRY","NEXT_7_DAYS",filters)),
            ToggleableInfo(getString(R.string.kb_filter_next_n_days,"30"),"NEXT_30_DAYS", isFilterValueSelected("EXPIRY","NEXT_30_DAYS",filters)))
        )
        filterCards.add(visibilityCard)
        filterCards.add(expiryCard)

        // The extra defaults to false, so the translation status card appears only when the caller
        // sets it.
        if(intent.getBooleanExtra("isPublishedView",false)){
            var transalationStatusCard = FilterCard(getString(R.string.kb_filter_by_translation_status), "TRANSLATION_STATUS", mutableListOf(
                ToggleableInfo(getString(R.string.failed),"FAILED", isFilterValueSelected("TRANSLATION_STATUS","FAILED",filters)),
                ToggleableInfo(getString(R.string.call_status_in_progress),"IN_PROGRESS", isFilterValueSelected("TRANSLATION_STATUS","IN_PROGRESS",filters)),
                ToggleableInfo(getString(R.string.kb_filter_outdated),"OUTDATED", isFilterValueSelected("TRANSLATION_STATUS","OUTDATED",filters)),
                ToggleableInfo(getString(R.string.kb_filter_untranslated),"UNTRANSLATED", isFilterValueSelected("TRANSLATION_STATUS","UNTRANSLATED",filters)),
                ToggleableInfo(getString(R.string.kb_filter_updated),"UPDATED", isFilterValueSelected("TRANSLATION_STATUS","UPDATED",filters)))
            )
            filterCards.add(transalationStatusCard)
        }
        composeView = findViewById(R.id.composeView)
        composeView.setContent {
            SummaryScaffold {
                // The apply lambda saves through onApplyClicked, while the trailing lambda closes
                // the screen without saving.
                ArticleFilterScreen(filterCards, onApplyClicked = { onApplyClicked(it) }){
                    finish()
                }
            }
        }
    }

}

package com.zoho.support.module.tickets.blueprint

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import bk.TicketsServiceLocator
import bk.UseCase
import bu.LoadFieldConfig
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtension
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.util.DrawableUtil
import ek.BulkActionRequest
import ek.ErrorResponse
import lt.GetTeams
import sn.FormListener
import uu.ApprovalListener
import uu.MultiSelectionSheet
import yk.TicketTagRequest
import yk.UseCaseResult
import ys.TagItem
import zk.TagsRepositoryProvider
import zr.SharedDepartment
import org.json.JSONObject

class BlueprintFormActivity: BaseActivity(), LoaderManager.LoaderCallbacks<Any?>,
ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener{
    private var moduleId : String ?= null
    private var entityId : String ?= null
    private var departmentId : String ?= null
    private var formContainer : LinearLayout ?= null
    private var loaderArgs: Bundle ?= null
    private var tags : ArrayList<TagItem>? = null
    private var formJson: JSONObject = JSONObject()

    companion object

    private fun onActionClick(button: View) {
        openTagsEditor()
    }

    private fun removeTagChip(tagChip: Chip, chipGroup: ChipGroup, button: View) {
        // The chip's tag object is the list item it removes, and tags must already be non-null.
        tags!!.remove(tagChip.tag)
        updateTagsView(
                buildTagsString(tags!!),
                chipGroup
        )
        tagChip.visibility = View.GONE
    }

    // Shows the first line as the label and the rest in a smaller, muted style.
    private fun buildStyledLabel(displayValue: String): SpannableString {
        val labelText = SpannableString(displayValue)
        // For "Status\nA > B" the first 6 characters get 14sp in the primary color, and the rest,
        // newline included, get 11sp. Text without a newline is returned unstyled.
        val nlIndex = displayValue.indexOf('\n')
        if (nlIndex != -1) {
            val color = { id: Int -> ContextCompat.getColor(this, id) }
            labelText.setSpan(AbsoluteSizeSpan(14, true), 0, nlIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(ForegroundColorSpan(color(R.color.primary_text_color)), 0, nlIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(AbsoluteSizeSpan(11, true), nlIndex, displayValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            labelText.setSpan(ForegroundColorSpan(color(R.color.field_nested_path_color)), nlIndex, displayValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return labelText
    }

    private fun buildTagsString(tagsList: ArrayList<TagItem>): StringBuilder {
        val tagsStringBuilder = StringBuilder()
        for (index in 0 until tagsList.size) {
            // Every name gets a trailing comma, so ["a","b"] gives "a,b," and an empty list gives
            // "".
            tagsStringBuilder.append(tagsList[index].name).append(",")
        }
        return tagsStringBuilder
    }

    // Adds the teams with the given ids to the department model.
    private suspend fun fetchTeams(ids: List<Long>, shareDepartmentModel: SharedDepartment) {
        // A null moduleId becomes 0L, but a non-numeric one throws NumberFormatException.
        val request = TicketTagRequest(moduleId?.toLong() ?: 0L, 0L, 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TEAMS).apply {
            this.ids = ids
        }
        // An error result is ignored, leaving the model's teams unchanged.
        when (val tagsResponse = TagsRepositoryProvider.getCoroutineRepository().execute(
            TicketsServiceLocator.Provider.provideGetTeams(), GetTeams.RequestValues(request, false))) {
            is UseCaseResult.Error -> {}
            is UseCaseResult.Success -> {
                shareDepartmentModel.teams.addAll(tagsResponse.data.teams)
            }
        }
    }

    private fun loadTicket(refresh: Boolean){
        val request = BulkActionRequest(0L).apply {
            // departmentId, moduleId and entityId must be non-null numeric strings, or this line
            // or the next two throw.
            departmentId = this@BlueprintFormActivity.departmentId!!.toLong()
            moduleId = this@BlueprintFormActivity.moduleId!!.toLong()
            entityId = this@BlueprintFormActivity.entityId!!.toLong()
            ids = listOf(this@BlueprintFormActivity.entityId)
            action = 1
            module = com.zoho.support.base.domain.model.Module.TICKETS
        }
        val input = LoadFieldConfig.RequestValues(request, refresh)
        TicketsServiceLocator.getInstance().execute(TicketsServiceLocator.Provider.provideLoadFieldConfig(),
                input, object: UseCase.UseCaseCallback<LoadFieldConfig.ResponseValues> {
            override fun onProgress(progress: Int) {
            }

            override fun onError(error: ErrorResponse) {
                // The form is still refreshed and hashed on error, without a new field config.
                refreshForm()
                if (!isRestored()) {
                    setInitialHash(DrawableUtil.computeHash(getPayload().toString(), getFieldsData().toString()))
                }
            }

            override fun onSuccess(responseValues: LoadFieldConfig.ResponseValues) {
                setFieldViewHelper(responseValues.fieldConfigStore)
                // Runs after the field config is set, so the refresh uses the newly loaded config.
                refreshForm()
                // The baseline hash covers payload and field data after the refresh. A restored
                // form does not take a new one here.
                if (!isRestored()) {
                    setInitialHash(DrawableUtil.computeHash(getPayload().toString(), getFieldsData().toString()))
                }
            }
        })
    }

    private fun findTransitionWidgetName(extension: ZDMyInstalledExtension?): String {
        if (extension != null) {
            val widgets = extension.manifest.modules.widgets
            for (i in 0 until widgets.size) {
                // The first widget at the blueprint transition location wins. Otherwise the
                // generic string resource is returned.
                if (widgets[i].location == ZDExtensionLocation.DESK_TICKET_BLUEPRINT_TRANSITION.key) {
                    return widgets[i].name
                }
            }
        }
        return getString(R.string.extension_widget)
    }

    private fun isContinuousBlueprint(): Boolean {
        return try {
            // True only when the form JSON and the loader args both set their flag. A missing JSON
            // key reads as false, and null loaderArgs throws inside the try, which also gives
            // false.
            formJson.optBoolean("isContinuousBlueprint") && loaderArgs!!.getBoolean("isContinuous")
        } catch (ex: Exception) { false }
    }
}

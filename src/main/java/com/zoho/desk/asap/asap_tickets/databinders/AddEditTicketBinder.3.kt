package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class AddEditTicketBinder: ZDPortalEditListBinder() {

    lateinit var ticketUtil: DeskTicketsManager

    private var ticketDetails:Ticket? = null
    private var currentProductId:String? = null
    var preFillTicketFieldsList: List<PreFillTicketField>? = null
    var isTicketEdit = false
    lateinit var deptId:String
    lateinit var layoutId:String
    lateinit var tanslationUtil: TicketFieldTranslator
    var fieldIdNameMap = LinkedHashMap<String, String>()
    var patternDataMap = LinkedHashMap<String, ZPlatformContentPatternData>()
    var currentValidationRules = ArrayList<ValidationRule>()



    private lateinit var apiRepository: TicketsRepository

    private fun checkLayoutTypeAndResetValues(
        key: String,
        ticketProp: FieldItem?,
        isFromLayoutRule: Boolean
    ){
        ticketProp?.let {
            val ticketField = it.ticketField
            var ticketValue = ""
            // Only a prefill entry can make a field read-only, so edited tickets keep every field
            // editable.
            var isFieldEditable = true
            if (isTicketEdit) {
                ticketValue = getFieldVal(it,key) ?: ""
            } else {
                val propApi = ticketField!!.apiName
                val preFillIndex = isAvailableInPreFillTicketFields(propApi)
                val preFillTicketPropInput = if (preFillIndex != -1) {
                    isFieldEditable = preFillTicketFieldsList!![preFillIndex].isEditable()
                    preFillTicketFieldsList!![preFillIndex]
                } else {
                    null
                }
                // A List value becomes its toString form, e.g. "[a, b]"; any other non-String
                // gives null and falls back to the field default, then "".
                ticketValue = preFillTicketPropInput?.fieldValue?.let { fieldValue ->
                    if (fieldValue is List<*>) {
                        fieldValue.toString()
                    } else {
                        fieldValue as? String
                    }
                } ?: ticketField.defaultValue ?:""

                when (ticketField.type) {
                    "Picklist", "Multiselect" -> {
                        // For choice fields a non-null item label overrides the prefilled or
                        // default value.
                        it.label?.let {
                            ticketValue = it
                        }
                    }
                    "DateTime" -> {
                        ticketValue = ticketUtil.parseServerDateTime(getContext(), ticketValue)
                    }
                }
                if(ticketField.type == "DateTime"){
                    ticketValue = ticketUtil.parseServerDateTime(getContext(), ticketValue.toString())
                }
            }
            changeValueOfTicketProp(key,ticketValue,false,isFromLayoutRule)
            // Editability is applied only to fields that have pattern data.
            patternDataMap[key]?.let { ticketFieldContentData ->
                checkAndDisableField(isFieldEditable, ticketFieldContentData)
            }
        }
    }

    private fun checkVisibilityAndEnableError(
        ticketField: FieldItem?,
        label: String
    ): Boolean {
        ticketField?.let { ticketProperty ->
            ticketProperty.ticketField?.let { field ->
                if(!ticketProperty.isHidden && !ticketProperty.hasOptions) {
                    enableDisableError(field.apiName,label,false)
                    return true
                }
            }
        }
        return false
    }

    private fun fetchLayoutRulesList(dispatcherGroup: ASAPDispatcherGroup) {
        // enter must come before the request and leave runs in its callback, so the group waits
        // until this call answers.
        dispatcherGroup.enter()
        apiRepository.getLayoutRules(deptId,layoutId) {
            dispatcherGroup.leave()
        }
    }

    private fun fetchTemplateAndFillFields(templateId: String) {
        // The loader is hidden in both the success and the failure callbacks.
        showLoader()
        apiRepository.getTemplateDetailsAndFillTicketData(templateId, { templateDetails ->
            hideLoader()
        }, {
            hideLoader()
        }
        )
    }

    private fun fetchTicketFieldsTranslation(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        tanslationUtil.getTicketFieldsTranslatedValues{
            dispatcherGroup.leave()
        }
    }

    private fun fetchValidationRulesList(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        apiRepository.getValidationRulesList(deptId,layoutId){
            dispatcherGroup.leave()
        }
    }

    private fun getFieldVal(currentProperty: FieldItem?, ticketPropName: String): String? {

        val ticketField = currentProperty?.ticketField
        // Custom fields come from the ticket's customFields keyed by apiName; other fields come
        // from the standard response.
        val ticketValue:String? = if(ticketField != null && ticketField.isCustomField) {
            ticketDetails?.customFields?.get(ticketField.apiName)
        } else {
            if("productId" == ticketPropName) {
                // Reading productId also records it as the current product.
                currentProductId = ticketDetails?.productId
            }
            TicketBinderUtil.getInstance(getContext())
                .getTicketPropValueFromTicketResponse(ticketPropName, ticketDetails)
        }

        // Date values are converted to display format and DateTime values are parsed; a null value
        // stays null.
        return when (ticketField?.type) {
            "Date" -> {
                ticketValue?.let { ticketUtil.convertDateToDisplayFormat(it.toString()) }
            }
            "DateTime" -> {
                ticketValue?.let { ticketUtil.parseServerDateTime(getContext(), it) }
            }
            else -> ticketValue
        }
    }

    private fun handleDependencyMapping(
        currentProperty: FieldItem,
        isFromLayoutRule: Boolean
    ) {
        currentProperty.ticketField?.let { ticketField ->
            val currentPropValue = currentProperty.label
            val depValueResponseHashMap = ticketField.dependancyMappingResponseMap
            // Options are keyed by the current label; with no entry, every dependent field is
            // reset.
            val dependencyOptionsFetchedMap = depValueResponseHashMap[currentPropValue]
            if (dependencyOptionsFetchedMap != null) {
                val typesToIgnore = ArrayList<String>()
                for (optionApiName in dependencyOptionsFetchedMap.keys) {
                    // fieldIdNameMap turns the option api name into the key used in
                    // patternDataMap.
                    val patternData = patternDataMap[fieldIdNameMap[optionApiName]]
                    (patternData?.data as? FieldItem)?.let { fetchedFieldProp ->
                            fetchedFieldProp.options = dependencyOptionsFetchedMap[optionApiName]
                            fetchedFieldProp.options?.let { options ->
                                if (options.isNotEmpty()) {
                                    // The first option becomes the new value; an empty list leaves
                                    // the value unchanged.
                                    changeValueOfTicketProp(fieldIdNameMap[optionApiName]!!,options[0],false,isFromLayoutRule)
                                }
                            }
                    }
                    // Marked even without pattern data, so the reset loop below skips it.
                    typesToIgnore.add(optionApiName)
                }
                // Reset the dependent fields that have no mapping for the current value
                for (dependentProp in currentProperty.choices) {
                    if (!typesToIgnore.contains(dependentProp)) {
                        resetDependentItems(dependentProp, isFromLayoutRule)
                    }
                }
            } else {
                for (dependentProp in currentProperty.choices) {
                    resetDependentItems(dependentProp, isFromLayoutRule)
                }
            }
        }
    }

    private fun isAvailableInPreFillTicketFields(fieldApiName: String): Int {
        preFillTicketFieldsList?.forEachIndexed { index, ticketFieldItem ->
            if (ticketFieldItem.fieldApiName == fieldApiName || (ticketFieldItem.fieldApiName == "contactName" && "contactId".equals(fieldApiName,true))) {
                return index
            }
        }
        // Returned when the list is null or has no match; otherwise this is the first matching
        // index.
        return -1
    }

    private fun isValidationRuleAppliedNew(
        requestData: HashMap<String, ZPlatformContentPatternData>,
        onValidationRuleCompleted: (error: Boolean, isValidationRuleApplied: Boolean, ticketProperty: FieldItem?) -> Unit
    ) {
        // -1 until a rule matches; 1 when a matched rule did not enable an error, 0 once one did
        var enableAction = -1

        // The caller's map is copied so the email and contact entries added below do not leak into
        // it.
        val dataHashMap = HashMap<String, ZPlatformContentPatternData>()
        dataHashMap.putAll(requestData)
        var property: FieldItem? = null

        // Signed-in users get their email and contact taken from their profile
        if (prefUtil.isUserSignedIn) {
            val ticketField = TicketField()
            ticketField.apiName = "email"
            ticketField.type = "Email"
            val emailProp = FieldItem(ticketField, prefUtil.currentUserEmailID, null, false)
            emailProp.hasOptions = true
            dataHashMap["email"] = ZPlatformContentPatternData("email", emailProp, "Email")

            val contactField = TicketField()
            contactField.apiName = "contactId"
            contactField.type = "LookUp"
            val contactProp = FieldItem(contactField, prefUtil.currentUserName, null, false)
            contactProp.hasOptions = true
            dataHashMap[contactField.apiName!!] = ZPlatformContentPatternData(contactField.apiName!!, contactProp,contactField.type!!)

        }

        var errorFound = false
        for (validationRule in currentValidationRules) {
            validationRule.fieldConditions?.let { fieldConditionResponse ->
                for (eachCond in fieldConditionResponse) {
                    // A condition group with no conditions gives the evaluator an empty result
                    // list.
                    var conditionResultList = ArrayList<Int>()
                    eachCond.conditions?.let { condResponseList ->
                        conditionResultList = getConditionResultListForValidationRule(condResponseList)
                    }
                    val expression = eachCond.pattern
                    val finalResult = ticketUtil.evaluateBooleanExpression(expression, conditionResultList)

                    // When the rule's field has pattern data, that field is validated and may show
                    // its own error; otherwise only the evaluated expression counts toward the
                    // result.
                    if (dataHashMap[validationRule.fieldName] != null) {
                        val tempHashMap = validateAndEnableError(dataHashMap[validationRule.fieldName]!!,
                            finalResult,
                            eachCond.actions
                        )
                        val errorVal = tempHashMap["errorEnabled"]
                        val flag = tempHashMap["validationFailed"] ?: false
                        // Once any condition fails, errorFound stays true for the remaining rules.
                        if (!errorFound) {
                            errorFound = flag
                        }
                        if(enableAction != 0 && flag) {
                            enableAction = if(errorVal == true) 0 else 1
                        }
                        if(errorVal == true) {
                            val ticketProperty = dataHashMap[validationRule.fieldName]?.data
                            if (ticketProperty is FieldItem) {
                                property = ticketProperty
                            } else {
                                property = null
                            }
                            // This break leaves only the conditions of the current rule, so later
                            // rules still run and can replace property.
                            break
                        }
                    } else {
                        if(!errorFound) {
                            errorFound = finalResult
                        }
                        if(enableAction != 0 && finalResult) {
                            enableAction = if(finalResult) 1 else 0
                        }
                    }
                }
            }
        }
        // The second argument is true only when a matched rule never enabled an error; it stays
        // false when no rule matched or any rule showed an error.
        onValidationRuleCompleted(errorFound,if(enableAction == 1) true else false,property)
    }

    private fun preFillTheExistingTicketValues(){
        // patternDataMap is a LinkedHashMap, so fields are filled in insertion order.
        for ((ticketPropName, value) in patternDataMap) {
            val ticketProperty = value.data
            if (ticketProperty is FieldItem) {
                ticketProperty.ticketField?.apply {
                    apiName?.let {
                        // The field's apiName, not the map key, is used both to look up the value
                        // and to store it.
                        changeValueOfTicketProp(it,getFieldVal(ticketProperty,it),false,false)
                    }
                }
            }
        }
    }

}

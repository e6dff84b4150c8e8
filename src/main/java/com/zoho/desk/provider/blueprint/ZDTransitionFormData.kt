/*
 * Gson model of a transition's form data: a list of form actions, a continuous flag and an
 * optional list of continuous transitions, each identified by id and name. Each form action
 * carries a content string, an action type and its field details.
 */
package com.zoho.desk.provider.blueprint

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class ZDTransitionFormData {

    /**
     * Stays null, not empty, when the key is absent, so callers must check for null before
     * iterating.
     */
    @SerializedName("continuousTransitions")
    var continuousTransitions: ArrayList<ZDContinuousTransition>? = null

    /**
     * Bound to the JSON key isContinuousBlueprint, although the property name says transition.
     */
    @SerializedName("isContinuousBlueprint")
    var isContinuousTransition: Boolean = false

    @SerializedName("formActions")
    var formActions: List<ZDFormAction> = arrayListOf()

    open class ZDContinuousTransition {

        @SerializedName("transitionId")
        var transitionId: String = ""

        @SerializedName("transitionName")
        var transitionName: String = ""
    }

    open class ZDFormAction {

        @SerializedName("content")
        var content: String? = null

        /**
         * Kept as an untyped JsonObject, so whatever keys arrive are held without being bound to
         * ZDFieldDetails at parse time.
         */
        @SerializedName("fieldDetails")
        var fieldDetails: JsonObject? = null

        @SerializedName("actionType")
        var actionType: String = ""

        /**
         * Typed field properties. When keys are absent, the flags stay false, maxLength stays 0
         * and the strings stay empty.
         */
        open class ZDFieldDetails {

            @SerializedName("isCustomField")
            var isCustomField: Boolean = false

            @SerializedName("isMandatory")
            var isMandatory: Boolean = false

            @SerializedName("isRemovable")
            var isRemovable: Boolean = false

            @SerializedName("isSystemMandatory")
            var isSystemMandatory: Boolean = false

            @SerializedName("maxLength")
            var maxLength: Int = 0

            @SerializedName("displayLabel")
            var displayLabel: String = ""

            @SerializedName("name")
            var name: String = ""

            @SerializedName("i18NLabel")
            var i18NLabel: String = ""

            @SerializedName("id")
            var id: String = ""

            @SerializedName("type")
            var type: String = ""
        }
    }
}

/*
 * ZDMyPreferences holds one agent's preference settings as Gson-mapped properties: a list of name
 * patterns plus thirty string values, each bound to the JSON key in its SerializedName. The same
 * object can travel between Android components as a Parcelable. writeToParcel flattens the thirty
 * strings in a fixed order and then the list, and the Parcel constructor reads them back in that
 * same order. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The class is open, but CREATOR always builds a plain ZDMyPreferences, and only the fields listed
 * in writeToParcel survive parcelling, so a subclass that adds state must handle its own
 * parcelling.
 */
open class ZDMyPreferences : Parcelable {

    /**
     * This is the only non-string property, and it defaults to an empty list rather than null. In
     * the parcel it is written last, after all thirty strings.
     */
    @SerializedName("namePattern")
    var namePattern:ArrayList<String> = arrayListOf()

    /**
     * Every remaining setting is kept as a raw String exactly as it arrives from JSON. No
     * conversion to booleans or numbers happens in this class.
     */
    @SerializedName("articleAutoSuggestion")
    var articleAutoSuggestion:String = ""

    @SerializedName("keyBoardShortcuts")
    var keyBoardShortcuts:String = ""

    @SerializedName("pinAllAccounts")
    var pinAllAccounts:String = ""

    @SerializedName("collapseSidePanel")
    var collapseSidePanel:String = ""

    @SerializedName("pinAllTickets")
    var pinAllTickets:String = ""

    @SerializedName("ticketConversationView")
    var ticketConversationView:String = ""

    @SerializedName("contactsView")
    var contactsView:String = ""

    @SerializedName("accountsView")
    var accountsView:String = ""

    @SerializedName("pinAllContacts")
    var pinAllContacts:String = ""

    @SerializedName("defaultSendBehavior")
    var defaultSendBehavior:String = ""

    @SerializedName("datePattern")
    var datePattern:String = ""

    @SerializedName("timeFormat")
    var timeFormat:String = ""

    @SerializedName("currentDepartment")
    var currentDepartment:String = ""

    @SerializedName("loginLandingPage")
    var loginLandingPage:String = ""

    @SerializedName("loadGettingStartedPage")
    var loadGettingStartedPage:String = ""

    @SerializedName("invoicePreferencesCases")
    var invoicePreferencesCases:String = ""

    @SerializedName("invoicePreferencesAccounts")
    var invoicePreferencesAccounts:String = ""

    @SerializedName("extnaccountrightpanel")
    var extnaccountrightpanel:String = ""

    @SerializedName("authtokenDeprecationBanner")
    var authtokenDeprecationBanner:String = ""

    @SerializedName("invoicePreferencesContacts")
    var invoicePreferencesContacts:String = ""

    @SerializedName("deskDatePattern")
    var deskDatePattern:String = ""

    @SerializedName("outBoxDelayTime")
    var outBoxDelayTime:String = ""

    @SerializedName("newClient")
    var newClient:String = ""

    @SerializedName("ticketsView")
    var ticketsView:String = ""

    @SerializedName("extnticketrightpanel")
    var extnticketrightpanel:String = ""

    @SerializedName("outBoxDelay")
    var outBoxDelay:String = ""

    @SerializedName("pinAllDashboards")
    var pinAllDashboards:String = ""

    @SerializedName("pinAllReports")
    var pinAllReports:String = ""

    @SerializedName("hideCurrentYearDate")
    var hideCurrentYearDate:String = ""

    @SerializedName("extncontactrightpanel")
    var extncontactrightpanel:String = ""


    /**
     * This empty constructor lets the property initializers supply the defaults. The Parcel
     * constructor calls it first, so every field starts at its default before the parcel values
     * overwrite it.
     */
    constructor() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, one string per field, then the name pattern
     * list. The order differs
     * from the declaration order, for example extnaccountrightpanel comes before
     * invoicePreferencesAccounts. Swapping or adding a line on only one side shifts every later
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        // readString can return null, for instance when a null was written at this slot. The elvis
        // keeps the property non-null by falling back to an empty string.
        articleAutoSuggestion = parcel.readString() ?: ""
        keyBoardShortcuts = parcel.readString() ?: ""
        pinAllAccounts = parcel.readString() ?: ""
        collapseSidePanel = parcel.readString() ?: ""
        pinAllTickets = parcel.readString() ?: ""
        ticketConversationView = parcel.readString() ?: ""
        contactsView = parcel.readString() ?: ""
        accountsView = parcel.readString() ?: ""
        pinAllContacts = parcel.readString() ?: ""
        defaultSendBehavior = parcel.readString() ?: ""
        datePattern = parcel.readString() ?: ""
        timeFormat = parcel.readString() ?: ""
        currentDepartment = parcel.readString() ?: ""
        loginLandingPage = parcel.readString() ?: ""
        loadGettingStartedPage = parcel.readString() ?: ""
        invoicePreferencesCases = parcel.readString() ?: ""
        extnaccountrightpanel = parcel.readString() ?: ""
        invoicePreferencesAccounts = parcel.readString() ?: ""
        authtokenDeprecationBanner = parcel.readString() ?: ""
        invoicePreferencesContacts = parcel.readString() ?: ""
        deskDatePattern = parcel.readString() ?: ""
        outBoxDelayTime = parcel.readString() ?: ""
        newClient = parcel.readString() ?: ""
        ticketsView = parcel.readString() ?: ""
        extnticketrightpanel = parcel.readString() ?: ""
        outBoxDelay = parcel.readString() ?: ""
        pinAllDashboards = parcel.readString() ?: ""
        pinAllReports = parcel.readString() ?: ""
        hideCurrentYearDate = parcel.readString() ?: ""
        extncontactrightpanel = parcel.readString() ?: ""
        // The list is read with createStringArrayList, which matches the writeStringList call at
        // the end of writeToParcel. A null result becomes an empty list.
        namePattern = parcel.createStringArrayList() ?: arrayListOf()
    }

    /**
     * Zero means the parcelled data carries no file descriptors, which holds here because only
     * strings are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 30 strings and then the name pattern list in the same order the Parcel constructor
     * reads them. Any field added here
     * needs a matching read at the same position there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleAutoSuggestion)
        parcel.writeString(keyBoardShortcuts)
        parcel.writeString(pinAllAccounts)
        parcel.writeString(collapseSidePanel)
        parcel.writeString(pinAllTickets)
        parcel.writeString(ticketConversationView)
        parcel.writeString(contactsView)
        parcel.writeString(accountsView)
        parcel.writeString(pinAllContacts)
        parcel.writeString(defaultSendBehavior)
        parcel.writeString(datePattern)
        parcel.writeString(timeFormat)
        parcel.writeString(currentDepartment)
        parcel.writeString(loginLandingPage)
        parcel.writeString(loadGettingStartedPage)
        parcel.writeString(invoicePreferencesCases)
        parcel.writeString(extnaccountrightpanel)
        parcel.writeString(invoicePreferencesAccounts)
        parcel.writeString(authtokenDeprecationBanner)
        parcel.writeString(invoicePreferencesContacts)
        parcel.writeString(deskDatePattern)
        parcel.writeString(outBoxDelayTime)
        parcel.writeString(newClient)
        parcel.writeString(ticketsView)
        parcel.writeString(extnticketrightpanel)
        parcel.writeString(outBoxDelay)
        parcel.writeString(pinAllDashboards)
        parcel.writeString(pinAllReports)
        parcel.writeString(hideCurrentYearDate)
        parcel.writeString(extncontactrightpanel)
        // writeStringList records the list size followed by each element. The matching
        // createStringArrayList on the read side depends on this layout, so the list must stay the
        // final item on both sides.
        parcel.writeStringList(namePattern)
    }

    /**
     * Naming the companion CREATOR is what lets Android's Parcelable machinery find the Creator on
     * ZDMyPreferences. Renaming it would stop instances from being unparcelled.
     */
    companion object CREATOR : Parcelable.Creator<ZDMyPreferences> {
        override fun createFromParcel(parcel: Parcel): ZDMyPreferences {
            return ZDMyPreferences(parcel)
        }

        /**
         * newArray returns an array of the requested size with every slot null. The framework
         * fills the slots afterwards, which is why the element type is nullable.
         */
        override fun newArray(size: Int): Array<ZDMyPreferences?> {
            return arrayOfNulls(size)
        }
    }
}

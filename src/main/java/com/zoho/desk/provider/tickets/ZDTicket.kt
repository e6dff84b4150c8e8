package com.zoho.desk.provider.tickets

import android.os.Parcel
import com.zoho.desk.provider.agents.ZDIdNamePair
import com.zoho.desk.provider.blueprint.ZDTicketDetailBluePrint
import com.zoho.desk.provider.contacts.ZDContact
import com.zoho.desk.provider.search.ZDSearch
import com.google.gson.annotations.SerializedName

/**
 * [ZDTicket] Model class represent the model for Ticket data.
 * @property id - Unique id of each ticket created in Desk.
 * @property ticketNumber - Used to represent User-friendly number to identify the ticket.
 * @property subject - Represents the subject of the ticket.
 * @property status - Status of the ticket.
 * @property statusType - Used to represent Closed or Open status.
 * @property createdTime - Time of when ticket is created.
 * @property department - [ZDIdNamePair]
 * @property departmentId - Used to represent Unique id of the Department to which ticket belongs to.
 * @property contactId - Used to represent Unique id of the Contact to which ticket is assigned to.
 * @property webUrl - Used to represent web URL to view the ticket in detailed in web.
 * @property customerResponseTime - Represents the customer response time of the ticket.
 * @property layoutId - Represents layout id of the ticket.
 * @property sentiment - Represents the sentiment of the ticket.
 * @property email - Represents the email of the Contact.
 * @property phone - Represents the phone of the Contact.
 * @property category - Represents the category of the ticket.
 * @property subCategory - Represents the subcategory of the ticket.
 * @property priority - Represents the priority of the ticket.
 * @property channel - Represents the channel of the ticket.
 * @property channelCode - Represents the channelCode of the ticket.
 * @property dueDate - Represents the due-date of the ticket.
 * @property responseDueDate - Represents the response-due-date of the ticket.
 * @property commentCount - Represents the comment-Count of the ticket.
 * @property threadCount - Represents the thread-Count of the ticket.
 * @property closedTime - Represents the closed-Time of the ticket.
 * @property onholdTime - Represents the onhold-Time of the ticket.
 * @property productId - Represents the product-Id of the ticket.
 * @property assigneeId - Unique id of the Agent to whom the ticket is assigned to.
 * @property teamId - Unique id of the Team to which ticket belongs to.
 * @property team - [ZDTeam].
 * @property contact - [ZDContact].
 * @property assignee - [ZDAssignee].
 * @property product - [ZDTicketProduct].
 * @property lastThread - [ZDLastThread].
 * @property source - [ZDSource]
 * @property accountId - Represents the account-id of the ticket.
 * @property niceUrl - Represents the nice-Url of the ticket.
 * @property classification - Represents the classification of the ticket.
 * @property modifiedDateTime - Represents the modified-DateTime of the ticket.
 */
open class ZDTicket : ZDSearch {

    constructor() : super()

    /**
     * Restores a ticket from a parcel. super(parcel) reads the ZDSearch part first. Every read
     * below must then follow the exact order of writeToParcel; adding, dropping or moving a read
     * without the matching write shifts all later fields and scrambles them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        // readString returns null when null was written. Non-null properties therefore fall back
        // to the empty string, which matches their declared defaults.
        id = parcel.readString() ?: ""
        ticketNumber = parcel.readString() ?: ""
        sentiment = parcel.readString()
        email = parcel.readString()
        phone = parcel.readString()
        subject = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
        statusType = parcel.readString() ?: ""
        createdTime = parcel.readString() ?: ""
        category = parcel.readString()
        subCategory = parcel.readString()
        priority = parcel.readString()
        channel = parcel.readString()
        channelCode = parcel.readString()
        dueDate = parcel.readString()
        responseDueDate = parcel.readString()
        // The two counts are written as raw ints between the strings, so their position matters as
        // much as the strings' order.
        commentCount = parcel.readInt()
        threadCount = parcel.readInt()
        closedTime = parcel.readString()
        onholdTime = parcel.readString()
        departmentId = parcel.readString() ?: ""
        contactId = parcel.readString() ?: ""
        productId = parcel.readString()
        assigneeId = parcel.readString()
        teamId = parcel.readString()
        // writeParcelable accepts null, so each nested object may come back null. The model's
        // class loader lets the parcel locate that type's CREATOR.
        department = parcel.readParcelable(ZDIdNamePair::class.java.classLoader)
        team = parcel.readParcelable(ZDTeam::class.java.classLoader)
        contact = parcel.readParcelable(ZDContact::class.java.classLoader)
        assignee = parcel.readParcelable(ZDAssignee::class.java.classLoader)
        product = parcel.readParcelable(ZDTicketProduct::class.java.classLoader)
        layout = parcel.readParcelable(ZDTicketLayout::class.java.classLoader)
        webUrl = parcel.readString() ?: ""
        lastThread = parcel.readParcelable(ZDLastThread::class.java.classLoader)
        source = parcel.readParcelable(ZDSource::class.java.classLoader)
        customerResponseTime = parcel.readString() ?: ""
        // The flag travels as a single byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isRead = parcel.readByte() != 0.toByte()
        layoutId = parcel.readString() ?: ""
        blueprint = parcel.readParcelable(ZDTicketDetailBluePrint::class.java.classLoader)
        accountId = parcel.readString()
        niceUrl = parcel.readString()
        classification = parcel.readString()
        modifiedDateTime = parcel.readString()
        // Generic types are erased, so the safe cast checks only that a HashMap came back, not its
        // key or value types. A map written as null, or anything that is not a HashMap, leaves cf
        // null.
        cf = parcel.readHashMap(HashMap::class.java.classLoader) as? HashMap<String, Any>
    }

    @SerializedName("id")
    var id: String = ""

    @SerializedName("ticketNumber")
    var ticketNumber: String = ""

    @SerializedName("subject")
    var subject: String = ""

    @SerializedName("status")
    var status: String = ""

    @SerializedName("statusType")
    var statusType: String = ""

    @SerializedName("createdTime")
    var createdTime: String = ""

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("contactId")
    var contactId: String = ""

    @SerializedName("webUrl")
    var webUrl: String = ""

    @SerializedName("customerResponseTime")
    var customerResponseTime: String = ""

    @SerializedName("layoutId")
    var layoutId: String = ""

    @SerializedName("sentiment")
    var sentiment: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("subCategory")
    var subCategory: String? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("channelCode")
    var channelCode: String? = null

    @SerializedName("dueDate")
    var dueDate: String? = null

    @SerializedName("responseDueDate")
    var responseDueDate: String? = null

    @SerializedName("commentCount")
    var commentCount: Int = 0

    @SerializedName("threadCount")
    var threadCount: Int = 0

    @SerializedName("closedTime")
    var closedTime: String? = null

    @SerializedName("onholdTime")
    var onholdTime: String? = null

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("assigneeId")
    var assigneeId: String? = null

    @SerializedName("teamId")
    var teamId: String? = null

    @SerializedName("department")
    var department: ZDIdNamePair? = null

    @SerializedName("team")
    var team: ZDTeam? = null

    @SerializedName("contact")
    var contact: ZDContact? = null

    @SerializedName("assignee")
    var assignee: ZDAssignee? = null

    @SerializedName("product")
    var product: ZDTicketProduct? = null

    @SerializedName("layout")
    var layout: ZDTicketLayout? = null

    @SerializedName("lastThread")
    var lastThread: ZDLastThread? = null

    @SerializedName("source")
    var source: ZDSource? = null

    @SerializedName("isRead")
    var isRead: Boolean = false

    @SerializedName("blueprint")
    var blueprint : ZDTicketDetailBluePrint? = null

    @SerializedName("accountId")
    var accountId: String? = null

    @SerializedName("niceUrl")
    var niceUrl: String? = null

    @SerializedName("classification")
    var classification: String? = null

    /**
     * The JSON key is modifiedTime even though the property is modifiedDateTime. Renaming the
     * property keeps the mapping, but editing this key would stop the value from being filled.
     */
    @SerializedName("modifiedTime")
    var modifiedDateTime: String? = null

    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * Writes the ZDSearch part first, then each field in the order the Parcel constructor reads it
     * back. ZDTicketDetail appends its own fields after this call, so a field added here must also
     * be read at the same spot in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(id)
        parcel.writeString(ticketNumber)
        parcel.writeString(sentiment)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(subject)
        parcel.writeString(status)
        parcel.writeString(statusType)
        parcel.writeString(createdTime)
        parcel.writeString(category)
        parcel.writeString(subCategory)
        parcel.writeString(priority)
        parcel.writeString(channel)
        parcel.writeString(channelCode)
        parcel.writeString(dueDate)
        parcel.writeString(responseDueDate)
        parcel.writeInt(commentCount)
        parcel.writeInt(threadCount)
        parcel.writeString(closedTime)
        parcel.writeString(onholdTime)
        parcel.writeString(departmentId)
        parcel.writeString(contactId)
        parcel.writeString(productId)
        parcel.writeString(assigneeId)
        parcel.writeString(teamId)
        parcel.writeParcelable(department, flags)
        parcel.writeParcelable(team, flags)
        parcel.writeParcelable(contact, flags)
        parcel.writeParcelable(assignee, flags)
        parcel.writeParcelable(product, flags)
        parcel.writeParcelable(layout, flags)
        parcel.writeString(webUrl)
        parcel.writeParcelable(lastThread, flags)
        parcel.writeParcelable(source, flags)
        parcel.writeString(customerResponseTime)
        parcel.writeByte(if (isRead) 1 else 0)
        parcel.writeString(layoutId)
        parcel.writeParcelable(blueprint, flags)
        parcel.writeString(accountId)
        parcel.writeString(niceUrl)
        parcel.writeString(classification)
        parcel.writeString(modifiedDateTime)
        parcel.writeMap(cf)
    }

    /**
     * No file descriptors are written, so no special contents flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the platform finds the static CREATOR field that
     * Parcelable requires.
     */
    companion object CREATOR : android.os.Parcelable.Creator<ZDTicket> {
        override fun createFromParcel(parcel: Parcel): ZDTicket {
            return ZDTicket(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<ZDTicket?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * ZDExtensionConfig carries the context an extension host needs: department, ticket and thread
 * ids, the matching detail objects, the installed extension list, zoom and clipboard flags, and a
 * geo extension config. Instances come from ZDBuilder, whose chained setters collect values for
 * build() to pass to the private constructor, from the no-argument constructor, or from a Parcel.
 * The fields are internal vars, so code in the same module can still change them after
 * construction. The Parcel constructor must read values in exactly the order writeToParcel writes
 * them, or later fields are misread.
 */
package com.zoho.desk.marketplace.utils

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionConfig
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.departments.ZDDepartment
import com.zoho.desk.provider.organizations.ZDOrganization
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail

/**
 * The primary constructor is private, so other code creates instances only through ZDBuilder, the
 * empty constructor or a Parcel.
 */
class ZDExtensionConfig private constructor(
    internal var departmentId: String?,
    internal var ticketId: String?,
    internal var threadId: String?,
    internal var organization: ZDOrganization?,
    internal var department: ZDDepartment?,
    internal var currentUserDetail: ZDAgentDetail?,
    internal var ticketDetail: ZDTicketDetail?,
    internal var threadDetail: ZDThreadDetail?,
    internal var myInstalledExtensionList: ZDMyInstalledExtensionList?,
    internal var isZoomEnabled: Boolean,
    internal var disableClipboard: Boolean,
    internal var geoExtensionConfig: ZDGeoExtensionConfig?
) : Parcelable
{
    // Gives an empty config with every nullable field null and both flags false, the same result
    // as ZDBuilder().build() with no setters called.
    constructor() : this(null, null, null, null, null, null, null, null, null, false, false, null)

    // Each setter returns the builder through apply, so calls chain in any order. Calling a setter
    // again overwrites the earlier value. build() can be called more than once, and each call
    // makes a new config from the values set so far.
    class ZDBuilder {

        private var departmentId: String? = null
        private var ticketId: String? = null
        private var threadId: String? = null
        private var organization: ZDOrganization? = null
        private var department: ZDDepartment? = null
        private var currentUserDetail: ZDAgentDetail? = null
        private var ticketDetail: ZDTicketDetail? = null
        private var threadDetail: ZDThreadDetail? = null
        private var myInstalledExtensionList: ZDMyInstalledExtensionList? = null
        // Becomes isZoomEnabled in the built config; only the builder uses this shorter name.
        private var zoomEnabled = false
        private var disableClipboard = false
        private var geoExtensionConfig: ZDGeoExtensionConfig? = null

        /**
         * Set department id
         *
         * @param departmentId String
         */
        fun setDepartmentId(departmentId: String?) = apply {
            this.departmentId = departmentId
        }

        /**
         * Set ticket id
         *
         * @param ticketId String
         */
        fun setTicketId(ticketId: String?) = apply {
            this.ticketId = ticketId
        }

        /**
         * Set thread id
         *
         * @param threadId String
         */
        fun setThreadId(threadId: String?) = apply {
            this.threadId = threadId
        }

        /**
         * Set organization data
         *
         * @param organization ZDOrganization
         */
        fun setOrganization(organization: ZDOrganization?) = apply {
            this.organization = organization
        }

        /**
         * Set department data
         *
         * @param department ZDDepartment
         */
        fun setDepartment(department: ZDDepartment?) = apply {
            this.department = department
        }

        /**
         * Set current user data
         *
         * @param currentUserDetail ZDAgentDetail
         */
        fun setCurrentUserDetail(currentUserDetail: ZDAgentDetail?) = apply {
            this.currentUserDetail = currentUserDetail
        }

        /**
         * Set ticket detail data
         *
         * @param ticketDetail ZDTicketDetail
         */
        fun setTicketDetail(ticketDetail: ZDTicketDetail?) = apply {
            this.ticketDetail = ticketDetail
        }

        /**
         * Set thread detail data
         *
         * @param threadDetail ZDThreadDetail
         */
        fun setThreadDetail(threadDetail: ZDThreadDetail?) = apply {
            this.threadDetail = threadDetail
        }

        /**
         * Set current my installed extension data
         *
         * @param myInstalledExtensionList ZDMyInstalledExtensionList
         */
        fun setMyInstalledExtensionList(myInstalledExtensionList: ZDMyInstalledExtensionList?) =
            apply {
                this.myInstalledExtensionList = myInstalledExtensionList
            }

        /**
         *
         * @param isZoomEnabled Boolean (true or false)
         */
        fun enableZoom(isZoomEnabled: Boolean) = apply {
            zoomEnabled = isZoomEnabled
        }

        /**
         *
         * @param disableClipboard Boolean (true or false)
         */
        fun disableClipboard(disableClipboard: Boolean) = apply {
            this.disableClipboard = disableClipboard
        }

        fun setGeoExtensionConfig(geoExtensionConfig: ZDGeoExtensionConfig?) = apply {
            this.geoExtensionConfig = geoExtensionConfig
        }

        // Arguments are passed by position in the primary constructor's order. Swapping two of the
        // String ids here would still compile but would store each id in the wrong field.
        fun build() = ZDExtensionConfig(
            departmentId,
            ticketId,
            threadId,
            organization,
            department,
            currentUserDetail,
            ticketDetail,
            threadDetail,
            myInstalledExtensionList,
            zoomEnabled,
            disableClipboard,
            geoExtensionConfig
        )
    }

    // Reads three strings, six parcelables, two flag bytes and then the geo config, mirroring
    // writeToParcel. Each readParcelable uses the class loader of the type it expects. A flag is
    // true for any nonzero byte, and writeToParcel writes only 1 or 0.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ZDOrganization::class.java.classLoader),
        parcel.readParcelable(ZDDepartment::class.java.classLoader),
        parcel.readParcelable(ZDAgentDetail::class.java.classLoader),
        parcel.readParcelable(ZDTicketDetail::class.java.classLoader),
        parcel.readParcelable(ZDThreadDetail::class.java.classLoader),
        parcel.readParcelable(ZDMyInstalledExtensionList::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ZDGeoExtensionConfig::class.java.classLoader)
    )

    // The write order is the contract with the Parcel constructor, so adding, removing or
    // reordering a field here needs the same change there. Null ids and null objects are passed
    // straight to Parcel, which records them as null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departmentId)
        parcel.writeString(ticketId)
        parcel.writeString(threadId)
        parcel.writeParcelable(organization, flags)
        parcel.writeParcelable(department, flags)
        parcel.writeParcelable(currentUserDetail, flags)
        parcel.writeParcelable(ticketDetail, flags)
        parcel.writeParcelable(threadDetail, flags)
        parcel.writeParcelable(myInstalledExtensionList, flags)
        // Each boolean takes one byte, 1 for true and 0 for false, because this code uses no
        // boolean writer.
        parcel.writeByte(if(isZoomEnabled) 1 else 0)
        parcel.writeByte(if(disableClipboard) 1 else 0)
        parcel.writeParcelable(geoExtensionConfig, flags)
    }

    // Returns 0, so the contents are not flagged as holding special objects such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // A companion object named CREATOR provides the static CREATOR field that Android looks up to
    // rebuild instances from a parcel.
    companion object CREATOR : Parcelable.Creator<ZDExtensionConfig> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionConfig {
            return ZDExtensionConfig(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the caller fills in.
         */
        override fun newArray(size: Int): Array<ZDExtensionConfig?> {
            return arrayOfNulls(size)
        }
    }

}

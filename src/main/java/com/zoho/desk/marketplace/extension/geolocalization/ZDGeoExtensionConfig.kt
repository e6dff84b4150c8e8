package com.zoho.desk.marketplace.extension.geolocalization

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail

/**
 * The configuration settings for the geolocalization chat extension.
 *
 * @constructor Default constructor to construct [ZDGeoExtensionConfig] object.
 */
class ZDGeoExtensionConfig() : Parcelable {

    /**
     * Fields default to disabled flags and null values, so a config made without any setter has
     * every option off and no IDs or details.
     */
    internal var enableLocationSharingOption: Boolean = false
    internal var enableFilteringOption: Boolean = false
    internal var installationId: String? = null
    internal var orgId: String? = null
    internal var departmentId: String? = null
    internal var useCustomLocationSharingUI: Boolean = false
    internal var useCustomFilterAgentsUI: Boolean = false
    internal var ticketDetail: ZDTicketDetail? = null
    internal var currentUserDetail: ZDAgentDetail? = null

    /**
     * Used only by the builder and the parcel constructor. Callers outside the class start from
     * the public empty constructor or the builder.
     */
    private constructor (
        enableLocationSharingOption: Boolean,
        enableFilteringOption: Boolean,
        installationId: String?,
        orgId: String?,
        departmentId: String?,
        useCustomLocationSharingUI: Boolean,
        useCustomFilterAgentsUI: Boolean,
        ticketDetail: ZDTicketDetail?,
        currentUserDetail: ZDAgentDetail?) : this() {
            this.enableLocationSharingOption = enableLocationSharingOption;
            this.enableFilteringOption = enableFilteringOption;
            this.installationId = installationId;
            this.orgId = orgId;
            this.departmentId = departmentId;
            this.useCustomLocationSharingUI = useCustomLocationSharingUI;
            this.useCustomFilterAgentsUI = useCustomFilterAgentsUI;
            this.ticketDetail = ticketDetail;
            this.currentUserDetail = currentUserDetail;
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two flag bytes, three strings,
     * two flag bytes, then the ticket and the agent. Reordering or adding a field on only one side
     * shifts every later read and yields wrong values.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ZDTicketDetail::class.java.classLoader),
        parcel.readParcelable(ZDAgentDetail::class.java.classLoader)) 

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Each boolean is written as one byte, 1 for true and 0 for false, and the reader treats any
     * non-zero byte as true. Null strings and null parcelables are written as null and read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (enableLocationSharingOption) 1 else 0)
        parcel.writeByte(if (enableFilteringOption) 1 else 0)
        parcel.writeString(installationId)
        parcel.writeString(orgId)
        parcel.writeString(departmentId)
        parcel.writeByte(if (useCustomLocationSharingUI) 1 else 0)
        parcel.writeByte(if (useCustomFilterAgentsUI) 1 else 0)
        // The flags are passed on so the nested ticket and agent parcelables are written with the
        // same flags.
        parcel.writeParcelable(ticketDetail, flags)
        parcel.writeParcelable(currentUserDetail, flags)
    }

    /**
     * Each setter returns this same builder, so calls can be chained. Values never set keep their
     * defaults. Every call to build makes a new config from the current values, so one builder can
     * produce several configs.
     */
    class ZDGeoExtensionConfigBuilder {

        private var enableLocationSharingOption: Boolean = false
        private var enableFilteringOption: Boolean = false
        private var installationId: String? = null
        private var orgId: String? = null
        private var departmentId: String? = null
        private var useCustomLocationSharingUI: Boolean = false
        private var useCustomFilterAgentsUI: Boolean = false
        internal var ticketDetail: ZDTicketDetail? = null
        internal var currentUserDetail: ZDAgentDetail? = null

        /**
         * Specify whether or not to show the share location option while sending a message in chat.
         *
         * @param isLocationSharingOptionEnabled A boolean value to enable location sharing option in chat conversation.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun enableLocationSharingOption(
            isLocationSharingOptionEnabled: Boolean
        ): ZDGeoExtensionConfigBuilder = apply { this.enableLocationSharingOption = isLocationSharingOptionEnabled}

        /**
         * Specify whether or not to show the filter option to filter agents by groups based on their location.
         *
         * @param isFilteringOptionEnabled A boolean value to enable filter option for agents list in chat conversation.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun enableFilteringOption(
            isFilteringOptionEnabled: Boolean
        ): ZDGeoExtensionConfigBuilder = apply { this.enableFilteringOption = isFilteringOptionEnabled}

        /**
         * Specify the installation ID of the Geolocalization extension.
         *
         * @param installationId A string value representing installation Id.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun setInstallationId(
            installationId: String?
        ): ZDGeoExtensionConfigBuilder = apply { this.installationId = installationId}

        /**
         * Specify the organization ID of the Desk organization.
         *
         * @param orgId A string value representing organization Id.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun setOrgId(
            orgId: String?
        ): ZDGeoExtensionConfigBuilder = apply { this.orgId = orgId}

        /**
         * Specify the department ID of the Desk organization.
         *
         * @param departmentId A string value representing department Id.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun setDepartmentId(
            departmentId: String?
        ): ZDGeoExtensionConfigBuilder = apply { this.departmentId = departmentId}


        /**
         * Specify whether or not to use the custom UI for the location sharing option while sending a message in the chat.
         *
         * @param useCustomLocationSharingUI A boolean value to enable custom UI for location sharing option in chat conversation.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun useCustomLocationSharingUI(
            useCustomLocationSharingUI: Boolean
        ): ZDGeoExtensionConfigBuilder = apply { this.useCustomLocationSharingUI = useCustomLocationSharingUI}

        /**
         * Specify whether or not to use the custom UI for the option to filter the agents by groups.
         *
         * @param useCustomFilterAgentsUI A boolean value to enable custom UI for filter option in agents list.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun useCustomFilterAgentsUI(
            useCustomFilterAgentsUI: Boolean
        ): ZDGeoExtensionConfigBuilder = apply { this.useCustomFilterAgentsUI = useCustomFilterAgentsUI}


        /**
         * Specify the details of the ticket.
         *
         * @param ticketDetail A instance of ZDTicketDetail containing the ticket details.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun setTicketDetail(
            ticketDetail: ZDTicketDetail
        ): ZDGeoExtensionConfigBuilder = apply { this.ticketDetail = ticketDetail}

        /**
         * Specify the details of the current agent.
         *
         * @param currentUserDetail A instance of ZDAgentDetail containing the current agent details.
         * @return [ZDGeoExtensionConfigBuilder] A [ZDGeoExtensionConfigBuilder] object.
         */
        fun setCurrentUserDetail(
            currentUserDetail: ZDAgentDetail
        ): ZDGeoExtensionConfigBuilder = apply { this.currentUserDetail = currentUserDetail}

        /**
         * Creates and returns [ZDGeoExtensionConfig] object with the given values.
         *  @return Returns [ZDGeoExtensionConfig] object.
         */
        fun build(): ZDGeoExtensionConfig =
            ZDGeoExtensionConfig(
                enableLocationSharingOption,
                enableFilteringOption,
                installationId,
                orgId,
                departmentId,
                useCustomLocationSharingUI,
                useCustomFilterAgentsUI,
                ticketDetail,
                currentUserDetail)
    }

    /**
     * Rebuilds a config from a parcel produced by writeToParcel.
     */
    class ZDGeoExtensionConfigCreator : Parcelable.Creator<ZDGeoExtensionConfig> {
        override fun createFromParcel(parcel: Parcel): ZDGeoExtensionConfig {
            return ZDGeoExtensionConfig(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ZDGeoExtensionConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ZDGeoExtensionConfigCreator()
    }
}

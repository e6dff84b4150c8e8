/*
 * Describes an agent of an organisation and carries it through a Parcel. Only the constructor
 * fields are parcelled and used by the generated equals, hashCode, copy and toString. The lists
 * and maps declared in the body are extra data attached after construction, and both of those
 * paths skip them. Read-only aliases rename fields for screens, and departmentName joins names
 * from departmentNames or, failing that, from permissions.
 */
package agent2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.teams.domain.models.Teams

data class Agents(

    val agentId: Long,

    val zuid: String,

    val orgId: Long,

    val firstName: String,

    val lastName: String,

    val fullName: String,

    val photoURL: String,

    val email: String?,

    val mobile: String?,

    val phone: String?,

    val extn: String?,

    val status: String,

    val isConfirmed: Boolean,

    val rolePermissionType: String,

    val roleId: String,

    val roleName: String?,

    val profileId: String,

    val profileName: String?,

    val languageCode: String?,

    val countryCode: String?,

    val timeZone: String?,

    val channelExpert: String?,

    val bio: String?

) : EntityBase(agentId), Parcelable {
    /** The profile screen's names: photoUrl = photoURL, name = fullName, emailId = email. */
    val photoUrl: String get() = photoURL
    val name: String get() = fullName
    val emailId: String? get() = email
    /** The agent information screen's names: language = languageCode, location = countryCode, departmentName = the department names (those stored, else those the server gave), comma-joined. */
    val language: String? get() = languageCode
    val location: String? get() = countryCode
    /**
     * Example: with departmentNames null and permissions {"7" to "Sales", "9" to "Billing"}, this
     * gives "Sales, Billing". A non-null departmentNames wins even when empty, and an empty list
     * gives an empty string. With both null, the result is null.
     */
    val departmentName: String? get() = (departmentNames ?: permissions?.values)?.joinToString(", ")

    /**
     * Builds an agent that only knows its id. Every other String, nullable ones included, gets an
     * empty string rather than null, orgId gets 0 and isConfirmed gets false.
     */
    constructor(agentId: Long) : this(
        agentId = agentId,
        zuid = "",
        orgId = 0,
        firstName = "",
        lastName = "",
        fullName = "",
        photoURL = "",
        email = "",
        mobile = "",
        phone = "",
        extn = "",
        status = "",
        isConfirmed = false,
        rolePermissionType = "",
        roleId = "",
        roleName = "",
        profileId = "",
        profileName = "",
        languageCode = "",
        countryCode = "",
        timeZone = "",
        channelExpert = "",
        bio = ""
    )

    /**
     * Declared in the body, so teams and the fields below stay out of equals, hashCode, copy and
     * the Parcel. An unparcelled or copied agent has them all null.
     */
    var teams: List<Teams>? = null

    var channelMappings: List<AgentChannelMapping>? = null

    var departmentMappings: List<AgentDepartmentMapping>? = null

    /** The names of the agent's departments in its organisation, as the local store last read them. */
    var departmentNames: List<String>? = null

    var permissions: Map<String, String>? = null

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back by position, so
     * adding or moving a field means changing both in step. Nullable strings may be written as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(agentId)
        parcel.writeString(zuid)
        parcel.writeLong(orgId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(fullName)
        parcel.writeString(photoURL)
        parcel.writeString(email)
        parcel.writeString(mobile)
        parcel.writeString(phone)
        parcel.writeString(extn)
        parcel.writeString(status)
        // Stored as an int, 1 for true and 0 for false; the reader treats any non-zero value as
        // true.
        parcel.writeInt(if (isConfirmed) 1 else 0)
        parcel.writeString(rolePermissionType)
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeString(profileId)
        parcel.writeString(profileName)
        parcel.writeString(languageCode)
        parcel.writeString(countryCode)
        parcel.writeString(timeZone)
        parcel.writeString(channelExpert)
        parcel.writeString(bio)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<Agents> {
        override fun createFromParcel(parcel: Parcel): Agents {
            // Each !! read throws a NullPointerException if the Parcel holds null where a non-null
            // field expects a string.
            return Agents(
                agentId = parcel.readLong(),
                zuid = parcel.readString()!!,
                orgId = parcel.readLong(),
                firstName = parcel.readString()!!,
                lastName = parcel.readString()!!,
                fullName = parcel.readString()!!,
                photoURL = parcel.readString()!!,
                email = parcel.readString(),
                mobile = parcel.readString(),
                phone = parcel.readString(),
                extn = parcel.readString(),
                status = parcel.readString()!!,
                isConfirmed = parcel.readInt() != 0,
                rolePermissionType = parcel.readString()!!,
                roleId = parcel.readString()!!,
                roleName = parcel.readString(),
                profileId = parcel.readString()!!,
                profileName = parcel.readString(),
                languageCode = parcel.readString(),
                countryCode = parcel.readString(),
                timeZone = parcel.readString(),
                channelExpert = parcel.readString(),
                bio = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Agents?> {
            return arrayOfNulls(size)
        }
    }
}

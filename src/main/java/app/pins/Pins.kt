package app.pins

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * Pin data model
 * @param pinnedId id of the pin, also used as the entity id
 * @param orgId org of the pin
 * @param entityIdText id of the record (the ticket) that the pin is on
 * @param pinnedEntityId id of the pinned entity (the thread or comment)
 * @param pinnedById id of the user who pinned the entity
 * @param pinnedByName name of the user who pinned the entity
 * @param pinnedTime time when pinned
 * @param type type of the pinned entity
 */

/** The name that the pin DAO, repositories and screens use. */
typealias Pin = Pins

data class Pins(
    val pinnedId: String,
    val orgId: Long,
    val entityIdText: String,
    val pinnedEntityId: String,
    val module: String,
    val pinnedById: String,
    val pinnedByName: String,
    val pinnedTime: String,
    val isPublic: Boolean,
    val type: String,
) : EntityBase(pinnedId.toLong()), Parcelable {

    /**
     * Not written to the parcel and not a constructor property, so it is lost after a parcel round
     * trip and ignored by equals, hashCode and copy.
     */
    private var json: JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the positional read order in createFromParcel; the Boolean goes in as
     * an Int, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pinnedId)
        parcel.writeLong(orgId)
        parcel.writeString(entityIdText)
        parcel.writeString(pinnedEntityId)
        parcel.writeString(module)
        parcel.writeString(pinnedById)
        parcel.writeString(pinnedByName)
        parcel.writeString(pinnedTime)
        parcel.writeInt(if (isPublic) 1 else 0)
        parcel.writeString(type)
    }

    fun setJson(json: JSONObject?) {
        this.json = json
    }

    companion object CREATOR : Parcelable.Creator<Pins> {
        override fun createFromParcel(parcel: Parcel): Pins {
            // Strings are read with !! because every String property is non-null. The constructor
            // also calls pinnedId.toLong(), so a non-numeric pinnedId throws here.
            return Pins(
                parcel.readString()!!, parcel.readLong(), parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt() != 0, parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<Pins?> {
            return arrayOfNulls(size)
        }
    }
}

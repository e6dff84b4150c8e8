/*
 * Holds five strings as a Parcelable entity whose EntityBase id is id2 parsed to a Long.
 * writeToParcel and CREATOR handle the strings in constructor order, so both sides must change
 * together.
 */
package app.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * id2 must parse as a Long for EntityBase, or construction and unparceling throw
 * NumberFormatException.
 */
data class SolraVel(
    val id2: String,
    val orgId: String,
    val relatedEntityId: String,
    val relatedListName: String,
    val relatedModuleName: String
) : EntityBase(id2.toLong()) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id2)
        writeString(orgId)
        writeString(relatedEntityId)
        writeString(relatedListName)
        writeString(relatedModuleName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SolraVel> = object : Parcelable.Creator<SolraVel> {
            // Each readString()!! throws NullPointerException if its slot holds null.
            // writeToParcel writes only the non-null properties, so a parcel it produced reads
            // back in full.
            override fun createFromParcel(source: Parcel): SolraVel = with(source) {
                SolraVel(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }

            override fun newArray(size: Int): Array<SolraVel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds one page's history record as six strings and lets it pass through an Android Parcel.
 * writeToParcel writes the fields in declaration order, and PageHistoryCreator reads them back in
 * that same order, so the two must always change together. equals and hashCode both work over the
 * same six strings.
 */
package app.history2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

// The numeric id of the entity is taken from the case id, 0 when it is not a number
class PageHistory(
    val pageId: String,
    val caseId: String,
    val departmentId: String,
    val portalId: String,
    val historyJson: String,
    val module: String
) : EntityBase(caseId.toLongOrNull() ?: 0L), Parcelable {

    /**
     * No file descriptors or other special objects are written, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Equality compares the six strings field by field. No state held by EntityBase is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageHistory) return false

        if (pageId != other.pageId) return false
        if (caseId != other.caseId) return false
        if (departmentId != other.departmentId) return false
        if (portalId != other.portalId) return false
        if (historyJson != other.historyJson) return false
        if (module != other.module) return false

        return true
    }

    /**
     * Combines the same six fields as equals using the multiply-by-31 scheme, so equal records
     * hash alike. Swapping the order of fields changes the resulting value.
     */
    override fun hashCode(): Int {
        var result = pageId.hashCode()
        result = 31 * result + caseId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + portalId.hashCode()
        result = 31 * result + historyJson.hashCode()
        result = 31 * result + module.hashCode()
        return result
    }

    /**
     * The label reads History, and the full history JSON text is included, so the output can be
     * long.
     */
    override fun toString(): String {
        return "History(pageId=$pageId, caseId=$caseId, departmentId=$departmentId, portalId=$portalId, historyJson=$historyJson, module=$module)"
    }

    /**
     * The write order here is the wire format. createFromParcel reads by position, so adding or
     * reordering a write without the matching read shifts every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(caseId)
        dest.writeString(departmentId)
        dest.writeString(portalId)
        dest.writeString(historyJson)
        dest.writeString(module)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageHistory> = PageHistoryCreator()
    }

    class PageHistoryCreator : Parcelable.Creator<PageHistory> {
        /**
         * Reads the six strings in the order writeToParcel wrote them. Each !! throws if a null
         * string comes back.
         */
        override fun createFromParcel(parcel: Parcel): PageHistory {
            return PageHistory(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * The elements start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<PageHistory?> = arrayOfNulls(size)
    }
}

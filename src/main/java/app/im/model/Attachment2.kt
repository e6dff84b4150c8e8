/*
 * Parcelable holder for a file attachment's name, type, size and path. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them, and CREATOR uses that constructor
 * to rebuild instances. equals, hashCode and toString all cover the same four fields.
 */
package app.im.model

import android.os.Parcel
import android.os.Parcelable

class Attachment2(private val fileName: String,
                  private val fileType: String?,
                  private val fileSize: Int?,
                  private val filePath: String?) : Parcelable {

    /**
     * The reads must stay in the order of writeToParcel. A null name becomes an empty string, and
     * a size value that is not an Int becomes null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()) {

    }

    /**
     * Derived only from the name's hash, so attachments with the same name share an id. The id can
     * be negative, for example "-42".
     */
    fun getFileId(): String = fileName.hashCode().toString()

    fun getFileName() = fileName

    fun getFileSize() = fileSize

    fun getFilePath() = fileType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(fileName)
        parcel?.writeString(fileType)
        // writeValue is used so that a null size survives the round trip, which plain writeInt
        // could not do.
        parcel?.writeValue(fileSize)
        parcel?.writeString(filePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attachment2) return false

        if (fileName != other.fileName) return false
        if (fileType != other.fileType) return false
        if (fileSize != other.fileSize) return false
        if (filePath != other.filePath) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, counting null fields as 0.
     */
    override fun hashCode(): Int {
        var result = fileName.hashCode()
        result = 31 * result + (fileType?.hashCode() ?: 0)
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + (filePath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Attachment(fileName=$fileName, fileType=$fileType, fileSize=$fileSize, filePath=$filePath)"
    }

    companion object CREATOR : Parcelable.Creator<Attachment2> {
        override fun createFromParcel(parcel: Parcel): Attachment2 {
            return Attachment2(parcel)
        }

        override fun newArray(size: Int): Array<Attachment2?> {
            return arrayOfNulls(size)
        }

    }

}

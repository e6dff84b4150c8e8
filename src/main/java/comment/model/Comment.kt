/*
 * Comment carries one comment's data and is Parcelable, so it can be flattened into an Android
 * Parcel and rebuilt from one. writeToParcel writes the fields in a fixed order, and
 * CommentCreator reads them back in exactly that order, so the two must always change together.
 * Each nullable collection is written as a presence flag, then its size, then its entries. The
 * comment id is also passed to the EntityId base class.
 */
package comment.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.base.EntityId
import java.io.Serializable

data class Comment(
    var commentId: Long,
    val entityId: Long,
    var content: CharSequence,
    var htmlContent: String,
    val taggedUserNames: HashMap<String, Serializable>?,
    val isPublic: Boolean,
    var attachments: List<Parcelable>?,
    var commentedBy: String?,
    var commenterPhotoURL: String?,
    val commentedTime: String?,
    val commenterId: String?,
    var mentions: String?
) : EntityId(
    commentId
), Parcelable {

    /**
     * Field order here is a contract with createFromParcel; inserting, removing or reordering a
     * write without mirroring it in the reader shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.commentId)
        parcel.writeLong(this.entityId)
        TextUtils.writeToParcel(this.content, parcel, flags)
        parcel.writeString(this.htmlContent)
        // A 0 flag marks null; 1 is followed by the size and entries, so a map of two tags writes
        // 1, 2, then key and value twice.
        if(this.taggedUserNames == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val iterator = this.taggedUserNames!!.iterator()
            parcel.writeInt(this.taggedUserNames!!.size)
            while (iterator.hasNext()) {
                val pair = iterator.next()

                parcel.writeString(pair.key)
                parcel.writeSerializable(pair.value)
            }
        }
        // Parcel has no boolean write here, so the flag is written as 1 or 0 and read back as "not
        // zero".
        parcel.writeInt(if (this.isPublic) 1 else 0)
        // Same flag, size and entries layout as the tag map, with each item written through
        // writeParcelable.
        if(this.attachments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val iterator = this.attachments!!.iterator()
            parcel.writeInt(this.attachments!!.size)
            while (iterator.hasNext()) {
                val parcelable = iterator.next()

                parcel.writeParcelable(parcelable, flags)
            }
        }
        // These nullable strings go last, and writeString carries null itself, so they need no
        // presence flag.
        parcel.writeString(this.commentedBy)
        parcel.writeString(this.commenterPhotoURL)
        parcel.writeString(this.commentedTime)
        parcel.writeString(this.commenterId)
        parcel.writeString(this.mentions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = CommentCreator()
    }

    class CommentCreator : Parcelable.Creator<Comment> {

        /**
         * Reads occur in argument order, matching the write order one for one.
         */
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(
                parcel.readLong(),
                parcel.readLong(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                if(parcel.readInt() == 0) {null} else {parcel.readInt().let { size -> HashMap<String, Serializable>(size).apply {
                    repeat (size) {
                        this[parcel.readString()!!] = parcel.readSerializable()!!
                    }
                }}},
                parcel.readInt() != 0,
                if(parcel.readInt() == 0) {null} else {parcel.readInt().let { size -> ArrayList<Parcelable>(size).apply {
                    repeat (size) {
                        // Comment's class loader is passed so attachment classes can be resolved
                        // when unparceling.
                        this.add(parcel.readParcelable<Parcelable>(Comment::class.java.classLoader)!!)
                    }
                }}},
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }

    }
    
}

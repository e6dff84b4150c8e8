/*
 * Holds one comment on a knowledge base article, with its author, hashtag and mention lists,
 * attachments and an optional linked ticket, and carries it between Android components as a
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order, so the two must always change together. Each list is written as
 * its size followed by its items, and the nullable ticket as a 0 or 1 flag followed by the ticket
 * when present. equals compares every field, while hashCode adds up only a few of them.
 */
package app.article3

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ArticleComment2(
    val id: Long,
    val commenterName: String,
    val commentedTime: String,
    val commenterId: Long,
    val modifiedTime: String,
    val isPublic: Boolean,
    val content: String,
    val contentType: String,
    val encodedContent: String,
    val commenter: Commenter,
    val status: String,
    val hashtags: List<Hashtags>,
    val mentionedUsers: List<MentionedUser>,
    val mentionedGroups: List<MentionedGroup>,
    val attachments: List<Parcelable>,
    val ticket: CommentTicket?
) : EntityBase(id) {
    override fun describeContents(): Int {
        return 0
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, not just an is-check, so an instance of any subclass
        // never equals an ArticleComment2, even with identical fields.
        if ((if (other != null) other::class.java else null) != ArticleComment2::class.java) return false
        // EntityBase's own equality must also hold before the fields are compared; if it fails,
        // the field checks below never run.
        if (!super.equals(other)) return false

        other as ArticleComment2
        if (this.id != other.id) return false
        if (this.commenterId != other.commenterId) return false
        if (this.isPublic != other.isPublic) return false
        if (this.commenterName != other.commenterName) return false
        if (this.commentedTime != other.commentedTime) return false
        if (this.modifiedTime != other.modifiedTime) return false
        if (this.content != other.content) return false
        if (this.contentType != other.contentType) return false
        if (this.encodedContent != other.encodedContent) return false
        if (this.commenter != other.commenter) return false
        if (this.status != other.status) return false
        if (this.hashtags != other.hashtags) return false
        if (this.mentionedUsers != other.mentionedUsers) return false
        if (this.mentionedGroups != other.mentionedGroups) return false
        if (this.attachments != other.attachments) return false
        if (this.ticket != other.ticket) return false

        return true
    }


    /**
     * Adds, without multiplying, the hashes of id, content, attachments, isPublic, ticket and
     * status only. Comments equal under equals share these fields and so share a hash, but
     * comments that differ only in fields such as commenterName or hashtags get the same hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result + content.hashCode()
        result = result + attachments.hashCode()
        result = result + isPublic.hashCode()
        // A null ticket adds 0 to the sum.
        result = result + (ticket?.hashCode() ?: 0)
        result = result + status.hashCode()
        return result
    }



    override fun toString(): String {
        return "ArticleComment(" +
                "id=$id, " +
                "commenterName=$commenterName, " +
                "commentedTime=$commentedTime, " +
                "commenterId=$commenterId, " +
                "modifiedTime=$modifiedTime, " +
                "isPublic=$isPublic, " +
                "content=$content, " +
                "contentType=$contentType, " +
                "encodedContent=$encodedContent, " +
                "commenter=$commenter, " +
                "status=$status, " +
                "hashtags=$hashtags, " +
                "mentionedUsers=$mentionedUsers, " +
                "mentionedGroups=$mentionedGroups, " +
                "attachments=$attachments, " +
                "ticket=$ticket)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(commenterName)
        parcel.writeString(commentedTime)
        parcel.writeLong(commenterId)
        parcel.writeString(modifiedTime)
        // The boolean is stored as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isPublic) 1 else 0)
        parcel.writeString(content)
        parcel.writeString(contentType)
        parcel.writeString(encodedContent)
        // The commenter writes its fields inline with no null flag, and the reader rebuilds it at
        // this same position with parcelableCreator<Commenter>(), so commenter is always present.
        commenter.writeToParcel(parcel, flags)
        parcel.writeString(status)
        // Each size prefix tells the reader's List(size) { ... } how many items follow; for
        // example, two hashtags write 2 and then the fields of each hashtag in turn.
        parcel.writeInt(hashtags.size)
        for (item in hashtags) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(mentionedUsers.size)
        for (item in mentionedUsers) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(mentionedGroups.size)
        for (item in mentionedGroups) {
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(attachments.size)
        for (item in attachments) {
            // writeParcelable also records each item's class, so attachments of different
            // Parcelable types can be read back with the class loader used in createFromParcel.
            parcel.writeParcelable(item, flags)
        }
        // The 0 or 1 flag lets the reader tell a missing ticket apart from the start of a ticket's
        // fields.
        if (ticket == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ticket.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ArticleComment2> {
        /**
         * Reads must follow writeToParcel's order exactly. Each readString()!! throws a
         * NullPointerException if a null string comes back at that position.
         */
        override fun createFromParcel(parcel: Parcel): ArticleComment2 {
            return ArticleComment2(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcelableCreator<Commenter>().createFromParcel(parcel),
                parcel.readString()!!,
                List(parcel.readInt()) { parcelableCreator<Hashtags>().createFromParcel(parcel) },
                List(parcel.readInt()) { MentionedUser.createFromParcel(parcel) },
                List(parcel.readInt()) { MentionedGroup.createFromParcel(parcel) },
                List(parcel.readInt()) {
                    // The attachment classes are looked up through ArticleComment2's class loader.
                    parcel.readParcelable<Parcelable>(ArticleComment2::class.java.classLoader)
                } as List<Parcelable>,
                if (parcel.readInt() == 0) null else parcelableCreator<CommentTicket>().createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<ArticleComment2?> {
            return arrayOfNulls(size)
        }
    }

}

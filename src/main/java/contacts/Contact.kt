/*
 * Holds a contact record as an Android Parcelable, together with a builder for assembling it and a
 * hand-written parcel format. ContactBuilder starts from contactId, orgId and lastName and
 * collects optional fields through chained setters. Its build() derives fullName from the first
 * and last names, then attaches customFields and entity, which sit outside the constructor.
 * writeToParcel and CREATOR.createFromParcel walk the same field sequence, so adding, removing or
 * reordering a field means changing both together. Identity for equals and hashCode rests on the
 * contactId and orgId pair alone.
 */
package contacts

import android.os.Parcel
import android.os.Parcelable
import app.account.AccountListEntity
import app.analytics.CustomerUtils
import org.json.JSONObject

/**
 * Because equals, hashCode and toString are written out below, the data class generates only copy
 * and componentN; status, fullName, timestamp and the rating fields are var and may change after
 * construction without affecting equality.
 */
data class Contact(
        val contactId: Long,
        val orgId: Long,
        val lastName: String,
        val firstName: String?,
        val email: String?,
        val secondaryEmail: String?,
        val phone: String?,
        val mobile: String?,
        val type: String?,
        val ownerId: Long,
        val ownerName: String?,
        val folderId: Long,
        val rank: Long,
        val createdTime: String?,
        val modifiedTime: String?,
        val favorite: Boolean,
        val active: Boolean,
        val verified: Boolean,
        val optedOut: Boolean,
        val archived: Boolean,
        val description: String?,
        val photoUrl: String?,
        val country: String?,
        val state: String?,
        val city: String?,
        val street: String?,
        val zip: String?,
        val title: String?,
        val twitter: String?,
        val facebook: String?,
        var status: Int,
        var fullName: String,
        var timestamp: Long?,
        var ratingDetail: String?,
        var ratingLabel: String?,
        var ratingText: String?
        ) : Parcelable {
    /**
     * Declared outside the constructor, so copy() and componentN leave it out and writeToParcel
     * never writes it; a Contact read back from a parcel has a null entity.
     */
    var entity: AccountListEntity? = null
    /**
     * Also outside the constructor and the parcel format, so both a parcelled copy and a copy()
     * result start with a new empty JSONObject.
     */
    var customFields: JSONObject = JSONObject()

    /**
     * Returns 0 because the parcel holds only primitives and strings, no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /*
    Test equality
    */
    override fun equals(other: Any?): Boolean {
        if ( other is Contact ) {
            // Two contacts are equal when both their contactId and orgId match, whatever their
            // other fields hold.
            return other.contactId == this.contactId && other.orgId == this.orgId
        }
        // Any object that is not a Contact, including null, is unequal.
        return false
    }

    /*
    A contact is uniquely identified by its contact ID and its org ID.
    */
    override fun hashCode(): Int = contactId.hashCode() + orgId.hashCode()

    /**
     * With no entity set the text ends in "null", so a fullName of "Ann Lee" prints as "Ann Lee
     * null".
     */
    override fun toString(): String = "$fullName $entity"

    /**
     * Every field except the three constructor values starts at the defaults below until a setter
     * replaces it, and each setter returns this so calls can be chained before build(). Setters
     * take non-null arguments, so a field that has been set cannot be put back to null through the
     * builder.
     */
    class ContactBuilder(private val contactId: Long, private val orgId: Long, private val lastName: String) : Any() {

        private var firstName: String? = null
        private var email: String? = null
        private var secondaryEmail: String? = null
        private var phone: String? = null
        private var mobile: String? = null
        private var type: String? = null
        /**
         * ownerId and folderId default to 0 and rank to -1, and build() passes these through
         * unchanged when no setter ran.
         */
        private var ownerId: Long = 0
        private var ownerName: String? = null
        private var folderId: Long = 0
        private var rank: Long = -1
        private var createdTime: String? = null
        private var modifiedTime: String? = null
        private var favorite: Boolean = false
        private var active: Boolean = false
        private var verified: Boolean = false
        private var optedOut: Boolean = false
        private var archived: Boolean = false
        private var description: String? = null
        private var photoUrl: String? = null
        private var country: String? = null
        private var state: String? = null
        private var city: String? = null
        private var street: String? = null
        private var zip: String? = null
        private var title: String? = null
        private var twitter: String? = null
        private var facebook: String? = null
        private var status: Int = 0
        private var timestamp: Long? = null
        private var ratingDetail: String? = null
        private var ratingLabel: String? = null
        private var ratingText: String? = null
        /**
         * Each builder starts with its own empty JSONObject, so a Contact built without
         * setCustomFields still gets a non-null, empty object.
         */
        private var customFields = JSONObject()
        private var entity: AccountListEntity? = null

        /**
         * Computed inside build() rather than in the setters, so the order of setFirstName and
         * other calls does not matter; an unset first name reaches CustomerUtils.buildFullName as
         * null.
         */
        private fun buildFullName() = CustomerUtils.buildFullName(firstName, lastName)

        /**
         * Optional fields
         */
        fun setPhone(phone: String): ContactBuilder {
            this.phone = phone
            return this
        }

        fun setPhotoUrl(photoURL: String): ContactBuilder {
            this.photoUrl = photoURL
            return this
        }

        fun setSecondaryEmail(secondaryEmail: String): ContactBuilder {
            this.secondaryEmail = secondaryEmail
            return this
        }

        fun setState(state: String): ContactBuilder {
            this.state = state
            return this
        }

        fun setStreet(street: String): ContactBuilder {
            this.street = street
            return this
        }

        fun setTitle(title: String): ContactBuilder {
            this.title = title
            return this
        }

        fun setTwitter(twitter: String): ContactBuilder {
            this.twitter = twitter
            return this
        }

        fun setType(type: String): ContactBuilder {
            this.type = type
            return this
        }

        fun setZip(zip: String): ContactBuilder {
            this.zip = zip
            return this
        }

        fun setTimestamp(timestamp: Long): ContactBuilder {
            this.timestamp = timestamp
            return this
        }

        fun setStatus(status: Int): ContactBuilder {
            this.status = status
            return this
        }

        fun setFolderId(folderId: Long): ContactBuilder {
            this.folderId = folderId
            return this
        }

        fun setEntity(entity: AccountListEntity): ContactBuilder {
            this.entity = entity
            return this
        }

        /**
         * Creates the Contact from the builder's current values, then assigns customFields and
         * entity afterwards because they are not constructor parameters. Calling build() again
         * yields a new Contact that holds the same customFields reference, so edits to that
         * JSONObject show in every Contact built while it was set.
         */
        fun build(): Contact {

            val contact = Contact(
                    contactId = contactId,
                    orgId = orgId,
                    lastName = lastName,
                    firstName = firstName,
                    email = email,
                    secondaryEmail = secondaryEmail,
                    phone = phone,
                    mobile = mobile,
                    type = type,
                    ownerId = ownerId,
                    ownerName = ownerName,
                    folderId = folderId,
                    rank = rank,
                    createdTime = createdTime,
                    modifiedTime = modifiedTime,
                    favorite = favorite,
                    active = active,
                    verified = verified,
                    optedOut = optedOut,
                    archived = archived,
                    description = description,
                    photoUrl = photoUrl,
                    country = country,
                    state = state,
                    city = city,
                    street = street,
                    zip = zip,
                    title = title,
                    twitter = twitter,
                    facebook = facebook,
                    status = status,
                    fullName = buildFullName(),
                    timestamp = timestamp,
                    ratingDetail = ratingDetail,
                    ratingLabel = ratingLabel,
                    ratingText = ratingText
            )
            contact.customFields = customFields
            contact.entity = entity
            return contact
        }

        fun setCity(city: String): ContactBuilder {
            this.city = city
            return this
        }

        fun setCountry(country: String): ContactBuilder {
            this.country = country
            return this
        }

        fun setCreatedTime(createdTime: String): ContactBuilder {
            this.createdTime = createdTime
            return this
        }

        /**
         * Stores the reference as given without copying, so later edits the caller makes to the
         * JSONObject appear in the built Contact.
         */
        fun setCustomFields(cf: JSONObject): ContactBuilder {
            this.customFields = cf
            return this
        }

        fun setDescription(description: String): ContactBuilder {
            this.description = description
            return this
        }

        fun setEmail(email: String): ContactBuilder {
            this.email = email
            return this
        }

        fun setFacebook(facebook: String): ContactBuilder {
            this.facebook = facebook
            return this
        }

        fun setFirstName(firstName: String): ContactBuilder {
            this.firstName = firstName
            return this
        }

        fun setRatingDetail(ratingString: String): ContactBuilder {
            this.ratingDetail = ratingString
            return this
        }

        fun setFavorite(favorite: Boolean): ContactBuilder {
            this.favorite = favorite
            return this
        }

        fun setOptedOut(optedOut: Boolean): ContactBuilder {
            this.optedOut = optedOut
            return this
        }

        fun setActive(active: Boolean): ContactBuilder {
            this.active = active
            return this
        }

        fun setVerified(verified: Boolean): ContactBuilder {
            this.verified = verified
            return this
        }

        fun setArchived(archived: Boolean): ContactBuilder {
            this.archived = archived
            return this
        }

        fun setRank(rank: Long): ContactBuilder {
            this.rank = rank
            return this
        }

        fun setMobile(mobile: String): ContactBuilder {
            this.mobile = mobile
            return this
        }

        fun setModifiedTime(modifiedTime: String): ContactBuilder {
            this.modifiedTime = modifiedTime
            return this
        }

        fun setRatingLabel(ratingString: String): ContactBuilder {
            this.ratingLabel = ratingString
            return this
        }

        fun setRatingText(ratingString: String): ContactBuilder {
            this.ratingText = ratingString
            return this
        }

        fun setOwnerId(ownerId: Long): ContactBuilder {
            this.ownerId = ownerId
            return this
        }

        fun setOwnerName(ownerName: String): ContactBuilder {
            this.ownerName = ownerName
            return this
        }

        /**
         * Builders are equal when their three constructor values match; optional fields are
         * ignored, so two builders that would build different Contacts can still compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if ( other !is Contact.ContactBuilder ) return false

            if (contactId != other.contactId) return false
            if (orgId != other.orgId) return false
            if (lastName != other.lastName) return false

            return true
        }

        /**
         * Combines the same three values that equals compares, using a multiplier of 31. For
         * example, contactId 1 and orgId 2 give 31*1+2 = 33, and the result is then 31*33 plus the
         * lastName hash.
         */
        override fun hashCode(): Int {
            var result = contactId.hashCode()
            result = 31 * result + orgId.hashCode()
            result = 31 * result + lastName.hashCode()
            return result
        }

        override fun toString(): String {
            return "Builder(contactId=$contactId, orgId=$orgId, lastName=$lastName)"
        }
    }

    /**
     * The parcel stores no field names, and createFromParcel reads the values back purely by
     * position. If the two sides differ, every later value lands in the wrong field. entity and
     * customFields are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(contactId)
        dest.writeLong(orgId)
        dest.writeString(lastName)
        dest.writeString(firstName)
        dest.writeString(email)
        dest.writeString(secondaryEmail)
        dest.writeString(phone)
        dest.writeString(mobile)
        dest.writeString(type)
        dest.writeLong(ownerId)
        dest.writeString(ownerName)
        dest.writeLong(folderId)
        dest.writeLong(rank)
        dest.writeString(createdTime)
        dest.writeString(modifiedTime)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // non-zero int as true.
        dest.writeInt( if (favorite) 1 else 0 )
        dest.writeInt( if (active) 1 else 0 )
        dest.writeInt( if (verified) 1 else 0 )
        dest.writeInt( if (optedOut) 1 else 0 )
        dest.writeInt( if (archived) 1 else 0 )
        dest.writeString(description)
        dest.writeString(photoUrl)
        dest.writeString(country)
        dest.writeString(state)
        dest.writeString(city)
        dest.writeString(street)
        dest.writeString(zip)
        dest.writeString(title)
        dest.writeString(twitter)
        dest.writeString(facebook)
        dest.writeInt(status)
        dest.writeString(fullName)
        // The nullable Long is written as a presence flag followed by the value. A timestamp of
        // 1500 writes int 1 then long 1500, while null writes only int 0, and the reader checks
        // the flag before reading a long.
        if (timestamp == null) dest.writeInt( 0 ) else {
            dest.writeInt( 1 )
            timestamp?.let { dest.writeLong(it) }
        }
        dest.writeString(ratingDetail)
        dest.writeString(ratingLabel)
        dest.writeString(ratingText)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Contact> = object : Parcelable.Creator<Contact> {

            override fun createFromParcel(parcel: Parcel): Contact {
                // Arguments are read in constructor order, mirroring writeToParcel: two id longs,
                // seven strings, ownerId, ownerName, folderId, rank, two time strings, five int
                // flags, ten strings, status, fullName, the flagged timestamp, then the three
                // rating strings.
                return Contact(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readLong(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            // Returns an array of the requested size filled with nulls, for the parcel machinery
            // to populate.
            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }
}

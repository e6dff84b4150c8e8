/*
 * Holds one account record as fixed constructor values plus two mutable extras, a custom-fields
 * JSON object and a sync flag, and passes it between Android components as a Parcelable. Equality,
 * hashing and toString all cover the same constructor fields, and cf and synced sit outside all
 * three. writeToParcel and CREATOR.createFromParcel must handle fields in the same order with the
 * same encodings, or every later field is read misaligned. The nested builder gathers optional
 * fields through chained calls and then creates the entity, setting cf and synced after
 * construction because the constructor does not take them.
 */
package app.account

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * zohoCRMAccountId is the only constructor value declared var, so it can change after
 * construction; because it takes part in equals and hashCode, changing it while the entity sits in
 * a hash-based set or map leaves the entity filed under its old hash.
 */
class AccountEntity constructor(
    val accountId: Long,
    val orgId: Long,
    val name: String,
    val email: String?,
    val phone: String?,
    val website: String?,
    val description: String?,
    val industry: String?,
    val annualRevenue: String?,
    val country: String?,
    val state: String?,
    val city: String?,
    val street: String?,
    val code: String?,
    val fax: String?,
    val createdTime: String?,
    val modifiedTime: String?,
    val ownerId: Long,
    val ownerName: String?,
    val layoutId: Long,
    val isTrashed: Boolean,
    val isDeleted: Boolean,
    var zohoCRMAccountId: Long?
) : Parcelable {

    /**
     * Empty by default. It is not a constructor value, is not written to the parcel, and is
     * ignored by equals, hashCode and toString, so two entities that differ only here compare
     * equal.
     */
    var cf: JSONObject = JSONObject()
    /**
     * Also kept out of the parcel, so an entity rebuilt by createFromParcel always starts with
     * synced false and an empty cf.
     */
    var synced = false

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    // cf and synced are not part of equality
    override fun equals(other: Any?) =
        when {
            this === other -> true
            // The type check also rejects null, and it smart-casts other so the branch below can
            // read its fields.
            other !is AccountEntity -> false
            else -> accountId == other.accountId &&
                    orgId == other.orgId &&
                    name == other.name &&
                    email == other.email &&
                    phone == other.phone &&
                    website == other.website &&
                    description == other.description &&
                    industry == other.industry &&
                    annualRevenue == other.annualRevenue &&
                    country == other.country &&
                    state == other.state &&
                    city == other.city &&
                    street == other.street &&
                    code == other.code &&
                    fax == other.fax &&
                    createdTime == other.createdTime &&
                    modifiedTime == other.modifiedTime &&
                    ownerId == other.ownerId &&
                    ownerName == other.ownerName &&
                    layoutId == other.layoutId &&
                    isTrashed == other.isTrashed &&
                    isDeleted == other.isDeleted &&
                    zohoCRMAccountId == other.zohoCRMAccountId
        }


    override fun hashCode(): Int {
        // Combines exactly the fields equals compares, so equal entities always hash alike. Each
        // step multiplies by 31 and adds the next hash, with null fields adding 0. Example:
        // accountId 1 gives 1, then orgId 2 gives 1 * 31 + 2 = 33 before name is mixed in. Int
        // overflow wraps around, which keeps the result deterministic.
        var result = accountId.hashCode()
        result = result * 31 + orgId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + (email?.hashCode() ?: 0)
        result = result * 31 + (phone?.hashCode() ?: 0)
        result = result * 31 + (website?.hashCode() ?: 0)
        result = result * 31 + (description?.hashCode() ?: 0)
        result = result * 31 + (industry?.hashCode() ?: 0)
        result = result * 31 + (annualRevenue?.hashCode() ?: 0)
        result = result * 31 + (country?.hashCode() ?: 0)
        result = result * 31 + (state?.hashCode() ?: 0)
        result = result * 31 + (city?.hashCode() ?: 0)
        result = result * 31 + (street?.hashCode() ?: 0)
        result = result * 31 + (code?.hashCode() ?: 0)
        result = result * 31 + (fax?.hashCode() ?: 0)
        result = result * 31 + (createdTime?.hashCode() ?: 0)
        result = result * 31 + (modifiedTime?.hashCode() ?: 0)
        result = result * 31 + ownerId.hashCode()
        result = result * 31 + (ownerName?.hashCode() ?: 0)
        result = result * 31 + layoutId.hashCode()
        result = result * 31 + isTrashed.hashCode()
        result = result * 31 + isDeleted.hashCode()
        result = result * 31 + (zohoCRMAccountId?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every constructor field, with null values shown as "null", but neither cf nor synced.
     */
    override fun toString() =
        "AccountEntity(accountId=$accountId, " +
                "orgId=$orgId, " +
                "name=$name, " +
                "email=$email, " +
                "phone=$phone, " +
                "website=$website, " +
                "description=$description, " +
                "industry=$industry, " +
                "annualRevenue=$annualRevenue, " +
                "country=$country, " +
                "state=$state, " +
                "city=$city, " +
                "street=$street, " +
                "code=$code, " +
                "fax=$fax, " +
                "createdTime=$createdTime, " +
                "modifiedTime=$modifiedTime, " +
                "ownerId=$ownerId, " +
                "ownerName=$ownerName, " +
                "layoutId=$layoutId, " +
                "isTrashed=$isTrashed, " +
                "isDeleted=$isDeleted, " +
                "zohoCRMAccountId=$zohoCRMAccountId)"

    /**
     * Writes fields in exactly the order createFromParcel reads them; adding, removing or
     * reordering a field here without the same change there shifts every later read. cf and synced
     * are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeLong(accountId)
            writeLong(orgId)
            writeString(name)
            writeString(email)
            writeString(phone)
            writeString(website)
            writeString(description)
            writeString(industry)
            writeString(annualRevenue)
            writeString(country)
            writeString(state)
            writeString(city)
            writeString(street)
            writeString(code)
            writeString(fax)
            writeString(createdTime)
            writeString(modifiedTime)
            writeLong(ownerId)
            writeString(ownerName)
            writeLong(layoutId)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // non-zero value as true.
            writeInt(if (isTrashed) 1 else 0)
            writeInt(if (isDeleted) 1 else 0)
            // A nullable Long is written as a presence flag followed by the value: 1 and then the
            // id when set, or only 0 when null. also returns the non-null id, so the elvis branch
            // runs only in the null case.
            zohoCRMAccountId?.also {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
    }

    /**
     * Named CREATOR because the Android Parcelable mechanism looks up a static field of that name
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<AccountEntity> {
        override fun createFromParcel(parcel: Parcel): AccountEntity {
            // Reads values with the same types and order that writeToParcel wrote them. name uses
            // !!, so a parcel holding null at that position throws NullPointerException instead of
            // producing an entity.
            return AccountEntity(
                accountId = parcel.readLong(),
                orgId = parcel.readLong(),
                name = parcel.readString()!!,
                email = parcel.readString(),
                phone = parcel.readString(),
                website = parcel.readString(),
                description = parcel.readString(),
                industry = parcel.readString(),
                annualRevenue = parcel.readString(),
                country = parcel.readString(),
                state = parcel.readString(),
                city = parcel.readString(),
                street = parcel.readString(),
                code = parcel.readString(),
                fax = parcel.readString(),
                createdTime = parcel.readString(),
                modifiedTime = parcel.readString(),
                ownerId = parcel.readLong(),
                ownerName = parcel.readString(),
                layoutId = parcel.readLong(),
                isTrashed = parcel.readInt() != 0,
                isDeleted = parcel.readInt() != 0,
                zohoCRMAccountId = when (parcel.readInt()) {
                    // A flag of 0 means no id was written, so no Long is read; any other flag
                    // means the next value is the id.
                    0 -> null
                    else -> parcel.readLong()
                }
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, which the framework fills when
         * unparceling arrays of this type.
         */
        override fun newArray(size: Int): Array<AccountEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * As a data class, the builder's own equals, hashCode and copy use only accountId, orgId and
     * name. The optional fields are private body vars, so copy yields a builder with those three
     * values and every other field back at its default.
     */
    internal data class AccountEntityBuilder(val accountId: Long, val orgId: Long, val name: String) {

        private var email: String? = null
        private var phone: String? = null
        private var website: String? = null
        private var description: String? = null
        private var industry: String? = null
        private var annualRevenue: String? = null
        private var country: String? = null
        private var state: String? = null
        private var city: String? = null
        private var street: String? = null
        private var code: String? = null
        private var fax: String? = null
        private var createdTime: String? = null
        private var modifiedTime: String? = null
        /**
         * Unset owner and layout ids stay 0 and unset flags stay false, since the matching
         * constructor parameters are non-nullable.
         */
        private var ownerId: Long = 0
        private var ownerName: String? = null
        private var layoutId: Long = 0
        private var isTrashed: Boolean = false
        private var isDeleted: Boolean = false
        private var zohoCRMAccountId: Long? = null
        private var synced: Boolean = false
        private var cf: JSONObject = JSONObject()

        /**
         * Each with* method sets one field and returns this builder for chaining, and a later call
         * for the same field overwrites an earlier one. Parameters are non-null, so a field ends
         * up null only when its setter is never called.
         */
        fun withEmail(email: String): AccountEntityBuilder =
            apply { this.email = email }

        fun withPhone(phone: String): AccountEntityBuilder =
            apply { this.phone = phone }

        fun withWebsite(website: String): AccountEntityBuilder =
            apply { this.website = website }

        fun withDescription(description: String): AccountEntityBuilder =
            apply { this.description = description }

        fun withIndustry(industry: String): AccountEntityBuilder =
            apply { this.industry = industry }

        fun withAnnualRevenue(annualRevenue: String): AccountEntityBuilder =
            apply { this.annualRevenue = annualRevenue }

        fun withCountry(country: String): AccountEntityBuilder =
            apply { this.country = country }

        fun withState(state: String): AccountEntityBuilder =
            apply { this.state = state }

        fun withCity(city: String): AccountEntityBuilder =
            apply { this.city = city }

        fun withStreet(street: String): AccountEntityBuilder =
            apply { this.street = street }

        fun withCode(code: String): AccountEntityBuilder =
            apply { this.code = code }

        fun withFax(fax: String): AccountEntityBuilder =
            apply { this.fax = fax }

        fun withModifiedTime(modifiedTime: String): AccountEntityBuilder =
            apply { this.modifiedTime = modifiedTime }

        fun withCreatedTime(createdTime: String): AccountEntityBuilder =
            apply { this.createdTime = createdTime }

        fun withOwnerId(ownerId: Long): AccountEntityBuilder =
            apply { this.ownerId = ownerId }

        fun withOwnerName(ownerName: String): AccountEntityBuilder =
            apply { this.ownerName = ownerName }

        fun withLayoutId(layoutId: Long): AccountEntityBuilder =
            apply { this.layoutId = layoutId }

        fun withTrashed(trashed: Boolean): AccountEntityBuilder =
            apply { this.isTrashed = trashed }

        fun withDeleted(deleted: Boolean): AccountEntityBuilder =
            apply { this.isDeleted = deleted }

        /**
         * Takes a plain Long, so the built entity gets a non-null id only when this is called.
         */
        fun withZohoCRMAccountId(zohoCRMAccountId: Long): AccountEntityBuilder =
            apply { this.zohoCRMAccountId = zohoCRMAccountId }

        fun withSynced(synced: Boolean): AccountEntityBuilder =
            apply { this.synced = synced }

        /**
         * Stores the given object itself; build hands that same instance to the entity, so later
         * edits through either reference show in both.
         */
        fun withCf(cf: JSONObject): AccountEntityBuilder =
            apply { this.cf = cf }

        /**
         * Passes constructor values by name; cf and synced are assigned afterward in also because
         * the constructor has no parameters for them. Each call creates a new entity from the
         * builder's current state.
         */
        fun build(): AccountEntity =
            AccountEntity(
                accountId = accountId,
                orgId = orgId,
                name = name,
                email = email,
                phone = phone,
                website = website,
                description = description,
                industry = industry,
                annualRevenue = annualRevenue,
                country = country,
                state = state,
                city = city,
                street = street,
                code = code,
                fax = fax,
                createdTime = createdTime,
                modifiedTime = modifiedTime,
                ownerId = ownerId,
                ownerName = ownerName,
                layoutId = layoutId,
                isTrashed = isTrashed,
                isDeleted = isDeleted,
                zohoCRMAccountId = zohoCRMAccountId
            ).also {
                it.cf = cf
                it.synced = synced
            }

        /**
         * Shows only the three required values, not the optional fields.
         */
        override fun toString() =
            "Builder(accountId=$accountId, orgId=$orgId, name=$name)"

    }
}

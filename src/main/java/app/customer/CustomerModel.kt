/*
 * Holds one customer record with its email, contact-number and general field lists, and moves it
 * across an Android Parcel. writeToParcel emits every value in a fixed order, writing each list as
 * a count and then handing each element to CustomerField.writeToParcel. CREATOR.createFromParcel
 * consumes the identical order and hands each element back to CustomerField.createFromParcel.
 * Unlike CustomerField, equality and hashing here cover every constructor value.
 */
package app.customer

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

class CustomerModel(
    val customerId: Long,
    val orgId: Long,
    val name: String,
    val primaryEmailId: String?,
    val emailFields: List<CustomerField>,
    val contactNumberFields: List<CustomerField>,
    val type: String?,
    val photoUrl: String?,
    val module: Module,
    val crmCustomerId: Long?,
    val layoutId: Long,
    val isSpam: Boolean,
    val isAnonymous: Boolean,
    val isEndUser: Boolean,
    val fields: List<CustomerField>
): Parcelable {

    /**
     * List comparisons rely on CustomerField.equals, so list elements that differ only in
     * displayName, isRequired, returnType or subFields still compare equal here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerModel) return false

        if (customerId != other.customerId) return false
        if (orgId != other.orgId) return false
        if (name != other.name) return false
        if (primaryEmailId != other.primaryEmailId) return false
        if (emailFields != other.emailFields) return false
        if (contactNumberFields != other.contactNumberFields) return false
        if (type != other.type) return false
        if (photoUrl != other.photoUrl) return false
        if (module != other.module) return false
        if (crmCustomerId != other.crmCustomerId) return false
        if (layoutId != other.layoutId) return false
        if (isSpam != other.isSpam) return false
        if (isAnonymous != other.isAnonymous) return false
        if (isEndUser != other.isEndUser) return false
        if (fields != other.fields) return false

        return true
    }

    /**
     * Folds each value into result with the multiplier 31 in declaration order, with nulls
     * contributing 0; for example, customerId 1 and orgId 2 give 31 * 1 + 2 = 33 before name is
     * added.
     */
    override fun hashCode(): Int {
        var result = customerId.hashCode()
        result = 31 * result + orgId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (primaryEmailId?.hashCode() ?: 0)
        result = 31 * result + emailFields.hashCode()
        result = 31 * result + contactNumberFields.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (photoUrl?.hashCode() ?: 0)
        result = 31 * result + module.hashCode()
        result = 31 * result + (crmCustomerId?.hashCode() ?: 0)
        result = 31 * result + layoutId.hashCode()
        result = 31 * result + isSpam.hashCode()
        result = 31 * result + isAnonymous.hashCode()
        result = 31 * result + isEndUser.hashCode()
        result = 31 * result + fields.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomerModel(customerId=$customerId, orgId=$orgId, name=$name, primaryEmailId=$primaryEmailId, " +
                "emailFields=$emailFields, contactNumberFields=$contactNumberFields, type=$type, photoUrl=$photoUrl, " +
                "module=$module, crmCustomerId=$crmCustomerId, layoutId=$layoutId, isSpam=$isSpam, isAnonymous=$isAnonymous, " +
                "isEndUser=$isEndUser, fields=$fields)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeLong(customerId)
        parcel.writeLong(orgId)
        parcel.writeString(name)
        parcel.writeString(primaryEmailId)
        // Each list is written as its size followed by its elements, so the reader knows how many
        // CustomerField records to pull before the next value.
        parcel.writeInt(emailFields.size)
        emailFields.forEach { field ->
            field.writeToParcel(parcel, flags)
        }
        parcel.writeInt(contactNumberFields.size)
        contactNumberFields.forEach { field ->
            field.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
        parcel.writeString(photoUrl)
        // Restored with Module.valueOf, which throws for a name the enum lacks.
        parcel.writeString(module.name)

        // A 0 flag alone means null; a 1 flag is followed by the id, so an id of 0 still
        // round-trips as non-null.
        if (crmCustomerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(crmCustomerId)
        }

        parcel.writeLong(layoutId)
        parcel.writeInt(if(isSpam) 1 else 0)
        parcel.writeInt(if(isAnonymous) 1 else 0)
        parcel.writeInt(if(isEndUser) 1 else 0)
        parcel.writeInt(fields.size)
        fields.forEach { field ->
            field.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomerModel> {
        /**
         * Must read in exactly the order writeToParcel wrote, because a missing or extra read
         * shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): CustomerModel {

            val customerId = parcel.readLong()
            val orgId = parcel.readLong()
            // Throws if the name was written as null.
            val name = parcel.readString()!!
            val primaryEmailId = parcel.readString()
            // size is reused for each of the three lists and is reset from the parcel before each
            // one.
            var size = parcel.readInt()

            val emailFields = ArrayList<CustomerField>(size)
            repeat(size) {
                emailFields.add(CustomerField.createFromParcel(parcel))
            }

            size = parcel.readInt()

            val contactNumberFields = ArrayList<CustomerField>(size)
            repeat(size) {
                contactNumberFields.add(CustomerField.createFromParcel(parcel))
            }
            val type = parcel.readString()
            val photoUrl = parcel.readString()
            val module = Module.valueOf(parcel.readString()!!)

            // The id is read only when the flag is nonzero, mirroring the write side.
            val crmCustomerId = if(parcel.readInt() == 0) null else parcel.readLong()

            val layoutId = parcel.readLong()
            val isSpam = parcel.readInt() != 0
            val isAnonymous = parcel.readInt() != 0
            val isEndUser = parcel.readInt() != 0

            // The general fields list comes last, matching its last place in writeToParcel.
            size = parcel.readInt()
            val fields = ArrayList<CustomerField>(size)
            repeat(size) {
                fields.add(CustomerField.createFromParcel(parcel))
            }
            return CustomerModel(customerId, orgId, name, primaryEmailId, emailFields, contactNumberFields, type,
                photoUrl, module, crmCustomerId, layoutId, isSpam, isAnonymous, isEndUser, fields)
        }

        override fun newArray(size: Int): Array<CustomerModel?> {
            return arrayOfNulls(size)
        }
    }
}

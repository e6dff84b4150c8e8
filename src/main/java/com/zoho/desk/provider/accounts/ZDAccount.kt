/*
 * Holds an account's id, name and contact fields, which Gson fills from the matching JSON keys,
 * and implements Parcelable so Android can flatten and rebuild an account.
 */
package com.zoho.desk.provider.accounts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * ZDAccount POJO class
 */
open class ZDAccount() : Parcelable {

    /**
     * Id of the Account
     */
    @SerializedName("id")
    var id: String = ""

    /**
     * phone of the Account
     */
    @SerializedName("phone")
    var phone: String? = null

    /**
     * Name of the Account
     */
    @SerializedName("accountName")
    var accountName: String = ""

    /**
     * Email Id of the account
     */
    @SerializedName("email")
    var email: String? = null

    /**
     * Website of the Account
     */
    @SerializedName("website")
    var website: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other shifts values into the wrong fields.
     */
    internal constructor(parcel: Parcel) : this() {
        parcel.apply {
            // A null read becomes an empty string, which keeps id and accountName non-null; phone,
            // email and website stay nullable.
            this@ZDAccount.id = readString() ?: ""
            this@ZDAccount.phone = readString()
            this@ZDAccount.accountName = readString() ?: ""
            this@ZDAccount.email = readString()
            this@ZDAccount.website = readString()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(this@ZDAccount.id)
            writeString(this@ZDAccount.phone)
            writeString(this@ZDAccount.accountName)
            writeString(this@ZDAccount.email)
            writeString(this@ZDAccount.website)
        }
    }

    /**
     * Named CREATOR so the Android framework can find it when rebuilding ZDAccount instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ZDAccount> {
        override fun createFromParcel(parcel: Parcel): ZDAccount {
            return ZDAccount(parcel)
        }

        override fun newArray(size: Int): Array<ZDAccount?> {
            return arrayOfNulls(size)
        }
    }

}

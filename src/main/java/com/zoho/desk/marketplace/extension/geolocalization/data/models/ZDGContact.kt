/*
 * Contact keyed by contactId, whose name and address are fixed once built, while ticket number,
 * subject and location are vars that default to null.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

data class ZDGContact (val contactId: String,
                       val address: String? = null,
                       val name: String? = null,
                       var ticketNumber: String? = null,
                       var location: ZDLocationDetail? = null,
                       var ticketSubject: String? = null)

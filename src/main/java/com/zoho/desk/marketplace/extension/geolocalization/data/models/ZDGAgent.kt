/*
 * Mutable agent record keyed by a required id, where every other field defaults to null so an
 * agent can be built from its id alone and filled in later.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import android.graphics.Bitmap

data class ZDGAgent(val id: String,
                    var firstName: String? = null,
                    var lastName: String? = null,
                    var emailId: String? = null,
                    var address: String? = null,
                    var currentLocation: ZDLocationDetail? = null,
                    var photoUrl: String? = null,
                    var photo: Bitmap? = null)

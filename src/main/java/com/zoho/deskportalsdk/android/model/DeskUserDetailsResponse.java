/*
 * Models the current-user reply that Gson parses: a message string and a nested profile object,
 * where a body with no profile but a message means the user was rejected.
 */
package com.zoho.deskportalsdk.android.model;

import com.google.gson.annotations.SerializedName;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;

public class DeskUserDetailsResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("userDetails")
    private DeskProfileResponse userDetails;

    public String getMessage() {
        return message;
    }

    public DeskProfileResponse getUserDetails() {
        return userDetails;
    }
}

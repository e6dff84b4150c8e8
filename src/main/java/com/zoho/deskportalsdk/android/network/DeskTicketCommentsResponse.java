/*
 * Empty response type with only a no-argument constructor and no fields.
 */
package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

public class DeskTicketCommentsResponse {

    public DeskTicketCommentsResponse() {
        new ArrayList<>();
    }
}

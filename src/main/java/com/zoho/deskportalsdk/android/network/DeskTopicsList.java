/*
 * Type with no fields or methods beyond a no-argument constructor.
 */
package com.zoho.deskportalsdk.android.network;

import java.util.ArrayList;

public class DeskTopicsList {

    public DeskTopicsList() {
        new ArrayList<>();
    }

}

/*
 * A name/value pair stored as one ProfileDetails row.
 */
package com.zoho.desk.asap.api.localdata;

public final class ASAPProfileEntity {
    public String propName;

    public String propValue;

}

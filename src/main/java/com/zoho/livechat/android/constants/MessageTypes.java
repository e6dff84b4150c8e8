/*
 * Six fixed integer codes, numbered 1 to 6, that tag the kind of a chat message.
 */
package com.zoho.livechat.android.constants;

public class MessageTypes {
    public static final int QUESTION = 1;
    public static final int TEXT = 2;
    public static final int ATTIMAGE = 3;
    public static final int ATTOTHER = 4;
    public static final int INFOMSG = 5;
    public static final int ENDSUPPORT = 6;
}

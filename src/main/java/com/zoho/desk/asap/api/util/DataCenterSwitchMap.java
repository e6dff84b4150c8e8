/*
 * Lookup table that turns a ZohoDeskPortalSDK.DataCenter constant into a small case number, for
 * code that switches on these numbers rather than on the enum itself. The array is sized to the
 * enum's length when the class loads and is filled by the static initialiser below, one constant
 * per try block.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

/**
 * Holds only static state; there are no instance members.
 */
public abstract class DataCenterSwitchMap {

    // Maps each DataCenter ordinal to its switch case index
    public static final int[] $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter = new int[ZohoDeskPortalSDK.DataCenter.values().length];

    static {
        // Each assignment has its own try so that a constant missing from the enum at run time
        // throws NoSuchFieldError for that entry alone while the rest are still filled. A slot
        // with no assignment keeps Java's default 0, which matches none of the case numbers 1 to
        // 10. For example, the slot at EU's ordinal holds 1 and the slot at SG's ordinal holds 10.
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.EU.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.CN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.IN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.AU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.JP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.CA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.SA.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.UAE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.INEC.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$zoho$desk$asap$api$ZohoDeskPortalSDK$DataCenter[ZohoDeskPortalSDK.DataCenter.SG.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }

}

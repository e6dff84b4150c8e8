/*
 * Static utility holder whose clearState method does no work when called.
 */
package com.zoho.desk.asap.asap_tickets.utils;

/**
 * internal util
 */

public abstract class DeskMiscUtils {

    public static void clearState() {

    }
}

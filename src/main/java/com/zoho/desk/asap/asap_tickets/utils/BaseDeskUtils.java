package com.zoho.desk.asap.asap_tickets.utils;

/**
 * internal util
 */

public abstract class BaseDeskUtils {
}

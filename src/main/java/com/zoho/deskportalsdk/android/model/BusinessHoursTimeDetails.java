package com.zoho.deskportalsdk.android.model;

/**
 * The working-time part of the portal's business hours, as BusinessHoursPreference carries it.
 * Nothing reads its fields yet, so it keeps none.
 */
public class BusinessHoursTimeDetails {
}

/*
 * Declares an empty class with no fields or behaviour.
 */
package com.zoho.deskportalsdk.android.model;

public class DeskFollowedCategory {}

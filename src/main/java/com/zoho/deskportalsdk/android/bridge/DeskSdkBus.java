/*
 * Empty class with no members or behavior.
 */
package com.zoho.deskportalsdk.android.bridge;

public class DeskSdkBus {
}

/*
 * Empty abstract class with no fields or methods.
 */
package com.zoho.desk.platform.sdk.v2.ui.util;

public abstract class UiUtilExtras {
}

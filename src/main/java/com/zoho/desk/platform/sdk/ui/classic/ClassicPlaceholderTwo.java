/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.zoho.desk.platform.sdk.ui.classic;

public abstract class ClassicPlaceholderTwo {}

package com.zoho.desk.platform.sdk.ui.util;

/**
 * Empty abstract class with no members; it is never instantiated.
 */
public abstract class UtilPlaceholderFour {}

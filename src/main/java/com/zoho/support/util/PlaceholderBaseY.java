/*
 * Empty abstract base class with no members or behavior of its own.
 */
package com.zoho.support.util;

public abstract class PlaceholderBaseY {}

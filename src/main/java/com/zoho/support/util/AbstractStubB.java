/*
 * Empty abstract class with no members, fields or methods.
 */
package com.zoho.support.util;

public abstract class AbstractStubB {}

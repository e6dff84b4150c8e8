/*
 * Empty abstract class with no members and no behaviour.
 */
package com.zoho.support.util;

public abstract class AbstractStubD {}

/*
 * Empty abstract class, declaring no fields, methods or constructors.
 */
package com.zoho.support.util;

public abstract class AbstractStubE {}

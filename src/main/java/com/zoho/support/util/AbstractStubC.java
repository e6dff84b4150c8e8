/*
 * Empty abstract class; subclasses inherit nothing from it.
 */
package com.zoho.support.util;

public abstract class AbstractStubC {}

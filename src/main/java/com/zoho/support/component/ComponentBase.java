/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.zoho.support.component;

public abstract class ComponentBase {
}

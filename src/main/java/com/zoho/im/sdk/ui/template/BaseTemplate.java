/*
 * Empty abstract base type that declares no fields, methods or constructors.
 */
package com.zoho.im.sdk.ui.template;

public abstract class BaseTemplate {
}

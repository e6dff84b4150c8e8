/*
 * Empty abstract base type that declares no members or behavior.
 */
package com.zoho.support.component;

public abstract class BaseComponent {

}

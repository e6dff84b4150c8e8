/*
 * An empty public class; it declares no fields or methods.
 */
package com.zoho.desk.conversation.pojo.resources;

public class ZDZIABOT {
}

/*
 * An empty public class with no fields or methods declared.
 */
package com.zoho.desk.conversation.pojo.resources;

public class ZDGCBOT {
}

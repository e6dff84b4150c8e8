/*
 * Defines two parameter names, eventName and data, exposed through the value property.
 */
package com.zoho.desk.marketplace

enum class EventParams(val value: String) {

    EVENT_NAME("eventName"), DATA("data");

}

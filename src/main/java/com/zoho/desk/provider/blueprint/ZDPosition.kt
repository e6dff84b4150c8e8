/*
 * Declares an empty open class that holds no fields or methods.
 */
package com.zoho.desk.provider.blueprint

open class ZDPosition

/*
 * Defines three rating constants, GOOD, BAD and OK, with no extra data.
 */
package com.zoho.support.customers.data.entities

enum class RatingType { GOOD, BAD, OK }

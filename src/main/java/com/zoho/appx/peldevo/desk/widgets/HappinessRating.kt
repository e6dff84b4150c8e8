/*
 * A three-level rating: negative, neutral or positive.
 */
package com.zoho.appx.peldevo.desk.widgets

enum class HappinessRating {
    NEGATIVE, NEUTRAL, POSITIVE
}

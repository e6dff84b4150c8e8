/*
 * Pairs each state with its text from getApiValue, which can differ from the name; for example,
 * UPDATED gives UP-TO-DATE.
 */
package com.zoho.desk.constants

/**
 * Indicates the translation state
 */
enum class TranslationState(private val apiValue: String) {
    FAILED("FAILED"),
    IN_PROGRESS("IN-PROGRESS"),
    OUTDATED("OUTDATED"),
    UNTRANSLATED("UNTRANSLATED"),
    UPDATED("UP-TO-DATE");

    fun getApiValue(): String {
        return apiValue
    }
}

/*
 * Keeps a LocaleConfig supplied at construction in a private field.
 */
package app.datetime

class DateTimeHolder(private val dateTimeProvider: LocaleConfig) {

    companion object {

    }
}

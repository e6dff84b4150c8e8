/*
 * Maps each filter operator to a predicate over a field value and a list of condition values,
 * exposed through matches and evaluate. Text operators compare ignoring case, and IS, ISNT and
 * CONTAINS treat entries that start with the regex marker as patterns. Date operators parse
 * through parseDate and read only the first one or two entries. Numeric operators parse both sides
 * as Double and succeed if any entry passes. Except ISEMPTY, every operator returns false for a
 * null field value, so a missing value also fails negative operators such as ISNT.
 */
package com.zoho.support.layouts.domain.models

import app.form.parseDate

/**
 * Each constant stores its predicate here; matches and evaluate both just invoke it.
 */
enum class Comparator(
    private val function: (String?, List<String>?) -> Boolean
) {

    IS(function = { a, b -> matchesAny(a, b) }),
    ISNT(function = { a, b -> noneMatches(a, b) }),
    ENDSWITH(function = { a, b -> anyEndsWith(a, b) }),
    STARTSWITH(function = { a, b -> anyStartsWith(a, b) }),
    CONTAINS(function = { a, b -> anyContains(a, b) }),
    DOESNTCONTAIN(function = { a, b -> containsNone(a, b) }),
    /**
     * The only operator that succeeds on a null or blank value.
     */
    ISEMPTY(function = { a, _ -> a.isNullOrBlank() }),
    ISNOTEMPTY(function = { a, _ -> isNotEmpty(a, null) }),
    /**
     * Status checks compare exact, case-sensitive strings and ignore the condition values.
     */
    ISOPEN(function = { a, _ -> isOpen(a, null) }),
    ISONHOLD(function = { a, _ -> isOnHold(a, null) }),
    ISCLOSED(function = { a, _ -> isClosed(a, null) }),
    ISAFTER(function = { a, b -> isAfter(a, b) }),
    ISBEFORE(function = { a, b -> isBefore(a, b) }),
    BETWEEN(function = { a, b -> isBetween(a, b) }),
    NOTBETWEEN(function = { a, b -> isNotBetween(a, b) }),
    LT(function = { a, b -> anyLessThan(a, b) }),
    GT(function = { a, b -> anyGreaterThan(a, b) }),
    LTE(function = { a, b -> anyLessThanOrEqual(a, b) }),
    GTE(function = { a, b -> anyGreaterThanOrEqual(a, b) }),
    EQUAL(function = { a, b -> anyEquals(a, b) }),
    NOTEQUAL(function = { a, b -> anyNotEqual(a, b) });

    /** Applies this operator to the field value and the condition values. */
    fun matches(input: String?, ref: List<String>?): Boolean = function(input, ref)

    companion object {

        // ISNOTEMPTY is the exact negation of ISEMPTY, so whitespace-only values count as empty.
        private fun isNotEmpty(input: String?, ref: List<String>?): Boolean = !input.isNullOrBlank()

        private fun isOpen(input: String?, ref: List<String>?): Boolean = input == "Open"

        private fun isOnHold(input: String?, ref: List<String>?): Boolean = input == "On Hold"

        private fun isClosed(input: String?, ref: List<String>?): Boolean = input == "Closed"

        // Reads only ref[0], so a non-null but empty list throws IndexOutOfBoundsException.
        private fun isAfter(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrEmpty() && ref != null) {
                val inputDate = parseDate(input)
                val refDate = parseDate(ref[0])
                return inputDate.after(refDate)
            }
            return false
        }

        private fun isBefore(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrEmpty() && ref != null) {
                val inputDate = parseDate(input)
                val refDate = parseDate(ref[0])
                return inputDate.before(refDate)
            }
            return false
        }

        // Both bounds are inclusive, so a value equal to ref[0] or ref[1] matches; ref needs at
        // least two entries.
        private fun isBetween(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrEmpty() && ref != null) {
                val inputDate = parseDate(input)
                val refStart = parseDate(ref[0])
                val refEnd = parseDate(ref[1])
                return inputDate >= refStart && inputDate <= refEnd
            }
            return false
        }

        // Uses the same inclusive bounds as isBetween, so a value equal to either bound does not
        // match.
        private fun isNotBetween(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrEmpty() && ref != null) {
                val inputDate = parseDate(input)
                val refStart = parseDate(ref[0])
                val refEnd = parseDate(ref[1])
                return !(inputDate >= refStart && inputDate <= refEnd)
            } else if (!input.isNullOrEmpty()) {
                return true // <- the filter is triggered even when the reference is null
            }
            return false
        }

        private fun anyLessThan(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.toDouble() < r.toDouble()) return true
                }
            }
            return false
        }

        // A single passing entry is enough: input 5 against [3, 7] is true because 5 > 3, even
        // though 5 is below 7.
        private fun anyGreaterThan(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.toDouble() > r.toDouble()) return true
                }
            }
            return false
        }

        private fun anyLessThanOrEqual(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.toDouble() <= r.toDouble()) return true
                }
            }
            return false
        }

        private fun anyGreaterThanOrEqual(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.toDouble() >= r.toDouble()) return true
                }
            }
            return false
        }

        // Regex entries must match the whole value; other entries compare ignoring case, so "Open"
        // against ["open"] gives false. Blank input gives false, not true.
        private fun noneMatches(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                return ref.none {
                    if (it.startsWith("~~~regex~~~"))
                        Regex(it.substringAfter("~~~regex~~~")).matches(input)
                    else
                        it.equals(input, true)
                }
            }
            return false
        }

        // Equality is numeric, so "1.0" equals "1", while "abc" throws NumberFormatException.
        private fun anyEquals(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.toDouble() == r.toDouble()) return true
                }
            }
            return false
        }

        /**
         * True if the input differs from every entry. For example, 1 against [1, 2] is false
         * because 1 = 1. An empty ref gives false.
         */
        private fun anyNotEqual(input: String?, ref: List<String>?): Boolean =
            !input.isNullOrBlank() && !ref.isNullOrEmpty() && !anyEquals(input, ref)

        // Comparison ignores case; an empty entry makes any non-blank value match, because every
        // string ends with the empty string.
        private fun anyEndsWith(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.endsWith(r, true)) return true
                }
            }
            return false
        }

        private fun anyStartsWith(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.startsWith(r, true)) return true
                }
            }
            return false
        }

        // A regex entry succeeds if the pattern occurs anywhere in the value; plain entries are
        // substring checks that ignore case.
        private fun anyContains(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                return ref.any {
                    if (it.startsWith("~~~regex~~~")) {
                        val r = Regex(it.substringAfter("~~~regex~~~"))
                        r.containsMatchIn(input) || r.matches(input)
                    } else {
                        input.contains(it, true)
                    }
                }
            }
            return false
        }

        // Unlike anyContains, a regex entry here must cover the entire value: pattern a.c matches
        // "abc" but not "xabc".
        private fun matchesAny(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                return ref.any {
                    if (it.startsWith("~~~regex~~~")) {
                        Regex(it.substringAfter("~~~regex~~~")).matches(input)
                    } else {
                        it.equals(input, true)
                    }
                }
            }
            return false
        }

        // Entries are plain substrings here, and the regex marker gets no special handling. An
        // empty ref list gives true for non-blank input.
        private fun containsNone(input: String?, ref: List<String>?): Boolean {
            if (!input.isNullOrBlank() && ref != null) {
                for (r in ref) {
                    if (input.contains(r, true)) return false
                }
                return true
            }
            return false
        }

    }

    /**
     * Gives the same result as matches.
     */
    fun evaluate(input: String?, ref: List<String>?): Boolean {
        return function.invoke(input, ref)
    }

}

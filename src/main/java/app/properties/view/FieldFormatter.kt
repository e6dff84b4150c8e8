package app.properties.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.fields.FieldUtils
import app.form.SelectablePicklistValue
import app.model2.CustomModule
import app.request.AppLinkRouter
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.CustomFieldUtil
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import organization.PortalCache
import org.json.JSONObject
import java.util.Locale

/**
 * Stateless helpers that turn raw field value strings into formatted display strings
 * or structured data.
 */
class FieldFormatter {

    /**
     * Click handler returned when a link value cannot be parsed, so callers always get a callable
     * lambda.
     */
    private fun noOp(): Unit = Unit

    /**
     * Routes to the detail screen for the module. Any module other than the six listed opens as a
     * custom module, built from the record id plus customModule's key and label, which may be
     * null.
     */
    private fun openRecord(
        module: Module,
        context: Context,
        portalId: String,
        json: JSONObject,
        customModule: CustomModule?
    ) {
        when (module) {
            Module.CONTACTS -> AppLinkRouter.openContactFromData(context, portalId, json)
            Module.ACCOUNTS -> AppLinkRouter.openAccountFromData(context, portalId, json)
            // Tickets are opened by id alone; the other listed modules receive the whole parsed
            // object.
            Module.TICKETS -> AppLinkRouter.openTicketDetail(context, portalId, json.optString("id"))
            Module.TASKS -> AppLinkRouter.openActivityDetail(context, portalId, json, Module.TASKS)
            Module.CALLS -> AppLinkRouter.openActivityDetail(context, portalId, json, Module.CALLS)
            Module.EVENTS -> AppLinkRouter.openActivityDetail(context, portalId, json, Module.EVENTS)
            else -> AppLinkRouter.openCustomModuleFromAppLink(
                context, portalId,
                JSONObject().apply {
                    put("id", json.optString("id"))
                    put("moduleApiName", customModule?.apiKey)
                    put("moduleLabel", customModule?.singularI18NLabel)
                }
            )
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LINK FIELD
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Parses a JSON link field value and returns the display name plus an [onClick]
     * lambda that opens the linked record.
     *
     * @param context    Android [Context] passed through to [openRecord] once the lambda fires.
     * @param portalId   Portal ID string passed through to [openRecord].
     * @param fieldValue JSON string of the link value (e.g. `{"id":"123","name":"John"}`).
     * @param customModule If non-null, its api key selects the tasks, calls or events module.
     * @return `Pair<displayName, onClick>` — displayName is the record name or `"-"`;
     *         if JSON parsing failed it is the raw value and onClick is a no-op.
     */
    fun resolveLinkValue(
        context: Context,
        portalId: String,
        fieldValue: String,
        customModule: CustomModule?
    ): Pair<String, () -> Unit> {
        return try {
            val json = JSONObject(fieldValue)
            // The custom module's api key decides for tasks, calls and events. Any other key, or
            // none, leaves the module to be inferred from the JSON.
            val module = when (customModule?.apiKey) {
                "tasks"  -> Module.TASKS
                "calls"  -> Module.CALLS
                "events" -> Module.EVENTS
                else     -> AppLinkRouter.detectModule(json)
            }
            val name    = AppLinkRouter.getRecordName(module, json)
            val display = if (name.isEmpty()) "-" else name
            // Navigation waits until click, and the lambda holds on to the parsed object and this
            // formatter.
            val onClick: () -> Unit = { openRecord(module, context, portalId, json, customModule) }
            display to onClick
        } catch (e: Exception) {
            // Any failure, from parsing or from the router calls, shows the raw string with a
            // click that does nothing.
            fieldValue to ::noOp
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MULTISELECT PICKLIST
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Converts a semicolon-separated raw multiselect value string into a list of
     * [SelectablePicklistValue] items, with optional colours from [colorCodeMap].
     *
     * @param fieldValue    Raw semicolon-separated stored value (e.g. `"open;pending;"`).
     * @param portalCache   Used to delocalize picklist option names.
     * @param fieldName     Internal field name used by [CustomFieldUtil.delocalizeList].
     * @param colorCodeMap  Map of option name → hex colour string. May be empty.
     * @return List of [SelectablePicklistValue]; a single "-None-" item when [fieldValue] is null.
     */
    fun buildPicklistItems(
        fieldValue: String?,
        portalCache: PortalCache?,
        fieldName: String,
        colorCodeMap: Map<String, String>
    ): List<SelectablePicklistValue> {
        // Splitting keeps empty entries: "open;pending;" gives ["open", "pending", ""], and an
        // empty entry that reaches the loop is shown as "-None-".
        val values = fieldValue?.split(";")
        val options = ArrayList<SelectablePicklistValue>()
        // Only null gives the lone "-None-" item; an empty string still goes through
        // delocalization as one empty entry.
        if (fieldValue == null) {
            options.add(
                SelectablePicklistValue("-None-", "-None-", colorCodeMap["-None-"])
            )
        } else {
            val localizedValues = CustomFieldUtil.delocalizeList(portalCache, fieldName, values)

            // A null result from delocalizeList yields an empty list.
            localizedValues?.forEach { localizedLabel ->
                // Empty entries are shown as "-None-"
                if (colorCodeMap.containsKey(localizedLabel)) {
                    if (localizedLabel.isEmpty()) {
                        // An empty label that has its own key in the map keeps that entry's
                        // colour.
                        options.add(SelectablePicklistValue("-None-", "-None-", colorCodeMap[localizedLabel]))
                    } else {
                        options.add(SelectablePicklistValue(localizedLabel, localizedLabel, colorCodeMap[localizedLabel]))
                    }
                } else {
                    if (localizedLabel.isEmpty()) {
                        // Otherwise an empty label borrows the colour stored under "-None-", if
                        // any.
                        options.add(SelectablePicklistValue("-None-", "-None-", colorCodeMap["-None-"]))
                    } else {
                        // Labels missing from the map get no colour.
                        options.add(SelectablePicklistValue(localizedLabel, localizedLabel))
                    }
                }
            }
        }

        return options
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SIMPLE UTILITIES
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Attempts to parse a JSON field value and extract a human-readable display name
     * using [AppLinkRouter.detectModule] and [AppLinkRouter.getRecordName].
     *
     * @param fieldValue The raw field value, potentially a JSON string
     * @return The extracted display name, "-" if it is empty, or the original value if parsing fails
     */
    fun formatJsonField(fieldValue: String): String {
        return try {
            val jsonObj = org.json.JSONObject(fieldValue)
            val module  = AppLinkRouter.detectModule(jsonObj)
            // A parsed record with an empty name shows "-" rather than a blank.
            AppLinkRouter.getRecordName(module, jsonObj).ifEmpty { "-" }
        } catch (e: Exception) {
            fieldValue
        }
    }

    /**
     * Creates an [Intent.ACTION_VIEW] intent for opening a URL.
     *
     * Automatically prepends "https://" if the address doesn't start with "http".
     *
     * @param url The URL or address to open
     * @return [Intent] configured for VIEW action, or null if creating it failed
     */
    fun createViewIntent(url: String): Intent? {
        return try {
            val fullUrl = when {
                url.startsWith("http") -> url
                else -> "https://$url"
            }
            Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
        } catch (e: Exception) {
            // Failure is already reported to the user here, so callers only need to skip a null
            // intent.
            ToastHelper.showErrorToast(R.string.conversation_some_error)
            null
        }
    }

    /**
     * Converts a string representation of a boolean to its actual Boolean value.
     *
     * @param value String value to convert ("true" or other)
     * @return true if the value equals "true" (case-sensitive), false otherwise
     */
    fun parseBoolean(value: String?): Boolean {
        // Null, "True" and "TRUE" all give false.
        return value == "true"
    }

    /**
     * Formats a numeric string with [FieldUtils.formatCurrency].
     *
     * @param value The numeric string value to format
     * @return Formatted string, or "-" if the value is null or parsing fails
     * @see FieldUtils.formatCurrency
     */
    fun formatNumber(value: String?): String {
        return try {
            // The early return covers null. A non-numeric string such as "abc" throws and is
            // caught, so it also gives "-".
            FieldUtils.formatCurrency(value?.toDouble() ?: return "-")
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * Formats a date string according to the specified date type.
     *
     * Supports multiple output formats:
     * - "datetime": Full datetime with time (e.g., "dd MMM yyyy, hh:mm a")
     * - Other types: Date only (e.g., "dd MMM yyyy")
     *
     * @param value The date string to format ("-" returns "-")
     * @param type The type of date formatting to apply ("datetime" or other)
     * @return Formatted date string, or the converter's result for invalid input
     */
    fun formatDate(value: String?, type: String): String? {
        // Only the exact "-" placeholder short-circuits; null is passed on to convertDate.
        if (value == "-") {
            return "-"
        }

        // Case-insensitive, so "DATETIME" and "datetime" both pick the timestamp pattern; every
        // other type is parsed as a plain date.
        val formattedDate = when(type.lowercase()) {
            "datetime" -> {
                // Expects an ISO timestamp with milliseconds and a literal Z, and outputs 12-hour
                // time.
                DateTimeUtil.convertDate(value, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a")
            }
            else -> {
                DateTimeUtil.convertDate(value, "yyyy-MM-dd", "dd MMM yyyy")
            }
        }

        return formattedDate
    }

    // ─────────────────────────────────────────────────────────────────────────
    // FORMULA VALUE FORMATTING
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Formats a formula field value based on its formula type.
     *
     * Returns a Pair containing:
     * - First: Boolean indicating whether the value should be rendered as a checkbox
     * - Second: The formatted string value (or "-" for empty/invalid values)
     *
     * @param formulaType The type of formula (CURRENCY, DATE, DATETIME, BOOLEAN, or default to STRING).
     *                    Unknown values default to STRING.
     * @param fieldValue The raw formula field value to format.
     * @return `Pair<valueIsCheckbox, formattedValue>` — valueIsCheckbox is true only for BOOLEAN.
     */
    fun formatFormulaValue(formulaType: String?, fieldValue: String?): Pair<Boolean, String> {
        val type = try {
            // The name is uppercased before valueOf. Null maps to an empty name, and any unmatched
            // name becomes STRING.
            Field.FormulaType.valueOf((formulaType ?: "").uppercase(Locale.ROOT))
        } catch (e: Exception) {
            Field.FormulaType.STRING
        }
        return when (type) {
            Field.FormulaType.CURRENCY -> {
                // valueIsCheckbox = false — decimal number, show as text
                val value = formatNumber(fieldValue)
                false to value
            }
            // formulaType is non-null here because it matched a constant; formatDate lowercases it
            // to choose the pattern.
            Field.FormulaType.DATE,
            Field.FormulaType.DATETIME -> {
                // valueIsCheckbox = false — date/datetime, show as text
                val value = formatDate(fieldValue, formulaType ?: "".lowercase(Locale.getDefault()))
                // A null from the converter becomes "-".
                false to (value ?: "-")
            }
            // The value is the string "true" or "false"; null and anything but "true" give
            // "false".
            Field.FormulaType.BOOLEAN -> {
                // valueIsCheckbox = true
                true to parseBoolean(fieldValue).toString()
            }
            else -> {
                // valueIsCheckbox = false — default text display for everything else
                false to orDash(fieldValue)
            }
        }
    }

    /**
     * Returns the string itself if it is non-null, or `"-"` as a null-safe dash fallback.
     */
    fun orDash(value: String?): String = value ?: "-"

    // ─────────────────────────────────────────────────────────────────────────
    // DISPLAY & FORMATTING METHODS
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Retrieves the display name of a field value via [CustomFieldUtil.delocalizeItem].
     *
     * If the field value is empty, substitutes "-None-" before delocalization.
     *
     * @param portalCache Portal cache for delocalization
     * @param fieldValue The raw field value to get display name for
     * @param fieldName The field name used for delocalization lookup
     * @return Delocalized display name
     */
    fun getFieldDisplay(portalCache: PortalCache?, fieldValue: String, fieldName: String): String {
        // Delocalization sees "-None-" instead of a blank value.
        val value = if (fieldValue.isEmpty()) "-None-" else fieldValue
        return CustomFieldUtil.delocalizeItem(portalCache, fieldName, value)
    }

    /**
     * Formats multi-path field values for display.
     *
     * Handles fields with nested paths using "::" as separator (e.g., "Type::Level::Name").
     * When [includeBreadcrumb] is true and the value contains "::": returns the last segment
     * as primary plus the full breadcrumb. Otherwise returns the whole delocalized value.
     *
     * @param portalCache Portal cache for delocalization
     * @param fieldValue The raw field value (may contain "::" separators)
     * @param fieldName The field name used for delocalization lookup
     * @param includeBreadcrumb Must not be null
     * @return Pair of (primary display string, breadcrumb string or null)
     */
    fun formatMultiPath(
        portalCache: PortalCache?,
        fieldValue: String,
        fieldName: String,
        includeBreadcrumb: Boolean?
    ): Pair<String, String?> {
        val value = if (fieldValue.isEmpty()) "-None-" else fieldValue
        val delocalizedValue = CustomFieldUtil.delocalizeItem(portalCache, fieldName, value)

        // Handle "::" separator for multi-path display
        var primaryValue = delocalizedValue
        var path: String? = null

        // A null includeBreadcrumb throws here. False skips the split and returns the whole value
        // with no path.
        if (includeBreadcrumb!! && delocalizedValue.contains("::")) {
            // Trailing empty segments are dropped and the segment is not trimmed: "A::B::" gives
            // "B", and "A:: B" gives " B".
            val lastSegment = lastSegment(delocalizedValue)
            val segments = delocalizedValue.split("::")
            var breadcrumbBuilder = ""
            // Each segment is trimmed and rejoined with " :: ": "Type::Level ::Name" gives "Type
            // :: Level :: Name". Empty trailing segments stay in the path.
            segments.forEachIndexed { index, segment ->
                breadcrumbBuilder += segment.trim() + if (index < segments.size - 1) " :: " else ""
            }
            primaryValue = lastSegment
            path = breadcrumbBuilder
        }
        return primaryValue to path
    }

    /**
     * Extracts the last segment from a "::" delimited path string.
     *
     * Used for hierarchical field values like "Type::Level::Name" to get just "Name".
     * Trailing empty segments are ignored.
     *
     * @param value The string to split from the end
     * @return The last segment after splitting by "::", or the original string if no separator exists
     */
    private fun lastSegment(value: String): String =
        if (value.contains("::")) value.split("::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().let { it[it.size - 1] } else value

}

/*
 * Helpers for message templates and downloaded files. splitTemplate lines a rendered message up
 * against its template to recover the text that filled each placeholder. extractPlaceholders and
 * replacePlaceholders use the same pattern to find placeholders and swap each for an
 * asterisk-marked label. extensionForMime and parseFilename turn MIME and Content-Disposition
 * values into a file extension and name.
 */
package app.agent.photo

import kotlin.text.Regex
import kotlin.text.RegexOption

internal object MessageUtils {
      /**
       * Returns null when both messages are identical. Otherwise each literal stretch of the
       * template is removed from the display text in turn: the leading one is deleted, each one
       * between placeholders becomes a marker, and the trailing one is deleted, so splitting on
       * the marker leaves one value per placeholder. Example: template "Hi ${Contacts.First Name},
       * see ${User.Email} now" with display "Hi Ann, see a@b now" goes to "Ann, see a@b now", then
       * "Ann<marker>a@b now", then "Ann<marker>a@b", giving ["Ann", "a@b"].
       */
      fun splitTemplate(originalMessage: String, displayMessage: String): List<String>? {
       // Check if messages are exactly equal
       if (originalMessage == displayMessage) {
           return null
       }
        // Define the regex pattern to match any placeholders
        val pattern = Regex("\\$\\{([\\w\\s]+\\.[\\w\\s]+)\\}|\\$\\{!([\\w\\.]+)\\}|\\{\\{[^}]+\\}\\}")

        // Find all placeholders in the original message
        val placeholders = pattern.findAll(originalMessage)

        var lastIndex = 0
        var resultMessage =  displayMessage

        // Iterate over each placeholder found
        for (placeholder in placeholders) {
            val text =  originalMessage.substring(
                if (lastIndex == 0) 0 else lastIndex,
                placeholder.range.first
            )

            // String replaceFirst is literal, so the marker goes in as plain characters matching
            // the literal split below; a stretch not found in the display text changes nothing.
            resultMessage=resultMessage.replaceFirst(
                text,
                if (lastIndex == 0) "" else "\\$\\{\\{\\}\\}"
            )

            // Update the last processed index
            lastIndex = placeholder.range.last + 1
        }

        // Append any remaining text after the last placeholder
        if (lastIndex < originalMessage.length) {
            val text = originalMessage.substring(
                if (lastIndex == 0) 0 else lastIndex,
                originalMessage.length
            )

            resultMessage=resultMessage.replaceFirst(
                text,
                ""
            )
        }
        return resultMessage.split("\\$\\{\\{\\}\\}")
    }

    fun  extractPlaceholders(message: String): Set<String> {
        // Placeholder regex patterns
        val placeholderPattern = Regex("\\$\\{([\\w\\s]+\\.[\\w\\s]+)\\}|\\$\\{!([\\w\\.]+)\\}|\\{\\{[^}]+\\}\\}")
        // Find all placeholders
        val placeholders = placeholderPattern.findAll(message).map {
            // The whole match is kept, braces included; the set drops repeats and keeps first-seen
            // order.
            it.value
        }.toMutableSet()

        return placeholders
    }

    fun replacePlaceholders(placeholders: MutableSet<String>, message: String): String {
        // Replace each placeholder with a predefined value
        var result = message
        placeholders.forEach {
            result = result.replace(it, mapPlaceholder(it))
        }
        return result
    }

    private fun mapPlaceholder(placeholder: String): String {
        val placeHolderList = listOf(
        "\${Contacts.Recipient Name}",
        "\${Contact Owner.Phone}",
        "\${Contacts.Created Time}",
        "\${Contacts.Secondary Email}",
        "\${Contacts.Facebook}",
        "\${Contact Owner.First Name}",
        "\${Contacts.Mobile}",
        "\${Contacts.First Name}",
        "\${Contacts.Total Revenue}",
        "\${Contacts.Twitter}",
        "\${Contacts.Email}",
        "\${Contact Owner.Mobile}",
        "\${Contacts.Revenue Received}",
        "\${Organization.Zip Code}",
        "\${Organization.Organization Description}",
        "\${Contacts.isPortalUser}",
        "\${Contacts.Phone}",
        "\${Contacts.Account Name}",
        "\${Contacts.Modified By}",
        "\${Contacts.Title}",
        "\${Organization.Mobile}",
        "\${Organization.Fax}",
        "\${Contact Owner.Last Name}",
        "\${Contacts.Created By}",
        "\${Organization.Website}",
        "\${Contacts.Contact Owner}",
        "\${Contacts.Modified Time}",
        "\${Organization.Organization Logo}",
        "\${Organization.Organization Name}",
        "\${Contacts.CRM Contact Type}",
        "\${Contacts.Last Name}",
        "\${Contacts.Closing Date}",
        "\${Organization.Country}",
        "\${Contacts.Type}",
        "\${Organization.Street}",
        "\${Organization.City}",
        "\${Contacts.Customer Since}",
        "\${Contact Owner.Email}",
        "\${Organization.Phone}",
        "\${Organization.State}")

        // User fields get fixed labels, and listed names become their inner text in asterisks, so
        // "${Contacts.Email}" gives "*Contacts.Email*". Anything else, including {{...}} and
        // ${!...} forms, is wrapped whole as "*^...^*".
        return when (placeholder) {
            "\${User.Mobile}" -> "*user mobile*"
            "\${User.Support Rep Name}" -> "*user support rep name*"
            "\${User.Last Name}" -> "*user last name*"
            "\${User.Email}" -> "*user email*"
            "\${User.First Name}" -> "*user first name*"
            "\${User.Phone}" -> "*user phone*"
            in placeHolderList -> "*${placeholder.removeSurrounding("\${", "}")}*"
            else->"*^${placeholder}^*"
        }
    }

   /**
    * Parameters after ';' are dropped and case is ignored, so "Image/PNG; q=1" gives ".png"; null
    * or an unlisted type gives ".bin".
    */
   fun extensionForMime(mime: String?): String = when (mime?.substringBefore(";")?.trim()?.lowercase()) {
        "image/jpeg" -> ".jpg"
        "image/png" -> ".png"
        "application/pdf" -> ".pdf"
        "text/plain" -> ".txt"
        "video/mp4" -> ".mp4"
        "video/x-msvideo", "video/avi" -> ".avi"
        "video/mpeg" -> ".mpeg"
        "application/zip" -> ".zip"
        else -> ".bin"
    }


    fun decodePercent(input: String): String {
        // Each input character yields at most one byte, so the input length bounds the buffer, and
        // b counts the bytes actually used.
        val bytes = ByteArray(input.length)
        var i = 0; var b = 0
        while (i < input.length) {
            val c = input[i]
            // A '%' is read as hex only when two characters follow it; a shorter tail is copied
            // as-is, and non-hex digits make toInt throw NumberFormatException. Example: "a%20b"
            // gives bytes 0x61 0x20 0x62, decoded as "a b".
            if (c == '%' && i + 2 < input.length) {
                val v = input.substring(i + 1, i + 3).toInt(16)
                bytes[b++] = v.toByte(); i += 3
            } else { bytes[b++] = c.code.toByte(); i += 1 }
        }
        return bytes.decodeToString(endIndex = b)
    }

    // Parses "filename*=UTF-8''..."  then "filename=..."
    fun parseFilename(contentDisposition: String?): String? {
        if (contentDisposition.isNullOrBlank()) return null
        // The extended filename* form comes first and is percent-decoded after an optional UTF-8''
        // prefix. If it is absent, a quoted filename is tried, then an unquoted one up to the next
        // ';' with stray quotes trimmed.
        Regex("filename\\*\\s*=\\s*(?:UTF-8'')?([^;]+)", RegexOption.IGNORE_CASE)
            .find(contentDisposition)?.let { return decodePercent(it.groupValues[1]) }
        Regex("filename\\s*=\\s*\"([^\"]+)\"", RegexOption.IGNORE_CASE)
            .find(contentDisposition)?.let { return it.groupValues[1].trim() }
        Regex("filename\\s*=\\s*([^;]+)", RegexOption.IGNORE_CASE)
            .find(contentDisposition)?.let { return it.groupValues[1].trim().trim('"') }
        return null
    }
}

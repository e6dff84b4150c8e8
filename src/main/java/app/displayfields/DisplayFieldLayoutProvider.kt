/*
 * Builds a fixed display-element configuration from a JSON template and returns what
 * DisplayFieldParser.parseConfig makes of it. The template has a profile element and a header
 * element, and the header's only item is the given module name.
 */
package app.displayfields

import com.zoho.displayfields.DisplayElementContainer
import com.zoho.displayfields.parser.DisplayFieldParser
import org.json.JSONObject

object DisplayFieldLayoutProvider {

    fun buildLayout(
        moduleName: String
    ): DisplayElementContainer.Config {
        // moduleName is quoted as a JSON string before it is placed in the JSON text.
        val customJson = """
        {
            "id": "!_EMPTY_FIELD",
            "show_icons_enabled": true,
            "card_layout_enabled": true,
            "layout_order": [],
            "version": "1.1",
            "items": [
                {
                    "element_id": "PROFILE_1",
                    "element_type": "DE_PROFILE",
                    "corner_radius": 20,
                    "element_items": ["recordProfile"]
                },
                {
                    "element_id": "HEADER_1",
                    "element_type": "DE_HEADER",
                    "element_items": [${JSONObject.quote(moduleName)}]
                }
            ]
        }
        """
        // The text is parsed into a JSONObject before parseConfig sees it, so malformed text would
        // surface here as a JSONException.
        return DisplayFieldParser.parseConfig(JSONObject(customJson))
    }
}

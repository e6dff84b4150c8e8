/*
 * Parses a view JSON object into a DateHeaderMap, plus a no-argument reset call.
 */
package parsing;

import historyui.DateHeaderMap;

import org.json.JSONObject;

public interface SectionParser {
    DateHeaderMap parse(JSONObject viewJson);
    void reset();
}

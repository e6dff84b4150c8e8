/*
 * Declares a single contract for turning a JSON array of records into a list, with a ModuleFilter
 * passed alongside.
 */
package api.parser;

import ai.result.ModuleFilter;

import java.util.List;

import org.json.JSONArray;

public interface RecordParser {

    List parseList(JSONArray records, final ModuleFilter filter);
}

/*
 * Receives an ANR report as a JSON object with a timestamp.
 */
package app.crash;

import org.json.JSONObject;

public interface JsonEventHandler {

    public void handleAnrJson(JSONObject json, long timestamp);

}

/*
 * Defines an engagement payload that renders itself as JSON and reports a size and a type.
 */
package app.engage;

import com.zoho.zennonix.core.engage.ZennonixEngagementType;

import org.json.JSONObject;

public interface EngagementPayload {
    JSONObject toJson();

    int size();

    ZennonixEngagementType type();

}

package feedsync;

import com.zoho.evvevel.offline.APIActionInterface;

import org.json.JSONObject;

/**
 * Carries out one queued offline action when the network is back: the category, action, key and
 * payload that were stored with OfflineActionUtil.performAction. The offline worker calls it as
 * {@link APIActionInterface#invoke}; it returns false when it does not know the action.
 */
public interface FeedActionHandler extends APIActionInterface {

    boolean handleFeedAction(String fingerprint, String feedType, String fingerPrintKey, JSONObject payload);

    @Override
    default boolean invoke(String cat, String action, String objKey, JSONObject props) {
        return handleFeedAction(cat, action, objKey, props);
    }
}

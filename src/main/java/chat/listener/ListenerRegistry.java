/*
 * Accepts EventCallback listeners; onResult receives a source string and a PubSubConfigModel.
 */
package chat.listener;

import pubsubmodel.PubSubConfigModel;

public interface ListenerRegistry {
    void addListener(EventCallback listener);

    public interface EventCallback {
        void onResult(String source, PubSubConfigModel model);
    }
}

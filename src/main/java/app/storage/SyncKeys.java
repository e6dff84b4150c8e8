/*
 * Holds the preferences file name and the channel, agent and dept sync keys, each exposed both as
 * a public constant and through a static getter that returns it.
 */
package app.storage;

public abstract class SyncKeys {

    public static final String getPrefsName() {
        return prefsName;
    }

    public static final String getChannelSyncKey() {
        return channelSyncKey;
    }

    public static final String getAgentSyncKey() {
        return agentSyncKey;
    }

    public static final String getDeptSyncKey() {
        return deptSyncKey;
    }

    public static final String prefsName = "ZohoIM";

    public static final String channelSyncKey = "KEY_CHANNEL_SYNC_TIME";

    public static final String agentSyncKey = "KEY_AGENT_SYNC_TIME";

    public static final String deptSyncKey = "KEY_DEPT_SYNC_TIME";

}

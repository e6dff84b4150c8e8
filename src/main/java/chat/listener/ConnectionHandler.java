package chat.listener;

import com.zoho.wms.common.exception.WMSCommunicationException;

import java.util.Hashtable;

/**
 * Connection handler for dispatching connection events.
 */
public abstract class ConnectionHandler {


    /**
     * @return String for Web socket end point
     */
    public abstract String getDomain();


    /**
     * Must be supplied by every subclass, along with getDomain.
     */
    public abstract String getSubDomain();

    /**
     * Apps background activity status
     *
     * @return Boolean Whether app is in background / Foreground
     */
    public boolean isAppinBackground() {
        // Defaults to foreground; override to report the real state.
        return false;
    }

    /**
     * Check Protocol
     *
     * @return Boolean enableSSL or not
     */
    public boolean isSSL() {
        // SSL is on unless a subclass overrides this to return false.
        return true;
    }

    /**
     * Executes when the network comes up
     *
     * @throws WMSCommunicationException Throws execption if any error occurs
     */
    public void onNetworkUp() throws WMSCommunicationException {

    }


    /**
     * Executes When Client Connection Established to server
     *
     * @param reinitToken ReinitToken
     * @param server      Server key
     * @param sessionid   Connected Session Id RealID
     * @param token       AuthToken
     * @param user        User id
     * @param data        Hashtable of metaData of User
     */
    public void onConnect(String reinitToken, String server, String sessionid, String token, String user, Hashtable data) {

    }

    /**
     * Executes When Client Connection Disconnected from server
     *
     * @param isManual true for logged out and manual reinit
     */
    public void onDisconnect(boolean isManual) {

    }

    /**
     * Executes When Client is Tryting to Connect to server
     */
    public void onOpen() {

    }

    /**
     * Executes before the client connects to the server
     */
    public void onBeforeconnect() {

    }

    /**
     * Executes When Reconnect is Initialized
     *
     * @throws WMSCommunicationException Exception
     */
    public void onReconnect() throws WMSCommunicationException {

    }

    /**
     * Does nothing by default, so log lines are discarded unless overridden.
     */
    public void onLog(String consoleLog) {

    }
}

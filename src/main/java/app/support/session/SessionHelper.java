/*
 * Singleton facade over OAuthHelper.INSTANCE, which supplies login state, logout, account info and
 * the SDK request headers. The holder class creates the instance on the first getInstance call.
 * The static header helpers fetch a new map from getSdkHeaders on each call.
 */
package app.support.session;

import com.zoho.support.util.OAuthHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SessionHelper {

    public static HashMap<String, String> getHeaders(){

        return OAuthHelper.INSTANCE.getSdkHeaders();
    }

    public static SessionHelper getInstance(){

        return InstanceHolder.instance;
    }

    public void logout(){


        OAuthHelper.INSTANCE.logout(new LogoutListener() {
            @Override
            public void onLogoutStart() {

            }

            @Override
            public void onLogoutSuccess() {

            }
        },false);
    }

    /**
     * Passes the callbacks straight to fetchAccountInfo.
     */
    public void addLogoutListener(ActivityCallbacks callbacks ){

        OAuthHelper.INSTANCE.fetchAccountInfo(callbacks);
    }

    /**
     * Sets each header as a request property, replacing any earlier value under the same name; a
     * null or empty map leaves the connection untouched. Must run before the connection opens,
     * because setRequestProperty throws once it is connected.
     */
    public static void applyHeaders(HttpURLConnection connection) {
        HashMap<String, String> headers = getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (String key : (Set<String>) headers.keySet()) {
                connection.setRequestProperty(key, (String) headers.get(key));
            }
        }
    }

    /**
     * Existing keys in map are overwritten by header values; null or empty headers leave it
     * unchanged.
     */
    public static void addHeaders(Map map) {
        HashMap<String, String> headers = getHeaders();
        if(headers!=null && !headers.isEmpty()) {
            map.putAll(headers);
        }
    }

    public boolean isLoggedIn() {

        return OAuthHelper.INSTANCE.isLoggedIn();
    }

    public interface LogoutListener  {

        public abstract void onLogoutStart();
        public abstract void onLogoutSuccess();
    }

    private static abstract class InstanceHolder {

        public static SessionHelper instance = new SessionHelper();
    }

    private SessionHelper(){

    }
}

package app.support.session;

import com.zoho.support.util.OAuthHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SessionHelper {

    /**
     * Callers below check for a null or empty map before using it, so having no headers is an
     * allowed outcome.
     */
    public static HashMap getHeaders(){

        return OAuthHelper.Companion.getSdkHeaders();
    }

    public static SessionHelper getInstance(){

        // The holder defers creating the singleton until the first call, and class initialization
        // runs that creation once.
        return InstanceHolder.instance;
    }

    public void logout(){


        OAuthHelper.Companion.logout(new LogoutListener() {
            @Override
            public void onLogoutStart() {

            }

            @Override
            public void onLogoutSuccess() {

            }
        },false);
    }

    /**
     * Only hands callbacks to OAuthHelper's account-info fetch; nothing here registers a logout
     * listener.
     */
    public void addLogoutListener(ActivityCallbacks callbacks ){

        OAuthHelper.Companion.fetchAccountInfo(callbacks);
    }

    public static void applyHeaders(HttpURLConnection connection) {
        HashMap headers = getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (String key : (Set<String>) headers.keySet()) {
                connection.setRequestProperty(key, (String) headers.get(key));
            }
        }
    }

    public static void addHeaders(Map map) {
        HashMap headers = getHeaders();
        if(headers!=null && !headers.isEmpty()) {
            // putAll overwrites any existing entries in map that share a key with the SDK headers.
            map.putAll(headers);
        }
    }

    public boolean isLoggedIn() {

        return OAuthHelper.Companion.isLoggedIn();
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

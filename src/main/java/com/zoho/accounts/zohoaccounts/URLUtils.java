/*
 * Builds the accounts-server URLs the SDK calls, from IAMConfig settings, string resources and
 * caller-supplied values. Endpoints that take no query simply append a fixed path to the given
 * base. The login, sign-up, native sign-in, scope-enhance and unconfirmed-user builders collect
 * parameters in a HashMap and pass it to appendParamMap, which encodes each pair onto the query.
 * Because a HashMap is used, the order of query parameters is not fixed, and any entry whose value
 * is null is dropped rather than sent.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class URLUtils {

    static String getRedirectURL(Context context) {
        // getIdentifier returns 0 when the redir_url resource is absent, and getString(0) then
        // throws Resources.NotFoundException; getInitialAccountsURL checks for this case instead.
        final int resourceId = context.getResources().getIdentifier("redir_url", "string", context.getPackageName());
        return context.getResources().getString(resourceId);
    }

    static String getIAMOAuthURL(Context context, String scopes, String state, Map<String, String> addnParams) {
        String osVersion = Build.VERSION.RELEASE;
        String os = "Android " + osVersion;
        String devName = Build.BRAND + Build.MODEL;
        String packageName = context.getPackageName();
        long currentTimeMillis = System.currentTimeMillis();
        // Brand and model are joined with no separator and the four parts with __i__, e.g. brand
        // Brand, model X1, package com.example.app at time 1000 give
        // BrandX1__i__com.example.app__i__1000__i__BrandX1, which is then passed to
        // encryptWithAES.
        String rookWood = devName + "__i__" + packageName + "__i__" + currentTimeMillis + "__i__" + devName;
        String rookCook = CryptoUtil.encryptWithAES(rookWood);
        Map<String, String> params = new HashMap<>();
        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scopes);
        }
        params.put("client_id", IAMConfig.getInstance().getCid());
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        params.put("response_type", "code");
        params.put("state", state);
        // If no public key is stored and this lookup yields null, appendParamMap leaves ss_id out
        // of the URL.
        params.put("ss_id", PreferenceStore.getStoredString(context, "publickey"));
        params.put("access_type", "offline");
        params.put("rook_cook", rookCook);

        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            params.put("is_android", String.valueOf(true));
        }

        // Added last so the caller's entries replace built-in ones with the same key, e.g. a
        // custom state entry wins over the state argument.
        if (addnParams != null && !addnParams.isEmpty()) {
            params.putAll(addnParams);
        }

        Uri uri = Uri.parse(IAMConfig.getInstance().getAccountsBaseUrl() + "/oauth/v2/mobile/auth");
        uri = appendParamMap(uri, params);
        return uri.toString();
    }

    /**
     * The argument is used as a base URL whatever its name; the path is appended directly, so a
     * trailing slash on it gives a double slash.
     */
    static String getAuthToOAuthURL(String authToken) {
        return Uri.parse(authToken + "/oauth/v2/token/internal/authtooauth").toString();
    }

    static String getSignUpUrl(Context context, String initialAccountURL, Map<String, String> additionalParams) {
        Map<String, String> params = new HashMap<>();
        if (additionalParams != null) {
            params.putAll(additionalParams);
        }
        // These fixed entries are put after the caller's map, so IAM_CID, serviceurl and
        // is_android override any same-named keys passed in.
        params.put("IAM_CID", IAMConfig.getInstance().getCid());
        String state = UUID.randomUUID().toString();
        // Keeps the first 20 of the 36 UUID characters, e.g. 123e4567-e89b-12d3-a456-426614174000
        // becomes 123e4567-e89b-12d3-a.
        state = new String(state.getBytes()).substring(0, 20);
        String moAuthDirectUrl = getIAMOAuthURL(context, IAMConfig.getInstance().getInitScopes(), state, null);
        // Joining with & works because getIAMOAuthURL always adds response_type and access_type,
        // so the URL already has a query; the whole serviceurl is then encoded again as one
        // parameter value.
        String serviceUrl = moAuthDirectUrl + "&forcelogout=true";
        params.put("serviceurl", serviceUrl);
        if (IAMConfig.getInstance().isMigrartedFromV2()) {
            params.put("is_android", String.valueOf(true));
        }
        // A null start URL falls back to the register page on the configured accounts base and
        // tags the request with a servicename.
        if (initialAccountURL == null) {
            params.put("servicename", "aaaserver");
            initialAccountURL = IAMConfig.getInstance().getAccountsBaseUrl() + "/accounts/register";
        }
        Uri uri = Uri.parse(initialAccountURL);
        uri = appendParamMap(uri, params);
        return uri.toString();
    }

    static String getIAMOAuthUserInfoURL(String accUrl) {
        return Uri.parse(accUrl + "/oauth/user/info").toString();
    }

    static String getRemoteLoginKey(String accUrl) {
        return Uri.parse(accUrl + "/oauth/v2/mobile/internal/getremoteloginkey").toString();
    }

    static String getInitialAccountsURL(Context context) {
        int resourceId = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
        // A missing iam_server_url resource yields id 0; the error is logged and null returned, so
        // callers must handle null.
        if (resourceId != 0) {
            return context.getResources().getString(resourceId);
        } else {
            Log.e("iam_server_url not defined in strings.xml");
            return null;
        }
    }

    static String getPhotoUrl(Context context, UserData userData) {
        Uri photoUri;
        // The host depends on whether the account's base URL contains the local marker; a CN setup
        // overrides both choices, and transformURL then adjusts the result for this user.
        if (userData.getAccountsBaseURL().contains("localzoho")) {
            photoUri = Uri.parse("https://profile.localzoho.com");
        } else {
            photoUri = Uri.parse("https://profile.zoho.com");
        }
        if (IAMConfig.getInstance().isCNSetup()) {
            photoUri = Uri.parse("https://profile.zoho.com.cn");
        }
        return IAMOAuth2SDK.getInstance(context).transformURL(userData, photoUri + "/api/v1/user/self/photo");
    }

    static String getNativeSignInUrl(Context context, String initialAccountURL, String scopes, String state, String idToken) {
        Uri uri = Uri.parse(initialAccountURL + "/accounts/nativesignin");
        Map<String, String> params = new HashMap<>();
        params.put("client_id", IAMConfig.getInstance().getCid());
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scopes);
        }
        params.put("state", state);
        params.put("idtoken", idToken);
        params.put("response_type", "code");
        params.put("access_type", "offline");
        params.put("ss_id", PreferenceStore.getStoredString(context, "publickey"));
        params.put("referer", context.getPackageName());
        uri = appendParamMap(uri, params);
        return uri.toString();
    }

    static String getNativeFederatedSignInUrl(String accountsUrl) {
        return Uri.parse(accountsUrl + "/oauth/v2/native/init").toString();
    }

    static String getIAMOAuthScopeEnhanceURL(Context context, String accountsUrl, String scopes, String scopeToken, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("scope_token", scopeToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        if (!IAMConfig.getInstance().shouldSkipSendingScopes()) {
            params.put("scope", scopes);
        }
        params.put("state", state);
        params.put("response_type", "code");
        params.put("access_type", "offline");
        params.put("client_id", IAMConfig.getInstance().getCid());
        Uri uri = Uri.parse(accountsUrl + "/oauth/v2/token/addscope");
        uri = appendParamMap(uri, params);
        return uri.toString();
    }

    static String getUnconfirmedUserUrl(Context context, String accountsUrl, String uncToken) {
        Map<String, String> params = new HashMap<>();
        params.put("unc_token", uncToken);
        params.put("redirect_uri", IAMConfig.getInstance().getRedirectUrl());
        Uri uri = Uri.parse(accountsUrl + "/oauth/v2/mobile/unconfirmed");
        uri = appendParamMap(uri, params);
        return uri.toString();
    }

    static String getScopeTokenUrl(String accountsUrl) {
        return Uri.parse(accountsUrl + "/oauth/v2/token/internal/getextrascopes").toString();
    }

    static String getIAMOAuthTokenURL(String authToken) {
        return Uri.parse(authToken + "/oauth/v2/token").toString();
    }

    static String getRevokeTokenURL(String accUrl) {
        return Uri.parse(accUrl + "/oauth/v2/token/revoke").toString();
    }

    public static Uri appendParamMap(Uri uri, Map<String, String> params) {
        Uri.Builder uriBuilder = uri.buildUpon();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            // Pairs with a null key or a null value are skipped rather than appended.
            if (key != null && params.get(key) != null) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }
        }
        return uriBuilder.build();
    }
}

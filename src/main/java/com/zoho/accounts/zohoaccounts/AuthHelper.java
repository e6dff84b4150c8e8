/*
 * Static helpers shared by the authentication layer. They check how fresh tokens, sessions and
 * stored versions are, and compare package names and signing certificates against the configured
 * package. They also build request headers: buildRequestHeaders builds on buildCommonHeaders,
 * which adds an MDM token from createMdmToken and a device id. Stored values are encrypted and
 * decrypted with a key pair that is created on first use, and exceptions or messages are mapped
 * onto IAMErrorCodes. The class keeps no state of its own; it reads and writes PreferenceStore and
 * the AuthConfig singleton, and the error helpers set a trace or description on the shared enum
 * constant they return.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import security.RootDetector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal utilities for the authentication layer.
 */
class AuthHelper {

    /**
     * Returns {@code true} if the app version or SSO kit version stored for the given
     * token name differs from the current one.
     */
    public static Boolean isAppVersionChanged(Context context, String tokenName) {
        // Both stored values are keyed by token name; for example, token name "x" reads
        // "x_app_version" and "x_ssokit_version". If either comparison fails, the result is true,
        // so a value that differs from the current one, or was never saved, counts as a change.
        String currentAppVersion = getAppVersionName(context);
        String savedAppVer = PreferenceStore.getString(context, tokenName + "_app_version");
        String savedSsokitVer = PreferenceStore.getString(context, tokenName + "_ssokit_version");

        if (Objects.equals(savedAppVer, currentAppVersion) &&
                Objects.equals(savedSsokitVer, "6.4.7-beta2")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The argument is an epoch-millisecond timestamp. An elapsed time of exactly 3,600,000 ms
     * already counts as older. A timestamp in the future gives a negative difference and so false.
     */
    public static boolean isOlderThanOneHour(long timeMillis) {
        final long oneHourMs = 1000 * 60 * 60;

        return (System.currentTimeMillis() - timeMillis) >= oneHourMs;
    }

    /**
     * Returns {@code true} if the current thread is the applications main thread.
     *
     * @return true -> if the current thread is on the main application thread<br/>false -> otherwise
     */
    static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }


    /**
     * True only when the running app is the package that AuthConfig names. buildRequestHeaders
     * uses this to decide whether to add the migrated header.
     */
    public static boolean isSamePackage(Context context) {
        return AuthConfig.getInstance().getPackageName(false)
                .equals(context.getPackageName());
    }

    /**
     * On API 28 and above, the check passes if any current signer matches any target signer.
     * Failing that, it passes if any certificate in the current app's signing history matches a
     * target signer, so an app whose key was rotated still matches. Below API 28, the two
     * signature arrays must be equal element by element and in the same order. If either package
     * is not found, the error is logged and false is returned.
     */
    public static boolean hasMatchingSignature(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                PackageInfo currentAppInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES
                );

                PackageInfo targetAppInfo = packageManager.getPackageInfo(
                        AuthConfig.getInstance().getPackageName(false),
                        PackageManager.GET_SIGNING_CERTIFICATES
                );

                // signingInfo can be null, and hasCommonSignature cannot handle a missing array,
                // so this returns false early.
                if (currentAppInfo.signingInfo == null || targetAppInfo.signingInfo == null) {
                    return false;
                }

                // Compare current signer with target signer
                if (hasCommonSignature(currentAppInfo.signingInfo.getApkContentsSigners(),
                        targetAppInfo.signingInfo.getApkContentsSigners())) {
                    return true;
                }

                // Check key rotation history
                Signature[] rotated =
                        currentAppInfo.signingInfo.getSigningCertificateHistory();
                return hasCommonSignature(rotated,
                        targetAppInfo.signingInfo.getApkContentsSigners());

            } else {
                PackageInfo currentAppInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_SIGNATURES
                );

                PackageInfo targetAppInfo = packageManager.getPackageInfo(
                        AuthConfig.getInstance().getPackageName(false),
                        PackageManager.GET_SIGNATURES
                );

                // Arrays.equals needs the same length and order, and it treats two null arrays as
                // equal.
                return Arrays.equals(currentAppInfo.signatures, targetAppInfo.signatures);
            }

        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.logWithContext(e, context);
            return false;
        }
    }

    /**
     * With String keys the lookup is exact and case-sensitive, so "authorization" in lower case is
     * not found.
     */
    public static boolean hasAuthorizationHeader(Map headers) {
        return headers.containsKey("Authorization");
    }

    /**
     * Returns {@code true} if the token is present, has status {@code OK},
     * and its {@code getExpiresIn()} value is above the current time.
     */
    public static boolean isTokenValid(AuthToken ctx) {
        // The stored expiry is compared with the current epoch milliseconds. A token built with
        // the -1 default, or with any value not above now, fails.
        return ctx != null
                && ctx.getStatus() == IAMErrorCodes.OK
                && ctx.getExpiresIn() > System.currentTimeMillis();
    }

    /**
     * Returns {@code true} if the token info is present and valid beyond the current time.
     */
    public static boolean isTokenInfoValid(TokenInfo ctx) {
        // validUpto is an absolute epoch-millisecond instant. A value equal to now already counts
        // as invalid.
        return ctx!=null && ctx.getValidUpto() > System.currentTimeMillis();
    }

    /**
     * Removes the stored public and private keys.
     */
    static void clearKeyPair(Context ctx) {
        // Both entries are removed together. encryptValue and decryptValue create a new pair the
        // next time they find no public key.
        PreferenceStore.remove(ctx, "publickey");
        PreferenceStore.remove(ctx, "privatekey");
    }

    static boolean needsPrivacyPolicy(Context ctx) {

        // The config switch is checked first; when the privacy policy is disabled, nothing else is
        // consulted.
        if(AuthConfig.getInstance().isPrivacyPolicyDisabled()) {
            return false;
        }

        // Otherwise the policy is needed when the SDK reports it as required and the
        // "privacy_policy" flag has not been stored as true.
        return IAMOAuth2SDK.getInstance(ctx).isPrivacyPolicyRequired(ctx) &&
                !PreferenceStore.getBoolean(ctx, "privacy_policy");
    }

    static void showRootedDeviceDialog(final Context context, final OnAccountSelectedListener listener) {

        // The context is cast directly, so callers must pass an AppCompatActivity.
        AppCompatActivity appCompatActivity = (AppCompatActivity) context;

        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);

        builder.setMessage(context.getString(R.string.android_sso_rooted_device_desc));

        // When rooted login is restricted, the dialog offers only Cancel. Otherwise a Continue
        // button is added as well.
        if (AuthConfig.getInstance().isRootedLoginRestricted()) {
            builder.setTitle(context.getString(R.string.android_sso_login_restricted));
            // The restricted message is formatted with the configured app name.
            builder.setMessage(context.getString(R.string.android_sso_rooted_device_restrict_login_desc, AuthConfig.getInstance().getAppName()));
        } else {
            builder.setTitle(context.getString(R.string.android_sso_security_alert));
            builder.setMessage(context.getString(R.string.android_sso_rooted_device_desc));
            builder.setPositiveButton(context.getString(R.string.common_continue).toUpperCase(), (dialog, which) -> {
                // The approval is stored before the listener runs, so isDeviceRootBlocked returns
                // false from now on.
                PreferenceStore.putBoolean(context, "rooted_device_access_approved", true);
                listener.onContinue();
            });
        }

        builder.setNegativeButton(context.getString(R.string.common_cancel), (dialog, which) -> {
            listener.onCancel();
        });

        builder.show();
    }


    /**
     * The strategy is stored under the bare account id on every call. The start time is written
     * only while the stored value reads -1, so it keeps the first call's time; for example, calls
     * at t=100 and t=200 leave it at 100.
     */
    public static void markLaunchSync(Context context, AuthToken authToken, int cachedStrategy) {
        String key = authToken.getAccountId() + "_launch_sync_start_time";

        long startTime = PreferenceStore.getLong(context, key);
        PreferenceStore.putInt(context, authToken.getAccountId(), cachedStrategy);

        if (startTime == -1) {
            PreferenceStore.putLong(context, key, System.currentTimeMillis());
        }
    }

    /**
     * X-Device-Id is always set, with the literal NOT_CONFIGURED when no id is available. Every
     * header map built through buildCommonHeaders therefore carries it.
     */
    static void addDeviceId(Context context, HashMap headers) {
        String deviceId = DeviceIDHelper.getDeviceId(context);
        if (deviceId != null) {
            headers.put("X-Device-Id", deviceId);
        } else {
            headers.put("X-Device-Id", "NOT_CONFIGURED");
        }
    }


    static boolean isDeviceRootBlocked(Context context) {
        // Blocked only when all three hold: the config disallows rooted devices, root is detected,
        // and the user has not approved continuing in showRootedDeviceDialog. Because of
        // short-circuit evaluation, root detection runs only when the config disallows rooted
        // devices.
        return !AuthConfig.getInstance().isRootedDeviceAllowed() && AuthHelper.isRooted() && !PreferenceStore.getBoolean(context, "rooted_device_access_approved");
    }


    /**
     * The window is 300,000 ms. sessionEnabled is unboxed, so it must be non-null whenever
     * lastReqTime is. For example, a request 4 minutes ago with sessions enabled gives true, while
     * exactly 5 minutes gives false.
     */
    static Boolean isWithinFiveMinutes(Boolean sessionEnabled, Long lastReqTime) {
        if (lastReqTime != null) {
            return (sessionEnabled && System.currentTimeMillis() - lastReqTime < 5 * 60 * 1000);
        } else {
            return false;
        }
    }

    /**
     * With no cached mapping, only the time window decides. With one, the current mapping must
     * match it as a string, and the cached value must decrypt to the same text as the current one.
     * Any mismatch or decryption failure returns false before the time check.
     */
    static Boolean checkSessionValid(Context context, String cachedMapping, String currentMapping, Long lastReqTime, Boolean sessionEnabled) {

        if (cachedMapping != null) {
            if (cachedMapping.equals(currentMapping)) {
                String decryptedCached = decryptValue(context, cachedMapping);
                if (decryptedCached == null || !decryptedCached.equals(decryptValue(context, currentMapping))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return isWithinFiveMinutes(sessionEnabled, lastReqTime);
    }

    /**
     * Multiplies by the display density factor; for example, 16 dp at density 2.0 gives 32 px.
     */
    static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return valueInDp * displayMetrics.density;
    }

    /**
     * Creates the key pair on demand when no public key is stored, then decrypts with the private
     * key. Any exception is logged and gives null, so callers must treat null as failure.
     */
    static String decryptValue(Context context, final String text) {
        try {
            if (PreferenceStore.getStoredString(context, "publickey") == null) {
                CryptoUtil.generateKeyPairIfMissing(context);
            }
            return CryptoUtil.decryptWithPrivateKey(context, text);

        } catch (Exception e) {
            ErrorHandler.log(e);
        }
        return null;
    }

    /**
     * The configured token is split as clientId:zuid:key. The result keeps clientId and zuid and
     * replaces the key with the encrypted payload, prefixed with "mdmtoken-" when standard is
     * true. Fewer than three parts throw an index error, which is caught, logged and returned as
     * null.
     */
    public static String createMdmToken(boolean standard) {
        String mdmTokenValue = getStoredMdmToken();
        if (mdmTokenValue == null) {
            return null;
        }

        try {
            String[] parts = mdmTokenValue.split(":");
            String keyString = parts[2];
            String clientId = parts[0];
            String zuid = parts[1];

            JSONObject mdmTokenObj = new JSONObject();
            // The window runs five minutes either side of now, in epoch seconds; for example, at
            // 1,000,000 s, nbf is 999,700 and exp is 1,000,300.
            mdmTokenObj.put("nbf", ((System.currentTimeMillis()/1000) - 300));
            mdmTokenObj.put("exp", ((System.currentTimeMillis()/1000) + 300));

            String encryptedPayload = CryptoUtil.encrypt(keyString, mdmTokenObj.toString().getBytes());

            return (standard ? "mdmtoken-" : "") + clientId + ":" + zuid + ":" + encryptedPayload;
        } catch (Exception e) {
            ErrorHandler.log(e);
            return null;
        }
    }

    /**
     * The package name serves as the account type. The first matching account is returned, or null
     * when none exist or the lookup throws.
     */
    static Account getAccountByType(String packageName, Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(packageName);
            return accounts.length == 0 ? null : accounts[0];
        } catch (Exception e) {
            ErrorHandler.logWithContext(e, context);
        }

        return null;
    }

    /**
     * Returns an empty string, not null, when the app's own package cannot be found, so
     * isAppVersionChanged never compares against null from here.
     */
    public static String getAppVersionName(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.logWithContext(e, ctx);
        }
        return "";
    }

    /**
     * Reads the int versionCode field, which is deprecated; returns 0 when the package lookup
     * fails.
     */
    public static int getAppVersionCode(Context ctx) {
        String packageName = ctx.getPackageName();
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.logWithContext(e, ctx);
        }
        return versionCode;
    }

    /**
     * A new map is returned on each call, so callers can add entries without affecting other
     * callers.
     */
    static HashMap getServiceNameParams() {
        HashMap serviceName = new HashMap<>();
        serviceName.put("servicename", "AaaServer");
        return serviceName;
    }


    /**
     * Mirrors decryptValue: it ensures the key pair exists, then encrypts with the public key.
     * Here the exception is discarded without logging.
     */
    static String encryptValue(Context context, final String text) {
        try {
            if (PreferenceStore.getStoredString(context, "publickey") == null) {
                CryptoUtil.generateKeyPairIfMissing(context);
            }
            return CryptoUtil.encryptWithPublicKey(context, text);

        } catch(Exception e) {
            // no plain text comes back in place of the ciphertext
        }

        // On failure null comes back, as from decryptValue.
        return null;
    }

    /**
     * First tries to match the exception message against each code's error name, ignoring case; a
     * null message matches none. Otherwise the exact class is compared, so a subclass such as one
     * derived from IllegalStateException falls through to general_error. The returned constant is
     * shared, and setTrace replaces its previous trace.
     */
    static IAMErrorCodes fromException(Exception e) {
        IAMErrorCodes[] codes = IAMErrorCodes.values();
        for(IAMErrorCodes code : codes) {
            if(code.getErrorName().equalsIgnoreCase(e.getMessage())) {
                code.setTrace(e);
                return code;
            }
        }

        IAMErrorCodes errorCode = null;

        if (e.getClass().equals(JSONException.class)) {
            errorCode = IAMErrorCodes.invalid_json_response;
        } else if (e.getClass().equals(NullPointerException.class)) {
            errorCode = IAMErrorCodes.null_pointer_exception;
        } else if (e.getClass().equals(IllegalStateException.class)) {
            errorCode = IAMErrorCodes.illegal_State_Exception;
        } else {
            errorCode = IAMErrorCodes.general_error;
        }

        errorCode.setTrace(e);
        return errorCode;
    }

    /**
     * Matches the message against each code's name or description, ignoring case, and attaches a
     * new Throwable carrying the message. With no match, general_error comes back with its
     * description set to the message on that shared constant.
     */
    static IAMErrorCodes fromMessage(String message) {

        IAMErrorCodes[] codes = IAMErrorCodes.values();
        for(IAMErrorCodes code : codes) {
            if(code.getErrorName().equalsIgnoreCase(message) || code.getDescription().equalsIgnoreCase(message)) {
                code.setTrace(new Throwable(message));
                return code;
            }
        }

        IAMErrorCodes errorCode = IAMErrorCodes.general_error;
        errorCode.setDescription(message);
        return errorCode;

    }


    /**
     * Base header set for buildRequestHeaders. X-MDM-Token is added only when a token is
     * configured and createMdmToken succeeds; X-Device-Id is always added.
     */
    static HashMap buildCommonHeaders(Context context) {
        HashMap headers = new HashMap<>();

        String mdmToken = createMdmToken(true);

        if(mdmToken != null) {
            headers.put("X-MDM-Token", mdmToken);
        }

        addDeviceId(context, headers);

        return headers;
    }

    /**
     * Placeholder requests carry the client id and are always marked as migrated. Other requests
     * get the unconfirmed-token flag when the SDK's static unconfirmedToken is set, and the
     * migrated flag only when isSamePackage holds.
     */
    static HashMap buildRequestHeaders(Context context, boolean isPlaceHolder) {
        HashMap headers = buildCommonHeaders(context);

        if(isPlaceHolder) {
            headers.put("X-Client-Id", AuthConfig.getInstance().getClientId());
            headers.put("x_mobileapp_migrated_s2", "true");
        } else {
            if (IAMOAuth2SDK.unconfirmedToken) {
                headers.put("X-MOBILE-UNCONFIRMED-TOKEN", "true");
            }

            if (isSamePackage(context)) {
                headers.put("x_mobileapp_migrated_s2", "true");
            }
        }
        return headers;
    }


    private static String getStoredMdmToken() {
        return AuthConfig.getInstance().getMdmToken();
    }

    /**
     * Reuses the shared no_user constant and records the account id as the trace message.
     */
    static IAMErrorCodes noUserError(String accountId) {
        IAMErrorCodes noUser = IAMErrorCodes.no_user;
        noUser.setTrace(new Throwable(accountId));
        return noUser;
    }

    /**
     * Null keys or values are skipped, and values must be Strings. Uri.encode and
     * appendQueryParameter each encode the value, and getQuery decodes once. Each value therefore
     * comes out encoded a single time (a space becomes %20), while keys come out unencoded.
     * Parameter order follows HashMap iteration.
     */
    static String buildQueryString(HashMap params) {

        if(params != null) {
            Uri.Builder builder = new Uri.Builder();
            for (String key : (Set<String>) params.keySet()) {
                if((key != null) && (params.get(key) != null)) {
                    builder.appendQueryParameter(key, Uri.encode((String) params.get(key)));
                }
            }
            Uri uri = builder.build();
            return uri.getQuery();
        }
        return null;
    }

    /**
     * Loads the current signatures into a hash set, then returns true on the first target
     * signature found in it. Signature equality compares certificate bytes. An empty array on
     * either side gives false.
     */
    static boolean hasCommonSignature(Signature[] currentSigns, Signature[] targetSigns) {
        Set<Signature> currentSet = new HashSet<>(Arrays.asList(currentSigns));

        for (Signature targetSign : targetSigns) {
            if (currentSet.contains(targetSign)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Any installed package with that name counts; the activity list is requested but never
     * inspected. A missing package is logged and gives false.
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.logWithContext(e, context);
            return false;
        }
    }

    static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initialises the class when it is found. A missing class is logged
            // and gives false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            ErrorHandler.log(e);
            return false;
        }
    }
    /**
     * Delegates to the shared RootDetector instance. isDeviceRootBlocked calls it only after the
     * config check.
     */
    static boolean isRooted() {
        return RootDetector.instance.isRooted();
    }


    /**
     * True only for ConnectionResult.SUCCESS. Any other result, such as a missing, outdated or
     * disabled service, gives false.
     */
    public boolean isPlayServicesAvailable(Context context) {
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();

        boolean playServicesAvailable = false;

        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            playServicesAvailable = true;
        }
        return playServicesAvailable;
    }
}

/*
 * Gathers the literal strings that the accounts code shares: JSON response keys, request parameter
 * and header names, OAuth scope lists, cookie names, cryptography settings, preference keys and
 * extra names. Every field is public static final, so callers read one spelling and the compiler
 * inlines each value.
 */
package com.zoho.accounts.zohoaccounts.constants;

/**
 * This is the constants file that contains constants used in IAM
 *
 */

public class IAMConstants {
    public static final String JSON_ACCESS_TOKEN = "access_token";
    public static final String JSON_EXPIRES_IN = "expires_in";
    public static final String JSON_REFERSH_TOKEN = "refresh_token";
    public static final String JSON_ERROR = "error";
    public static final String ERROR_CODE = "error_code";
    public static final String DESCRIPTION = "description";
    public static final String PARAM_CODE = "code";
    /**
     * Two scopes joined by a comma with no space, so a caller that needs them one by one has to
     * split on the comma.
     */
    public static final String PHOTO_UPDATE_SCOPE = "zohoprofile.userphoto.read,zohoprofile.userphoto.update";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Ends in a space so the access token can be appended directly to form the Authorization
     * header value.
     */
    public static final String OAUTH_PREFIX = "Zoho-oauthtoken ";
    /**
     * A javax.crypto Cipher transformation in algorithm/mode/padding form; with PKCS#1 v1.5
     * padding one block carries at most the key size in bytes minus 11, for example 245 bytes for
     * a 2048-bit key.
     */
    public static final String CIPHER_SUITE = "RSA/ECB/PKCS1Padding";
    public static final String CRYPTO_PROVIDER = "BC";
    public static final String CRYPTO_ALGORITHM = "RSA";
    public static final String PREF_PUBLICKEY = "publickey";
    public static final String PREF_PRIVATEKEY = "privatekey";
    public static final String DC_SWITCH = "DC SWITCH";
    public static final String PARAM_ACCOUNTS_SERVER = "accounts-server";
    public static final String IAM_DEFAULT_SCOPES = "aaaserver.profile.read";
    public static final String CSEC_COOKIE_NAME = "gt_sec";
    public static final String GTHASH_COOKIE_NAME = "gt_hash";
    /**
     * Regular expression for exactly seven digits, one space, then a fixed phrase held in capture
     * group 1; the digits are not in a group, so a caller taking the code reads the first seven
     * characters of the match.
     */
    public static final String SMSREGX = "\\d{7} (is your Zoho Verification Code.)";
    public static final String FEEDBACK = "Feedback";
    public static final String KEY_CURRENT_ZUID = "cur_zuid";
    public static final String KEY_LOCATION_META = "X-Location-Meta";
    public static final String PREF_LOCATION = "location";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String EXTRAS_PARAMS = "params";
    public static final String MILLIS_REMAINING = "millisRemaining";
    public static final String BOOLEAN_RESULT = "booleanResult";
    public static final String EXTRA_COLOR = "com.zoho.accounts.color";
    public static final String EXTRA_URL = "com.zoho.accounts.url";
    public static final String EXTRA_URL_FOR = "com.zoho.accounts.url_for";

}

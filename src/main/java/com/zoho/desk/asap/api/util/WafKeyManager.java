/*
 * Manages the payload-encryption key state for one org. The constructor builds a CryptConfig whose
 * key-store tags come from the org id, saveWafKey stores the encryption id from a handshake
 * response as the wafKey row of the profile table, and getWafKey reads that row back and uses the
 * config when it has to reset the key store.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.localdata.ASAPCoreDatabase;
import com.zoho.desk.asap.api.localdata.CoreDatabaseProvider;
import com.zoho.desk.asap.api.localdata.ProfileDaoImpl;
import com.zoho.desk.asap.api.localdata.ASAPProfileEntity;

import payload.crypt.CryptException;
import payload.crypt.PayloadCrypto;
import talremex.HandshakeResponse;
import talremex.CryptConfig;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class WafKeyManager {

    /**
     * Shared cached manager; getWafKey can set it to null, so code that reads it must handle null
     * and rebuild it.
     */
    public static WafKeyManager instance;

    public final void saveWafKey(HandshakeResponse handshakeResponse) {
        // A null handshake, a null response or a blank id leaves the store untouched, so any
        // earlier wafKey stays in place.
        if (handshakeResponse != null) {
            JSONObject response = handshakeResponse.getResponse();
            if (response != null) {
                String encryptionId;
                encryptionId = response.optString("waf-encryption-id");
                // optString gives an empty string for a missing key, so isBlank, not the null
                // test, rejects an absent id.
                if (encryptionId != null && !StringsKt.isBlank(encryptionId)) {
                    ASAPProfileEntity profile = new ASAPProfileEntity();
                    profile.propName = "wafKey";
                    JSONObject latestResponse = handshakeResponse.getResponse();
                    profile.propValue = latestResponse != null ? latestResponse.optString("waf-encryption-id") : null;
                    ASAPCoreDatabase database = ASAPCoreDatabase.instance;
                    // The insert runs in an explicit transaction; endTransaction in finally
                    // commits only if setTransactionSuccessful was reached and otherwise rolls the
                    // insert back.
                    ProfileDaoImpl profileDao = (ProfileDaoImpl) CoreDatabaseProvider.getInstance(this.context).getProfileDao();

                    profileDao.ProfileDataBase.assertNotSuspendingTransaction();
                    profileDao.ProfileDataBase.beginTransaction();
                    try {
                        profileDao.insertAdapter.insert(profile);
                        profileDao.ProfileDataBase.setTransactionSuccessful();
                    } finally {
                        profileDao.ProfileDataBase.endTransaction();
                    }
                }
            }
        }
    }

    public final Context context;
    public final CryptConfig keyConfig;

    public final String getWafKey() {
        ASAPCoreDatabase database = ASAPCoreDatabase.instance;
        // Yields null or empty text when no usable wafKey row exists, and that value is returned
        // as is after the reset below.
        String wafKey = ((ProfileDaoImpl) CoreDatabaseProvider.getInstance(this.context).getProfileDao()).getProfileValue("wafKey");
        // No stored key: reset the key store and drop the cached manager
        if (wafKey == null || wafKey.length() == 0) {
            try {
                PayloadCrypto.INSTANCE.resetKeyStore(this.context, this.keyConfig);
                WafKeyManager.instance = null;
            } catch (Exception ce) {
            }
        }
        return wafKey;
    }

    public WafKeyManager(Context context, long orgId, String pipedeskBaseUrl) {
        super();
        this.context = context;
        // Tags embed the org id, so each org gets its own key-store entries; for orgId 42 they are
        // asap.42.publickeyTag, asap.42.privatekeyTag and asap.42.serverPublickeyTag, and the map
        // holds orgId=42.
        this.keyConfig = new CryptConfig(
                "asap." + orgId + ".publickeyTag",
                "asap." + orgId + ".privatekeyTag",
                "asap." + orgId + ".serverPublickeyTag",
                pipedeskBaseUrl,
                "org",
                MapsKt.hashMapOf(TuplesKt.to("orgId", String.valueOf(orgId))));
    }

}

/*
 * Keeps a Base64 key pair in SecurePrefs for push notification payloads. ensureKeyPair generates a
 * pair when none is stored, storeKeyPair writes a supplied pair, and decrypt uses the private key
 * through KeyCipher. sync ties the pair to the push encryption setting and re-registers push when
 * that setting changes.
 */
package app.core3

import com.zoho.securitysdk.pns.WMSSecurityException
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import media.AgentCache
import payload.crypt.PayloadCrypto
import security.keys.KeyCipher

object PnsCrypto {

    fun getPublicKey(): String? {
        return SecurePrefs.getString("pns_public_key", null)
    }

    private fun loadPrivateKey(): String? {
        return SecurePrefs.getString("pns_private_key", null)
    }

    fun sync(isEnable: Boolean) {
        if (isEnable) {
            ensureKeyPair()
        }
        // Re-register push notifications so the new encryption setting takes effect
        if (shouldResetPns(isEnable)) {
            AppUtils.setPushNotifications(AppConstants.instance, false)
            AppUtils.setPushNotifications(AppConstants.instance, true)
        }
    }

    /**
     * True only when notifications can be sent and the stored isPnsEncryptionEnabled flag differs
     * from the requested value; sync does not update that flag itself.
     */
    private fun shouldResetPns(isEnable: Boolean): Boolean {
        return AppUtils.canSendNotifications()
                && AppUtils.getBooleanPref("isPnsEncryptionEnabled", false) != isEnable
    }

    @Throws(java.lang.Exception::class)
    fun decrypt(encryptedMessage: String): String? {
        try {
            // Returns null without calling KeyCipher when no private key is stored; a
            // WMSSecurityException is logged and rethrown wrapped in a plain Exception.
            return loadPrivateKey()?.let { KeyCipher.getInstance(AppConstants.instance).decrypt(encryptedMessage, it, AgentCache.getCurrentUserZuid()) }
        } catch (e: WMSSecurityException) {
            AppUtils.writeLog("Error occurred while decrypting PNS data: " + e.message)
            throw Exception(e)
        }
    }
    fun getKeyPair():Pair<String?,String?>{
        return Pair(getPublicKey(),loadPrivateKey())
    }

    fun ensureKeyPair() {
        val publicKey = getPublicKey()
        // Presence is judged by the public key alone, so an existing pair is never regenerated
        // here.
        if (publicKey == null) {
            val keyPair = KeyCipher.getInstance(AppConstants.instance).generateKeyPair()
            SecurePrefs.putString(
                "pns_private_key",
                with(PayloadCrypto) { keyPair.private.encoded.encodeBase64() }
            )
            SecurePrefs.putString(
                "pns_public_key",
                with(PayloadCrypto) { keyPair.public.encoded.encodeBase64() }
            )
        }
    }

    /**
     * A null half keeps the stored value for that key; the pair is read as (public, private), the
     * same order getKeyPair returns.
     */
    fun storeKeyPair(pnsKeyPair: Pair<String?, String?>) {
        pnsKeyPair.first?.let {
            SecurePrefs.putString("pns_public_key",it)
        }
        pnsKeyPair.second?.let {
            SecurePrefs.putString("pns_private_key",it)
        }
    }
}

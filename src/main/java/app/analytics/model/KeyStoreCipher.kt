/*
 * Encrypts and decrypts strings with AES-GCM in one of two ways: with an AES key kept in the
 * Android keystore under a fixed alias, or with a key derived from a caller-supplied PIN. Both
 * ways share one 12-byte IV, created once and stored Base64-encoded in private preferences, so the
 * key material must exist before a cipher is set up. On the PIN path, decrypt first converts text
 * encrypted with plain "AES" into GCM form. It stores the result as the PIN preference and sets a
 * flag so this conversion runs at most once. Failures are rethrown as the library's own exception
 * types.
 */
package app.analytics.model

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.core.content.edit

import com.zoho.applock.DefaultKeyIsNullException
import com.zoho.applock.KeyMismatchOrTextNotEncrypted
import com.zoho.applock.KeyStoreKeyCorruptedException
import com.zoho.applock.Prefs.setStringPref

import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

object KeyStoreCipher {
    private const val PREF_NAME = "encryption_preference"
    private const val PREF_PUBLIC_IV = "PUBLIC_IV"
    private const val KEY_ALIAS = "authToken_key"
    /**
     * migrateLegacyValue checks only whether this key exists, not its value; once it is present,
     * conversion is skipped for good.
     */
    private const val PREF_MIGRATED_TO_GCM = "migrated_to_gcm_no_padding"
    /**
     * Authentication tag length in bits, used for every GCMParameterSpec built here.
     */
    private const val GCM_TAG_LENGTH = 128
    /**
     * Length in bytes of the IV that ensurePublicIv generates.
     */
    private const val GCM_IV_LENGTH = 12
    /**
     * A fixed salt shared by every deriveKey call, so the same PIN always gives the same key.
     */
    private val salt = byteArrayOf(0x0, 0x0, 0x0) // salt placeholder

    // Encrypts with the keystore key and the stored public IV.
    @JvmStatic
    @Throws(DefaultKeyIsNullException::class, KeyStoreKeyCorruptedException::class)
    fun encrypt(context: Context, defaultKey: String?, value: String): String {
        try {
            // Creates the keystore key and IV if they are missing, so encrypt can be the first
            // call made.
            ensureKeyMaterial(context.applicationContext)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val encryptedIVs = context.applicationContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(PREF_PUBLIC_IV, null)
            val spec = GCMParameterSpec(
                GCM_TAG_LENGTH,
                Base64.decode(encryptedIVs, Base64.DEFAULT)
            )
            cipher.init(Cipher.ENCRYPT_MODE, getAuthTokenKey(), spec)

            // Base64 DEFAULT output contains line breaks; decrypt decodes with the same flags.
            return Base64.encodeToString(cipher.doFinal(value.toByteArray(Charset.forName("UTF-8"))), Base64.DEFAULT)
        } catch (e: DefaultKeyIsNullException) {
            throw DefaultKeyIsNullException(e.message)
        } catch (e: Exception) {
            // Any other failure is wrapped as KeyStoreKeyCorruptedException, keeping the original
            // cause.
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user", e)
        }
    }

    @JvmStatic
    @Throws(
        KeyMismatchOrTextNotEncrypted::class,
        KeyStoreKeyCorruptedException::class
    )
    /**
     * isGivenKeyForDecryption chooses the key: true derives it from defaultKey, false uses the
     * keystore key. The text must come from the matching encryption path, because both paths use
     * the same stored IV.
     */
    fun decrypt(
        context: Context,
        defaultKey: String?,
        encryptedText: String,
        isGivenKeyForDecryption: Boolean
    ): String {
        try {
            if (isGivenKeyForDecryption) {
                if (defaultKey == null) throw DefaultKeyIsNullException(" passed key is null ")
                // The converted GCM text is returned only while the migration flag is absent;
                // otherwise this is null and the caller's text is decrypted as given.
                val upgradedPayload = migrateLegacyValue(context, true, defaultKey, encryptedText)
                val textToDecrypt =
                    if (upgradedPayload.isNullOrEmpty()) encryptedText else upgradedPayload
                return decryptWithPin(defaultKey, textToDecrypt, context)
            } else {
                // Same key and IV setup as encrypt, so text from encrypt decrypts here as long as
                // neither has been replaced.
                ensureKeyMaterial(context.applicationContext)

                val encryptedIVs = context.applicationContext
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getString(PREF_PUBLIC_IV, null)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val spec = GCMParameterSpec(
                    GCM_TAG_LENGTH,
                    Base64.decode(encryptedIVs, Base64.DEFAULT)
                )
                cipher.init(Cipher.DECRYPT_MODE, getAuthTokenKey(), spec)
                return String(
                    cipher.doFinal(
                        Base64.decode(
                            encryptedText.toByteArray(Charset.forName("UTF-8")),
                            Base64.DEFAULT
                        )
                    ), Charsets.UTF_8
                )
            }
        } catch (e: IllegalStateException) {
            // Only IllegalStateException is treated as a key problem; every other exception, such
            // as a bad GCM tag or malformed Base64, becomes KeyMismatchOrTextNotEncrypted.
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user", e)
        } catch (e: Exception) {
            throw KeyMismatchOrTextNotEncrypted(" not an encrypted text, or key not same as encryption", e)
        }
    }

    @Throws(
        Exception::class
    )
    /**
     * Derives the key from the PIN again on each call and uses the shared stored IV; exceptions
     * pass up to decrypt, which wraps them.
     */
    private fun decryptWithPin(
        pin: String,
        encryptedBase64: String,
        context: Context
    ): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val key = deriveKey(pin)
        cipher.init(
            Cipher.DECRYPT_MODE,
            key,
            createGcmSpec(context)
        )
        val encryptedData =
            decodeBase64(encryptedBase64.toByteArray(Charset.forName("UTF-8")))
        val decrypted = cipher.doFinal(encryptedData)

        return String(decrypted, Charsets.UTF_8)
    }

    @Throws(
        Exception::class
    )
    /**
     * Counterpart of decryptWithPin; its only caller is migrateLegacyValue, which saves the Base64
     * result as the PIN preference.
     */
    private fun encryptWithPin(
        pin: String,
        plainText: String,
        context: Context
    ): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val key = deriveKey(pin)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            key,
            createGcmSpec(context)
        )
        val encryptedData =
            cipher.doFinal(plainText.toByteArray(Charset.forName("UTF-8")))
        return Base64.encodeToString(encryptedData, Base64.DEFAULT)
    }

    // ─── Crypto helpers ────────────────────────────────────────────────

    private fun deriveKey(pin: String): SecretKey {
        // Uses 1000 iterations and a 256-bit output; the derived bytes become the raw key.
        val spec = PBEKeySpec(pin.toCharArray(), salt, 1000, 256)
        // The factory comes from the provider registered as "BC"; getInstance throws if that
        // provider or algorithm is missing, and decrypt reports this as
        // KeyMismatchOrTextNotEncrypted.
        val factory = SecretKeyFactory.getInstance(
            "PBCQohuQJA076Ddo992UnhNDE-GGL-SY", "BC"
        )
        val secret = factory.generateSecret(spec).encoded
        return SecretKeySpec(secret, "PBCQohuQJA076Ddo992UnhNDE-GGL-SY")
    }
    private fun createGcmSpec(context: Context): GCMParameterSpec {
        // Creates only the IV, not the keystore key, which the PIN path never uses.
        ensurePublicIv(context.applicationContext)
        val encryptedIVs = context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(PREF_PUBLIC_IV, null)
        return GCMParameterSpec(
            GCM_TAG_LENGTH,
            Base64.decode(encryptedIVs, Base64.DEFAULT)
        )
    }

    /**
     * Decrypts with plain AES under the PIN-derived key, re-encrypts with GCM, saves the result as
     * PIN and then sets the flag. If any step throws, the flag is never written, so the next PIN
     * decrypt tries the conversion again.
     */
    @Throws(Exception::class )
    private fun migrateLegacyValue(
        context: Context,
        isGivenKeyForDecryption: Boolean,
        defaultKey: String,
        encryptedText: String
    ): String? {
        val prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        if (isGivenKeyForDecryption && !prefs.contains(PREF_MIGRATED_TO_GCM)) {
            // Plain "AES" is initialised without an IV, unlike the GCM ciphers, which all take the
            // stored IV.
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(defaultKey))
            val encryptedData = decodeBase64(encryptedText.toByteArray(Charset.forName("UTF-8")))
            val decryptedPin = String(cipher.doFinal(encryptedData), Charsets.UTF_8)
            val pinEncrypted = encryptWithPin(defaultKey, decryptedPin, context)
            setStringPref("PIN", pinEncrypted)
            markMigrated(context)
            return pinEncrypted
        }
        return null
    }

    @JvmStatic
    fun markMigrated(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(PREF_MIGRATED_TO_GCM, true)
            .apply()
    }
    // ─── Key material helpers ──────────────────────────────────────────

    @JvmStatic
    fun hasAuthTokenKey(): Boolean =
        loadKeyStore().containsAlias(KEY_ALIAS)

    /**
     * If the alias is missing, getKey returns null and the cast throws; callers run
     * ensureKeyMaterial first.
     */
    private fun getAuthTokenKey(): SecretKey =
        loadKeyStore().getKey(KEY_ALIAS, null) as SecretKey

    /**
     * A keystore instance must be loaded before it can be queried, so each call loads a new one.
     */
    private fun loadKeyStore(): KeyStore =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    private fun ensureAuthTokenKey() {
        if (!hasAuthTokenKey()) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build()
            )
            keyGenerator.generateKey()
        }
    }

    private fun ensurePublicIv(context: Context) {
        val prefs = context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // An existing IV is kept, because decrypt needs the same IV the text was encrypted with.
        if (prefs.getString(PREF_PUBLIC_IV, null) != null) return

        val ivBytes = SecureRandom().generateSeed(GCM_IV_LENGTH)
        val encryptedIvBase64 = Base64.encodeToString(ivBytes, Base64.DEFAULT)

        prefs.edit { putString(PREF_PUBLIC_IV, encryptedIvBase64) }
    }

    /**
     * Key first, then IV; each step only creates what is missing, so repeated calls are harmless.
     */
    private fun ensureKeyMaterial(context: Context) {
        ensureAuthTokenKey()
        ensurePublicIv(context.applicationContext)
    }

    private fun decodeBase64(value: ByteArray): ByteArray =
        Base64.decode(value, Base64.DEFAULT)
}

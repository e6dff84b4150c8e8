/*
 * Encrypts and decrypts strings as Base64 text, choosing one of two schemes by API level. For
 * levels 14..22 it derives an AES key from a caller-supplied password and uses Cipher "AES". At
 * other levels it uses an AES-GCM key kept in the Android keystore under one alias, with a 12-byte
 * IV created once and stored as Base64 in private shared preferences. encrypt and decrypt call
 * initializeKeyStoreProperties first, so the key and IV are created on first use and reused
 * afterwards. Failures surface as the custom exception types, and the migrate flag on decrypt lets
 * keystore-level devices still read password-based ciphertext.
 */
package com.zoho.support.util

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.io.IOException
import java.nio.charset.Charset
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil{

    /**
     * Shared-preferences key for the Base64 IV; every keystore encryption and decryption reads
     * this one value, so ciphertext decrypts only while both this entry and the keystore key
     * remain.
     */
    private const val PUBLIC_IV = "PUBLIC_IV"
    private const val KEY_ALIAS = "authToken_key"
    private const val AES_MODE_M = "AES/GCM/NoPadding"
    private const val SHARED_PREFERENCE_NAME = "encryption_preference"
    private const val AndroidKeyStore: String = "AndroidKeyStore"

    private const val ENCRYPTION_ALGORITHM = "AES"
    /**
     * Parameters for the password-derived key used on API 14..22: 1000 iterations and a 256-bit
     * key from the BC provider.
     */
    private const val ITERATION_COUNT = 1000
    private const val KEY_LENGTH = 256
    private val salt = byteArrayOf(0, 0, 0)
    private const val PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC"
    private const val PROVIDER = "BC"


    /**
     * Deletes the keystore key if present and does nothing below API 23; the stored IV is kept,
     * the next encrypt or decrypt generates a new key, and text encrypted before the call no
     * longer decrypts.
     */
    @JvmStatic
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun clearEncryptionKeysFromKeyStore(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val keyStore = getKeyStoreInstance()
            if(checkKeyStoreForKey()) {
                keyStore.deleteEntry(KEY_ALIAS)
            }
        }
    }


    /**
     * Returns the ciphertext as Base64.DEFAULT text, which is wrapped with newlines; the password
     * is used only on API 14..22 and ignored at other levels.
     */
    @JvmStatic
    @Throws(KeyStoreKeyCorruptedException::class, DefaultKeyIsNullException::class)
    fun encrypt(context : Context,password: String?,textToEncrypt: String): String{
        try{

            val SDK_INT = android.os.Build.VERSION.SDK_INT
            // Below API 23 the key is derived from the password instead of the Android keystore
            if (SDK_INT in 14..22) {
                if(password==null){
                    throw DefaultKeyIsNullException(" passed key is null")
                }
                return encryptWithoutKeyStore(password, textToEncrypt)
            }
            else {
                // Must run before the IV is read below, otherwise the preference would still be
                // null on the first call.
                initializeKeyStoreProperties(context.applicationContext)
                val cipher = Cipher.getInstance(AES_MODE_M)
                val appContext = context.applicationContext
                val iv = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(PUBLIC_IV,null)
                // Uses a 128-bit authentication tag with the stored IV; decrypt must use the same
                // IV and tag length to read the result.
                cipher.init(Cipher.ENCRYPT_MODE, getAesKeyFromKS(),GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT)))
                val encryption = cipher.doFinal(textToEncrypt.toByteArray(charset("UTF-8")))
                return Base64.encodeToString( encryption, Base64.DEFAULT )
            }

        }catch (e : DefaultKeyIsNullException){
            // Rethrown with the same message so it is not turned into a keystore failure by the
            // catch below.
            throw DefaultKeyIsNullException(e.message)
        }
        catch(e: Exception){
            // Every other failure, from keystore access to cipher errors, becomes
            // KeyStoreKeyCorruptedException with the original as cause.
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user",e)
        }
    }

    /**
     * Reverses encrypt; isCalledFromMigrate, false by default, makes keystore-level devices
     * decrypt with the password instead, for text produced by the password scheme.
     */
    @JvmStatic
    fun decrypt(context : Context , password : String? ,encryptedText: String,isCalledFromMigrate: Boolean = false): String {
        try {
            val SDK_INT = android.os.Build.VERSION.SDK_INT
            if (SDK_INT in 14..22) {
                if(password!=null)
                return decryptWithoutKeyStore(password,encryptedText    )
                else{
                    throw DefaultKeyIsNullException(" passed key is null ")
                }
            }
            else{
                if(isCalledFromMigrate){
                    if(password!=null)
                       return decryptWithoutKeyStore(password,encryptedText)
                    else{
                        throw DefaultKeyIsNullException(" passed key is null ")
                    }
                }
            }
                // Reached on keystore levels when not migrating; uses the same key, IV and 128-bit
                // tag as encrypt.
                initializeKeyStoreProperties(context.applicationContext)
                val iv = context.applicationContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(PUBLIC_IV, null)
                val cipher = Cipher.getInstance(AES_MODE_M)
                cipher.init(Cipher.DECRYPT_MODE, getAesKeyFromKS(), GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT)))
                // The Base64 text is decoded before decrypting; GCM checks the tag in doFinal, so
                // text from another key or IV fails here and reaches the generic catch.
                val decryptedData = cipher.doFinal(Base64.decode(encryptedText.toByteArray(charset("UTF-8")), Base64.DEFAULT))
                return String(decryptedData, Charsets.UTF_8)

        } catch (e:IllegalStateException){
            // IllegalStateException maps to KeyStoreKeyCorruptedException; every other exception,
            // which can include the DefaultKeyIsNullException thrown above, becomes
            // KeyMismatchOrTextNotEncrypted.
            throw KeyStoreKeyCorruptedException(" user has changed device lock , need to logout the user",e)
        }
        catch(e: Exception){
            throw KeyMismatchOrTextNotEncrypted(" not an encrypted text, or key not same as encryption",e)
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    private fun getKeyStoreInstance(): KeyStore {
        val keyStore: KeyStore = KeyStore.getInstance(AndroidKeyStore)
        // The Android keystore must be loaded before use and takes no input stream, so null is
        // passed.
        keyStore.load(null)
        return keyStore
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initializeKeyStoreProperties(context : Context) {
           // Each step creates its item only when absent, so calling this before every operation
           // keeps the existing key and IV.
           generateEncryptKey()
          generateRandomIV(context.applicationContext)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun generateEncryptKey(){
        if(!checkKeyStoreForKey()) {
            val keyGenerator: KeyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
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

    @TargetApi(Build.VERSION_CODES.M)
    @JvmStatic
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun checkKeyStoreForKey() : Boolean{
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val keyStore = getKeyStoreInstance()
            if(keyStore.containsAlias(KEY_ALIAS))
                return true
        }
        return false
    }


    @TargetApi(Build.VERSION_CODES.M)
    private fun generateRandomIV(context  : Context){
        val appContext = context.applicationContext
        val myPrefs: SharedPreferences = appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // The IV is written only once, so later calls keep it and earlier ciphertext stays
        // decryptable.
        if(myPrefs.getString(PUBLIC_IV, null)==null) {
            val random : SecureRandom= SecureRandom()
            // A 12-byte IV, stored Base64-encoded because the preferences hold strings.
            val ivBytes: ByteArray =  random.generateSeed(12)
            val iV = Base64.encodeToString(ivBytes, Base64.DEFAULT)
            val prefsEditor: SharedPreferences.Editor = myPrefs.edit()
            prefsEditor.putString(PUBLIC_IV, iV)
            // apply writes to disk in the background but updates the in-memory preferences
            // immediately, so the read that follows in encrypt or decrypt sees the value.
            prefsEditor.apply()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    //throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException,IOException,UnrecoverableKeyException
    private fun getAesKeyFromKS(): Key {
            // The keystore key has no password, hence null; the cast throws if the alias holds no
            // entry, and the callers turn that into their own exceptions.
            return getKeyStoreInstance().getKey(KEY_ALIAS, null) as SecretKey
    }

    private fun base64Decryption(encrypted: ByteArray): ByteArray {
        return Base64.decode(encrypted, Base64.DEFAULT)
    }


    /**
     * Derives key bytes from the password with PBEKeySpec through the BC provider; the same
     * password always gives the same key, which is what lets decryptWithoutKeyStore reverse
     * encryptWithoutKeyStore.
     */
    private fun getSecretKeyWithoutKeystore(password: String): SecretKey {
        val passwordChar = password.toCharArray()
        val pbKeySpec = PBEKeySpec(passwordChar, salt, ITERATION_COUNT, KEY_LENGTH)
        val factory = SecretKeyFactory.getInstance(PBE_ALGORITHM, PROVIDER)
        val key = factory.generateSecret(pbKeySpec)
        val keyByte = key.encoded
        return SecretKeySpec(keyByte, PBE_ALGORITHM)
    }


    /**
     * Encrypts with the password-derived key under the provider's default AES transformation and
     * returns Base64.DEFAULT text.
     */
    private fun encryptWithoutKeyStore( password: String, textToEncrypt:String): String{

        val secretKey = getSecretKeyWithoutKeystore(password)
        val cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(cipher.doFinal(textToEncrypt.toByteArray(charset("UTF-8"))), Base64.DEFAULT)
    }


    /**
     * Mirrors encryptWithoutKeyStore: it decodes the Base64 text, then decrypts with the same
     * transformation and the key derived from the same password.
     */
    private fun decryptWithoutKeyStore(password: String, encryptedText: String): String {
            val cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, getSecretKeyWithoutKeystore(password))
            val decryptedData = cipher.doFinal(base64Decryption(encryptedText.toByteArray(charset("UTF-8"))))
            return String(decryptedData, Charsets.UTF_8)
    }

}

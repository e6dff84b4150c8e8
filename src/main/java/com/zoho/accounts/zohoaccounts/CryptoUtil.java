/*
 * Groups the SDK's cryptography. It does AES-GCM encryption with a key from NativeKeyLibrary or
 * from the caller, and RSA encryption and decryption with a 2048-bit key pair kept in
 * PreferenceStore. It also provides Base64 helpers that write URL-safe text but read both
 * alphabets. generateKeyPairIfMissing must have stored the pair before encryptWithPublicKey or
 * decryptWithPrivateKey can load it.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {


    private static String getkey() {
        return NativeKeyLibrary.getkey();
    }

    /**
     * The key is secretKey.getBytes() in the platform charset. For AES that byte count must be 16,
     * 24 or 32, otherwise cipher.init throws InvalidKeyException. The output is URL-safe unwrapped
     * Base64 of the IV followed by the ciphertext and tag.
     */
    public static String encrypt(String secretKey, byte[] message) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] randomIV = generateIv();
        // A 128-bit tag means doFinal appends 16 bytes to the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, randomIV));
        byte[] cipherText = cipher.doFinal(message);
        // The IV goes first so that a decryptor can take the leading 12 bytes. Example: a 5-byte
        // message gives 12 + 5 + 16 = 33 bytes, which encode to 44 characters.
        byte[] encryptedBytes = concatBytes(randomIV, cipherText);
        return encodeBase64(encryptedBytes);
    }

    public static String encryptWithKey(byte[] message) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(getkey(), message);
    }

    /** text encrypted with the built-in key; null when that fails. */
    static String encryptWithAES(String text) {
        try {
            return encryptWithKey(text.getBytes());
        } catch (Exception e) {
            ErrorHandler.log(e);
            return null;
        }
    }

    private static byte[] concatBytes(byte[] byteArr1, byte[] byteArr2) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteArr1.length + byteArr2.length);
        byteBuffer.put(byteArr1);
        byteBuffer.put(byteArr2);
        return byteBuffer.array();
    }


    /**
     * Loads the PKCS#8 private key from the "privatekey" preference and decrypts PKCS#1-padded RSA
     * text as UTF-8. With no stored key, decodeBase64 receives null and throws.
     */
    static String decryptWithPrivateKey(Context context, String encryptedString)
                throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            String privateKeyString = PreferenceStore.getString(context, "privatekey");
            byte[] privateKeyBytes = decodeBase64(privateKeyString);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedBytes = cipher.doFinal(decodeBase64(encryptedString));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Loads the X.509 public key from the "publickey" preference. With PKCS#1 padding and a
     * 2048-bit key, the UTF-8 text can be at most 245 bytes (256 - 11).
     */
    public static String encryptWithPublicKey(Context context, String text) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String publicKeyString = PreferenceStore.getString(context, "publickey");
        byte[] publicKeyBytes = decodeBase64(publicKeyString);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encryptedBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * A fresh random 12-byte IV on each call, since GCM must never reuse an IV with the same key.
     */
    public static byte[] generateIv(){
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        return iv;
    }

    /**
     * If either key is missing, both are regenerated, so a lone stored key is overwritten and the
     * pair stays matched. Failures are logged, not thrown.
     */
    static void generateKeyPairIfMissing(Context context){
        try {
            String PUBLIC_KEY = PreferenceStore.getString(context, "publickey");
            String PRIVATE_KEY = PreferenceStore.getString(context, "privatekey");
            if (PUBLIC_KEY == null || PRIVATE_KEY == null) {
                KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
                keyPairGen.initialize(2048);
                KeyPair keyPair = keyPairGen.generateKeyPair();
                PublicKey publicKey = keyPair.getPublic();
                PrivateKey privateKey = keyPair.getPrivate();
                PUBLIC_KEY = encodeBase64(publicKey.getEncoded());
                PRIVATE_KEY = encodeBase64(privateKey.getEncoded());
                PreferenceStore.setString(context, "publickey", PUBLIC_KEY);
                PreferenceStore.setString(context, "privatekey", PRIVATE_KEY);
            }
        }catch (Exception e){
            ErrorHandler.onErrorWithContext(e, context);
        }
    }

    /**
     * A '-' or '_' marks URL-safe text, which is tried first. Other strings try the standard
     * alphabet first. Whichever decode throws IllegalArgumentException falls back to the other
     * alphabet. A null str throws from contains.
     */
    private static byte[] decodeBase64(String str) {
        if (str.contains("-") || str.contains("_")) {
            try {
                return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                return Base64.decode(str, Base64.NO_WRAP);
            }
        }
        try {
            return Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
        }
    }

    public static String decodeBase64ToString(String str) {
        return new String(decodeBase64(str), StandardCharsets.UTF_8);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}

/*
 * Provides static RSA helpers: generating 2048-bit key pairs, and decrypting OAEP-padded data with
 * a private key, using SHA-256 for both the digest and MGF1.
 */
package security2;

import com.zoho.securitysdk.pns.WMSSecurityException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public abstract class RsaCrypto {
    private static final Logger logger = Logger.getLogger(RsaCrypto.class.getName());

    public static byte[] decryptOaep(byte[] data, PrivateKey privateKey) throws WMSSecurityException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
            // Passing the parameters explicitly pins the MGF1 digest to SHA-256. Some providers
            // otherwise default MGF1 to SHA-1 for this transformation, and data encrypted with
            // SHA-256 MGF1 would then fail to decrypt.
            OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1", new MGF1ParameterSpec("SHA-256"), PSource.PSpecified.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParams);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure, whether from cipher setup, the key or the padding check, becomes a
            // WMS_SEC_204 carrying only the original message.
            throw new WMSSecurityException(WMSSecurityException.ErrorResponse.WMS_SEC_204, e.getMessage());
        }
    }

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }
}

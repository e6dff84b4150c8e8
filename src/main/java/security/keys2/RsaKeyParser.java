/*
 * Singleton that turns a Base64 string into an RSA private key by decoding it with NO_WRAP and
 * reading the bytes as a PKCS#8 spec. A null input returns null. Any decoding or parsing failure
 * is rethrown as a WMSSecurityException with code WMS_SEC_212 and the original message, with no
 * checked throws clause.
 */
package security.keys2;

import android.util.Base64;

import com.zoho.securitysdk.pns.WMSSecurityException;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaKeyParser {
    private static final int pbkdf2Iterations=100000 ;
    private static final int keySizeBits = 256 ;
    private static final int saltLengthBytes = 12;

    public static final RsaKeyParser instance = new RsaKeyParser();

    private RsaKeyParser() {
    }

    public final PrivateKey parsePrivateKey(String base64Key) {
        if (base64Key == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);

        }catch (Exception e){
            // sneakyThrow throws before it returns, so the throw keyword here only gives the
            // compiler a terminating statement.
            throw sneakyThrow(new WMSSecurityException(WMSSecurityException.ErrorResponse.WMS_SEC_212,e.getMessage()));
        }

    }

    // Rethrows the exception without declaring it in the signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the given
        // exception is thrown as is.
        throw (T) thrown;
    }

}

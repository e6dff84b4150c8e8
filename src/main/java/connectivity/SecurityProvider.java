package connectivity;

/**
 * Tells the network layer whether the app's data is stored encrypted, and with which passphrase.
 */
public interface SecurityProvider {

    boolean isDataEncrypted();

    String getPassphrase();
}

// Stand-in for the sign-in SDK's native library, which supplies the key that CryptoUtil.getkey() returns.
// The library can't be had here, so there is no key: asking for it fails, and CryptoUtil.encryptWithAES
// answers null (the sign-in page's address then carries no encrypted device proof).
package com.zoho.accounts.zohoaccounts;

final class NativeKeyLibrary {

    private NativeKeyLibrary() {
    }

    static String getkey() {
        throw new IllegalStateException("The sign-in SDK's native key library isn't here");
    }
}

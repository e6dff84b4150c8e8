package com.zoho.securitysdk.crypt;

/** The payload algorithms that an encrypted packet's algorithm byte names. */
public final class AlgorithmType {
    private AlgorithmType() {
    }

    public enum CMSFAlgorithm {
        /** AES-256 in GCM mode; its key and 12-byte IV travel RSA-OAEP encrypted in the packet. */
        DEFAULT_PAYLOAD_ENCRYPTION(1);

        private final int value;

        CMSFAlgorithm(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

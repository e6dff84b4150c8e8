/*
 * Tests single bits of a header flags byte, each Property naming one bit position.
 */
package com.zoho.securitysdk.pns;

public class AlgorithmProperties {
    private byte flags;

    public enum Property {
        containsSecKey(0),
        isSecKeyEncrypted(1),
        isEncoded(2),
        containsCRC64(3),
        containsCRC32(4);

        private int position;

        private Property(int position)
        {
            this.position = position;
        }

        public int getPosition()
        {
            return position;
        }
    }

    public AlgorithmProperties(byte flags)
    {
        this.flags = flags;
    }

    public static boolean hasPropertyIn(Property property, byte flags)
    {
        // Mask is 1 shifted left by the position: containsCRC32 (4) gives 16, so flags 0x11 give
        // 16 & 17 = 16 > 0, true.
        return ((1 << property.getPosition()) & flags) > 0;
    }

    public boolean hasProperty(Property property)
    {
        return ((1 << property.getPosition()) & flags) > 0;
    }
}

package com.zoho.support.util;

public abstract class HashUtils {

    /**
     * Combines two object hash codes.
     *
     * @param firstObj  First object to hash
     * @param secondObj Second object to hash
     * @return Combined object hash code.
     */
    public static int combineHashes(Object firstObj, Object secondObj) {

        int firstHash = firstObj == null ? 0 : firstObj.hashCode();
        int secondHash = secondObj == null ? 0 : secondObj.hashCode();

        // Null counts as 0. Hashes 2 and 5 give 2*31+5 = 67. Overflow wraps, and swapping the
        // arguments changes the result.
        return firstHash * 31 + secondHash;
    }

}

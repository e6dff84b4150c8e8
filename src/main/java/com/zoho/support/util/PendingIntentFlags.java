/*
 * Adds PendingIntent mutability flags to a caller's flag set, either always adding FLAG_IMMUTABLE
 * or adding FLAG_MUTABLE only on newer Android versions.
 */
package com.zoho.support.util;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    public static final PendingIntentFlags INSTANCE = new PendingIntentFlags();

    private PendingIntentFlags() {
    }

    public static final int withImmutableFlag(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }

    public static final int withMutableFlagIfNeeded(int flags) {
        // FLAG_MUTABLE is added only from API 31 (Android 12) on; on older versions the flags are
        // returned unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }
}

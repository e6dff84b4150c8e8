/*
 * Holds one static DiagnosticProvider that the feedback screens read; it starts as null and is
 * replaced by setProvider.
 */
package com.zoho.support.module.settings.feedback;

import diagnostics.DiagnosticProvider;

public abstract class FeedbackDataProvider {
    static DiagnosticProvider provider;

    public static DiagnosticProvider getProvider() {
        return provider;
    }

    public static void setProvider(DiagnosticProvider provider) {
        FeedbackDataProvider.provider = provider;
    }
}

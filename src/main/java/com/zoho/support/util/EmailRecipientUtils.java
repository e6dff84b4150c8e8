/*
 * Finds the lowercase domain of email addresses, including addresses written as Name <addr> or
 * with HTML-escaped angle brackets. It then flags addresses whose domain is outside a set of known
 * domains. collectDomains gathers that set, isExternalRecipient tests one address against it, and
 * getExternalAlertMessage builds the warning text, optionally followed by a question line.
 */
package com.zoho.support.util;

import android.content.Context;

import com.zoho.support.R;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public abstract class EmailRecipientUtils {

    private static void addDomain(Set<String> target, String email) {
        String domain = extractDomain(email);
        if (domain != null) {
            target.add(domain);
        }
    }

    /**
     * Nulls and addresses without a domain are skipped. An empty result is the shared empty set,
     * and any other result is an unmodifiable view, so callers cannot add to either.
     */
    public static Set<String> collectDomains(Collection<String> emails, String... additionalEmails) {
        Set<String> domains = new HashSet<>();

        if (emails != null) {
            for (String email : emails) {
                addDomain(domains, email);
            }
        }
        if (additionalEmails != null) {
            for (String email : additionalEmails) {
                addDomain(domains, email);
            }
        }

        if (domains.isEmpty()) {
            return Collections.emptySet();
        }

        return Collections.unmodifiableSet(domains);
    }

    public static String extractDomain(String email) {
        if (email == null) {
            return null;
        }
        email = email.trim();
        String address = stripAddress(email);
        int atIndex = address.indexOf('@');
        if (atIndex < 0 || atIndex == address.length() - 1) {
            return null;
        }
        String domain = address.substring(atIndex + 1).trim();
        if (domain.isEmpty()) {
            return null;
        }
        return domain.toLowerCase(Locale.ROOT);
    }

    public static String getExternalAlertMessage(Context context, boolean includeQuestion) {
        String message = context.getString(R.string.external_recipient_alert_message);
        if (includeQuestion) {
            message += "\n" + context.getString(R.string.external_recipient_alert_send_question);
        }
        return message;
    }

    public static boolean isExternalRecipient(String email, Set<String> knownDomains) {
        // With no known domains, nothing counts as external; an address without a readable domain
        // is not flagged either.
        if (knownDomains == null || knownDomains.isEmpty()) {
            return false;
        }
        String domain = extractDomain(email);
        if (domain == null) {
            return false;
        }
        return !knownDomains.contains(domain);
    }

    private static String stripAddress(String email) {
        int start = email.lastIndexOf("&lt;");
        int end = email.lastIndexOf("&gt;");
        if (start > -1 && end > start) {
            return email.substring(start + 4, end).trim();
        }

        start = email.lastIndexOf('<');
        end = email.lastIndexOf('>');
        if (start > -1 && end > start) {
            return email.substring(start + 1, end).trim();
        }
        // Without a bracket pair, the trimmed input is used unchanged.
        return email;
    }
}

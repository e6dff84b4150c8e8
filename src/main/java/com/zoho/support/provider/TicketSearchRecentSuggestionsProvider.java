/*
 * Records recent ticket search queries for the platform's search-suggestion framework and shows
 * each suggestion with a second line; setupSuggestions uses the same authority as CONTENT_URI.
 */
package com.zoho.support.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

public class TicketSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static Uri CONTENT_URI = Uri.parse("content://com.zoho.support.provider.TicketSearchRecentSuggestionsProvider/suggestions");
    public TicketSearchRecentSuggestionsProvider(){
        setupSuggestions("com.zoho.support.provider.TicketSearchRecentSuggestionsProvider", DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
    }
}

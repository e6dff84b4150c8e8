/*
 * Store contract for string content keyed by url, plus alias entries. The fetch methods are Kotlin
 * suspend calls that take a Continuation and return Object.
 */
package app.sync2;

import kotlin.coroutines.Continuation;

public interface SyncBridge {
    void flush();

    void removeEntry(String url);

    String readEntry(String url);

    Object fetchEntry(String url, Continuation continuation);

    void writeEntry(String url, String content);

    String readAlias(String alias);

    Object fetchAlias(String alias, String key, Continuation continuation);

    void writeAlias(String alias, String key);
}

/*
 * Declares a pair of string-to-string operations, encode and decode, for implementers to supply.
 */
package app.analytics;

public interface TextCodec {
    String encode(String value);

    String decode(String value);
}

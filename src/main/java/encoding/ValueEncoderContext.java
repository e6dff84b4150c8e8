package encoding;

import java.io.IOException;

/** A context for encoding single values. */
public interface ValueEncoderContext {

  /**
   * Encodes a {@code String} value.
   *
   * @param value the value to encode as a String.
   * @return the context for chained calls.
   */
  public ValueEncoderContext encodeString(String value) throws IOException;

  /**
   * Encodes a {@code boolean} value.
   *
   * @param value the value to encode as a boolean.
   * @return the context for chained calls.
   */
  public ValueEncoderContext encodeBoolean(boolean value) throws IOException;
}

package encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes objects either to a {@link java.io.Writer} or to a {@code String}.
 */
public interface ObjectEncoder {

  /** Encode the given {@code Object} to a {@link Writer}. */
  void encodeTo(Object object, Writer writer) throws IOException;

  /** Encode the given {@code Object} to a {@code String}. */
  String encode(Object object);
}

package encoding;

import java.io.IOException;

/**
 * A context for adding named fields to an object that is being encoded.
 */
public interface ObjectEncoderContext {

  /**
   * Fields are named either by a plain string or by a FieldDescriptor. Each method returns a
   * context, which allows chained calls.
   */
  public ObjectEncoderContext addInt(String fieldName, int value) throws IOException;

  public ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;

  public ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

  public ObjectEncoderContext addNamedObject(String fieldName, Object value) throws IOException;
}

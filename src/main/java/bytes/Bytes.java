package bytes;

import app.util.HexUtil;

import java.util.Arrays;

/**
 * Wrap a {@code byte[]} so that {@code equals()}, {@code hashCode()} and {@code toString()} work on
 * the array data.
 */
public final class Bytes {
  /**
   * Construct a {@code Bytes} by deep copying the data from the given {@code bytes}.
   *
   * @param bytes the bytes.
   * @throws NullPointerException if the given {@code bytes} is {@code null}.
   */
  public static Bytes wrap(byte[] bytes) {
    // Needed before bytes.length is read; without it the NullPointerException would carry no
    // message.
    if (bytes == null) {
      throw new NullPointerException("data must be non-null");
    }
    return wrapRange(bytes, 0, bytes.length);
  }

  /**
   * Construct a {@code Bytes} by deep copying the data from the given {@code bytes} from some given
   * range.
   *
   * @param bytes the bytes.
   * @param offset the offset to the data to deep-copy.
   * @param length the length of the data to deep-copy.
   * @throws NullPointerException if the given {@code bytes} is {@code null}.
   */
  public static Bytes wrapRange(byte[] bytes, int offset, int length) {
    if (bytes == null) {
      throw new NullPointerException("data must be non-null");
    }
    return new Bytes(bytes, offset, length);
  }

  /**
   * The bytes.
   */
  private final byte[] data;

  private Bytes(byte[] bytes, int offset, int length) {
    // Copies the range, so later writes to the caller's array never change this value. A negative
    // length throws NegativeArraySizeException, and a range past the array end throws
    // IndexOutOfBoundsException.
    data = new byte[length];
    System.arraycopy(bytes, offset, data, 0, length);
  }

  /**
   * @return the number of bytes we have.
   */
  public int size() {
    return data.length;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    // A null argument fails instanceof and returns false.
    if (!(obj instanceof Bytes)) {
      return false;
    }
    // Compares content, which keeps it consistent with the content-based hashCode below.
    return Arrays.equals(((Bytes) obj).data, data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return Arrays.hashCode(data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Bytes(" + HexUtil.encode(data) + ")";
  }

}

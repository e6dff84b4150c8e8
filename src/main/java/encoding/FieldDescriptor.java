package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * FieldDescriptor identifies a field by its name, together with optional annotation properties.
 */
public final class FieldDescriptor {
  private final String name;
  private final Map<Class<?>, Annotation> properties;

  /** Returns a new instance of a builder for a {@link FieldDescriptor}. */
  public static Builder builder(String name) {
    return new Builder(name);
  }

  /**
   * Returns a new instance of a simple object field descriptor.
   *
   * <p>Calling this method is equivalent to:
   *
   * <pre>{@code
   * FieldDescriptor.builder(name).build();
   * }</pre>
   */
  public static FieldDescriptor of(String name) {
    // Shares the empty map. It equals a descriptor built with no properties because equals
    // compares the maps.
    return new FieldDescriptor(name, Collections.<Class<?>, Annotation>emptyMap());
  }

  public String getName() {
    return name;
  }

  /** Returns an annotation property within this field descriptor. */
  public Annotation getProperty(Class<?> annotationType) {
    return properties.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Equal names with different annotation sets are not equal.
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }

    FieldDescriptor that = (FieldDescriptor) o;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal descriptors hash alike.
    return name.hashCode() * 31 + properties.hashCode();
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }

  private FieldDescriptor(String name, Map<Class<?>, Annotation> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Builder for an instance of a {@link FieldDescriptor}. */
  public static final class Builder {
    private final String name;
    /**
     * Stays null until the first addProperty, and build() then uses the empty map.
     */
    private Map<Class<?>, Annotation> properties = null;

    Builder(String name) {
      this.name = name;
    }

    /** Creates a {@link FieldDescriptor} instance. */
    public FieldDescriptor build() {
      // Copies the map, so addProperty calls after build() never change descriptors already built.
      Map<Class<?>, Annotation> properties =
          this.properties == null
              ? Collections.<Class<?>, Annotation>emptyMap()
              : Collections.unmodifiableMap(new HashMap<>(this.properties));
      return new FieldDescriptor(name, properties);
    }

    /** Adds an annotation instance to this field descriptor. */
    public Builder addProperty(Annotation override) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // Keyed by annotation type, so a second annotation of the same type replaces the first.
      properties.put(override.annotationType(), override);
      return this;
    }
  }
}

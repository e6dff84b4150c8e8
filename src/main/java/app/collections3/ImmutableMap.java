/*
 * Wraps a map in a read-only view that is built once through a Builder, and compares, hashes and
 * prints by that map's contents. EMPTY is the result of building an untouched builder.
 */
package app.collections3;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImmutableMap {

	public static final ImmutableMap EMPTY = builder().build();

	private final Map values;

	public Map getValues() {
		return values;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImmutableMap)) {
			return false;
		}
		ImmutableMap other = (ImmutableMap) o;
		return values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}

	private ImmutableMap(Map values) {
		this.values = values;
	}

	public static final class Builder {

		private HashMap entries = new HashMap<>();

		public ImmutableMap build() {
			if (entries == null) {
				throw new IllegalStateException("cannot call build() twice");
			}
			// Nulling entries after wrapping means the builder can no longer reach the map behind
			// the returned view, and a second build fails at the check above.
			ImmutableMap map = new ImmutableMap(Collections.unmodifiableMap(entries));
			entries = null;
			return map;
		}
	}

	public static Builder builder() {
		return new Builder();
	}
}

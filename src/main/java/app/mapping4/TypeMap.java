/*
 * Indexes a set of Binding pairs by class, so each class maps to its Target. Each Binding holds
 * one class and its target.
 */
package app.mapping4;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.target.Target;

public class TypeMap {

	private final Map targets = new HashMap<>();

	public TypeMap(Set bindings) {
		for (Binding binding : (Set<Binding>) bindings) {
			// If two bindings share a class, the later one in set order replaces the earlier one.
			targets.put(binding.getType(), binding.getTarget());
		}
	}

	public static class Binding {
		private final Class type;
		private final Target target;

		public Binding(Class type, Target target) {
			this.type = type;
			this.target = target;
		}

		final Target getTarget() {
			return target;
		}

		final Class getType() {
			return type;
		}
	}
}

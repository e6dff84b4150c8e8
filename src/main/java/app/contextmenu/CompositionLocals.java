/*
 * Holds two static values, each built once at class load by passing l0_2.h a factory lambda whose
 * method returns a null PointerInputHandler. The two getters always return those same stored
 * instances.
 */
package app.contextmenu;

import b1.d3_2;
import b1.l0_2;

public abstract class CompositionLocals {
	// Both locals provide no handler by default.
	private static final d3_2 defaultLocal = l0_2.h(null, () -> createDefaultLocal(), 1, null);
	private static final d3_2 secondaryLocal = l0_2.h(null, () -> createSecondaryLocal(), 1, null);

	private static final PointerInputHandler createDefaultLocal() {
		return null;
	}

	private static final PointerInputHandler createSecondaryLocal() {
		return null;
	}

	public static final d3_2 getDefaultLocal() {
		return defaultLocal;
	}

	public static final d3_2 getSecondaryLocal() {
		return secondaryLocal;
	}
}

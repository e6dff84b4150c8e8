/*
 * Measures a v_2 layout, reads its constraints as a long, and exposes a measure policy.
 */
package app.contextmenu;

import androidx.compose.ui.layout.v_2;

import w1.h_2;

public interface LayoutScope {
	h_2 measure(v_2 layout);

	long getConstraints(v_2 layout);

	l0.c_2 getMeasurePolicy();
}

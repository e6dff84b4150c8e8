package app.snapshot;

import androidx.compose.runtime.snapshots.e_2;

import runtime.AtomicIntState;

/**
 * Keeps an int of bit flags. This class only adds bits, through a compare-and-set loop, and never
 * clears them.
 */
public abstract class FlagHolder implements ChainHolder {
    private final AtomicIntState flags = new AtomicIntState(0);

    public final void addFlags(int mask) {
        int current;
        int updated;
        // Retries until the bits are stored atomically, or stops if any of them is already set.
        do {
            current = e_2.a(this.flags.get());
            if ((mask & current) != 0) {
                return;
            }
            updated = e_2.a(current | mask);
        } while (!this.flags.compareAndSet(current, updated));
    }

    /**
     * True if any bit of mask is set, not only when all of them are.
     */
    public final boolean hasFlags(int mask) {
        return (e_2.a(flags.get()) & mask) != 0;
    }
}

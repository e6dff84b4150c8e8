/*
 * Singleton exposing two constant integer pairs, primary and secondary, both (4, 16). They are
 * created once when the class loads, and each getter returns that same shared instance.
 */
package display.ids;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class PairConstants {
    public static final PairConstants INSTANCE = new PairConstants();
    private static final Pair<Integer, Integer> secondaryPair = TuplesKt.to(4, 16);
    private static final Pair<Integer, Integer> primaryPair = TuplesKt.to(4, 16);

    public final Pair<Integer, Integer> getPrimaryPair() {
        return primaryPair;
    }

    public final Pair<Integer, Integer> getSecondaryPair() {
        return secondaryPair;
    }

    private PairConstants() {
    }
}

/*
 * Keeps one Function3 built at class load from a key, false and DonutChartLambda.instance via
 * z_2.c, and returns that same object from its getter.
 */
package agentdetails.ui;

import app.runtime.z_2;

import kotlin.jvm.functions.Function3;

public final class DonutChartComposableSingletons {
    public final Function3 getDonutChartLambda() {
        return donutChartLambda;
    }

    public static final DonutChartComposableSingletons instance = new DonutChartComposableSingletons();
    private static Function3 donutChartLambda = z_2.c(1872609223, false, DonutChartLambda.instance);
}

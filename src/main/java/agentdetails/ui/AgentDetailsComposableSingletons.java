/*
 * Holds one shared Function2 for each of five date-range labels, each built once at class load by
 * passing a numeric key, false and the matching label singleton to z_2.c. The getters return those
 * stored objects, so every caller gets the same instance.
 */
package agentdetails.ui;

import app.runtime.z_2;

import kotlin.jvm.functions.Function2;

public final class AgentDetailsComposableSingletons {
    public final Function2 getCurrentMonthLambda() {
        return currentMonthLambda;
    }

    public final Function2 getCurrentWeekLambda() {
        return currentWeekLambda;
    }

    public final Function2 getLast30DaysLambda() {
        return last30DaysLambda;
    }

    public final Function2 getLast7DaysLambda() {
        return last7DaysLambda;
    }

    public final Function2 getLastWeekLambda() {
        return lastWeekLambda;
    }

    public static final AgentDetailsComposableSingletons instance = new AgentDetailsComposableSingletons();
    /**
     * Each key here equals the number that label's content method passes to b0_2.n; for example,
     * -2040436759 appears in both places for Last7DaysLambda.
     */
    private static Function2 last7DaysLambda = z_2.c(-2040436759, false, Last7DaysLambda.instance);
    private static Function2 last30DaysLambda = z_2.c(-41920416, false, Last30DaysLambda.instance);
    private static Function2 currentWeekLambda = z_2.c(791010145, false, CurrentWeekLambda.instance);
    private static Function2 lastWeekLambda = z_2.c(1623940706, false, LastWeekLambda.instance);
    private static Function2 currentMonthLambda = z_2.c(-1838096029, false, CurrentMonthLambda.instance);
}

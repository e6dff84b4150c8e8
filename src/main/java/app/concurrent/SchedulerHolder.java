/*
 * Holds one d3_2, built once at class load by passing l0_2.j a factory that returns the
 * ImmediateScheduler singleton.
 */
package app.concurrent;

import b1.d3_2;
import b1.l0_2;

public abstract class SchedulerHolder {

    private static final d3_2 scheduler = l0_2.j(SchedulerHolder::createScheduler);

    private static final ValuesStore createScheduler() {
        return ImmediateScheduler.INSTANCE;
    }

    public static final d3_2 getScheduler() {
        return scheduler;
    }
}

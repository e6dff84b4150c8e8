package events;

/**
 * One analytics event: the id of its group and its own id. The ZAEvents enums implement it.
 */
public interface AnalyticsEventKey {
    long getGroupId();

    long getValue();
}

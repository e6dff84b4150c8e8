/*
 * Contract for registering CannedDataModel instances, either without a name or under one.
 */
package alnotor;

public interface ListenerRegistry {
    void register(CannedDataModel crudable);

    void registerNamed(String name, CannedDataModel crudable);
}

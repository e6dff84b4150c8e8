/*
 * Contract for removing a CannedDataModel from a registration.
 */
package alnotor;

public interface Unsubscriber {
    void unregister(CannedDataModel cannedDataModel);
}

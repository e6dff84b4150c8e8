/*
 * Callback that receives a class together with the event that registers it.
 */
package events;

public interface ClassEventListener {
    void register(Class cls, RegistrationEvent registrationEvent);
}

/*
 * Sending contract for events, with a variant that takes an error callback.
 */
package event;

public interface Transport {
    void send(Event event);

    void sendWithCallback(Event event, TransportErrorCallback transportErrorCallback);
}

/*
 * Single-method callback that receives an exception from a transport.
 */
package event;

public interface TransportErrorCallback {
    void onError(Exception exception);
}

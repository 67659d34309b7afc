/*
 * Builds a named Transport from a payload class, encoder and serializer.
 */
package event;

public interface TransportFactory {
    Transport getTransport(String name, Class payloadClass, Encoder encoder, Serializer serializer);
}

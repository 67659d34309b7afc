/*
 * Empty marker interface that holds an empty nested Tag interface.
 */
package markers;

public interface Marker {
    interface Tag {
    }
}

/*
 * Base of the result states; subclasses must use the marker constructor because the other is
 * private.
 */
package app.datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;

abstract class ResultState {
    private ResultState() {
    }

    public ResultState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}

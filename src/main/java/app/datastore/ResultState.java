package app.datastore;

import runtime.DefaultArgsMarker;

abstract class ResultState {
    /**
     * Subclasses use the marker constructor, passing null for the marker.
     */
    private ResultState() {
    }

    public ResultState(DefaultArgsMarker defaultConstructorMarker) {
        this();
    }
}

package app.datastore;

import coroutines.Continuation;
import functions.Transform;

public abstract interface DataTransform {
    public abstract Object apply(Transform transform, Continuation continuation);
}

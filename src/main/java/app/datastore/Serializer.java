/*
 * Converts store values to and from streams: it supplies a default value, a suspending read that
 * may throw StoreException, and a suspending write.
 */
package app.datastore;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public abstract interface Serializer {
    public abstract Object getDefaultValue();

    public abstract Object readFrom(InputStream inputStream, Continuation continuation) throws StoreException;

    public abstract Object writeTo(Object value, OutputStream outputStream, Continuation continuation);
}

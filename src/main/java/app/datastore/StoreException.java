/*
 * IOException with a required message and an optional cause; the four-argument constructor fills
 * in omitted arguments.
 */
package app.datastore;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoreException extends IOException {
    public StoreException(String string, Throwable throwable, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of i marks the cause as omitted, so it becomes null; e.g. i = 2 drops any
        // throwable passed in.
        this(string, (i & 2) != 0 ? null : throwable);
    }

    public StoreException(String string, Throwable throwable) {
        super(string, throwable);
        Intrinsics.checkNotNullParameter(string, "message");
    }
}

/*
 * Thin wrappers over the JVM clock and stack-trace printing, for code that calls them through this
 * class.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

public abstract class SystemUtils {
    public static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static final void printError(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "<this>");
        error.printStackTrace();
    }
}

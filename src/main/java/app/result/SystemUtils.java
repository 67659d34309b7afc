package app.result;

import we.s_2;

/**
 * Static helpers behind calls to time and error printing.
 */
public abstract class SystemUtils {
    public static final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static final void printError(Throwable $this$printError) {
        s_2.f($this$printError, "<this>");
        $this$printError.printStackTrace();
    }
}

package app.android;

import app.bridge.LogSink;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import we.s_2;

/**
 * Writes every log line and exception both to stdout and to Crashlytics.
 */
public final class CrashlyticsLogger implements LogSink {

    @Override
    public void logException(Exception exception) {
        s_2.f(exception, "exception");
        exception.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void log(String msg) {
        s_2.f(msg, "msg");
        System.out.println(msg);
        FirebaseCrashlytics.getInstance().c(msg);
    }
}

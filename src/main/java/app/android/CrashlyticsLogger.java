/*
 * Sends app log output both to the local console and to Firebase Crashlytics, so each error or
 * message shows while debugging and in crash reports.
 */
package app.android;

import app.bridge.LogSink;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.Intrinsics;

public final class CrashlyticsLogger implements LogSink {

    @Override
    public void logError(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        exception.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void logMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        System.out.println(msg);
        FirebaseCrashlytics.getInstance().log(msg);
    }
}

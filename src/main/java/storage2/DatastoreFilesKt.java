/*
 * Builds the File for a named entry under a datastore folder in the application's private files
 * directory, without creating anything on disk. For example, "prefs" maps to
 * filesDir/datastore/prefs.
 */
package storage2;

import android.content.Context;

import java.io.File;

import we.Intrinsics;

public abstract class DatastoreFilesKt {
    public static final File datastoreFile(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(str, "fileName");
        return new File(context.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", str));
    }
}

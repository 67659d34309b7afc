/*
 * Estimates server time as the local clock plus an offset read from Firebase's
 * /.info/serverTimeOffset. A call with no cached offset registers a value listener and also posts
 * a 3 s fallback on the main looper. If the server answers first, the sended flag keeps the
 * fallback silent. If the fallback runs first, it removes the listener. A received offset is
 * cached in serverOffset for later calls and saved in default SharedPreferences under "offset",
 * which the fallback reads.
 */
package app.android;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import i3.ServerTimeSource;

import cat.minkusoft.jocstauler.android.BaseApp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ServerTimeSync extends ServerTimeSource {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private final SharedPreferences prefs;
    /**
     * Null until the first server answer arrives; once set, getServerTime answers at once without
     * touching the network.
     */
    private Long serverOffset;
    /**
     * Bound to the main looper, so the fallback runs on the main thread whatever thread called
     * getServerTime.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServerTimeSync() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    @Override
    public synchronized void getServerTime(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Example: with a cached offset of -1500 and a local clock of 1,000,000, the listener gets
        // 998,500 straight away.
        Number offsetMs = serverOffset;
        if (offsetMs != null) {
            listener.invoke(Long.valueOf(System.currentTimeMillis() + offsetMs.longValue()));
        } else {
            System.out.println("getting server time");
            final DatabaseReference offsetRef = FirebaseDatabase.getInstance().getReference("/.info/serverTimeOffset");
            Intrinsics.checkNotNullExpressionValue(offsetRef, "getReference(...)");
            // Shared by the server callback and the fallback so that the fallback stays silent
            // once the server has answered.
            final Ref.BooleanRef sended = new Ref.BooleanRef();
            final ValueEventListener listener2 = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    Log.w("TAG", "Listener was cancelled");
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Intrinsics.checkNotNullParameter(snapshot, "snapshot");
                    // A missing value counts as an offset of 0, and the long cast drops any
                    // fractional part of the double.
                    Double offset = (Double) snapshot.getValue(Double.TYPE);
                    if (offset == null) {
                        offset = Double.valueOf(0.0d);
                    }
                    long millis = (long) offset.doubleValue();
                    serverOffset = Long.valueOf(millis);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("offset", millis);
                    editor.apply();
                    long resultTime = System.currentTimeMillis() + millis;
                    // Removing the listener after the first snapshot keeps later offset changes
                    // from calling the caller's listener again.
                    offsetRef.removeEventListener(this);
                    listener.invoke(Long.valueOf(resultTime));
                    sended.element = true;
                }
            };
            offsetRef.addValueEventListener(listener2);
            // Without an answer from the server within 3 s, the last saved offset is used
            handler.postDelayed(() -> {
                ServerTimeSync.sendSavedTime(sended, offsetRef, listener2, listener, ServerTimeSync.this);
            }, 3000);
        }
    }

    private static final void sendSavedTime(Ref.BooleanRef sended, DatabaseReference offsetRef, ValueEventListener listener2, Function1<? super Long, Unit> listener, ServerTimeSync serverTimeSync) {
        Intrinsics.checkNotNullParameter(sended, "$sended");
        Intrinsics.checkNotNullParameter(offsetRef, "$offsetRef");
        Intrinsics.checkNotNullParameter(listener2, "$valueListener");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        Intrinsics.checkNotNullParameter(serverTimeSync, "$this_run");
        // Skipped when the server already answered; otherwise the listener is detached first so a
        // late server answer cannot invoke the caller a second time, and 0 is used when no offset
        // was ever saved.
        if (!sended.element) {
            System.out.println("sending saved time");
            offsetRef.removeEventListener(listener2);
            listener.invoke(Long.valueOf(System.currentTimeMillis() + serverTimeSync.prefs.getLong("offset", 0)));
        }
    }
}

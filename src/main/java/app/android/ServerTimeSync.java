package app.android;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.online.ServerTimeSource;

import cat.minkusoft.jocstauler.android.BaseApp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import ve.l_2;

import we.h0;
import we.s_2;

/**
 * Gives server time as local time plus the offset reported by Firebase, with the offset cached in
 * memory and in preferences.
 */
public final class ServerTimeSync extends ServerTimeSource {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private final SharedPreferences prefs;
    private Long serverOffset;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServerTimeSync() {
        prefs = PreferenceManager.getDefaultSharedPreferences(BaseApp.Companion.getInstance());
    }

    @Override
    public synchronized void getServerTime(l_2 listener) {
        s_2.f(listener, "listener");
        // Once one offset has arrived, later calls answer at once with no network round trip.
        Number offsetMs = serverOffset;
        if (offsetMs != null) {
            listener.invoke(Long.valueOf(System.currentTimeMillis() + offsetMs.longValue()));
        } else {
            System.out.println("getting server time");
            final DatabaseReference offsetRef = FirebaseDatabase.getInstance().f("/.info/serverTimeOffset");
            s_2.e(offsetRef, "getReference(...)");
            // Marks that the listener was already answered, so the timeout fallback does not
            // answer it a second time.
            final h0 sended = new h0();
            final ya.i_2 listener2 = new ya.i_2() {
                @Override
                public void a(ya.a_2 error) {
                    s_2.f(error, "error");
                    Log.w("TAG", "Listener was cancelled");
                }

                @Override
                public void b(DataSnapshot snapshot) {
                    s_2.f(snapshot, "snapshot");
                    // A missing value counts as a zero offset.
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
                    // Detached after the first value so the listener fires only once.
                    offsetRef.g(this);
                    listener.invoke(Long.valueOf(resultTime));
                    sended.a = true;
                }
            };
            offsetRef.b(listener2);
            // Without an answer from the server within 3 s, the last saved offset is used
            handler.postDelayed(() -> {
                ServerTimeSync.sendSavedTime(sended, offsetRef, listener2, listener, ServerTimeSync.this);
            }, 3000);
        }
    }

    /**
     * Timeout path: if no server answer came, the listener is detached and the last saved offset
     * is used, 0 if none was ever saved.
     */
    private static final void sendSavedTime(h0 sended, DatabaseReference offsetRef, ya.i_2 listener2, l_2 listener, ServerTimeSync serverTimeSync) {
        s_2.f(sended, "$sended");
        s_2.f(offsetRef, "$offsetRef");
        s_2.f(listener2, "$valueListener");
        s_2.f(listener, "$listener");
        s_2.f(serverTimeSync, "$this_run");
        if (!sended.a) {
            System.out.println("sending saved time");
            offsetRef.g(listener2);
            listener.invoke(Long.valueOf(System.currentTimeMillis() + serverTimeSync.prefs.getLong("offset", 0)));
        }
    }
}

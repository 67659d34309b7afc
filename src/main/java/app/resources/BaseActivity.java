/*
 * Sets up localized texts when created, with extra setup first in debug mode. Logs each start and
 * stop to Crashlytics with a timestamp and the concrete class name. The started flag is true
 * between onStart and onStop.
 */
package app.resources;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import texts.LocaleTexts;

import java.sql.Timestamp;
import java.util.Date;

public abstract class BaseActivity
extends AppCompatActivity {
    /**
     * Set before super.onStart and cleared before super.onStop, so code inside those super calls
     * already sees the new value.
     */
    protected boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.isDebugMode()) {
            LocaleTexts.setUpExtra(this);
        }
        LocaleTexts.setUp(this);
    }

    protected abstract boolean isDebugMode();

    @Override
    public void onStart() {
        this.started = true;
        super.onStart();
        Timestamp timestamp = new Timestamp(new Date().getTime());
        FirebaseCrashlytics.getInstance().log(timestamp + " onStart: " + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        this.started = false;
        super.onStop();
        Timestamp timestamp = new Timestamp(new Date().getTime());
        FirebaseCrashlytics.getInstance().log(timestamp + " onStop: " + this.getClass().getSimpleName());
    }
}

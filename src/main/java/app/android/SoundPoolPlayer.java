/*
 * Plays the game's short sound effects through one SoundPool, loading every SoundEffect once and
 * scaling each playback by the device's music volume. init builds the pool and the AudioManager
 * lazily and is called again by playEffect, so the first effect played triggers the loading.
 */
package app.android;

import android.media.AudioManager;
import android.media.SoundPool;

import app.bridge.SoundFacade;
import app.bridge.SoundFactory;

import cat.minkusoft.jocstauler.android.BaseApp;
import cat.minkusoft.parxis.R;

import java.util.EnumMap;

public class SoundPoolPlayer implements SoundFactory {
    private SoundPool soundPool;
    private EnumMap<SoundFacade.SoundEffect, Integer> soundIds;
    private AudioManager audioManager;

    public void init() {
        if (soundPool == null) {
            // One stream per effect, so every effect can sound at the same time.
            soundPool = new SoundPool(SoundFacade.SoundEffect.values().length, AudioManager.STREAM_MUSIC, 0);
            soundIds = new EnumMap<>(SoundFacade.SoundEffect.class);
            for (SoundFacade.SoundEffect effect : SoundFacade.SoundEffect.values()) {
                int id = soundPool.load(BaseApp.getApp(), getSoundResId(effect), 1);
                soundIds.put(effect, id);
            }
        }
        if (audioManager == null) {
            audioManager = (AudioManager) BaseApp.getApp().getSystemService("audio");
        }
    }

    @Override
    public void stopAll() {
        // Before init there is no pool to pause, so the call does nothing.
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    @Override
    public void playEffect(SoundFacade.SoundEffect effect, float volume) {
        System.out.println("plauy sound at volume "+volume);
        init();
        float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a music stream at 5 of 15 and a volume of 0.9 give 5/15 × 0.9 = 0.3 for both
        // channels.
        float normalized = (currentVolume / maxVolume) * volume;
        // Priority 1, no loop, normal rate.
        soundPool.play(soundIds.get(effect), normalized, normalized, 1, 0, 1f);
    }

    public int getSoundResId(SoundFacade.SoundEffect effect) {
        switch (effect) {
            case MOV_FITXA:
                return R.raw.tick;
            case FI_DAU:
                return R.raw.bloop;
            case SORTIDA_FITXA:
                return R.raw.ploop;
            case NO_POT_MOURE:
                return R.raw.cameraclick;
            case FITXA_MORTA:
                return R.raw.blink;
            case GUANYA:
                return R.raw.applausesmall;
            case PERD:
                return R.raw.ohhh;
            default:
                // Thrown for an effect with no case, carrying its name.
                throw new AssertionError(effect.name());
        }
    }
}

/*
 * Playback backend that SoundFacade forwards effect and stop requests to.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

public interface SoundFactory {

    public void stopAll();

    public void playEffect(@NotNull SoundFacade.SoundEffect so, float pan);
}

/*
 * Setting an effect replaces any earlier cue, so an event carries exactly one sound at the given
 * delay while moving at constant speed.
 */
package app.animation

import anim.MovementInterpolator
import app.bridge.SoundFacade

/** A straight move at constant speed that plays one sound effect on the way. */
class AudioEvent(duration: Long) : MovementInterpolator(duration.toFloat()) {
    fun setEffect(effect: SoundFacade.SoundEffect, delay: Long) {
        sounds.clear()
        addSound(effect, delay)
    }

    override fun position(t: Float) = t
}

/*
 * Each subclass maps elapsed time to a fraction of the path through its position function, while
 * the base class holds the clock, the duration and the sound cues. start() records the moment and
 * fraction reads the clock at each call, so a caller polls it every frame. A Timeline's duration
 * is the sum of its fall and bounces, fixed when it is built.
 */
package anim

import android.os.SystemClock
import app.bridge.SoundFacade
import app.result.UiScale
import kotlin.math.sqrt

/**
 * Timing of one piece movement: the fraction of the way covered since start(), over duration
 * milliseconds, and the sounds to play on the way (effect, time offset, volume).
 */
abstract class MovementInterpolator(val duration: Float) {
    private var startTime = 0L
    val sounds = ArrayList<Triple<SoundFacade.SoundEffect, Long, Float>>()
    /**
     * Returns the same list as sounds, so a change made through either shows in both.
     */
    val soundCues: MutableList<Triple<SoundFacade.SoundEffect, Long, Float>> get() = sounds

    fun start() {
        startTime = SystemClock.uptimeMillis()
    }

    val fraction: Float
        get() {
            // A zero or negative duration jumps to the end and avoids dividing by zero.
            if (duration <= 0f) return 1f
            val t = (SystemClock.uptimeMillis() - startTime) / duration
            // Time is clamped to 0..1, so position never sees a value outside its range.
            return position(t.coerceIn(0f, 1f))
        }

    fun addSound(effect: SoundFacade.SoundEffect, at: Long, volume: Float = 1f) {
        sounds.add(Triple(effect, at, volume))
    }

    /** Position along the path (0 to 1) at time t (0 to 1). */
    protected abstract fun position(t: Float): Float
}

/** Constant speed from start to end. */
class DistanceInterpolator(duration: Int) : MovementInterpolator(duration.toFloat()) {
    override fun position(t: Float) = t
}

/** Speeds up during the first [ease] of the time, runs steady, and slows down during the last [ease]. */
class PathInterpolator(duration: Int, private val ease: Float) : MovementInterpolator(duration.toFloat()) {
    override fun position(t: Float): Float {
        // The peak speed that makes the area under the speed curve one. With ease 0.2 it is 1.25,
        // giving position 0.125 at t 0.2, 0.5 at t 0.5 and 0.875 at t 0.8 from both neighbouring
        // formulas. The three parts fit only while ease is at most one half.
        val vMax = 1f / (1f - ease)
        return when {
            t < ease -> vMax * t * t / (2 * ease)
            t > 1f - ease -> 1f - vMax * (1f - t) * (1f - t) / (2 * ease)
            else -> vMax * (t - ease / 2)
        }
    }
}

/** A fall over [distance] pixels, accelerating; its time grows with the square root of the distance. */
class Speed(private val distance: Float) {
    /**
     * E.g. a fall of 400 pixels takes twice the short duration, and one of 25 pixels half of it.
     */
    fun duration(): Float = UiScale.getDurationShort() * sqrt(distance / 100f)
}

/** A bounce after the fall lasting [duration] ms, rising back to [fraction] of the way at its middle. */
class Phase(private val duration: Float, val fraction: Float) {
    fun duration(): Float = duration
}

/** A fall followed by up to two bounces. */
class Timeline(private val speed: Speed, private val first: Phase?, private val second: Phase?) :
    MovementInterpolator(speed.duration() + (first?.duration() ?: 0f) + (second?.duration() ?: 0f)) {

    fun duration(): Float = duration

    override fun position(t: Float): Float {
        // The time is turned back into milliseconds to find which part it falls in.
        var ms = t * duration
        val fall = speed.duration()
        // Quadratic growth from 0 to 1 across the fall; a zero-length fall is skipped, since ms is
        // never below 0.
        if (ms < fall) return (ms / fall) * (ms / fall)
        ms -= fall
        for (phase in listOfNotNull(first, second)) {
            if (ms < phase.duration()) {
                val u = ms / phase.duration()
                // A parabola in u that is 1 at both ends and fraction at u 0.5; e.g. fraction 0.9
                // moves back to 0.9 of the way and returns.
                return 1f - (1f - phase.fraction) * 4f * u * (1f - u)
            }
            ms -= phase.duration()
        }
        // Reached only at the end of the last phase.
        return 1f
    }
}

/*
 * Callback a tip calls once it is hidden; TipShower uses it to count tips down.
 */
package tips;

/** Told when a tip has finished its hide animation and left the screen. */
public interface TipAnimationListener {
    void onTipFinished(TipEvent tip);
}

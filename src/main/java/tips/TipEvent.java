/*
 * Contract that TipShower.addTip relies on: the id and listener are set first, then attachTo
 * starts the delayed show.
 */
package tips;

/**
 * A tip shown over the board (tutorial.TutorialTipView): it is added to a parent view after a
 * delay, carries the id of its tip type and tells a listener when it has been hidden.
 */
public interface TipEvent {
    void attachTo(Object parent, int delay);

    String getTipId();

    void setTipId(String tipId);

    void setTipViewAnimationListener(TipAnimationListener listener);
}

/*
 * Implements a tab that the user drags sideways. Its position is the view's translationX, clamped
 * between minTranslationX (negative), 0 (rest) and maxTranslationX (positive, treated as
 * expanded). onTouch moves the tab during a drag. On release it picks a target from the drag
 * length, the size of the last step and the current position. animateTranslationTo then slides
 * there with a decelerating animation. Every change passes through the overridden setTranslationX,
 * which reports the position and a fraction from 0 to 2 to an optional PestanyaMotionListener.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import app.binding.PestanyaTauletaBinding;

import texts.LocaleTexts;

import cat.minkusoft.parxis.R;

public class PestanyaTauletaView extends LinearLayout implements View.OnTouchListener {
    /**
     * Public binding to the inflated tab content, so other code can reach its child views.
     */
    public PestanyaTauletaBinding contentBinding;
    private int collapsedWidth;
    private int expandedWidth;
    private float touchStartX = 0.0F;
    private float totalDragDistance = 0.0F;
    /**
     * Upper bound for dragging and the expanded target, taken from the stats width.
     */
    private int maxTranslationX;
    /**
     * Lower bound: minus the total tab width plus the collapsed width.
     */
    private int minTranslationX;
    private PestanyaMotionListener motionListener;
    /**
     * Half the height of the band around the vertical centre where a touch can start a drag.
     */
    private int tapZoneHalfHeight;
    /**
     * Shared by every instance; it has no per-view state.
     */
    private static DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public PestanyaTauletaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void animateTo(final float targetX, final boolean resultatFinal) {
        this.animateTranslationTo(targetX, resultatFinal, null);
    }

    /**
     * Animates from the current translation to the target. An optional Runnable runs when the
     * animation ends.
     */
    private void animateTranslationTo(final float targetX, final boolean resultatFinal, final Runnable onEnd) {
        final float startX = this.getTranslationX();
        final float delta = targetX - startX;
        final Animation anim = new Animation() {
            protected void applyTransformation(final float interpolatedTime, final Transformation t) {
                // At the last frame the exact target is set and a layout is requested, so rounding
                // never leaves the tab slightly off.
                if(interpolatedTime == 1.0F) {
                    PestanyaTauletaView.this.setTranslationX(targetX);
                    PestanyaTauletaView.this.requestLayout();
                } else {
                    // Example: from 0 towards 300, an interpolated time of 0.5 gives 150.
                    final float newTranslationX = startX + interpolatedTime * delta;
                    PestanyaTauletaView.this.setTranslationX(newTranslationX);
                }

            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration grows with distance. Example: a 200 px move at scale factor 1 takes 120 ms, or
        // 84 ms when resultatFinal shortens it by 0.7.
        final int duration = (int)(Math.abs(delta) * 0.6 * LocaleTexts.getScaleFactor());
        anim.setDuration(resultatFinal ? (int)(duration * 0.7) : duration);
        anim.setInterpolator(interpolator);
        // animateTo passes null, so only direct callers of this method get an end callback.
        if(onEnd != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(final Animation animation) {
                    onEnd.run();
                }

                public void onAnimationRepeat(final Animation animation) {
                }

                public void onAnimationStart(final Animation animation) {
                }
            });
        }

        this.startAnimation(anim);
    }

    private void init(final Context context) {
        this.setOrientation(VERTICAL);
        this.setBackgroundResource(R.drawable.pestanya);
        this.setPadding(0, 0, 0, 0);
        // Inflates the content into this layout. The touch listener is set here, so all touches
        // reach onTouch.
        this.contentBinding = PestanyaTauletaBinding.inflate((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        this.setOnTouchListener(this);
        this.collapsedWidth = context.getResources().getDimensionPixelSize(R.dimen.pestanyaCollapsedWidth);
        // Example: a collapsed width of 40 px gives an expanded width of 80 px and a tap
        // half-height of 72 px.
        this.expandedWidth = this.collapsedWidth*2;
        this.tapZoneHalfHeight = (int)(this.collapsedWidth * 1.8);
        this.minTranslationX = -(context.getResources().getDimensionPixelSize(R.dimen.pestanyaTotalWidth) - this.collapsedWidth);
        this.maxTranslationX = context.getResources().getDimensionPixelSize(R.dimen.pestanyaStatsWidth);
    }

    public boolean isExpanded() {
        // Zero and negative positions both count as not expanded.
        return this.getTranslationX() > 0.0F;
    }

    public void collapse() {
        this.collapseAnimated(true);
    }

    public void collapseAnimated(boolean animated) {
        if(animated) {
            // Animated collapse returns to 0 at normal speed. The direct path sets 0 without
            // animating.
            this.animateTo(0.0F, false);
        } else {
            this.setTranslationX(0.0F);
        }

    }

    public void expand() {
        // Expands with the shortened duration used for final moves.
        this.animateTo((float)this.maxTranslationX, true);
    }

    /**
     * Kept between events: the last move's offset is reused on release as the step size.
     */
    private float dragDelta;
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // touchStartX stays fixed for the whole gesture, so each move is measured from the
            // original down point.
            touchStartX = event.getX();
            totalDragDistance = 0.0F;
            // Touches outside the grab area of the tab are not handled
            if(touchStartX < this.getWidth() - (this.expandedWidth * 2)
                    || touchStartX > this.getWidth() - this.collapsedWidth
                    && event.getY() < this.getHeight() / 2 - this.tapZoneHalfHeight
                    || event.getY() > this.getHeight() / 2 + this.tapZoneHalfHeight) {
                // Returning false on down means the rest of this gesture is not delivered here.
                return false;
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            dragDelta = event.getX() - touchStartX;
            // Example: at 50 with a delta of 400 and a maximum of 300, the result clamps to 300.
            float newTranslationX = Math.min(Math.max(getTranslationX() + dragDelta, this.minTranslationX), this.maxTranslationX);
            this.setTranslationX(newTranslationX);
            // Adds each move's absolute offset, so back-and-forth motion also counts as distance.
            totalDragDistance += Math.abs(dragDelta);
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            float velocityX = dragDelta * LocaleTexts.getScaleFactor();
            // A short drag, below the expanded width: a position past half the maximum goes to 0,
            // one between 0 and half the minimum goes to the minimum, and anything else goes to 0.
            if(this.totalDragDistance < expandedWidth) {
                if(getTranslationX() > this.maxTranslationX / 2) {
                    this.animateTo(0.0F, false);
                } else if(getTranslationX() > this.minTranslationX / 2) {
                    this.animateTo((float)this.minTranslationX, false);
                } else {
                    this.animateTo(0.0F, false);
                }
            } else if(Math.abs(velocityX) > 20.0F) {
                if(velocityX > 0.0F) {
                    if(getTranslationX() > 0.0F) {
                        this.animateTo((float)this.maxTranslationX, true);
                    } else {
                        this.animateTo(0.0F, true);
                    }
                } else if(velocityX < 0.0F) {
                    if (getTranslationX() > 0.0F) {
                        this.animateTo(0.0F, true);
                    } else {
                        this.animateTo((float)this.minTranslationX, true);
                    }
                }
            } else if(getTranslationX() > this.maxTranslationX / 2) {
                this.animateTo((float)this.maxTranslationX, false);
            } else if(getTranslationX() > this.minTranslationX / 2) {
                this.animateTo(0.0F, false);
            } else {
                this.animateTo((float)this.minTranslationX, false);
            }
        }

        return true;
    }

    public void setTranslationX(float translationX) {
        // Skips unchanged values, so the listener hears only real moves, each animation frame
        // included.
        if(translationX != this.getTranslationX()) {
            super.setTranslationX(translationX);
            if(this.motionListener != null) {
                // Example: with a maximum of 300, a position of 150 gives 1.5. With a minimum of
                // -400, -200 gives 0.5, and 0 gives 1.
                float fraction = translationX > 0.0F ? 1.0F + translationX / (float)this.maxTranslationX : 1.0F - translationX / (float)this.minTranslationX;
                this.motionListener.onMotion(translationX, fraction);
            }
        }

    }

    public PestanyaMotionListener getMotionListener() {
        return this.motionListener;
    }

    public int getPestanyaMinWidth() {
        return this.collapsedWidth;
    }

    public void setMotionListener(final PestanyaMotionListener motionListener) {
        this.motionListener = motionListener;
    }

    public interface PestanyaMotionListener {
        void onMotion(float translationX, float fraction);
    }
}

/*
 * Shows the game's latest message with the piece icon for its turn, and can show a countdown
 * drawable for timed moves. setTaulerView must run first: it registers this view with the
 * controller as message and phase listener, and it provides the piece image table used for icons.
 * missatgeAfegit receives each message and either shows it at once or delays it. showNextMessage
 * cross-fades between two text views and two icons. onAnimationEnd then hides the pair that faded
 * out. The delayed shows and the progress updates run on a Handler tied to the thread that created
 * the view.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.result.UiScale;

import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.IfaseActualCanviatListener;
import cat.minkusoft.jocstauler.model.controlador.ImissatgeListener;
import cat.minkusoft.jocstauler.model.missatges.Missatge;
import cat.minkusoft.parxis.R;

public class MissatgesView extends FrameLayout implements ImissatgeListener, IfaseActualCanviatListener, Animation.AnimationListener {
    /**
     * Length of the countdown. updateProgress maps this span to a progress value from 1 down to 0.
     */
    private static final Long TIMER_DURATION_MS = 25000L;
    private StatusDrawable statusDrawable;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView visibleIcon;
    private TextView textView1;
    private TextView textView2;
    private TextView visibleText;
    /**
     * Loaded during field initialisation, after the super constructor has set the context. Only
     * the fade-in animation gets a listener, in initViews.
     */
    private Animation fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.apareixer);
    private Animation fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.desapareixer);
    private Missatge currentMissatge;
    private Missatge previousMissatge = null;
    /**
     * Time of the last animated show; missatgeAfegit compares against it to decide whether to
     * delay.
     */
    private long lastShowTime;
    private Handler handler = new Handler();
    /**
     * Guards against queuing more than one delayed show at a time.
     */
    private boolean hidePending = false;
    /**
     * Shows whatever message is current when it runs, so messages that arrive while it waits are
     * merged into the latest one.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            MissatgesView.this.hidePending = false;
            MissatgesView.this.showNextMessage();
        }
    };
    private long timerStartMillis;
    private boolean movementsWithTimer;
    /**
     * Re-posted by updateProgress itself, which keeps the countdown redrawing.
     */
    private Runnable updateTimerRunnable = new Runnable() {
        public void run() {
            MissatgesView.this.updateProgress();
        }
    };
    private TaulerView taulerView;

    public MissatgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private void showNextMessage() {
        // Recorded before the swap so that later messages measure their delay from this show.
        this.lastShowTime = System.currentTimeMillis();
        // Fades out the old text before the visible reference switches to the other view.
        this.visibleText.startAnimation(this.fadeOutAnimation);
        if(this.visibleText == this.textView1) {
            this.visibleText = this.textView2;
        } else {
            this.visibleText = this.textView1;
        }

        this.visibleText.setText(this.currentMissatge.getMissatge());
        this.visibleText.setVisibility(VISIBLE);
        this.visibleText.startAnimation(this.fadeInAnimation);
        // The icon fades only when the turn changes. For the same turn the new icon replaces the
        // old one without animation.
        boolean changeTorn = this.previousMissatge == null || this.currentMissatge.getTorn() != this.previousMissatge.getTorn();
        if(changeTorn) {
            this.visibleIcon.startAnimation(this.fadeOutAnimation);
        }

        if(this.visibleIcon == this.statusIcon1) {
            this.visibleIcon = this.statusIcon2;
        } else {
            this.visibleIcon = this.statusIcon1;
        }

        // Indexes the tauler view's image table by turn number, so taulerView must be set and the
        // turn must lie within the array.
        this.visibleIcon.setImageResource(this.taulerView.pieceOffsets[this.currentMissatge.getTorn()]);

        this.visibleIcon.setVisibility(VISIBLE);
        if(changeTorn) {
            this.visibleIcon.startAnimation(this.fadeInAnimation);
        }

    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, the layout is not inflated and the lookups below find no
        // views.
        if(inflater != null) {
            inflater.inflate(R.layout.missatges_view_layout, this);
        }

        this.fadeInAnimation.setAnimationListener(this);
        this.textView1 = this.findViewById(R.id.textMissatge1);
        this.textView2 = this.findViewById(R.id.textMissatge2);
        // The first text view and the first icon start as the visible pair.
        this.visibleText = this.textView1;
        this.statusIcon1 = this.findViewById(R.id.statusIcon1);
        this.statusIcon2 = this.findViewById(R.id.statusIcon2);
        this.visibleIcon = this.statusIcon1;
    }

    private void updateProgress() {
        long elapsedTime = System.currentTimeMillis() - this.timerStartMillis;
        // Example: 12,500 ms after the start time, progress is 1 - 12500/25000 = 0.5.
        float progress = 1 - (float)elapsedTime / (float) TIMER_DURATION_MS;
        this.statusDrawable.setProgress(progress);
        if(progress > 0) {
            // Redraws about every 30 ms and stops once progress reaches 0 or less.
            this.handler.postDelayed(this.updateTimerRunnable, 30);
        }

    }

    private void startTimer() {
        // The drawable is created and attached only once, on the first timer start. Later starts
        // only reset the time.
        if(this.statusDrawable == null) {
            ImageView imageView = this.findViewById(R.id.status);
            this.statusDrawable = new StatusDrawable(this.getResources(), R.drawable.status);
            // Alpha 90 out of 255 makes the countdown partly transparent.
            this.statusDrawable.setAlpha(90);
            imageView.setImageDrawable(this.statusDrawable);
        }

        // Placing the start one second ahead keeps progress above 1 for that second. Example: at
        // once, elapsed is -1000 and progress is 1.04, and it reaches 0 after 26 s.
        this.timerStartMillis = System.currentTimeMillis()+1000;
        this.updateProgress();
    }

    public void faseCanviada(Controlador.Fases previousFase, Controlador.Fases fase) {
        // The countdown restarts each time the phase becomes esperantMoure, but only in timed
        // mode.
        if(movementsWithTimer && fase == Controlador.Fases.esperantMoure) {
            this.startTimer();
        }

    }

    public void missatgeAfegit(Missatge missatge) {
        // Messages that are null or have no text are ignored and leave the current one in place.
        if(missatge != null && missatge.getMissatge() != null) {
            this.previousMissatge = this.currentMissatge;
            this.currentMissatge = missatge;
            // The first message is set directly, with no animation and no timing.
            if(this.previousMissatge == null) {
                this.visibleText.setText(missatge.getMissatge());
                this.visibleIcon.setImageResource(this.taulerView.pieceOffsets[missatge.getTorn()]);
            } else {
                // While a delayed show is pending, new messages only replace currentMissatge, and
                // the pending run shows the newest one.
                if(!this.hidePending) {
                    long elapsedTime = System.currentTimeMillis() - this.lastShowTime;
                    // Messages of the same turn arriving too quickly are delayed until the previous one was shown long enough
                    if(elapsedTime <= UiScale.INSTANCE.getDurationSqrtLong() && previousMissatge.getTorn() == missatge.getTorn()) {
                        this.hidePending = true;
                        // The delay is what remains of the minimum show time. Example: with a
                        // minimum of 600 ms and 200 ms gone, the show runs 400 ms later.
                        this.handler.postDelayed(this.hideRunnable, UiScale.INSTANCE.getDurationSqrtLong() - (System.currentTimeMillis() - this.lastShowTime));
                    } else {
                        this.showNextMessage();
                    }
                }

            }
        }
    }

    /**
     * Only the fade-in has this listener. At its end, the text view and icon not currently visible
     * are hidden.
     */
    public void onAnimationEnd(Animation animation) {
        if(this.visibleText == this.textView1) {
            this.textView2.setVisibility(INVISIBLE);
            this.statusIcon2.setVisibility(INVISIBLE);
        } else {
            this.textView1.setVisibility(INVISIBLE);
            this.statusIcon1.setVisibility(INVISIBLE);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes straight from the specs, whatever their mode, so the view fills the
        // space its parent allows.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    public void setTaulerView(TaulerView taulerView) {
        // Assigned before the controller replays its message, because showing that message needs
        // the image table.
        this.taulerView = taulerView;
        Controlador controlador = taulerView.getTaulerWraper().getTauler().getControlador();
        controlador.setMissatgeListener(this);
        controlador.setFaseActualCanviatListener(this);
        if(controlador.getMissatge() != null) {
            this.missatgeAfegit(controlador.getMissatge());
        }

        // Read after the listeners are registered, so faseCanviada relies on this flag only for
        // phase changes that come later.
        this.movementsWithTimer = controlador.movementsWithTimer();
    }

    public Missatge getMissatge() {
        return this.currentMissatge;
    }
}

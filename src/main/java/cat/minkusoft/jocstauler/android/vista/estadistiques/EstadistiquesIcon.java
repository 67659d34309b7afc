/*
 * Draws one vertical bar per player on the controller's board, each as tall as that player's
 * progress percentage, and repaints after every piece move it is told about. setControlador
 * registers the view as a move listener and sizes the bars from the screen density and the player
 * count. onMeasure reports that width plus padding, and onDraw places the bars from the right edge
 * leftwards. Nothing is drawn until a controller is set.
 */
package cat.minkusoft.jocstauler.android.vista.estadistiques;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.controlador.Controlador;
import cat.minkusoft.jocstauler.model.controlador.IfitxaMogudaListener;

import app.result.UiScale;

import app.bridge.LogFacade;

import texts.LocaleTexts;

public class EstadistiquesIcon extends View implements IfitxaMogudaListener{
	/**
	 * Static, so every instance's onMeasure reports the width from the most recent setControlador
	 * call.
	 */
	private static float totalWidth=40;
	private static final int minBarWidth = (int) (UiScale.INSTANCE.getDensity() * 10);
	private static final int maxBarWidth = (int) (UiScale.INSTANCE.getDensity() * 23);
	private static final float defaultSpacing = UiScale.INSTANCE.getDensity() * 1.5f;

	private static final float baseScale = UiScale.INSTANCE.getDensity() * 100;
	private float barWidth=8;
	/**
	 * Once setControlador has run, this holds the step between bar centres, not the gap between
	 * bars.
	 */
	private float spacing=-1;
	private Paint paint = new Paint();
    private Controlador controlador;
	
	public EstadistiquesIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void beforeFitxaMoguda(Controlador ctrl, Moviment moviment, int indexBefore) {}
	public void fitxaMoguda(Controlador ctrl, Moviment moviment) {
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (controlador == null) return;
			// The stroke is centred on the line, so starting half a bar inside the right padding
			// keeps the rightmost bar in view.
			float x = getWidth() - getPaddingRight() - barWidth/2;
			this.paint.setStrokeWidth(barWidth);
			this.paint.setShadowLayer(0.1f, -1, 0, Color.BLACK);
			final float altura = getHeight()-getPaddingBottom()-getPaddingTop();
			this.paint.setAntiAlias(true);
			Jugador[] jugadors = controlador.getTauler().getJugadorsCollection().toArray(new Jugador[controlador.getTauler().getJugadorsCollection().size()]);
			// Players are walked in reverse, so the last one sits at the right edge.
			for (int i = jugadors.length-1; i >=0; i--){
				Jugador color = jugadors[i]; 
				paint.setColor(color.getColor());
				float bBottom = getHeight()-getPaddingBottom();
				// Scales the 0–100 percentage to the padded height and keeps at least 1 pixel, so
				// a player with no progress still shows a stub.
				canvas.drawLine(x, bBottom, x, bBottom-Math.max(1, (controlador.percentatgeFet(color)*altura/100)),this.paint);
				x -= spacing;
			}
		}catch (Exception e) {
			LogFacade.INSTANCE.logError(e);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int)(totalWidth+getPaddingRight()+getPaddingLeft()), h);
	}
	
	public void setControlador(Controlador controlador) {
		this.controlador = controlador;
		if (this.controlador != null) {
			this.controlador.addFitxaMogudaListener(this);
	        float factor = LocaleTexts.isLargeScreen(getContext())?2:1;
	        int n = getControlador().getTauler().getJugadorsCollection().size();
	        // One bar per player, its width clamped between the minimum and maximum bar width
	        totalWidth = factor * baseScale;
	        spacing = defaultSpacing;
	        // Example with density 2, a normal screen and 4 players: totalWidth 200, spacing 3,
	        // raw width (200-9)/4 = 47.75, which clears the 20 minimum but is capped to 46;
	        // totalWidth becomes 4*46+3*3 = 193 and the step 49.
	        barWidth = Math.max((totalWidth - (n - 1) * spacing) / n, minBarWidth * factor);
	        barWidth = Math.min(barWidth, maxBarWidth * factor);
	        totalWidth = n * barWidth + (n - 1) * spacing;
	        spacing += barWidth;
		}
		requestLayout();
		invalidate();
	}
	public Controlador getControlador() {
		return controlador;
	}


}

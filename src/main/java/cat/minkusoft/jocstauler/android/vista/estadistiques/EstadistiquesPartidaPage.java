/*
 * Shows three charts for one stored game: a line chart of each player's getRemainingChart values
 * per turn index, a bar chart of dice-face frequencies, and a bar chart of four per-player totals.
 * setIdBdd loads the game statistics, wraps them in ChartData and rebuilds the charts. Each
 * builder pairs per-player x and y arrays, pads the axis ranges and feeds both arrays through
 * createDataset into an achartengine view. Touching a chart toggles an expanded mode, in which the
 * other panes collapse and each series prints its values. The XML constructor leaves the page
 * empty until setIdBdd is called.
 */
package cat.minkusoft.jocstauler.android.vista.estadistiques;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cat.minkusoft.parxis.R;

import org.achartengine.chart.LineChart;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import game.stats.ChartData;
import game.stats.GameStats;

import storage.GameDatabase;

import texts.LocaleTexts;

import java.util.ArrayList;
import java.util.List;

public class EstadistiquesPartidaPage extends FrameLayout implements View.OnTouchListener {
    private ChartData partida;
    
    private GraphicalView dausView;
    private GraphicalView graficView;
    private GraphicalView altresView;

    private XYMultipleSeriesRenderer dausRenderer;
    private XYMultipleSeriesRenderer graficRenderer;
    private XYMultipleSeriesRenderer altresRenderer;

    private boolean dausVisible = false;
    private boolean graficVisible = false;
    private boolean altresVisible = false;
    /**
     * Pane heights are captured on the first touch so showOnly can restore them later; zero means
     * they have not been captured yet.
     */
    private int graficPaneHeight;
    private int dausPaneHeight;
    private int altresPaneHeight;
    private ViewGroup graficPane;
    private ViewGroup dausPane;
    private ViewGroup altresPane;

    private FrameLayout graficLayout;
    private FrameLayout altresLayout;
    private FrameLayout dausLayout;

	public EstadistiquesPartidaPage(Context context, AttributeSet attrs) {
		super(context,attrs);
		inflateLayout();
	}
	
	/**
	 * Has to run before any chart is built, because setIdBdd adds the charts into the inner frames
	 * found here, while showOnly resizes the outer panes.
	 */
	protected final void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (inflater!=null) {
			inflater.inflate(R.layout.estadistiques_partida_layout, this); 
		}
		graficLayout = (FrameLayout)findViewById(R.id.layoutGrafic);
		dausLayout = (FrameLayout)findViewById(R.id.layoutDaus);
		altresLayout = (FrameLayout)findViewById(R.id.layoutAltres);
		dausPane = (ViewGroup)findViewById(R.id.layoutPareDaus);
		altresPane = (ViewGroup)findViewById(R.id.layoutPareAltres);
		graficPane = (ViewGroup)findViewById(R.id.layoutPareGrafic);
	}
	// Collapses every pane except the given one, or restores their saved heights
	private void showOnly(boolean ocultar, ViewGroup pagina) {
		ViewGroup[] layouts = new ViewGroup[] {graficPane, altresPane, dausPane};
		if (ocultar) {
			for (ViewGroup l: layouts) {
				if (l != pagina) LocaleTexts.collapse(l);
			}
		} else {
			// These heights must stay in the same order as the layouts array, because the loop
			// pairs them by position; the given pane itself is never resized.
			int[] alturas = new int[] {graficPaneHeight, altresPaneHeight, dausPaneHeight};
			int i=0;
			for (ViewGroup l: layouts) {
				if (l != pagina) LocaleTexts.expand(l, alturas[i]);
				i++;
			}
		}
	}
	
	/**
	 * Builds the page and loads the game stored under idBdd straight away.
	 */
	public EstadistiquesPartidaPage(Context context, long idBdd) {
		super(context);
		inflateLayout();
		setIdBdd(idBdd);
	}
    private GraphicalView buildAltresChart() {
        String[] titles = partida.getPlayerNames();
        List<double[]>values = new ArrayList<double[]>();
        // Every player gets x positions 1 to 4, one for each statistic below.
        for (int i = 0; i < titles.length; i++) {
        	values.add(new double[]{1, 2, 3,4});
        }
        List<double[]>dades = new ArrayList<double[]>();
        // One row per turn id, in the order sum, captures, turns, doubles; fillDataset pairs rows
        // with titles by index, so there must be at least as many turn ids as player names.
        for (int g: partida.getPlayerTurnIds()) {
        	dades.add(new double[]{partida.getSum(g), partida.getCaptures(g),partida.getTurns(g),partida.getDoubles(g)});
        }
        double max = 0;
        for (double[] dad: dades) {
           	for (double v: dad) {
           		max = Math.max(v, max);
           	}
        }
        // debtarra is the last x value, 4 here, so x runs from 0.48 to 4.52, y runs from 5% below
        // zero to 10% above the largest value, and bars are spaced 0.32 apart.
        final double debtarra = (values.get(0))[(values.get(0)).length - 1];
        altresRenderer = createRenderer(partida.getPlayerColors());
        final double exc = debtarra * 0.13f;
        final float marge = (float) (0.05f * max);
        setRendererRange(altresRenderer, "", "", "",1 - exc, debtarra + exc, -marge, max + marge * 2, 0, 0);
        altresRenderer.setBarSpacing(debtarra * 0.08);
        GraphicalView view = new GraphicalView(getContext(), new BarChart(createDataset(titles, values, dades), altresRenderer, BarChart.Type.DEFAULT));
        return view;
    }
    private GraphicalView buildDausChart() {
        String[] titles = partida.getPlayerNames();
        List<double[]> values = new ArrayList<double[]>();
        for (int i = 0; i < titles.length; i++) {
        	// Every player shares the dice-face list as x values, and getDiceFrequencyChart
        	// supplies the matching heights. values.get(0)[length-1] below needs at least one
        	// player and at least one face.
        	values.add(partida.getDiceFaces());
        }
        List<double[]> dades = partida.getDiceFrequencyChart();
        double max = 0;
        for (double[] dad: dades) {
           	for (double v: dad) {
           		max = Math.max(v, max);
           	}
        }
        final double debtarra = (values.get(0))[(values.get(0)).length - 1];
        dausRenderer = createRenderer(partida.getPlayerColors());
        // Example: if the last face is 6, x runs from 0.4 to 6.6 and the bar spacing is 0.48.
        final double exc = debtarra * 0.1f;
        final float marge = (float) (0.05f * max);
        setRendererRange(dausRenderer, "", "", "",1 - exc, debtarra + exc, -marge, max + marge * 2, 0, 0);
        dausRenderer.setBarSpacing(debtarra * 0.08);
        GraphicalView view = new GraphicalView(getContext(), new BarChart(createDataset(titles, values, dades), dausRenderer, BarChart.Type.DEFAULT));
        return view;
    }

    private GraphicalView buildGraficChart() {
        String[] titles = partida.getPlayerNames();
        List<double[]>values = partida.getRemainingChart();
        // Starting at 100 and 0 means the computed min never exceeds 100 and the max never drops
        // below 0.
        double min = 100;
        double max = 0;
        for (double[] xy: values) {
        	for (double y: xy) {
        		max = Math.max(y, max);
        		min = Math.min(y, min);
        	}
        }
        List<double[]>dades = new ArrayList<double[]>();
        PointStyle[] pointTypes;
		// Points are marked with circles only when there is no series or the first one has fewer
		// than 15 values; otherwise null leaves setDefaultRenderer without point styles.
		if (values.isEmpty() || values.get(0).length < 15) pointTypes = new PointStyle[titles.length]; else pointTypes = null;
        for (int i = 0; i < titles.length; i++) {
        	dades.add(partida.getTurnIndices());
        	if (pointTypes != null) {
        		pointTypes[i] = PointStyle.CIRCLE;	
        	}
        	
        }
        // Half of 16% of the spread is added on each side, so values from 20 to 80 give a y range
        // of 15.2 to 84.8.
        final double di = (max-min)* 0.16f/2;
        graficRenderer = createLineRenderer(partida.getPlayerColors(), pointTypes);
        // With 11 turn indices, exc is 0.6 and x runs from -0.6 to 10.6; dades.get(0) needs at
        // least one player.
        final double exc = 0.06f * ((dades.get(0)).length - 1);
		setRendererRange(graficRenderer, "", "", "",-exc, exc + ((dades.get(0)).length - 1), min -di, max + di, 0, 0);
        GraphicalView view = new GraphicalView(getContext(), new LineChart(createDataset(titles, dades, values), graficRenderer));
        return view;
    }
	
    /**
     * Adds one series per title, pairing the x and y arrays at the same index; the y array sets
     * the point count, so each x array must be at least as long.
     */
    public void fillDataset(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
        List<double[]> yValues, int scale) {
      int length = titles.length;
      for (int i = 0; i < length; i++) {
        XYSeries series = new XYSeries(titles[i], scale);
        double[] xV = xValues.get(i);
        double[] yV = yValues.get(i);
        int seriesLength = yV.length;
        for (int k = 0; k < seriesLength; k++) {
          series.add(xV[k], yV[k]);
        }
        dataset.addSeries(series);
      }
    }
    

    /**
     * Strips the chart down to its plotted data: no labels, legend, axes, grid, zoom or pan, with
     * a transparent background and zero margins.
     */
    private void resetRenderer(XYMultipleSeriesRenderer renderer) {
    	renderer.setXLabels(0);
        renderer.setYLabels(0);
        boolean x = false;
        renderer.setShowLegend(x);
        renderer.setZoomEnabled(x, x);
        renderer.setPanEnabled(x, x);
        renderer.setBackgroundColor(0);
        renderer.setShowAxes(x);
        renderer.setShowGrid(x);
        renderer.setShowLabels(x);
        renderer.setMargins(new int[] {0, 0, 0, 0});
    }

    protected XYMultipleSeriesRenderer createLineRenderer(int[] colors, PointStyle[] pointStyles) {
    	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // setDefaultRenderer runs first, so resetRenderer overwrites its margins with zeros, while
        // its text and point sizes remain.
        setDefaultRenderer(renderer, colors, pointStyles);
        resetRenderer(renderer);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < colors.length; i++) {
        	// A renderer exists at index i because setDefaultRenderer added one per colour just
        	// above.
        	XYSeriesRenderer r = (XYSeriesRenderer)renderer.getSeriesRendererAt(i);
        	r.setLineWidth(density * 2.2f);
        	r.setChartValuesSpacing(density * 5f);
        	r.setChartValuesTextAlign(Paint.Align.RIGHT);
        	r.setChartValuesTextSize(density * 8f);
        }
        return renderer;
    }

    protected XYMultipleSeriesRenderer createRenderer(int[] colors) {
    	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        resetRenderer(renderer);
        float density = getResources().getDisplayMetrics().density;
        for (int color : colors) {
          XYSeriesRenderer r = new XYSeriesRenderer();
          r.setColor(color);
          renderer.addSeriesRenderer(r);
          // These value-text settings only show once setDisplayLabels turns chart values on.
          r.setChartValuesSpacing(density * 5f);
          r.setChartValuesTextAlign(Paint.Align.RIGHT);
          r.setChartValuesTextSize(density * 8f);
        }
        return renderer;
  	}
    
    protected void setDefaultRenderer(XYMultipleSeriesRenderer renderer, int[] colors,  PointStyle[] styles) {
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5);
        renderer.setMargins(new int[] { 20, 30, 15, 20 });
    	int length = colors.length;
	    for (int i = 0; i < length; i++) {
	      XYSeriesRenderer r = new XYSeriesRenderer();
	      r.setColor(colors[i]);
	      if (styles != null) {
	        r.setPointStyle(styles[i]);
	      }
	      r.setFillPoints(true);
	      renderer.addSeriesRenderer(r);
	    }
    }

    protected XYMultipleSeriesDataset createDataset(String[] titles, List<double[]> xValues,
        List<double[]> yValues) {
      XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
      fillDataset(dataset, titles, xValues, yValues, 0);
      return dataset;
    }


    protected void setRendererRange(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, final double xMin, final double xMax, double yMin, double yMax, int lX, int lY) {
    	renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        // Callers pass 0, a fully transparent colour, which keeps axes and labels invisible.
        renderer.setAxesColor(lX);
        renderer.setLabelsColor(lY);
    }
    
	public boolean onTouch(View view, MotionEvent event) {
		// Heights are read on the first touch, after layout has sized the panes; if the line-chart
		// pane measures zero, they are read again on later touches.
		if (graficPaneHeight == 0) {
			graficPaneHeight = graficPane.getHeight();
			dausPaneHeight = dausPane.getHeight();
			altresPaneHeight = altresPane.getHeight();
		}
		// A null event counts as a release, so setIdBdd can call this directly to expand the line
		// chart.
		if (event == null || event.getAction() == MotionEvent.ACTION_UP) {
			if (view == graficView) {
	            graficVisible = !graficVisible;
				showOnly(graficVisible, graficPane);
	            setDisplayLabels(graficRenderer, graficVisible);
            	graficView.repaint();
		    } else if (partida.getDiceFaces().length == 0) {
	            return true;
	
			} else if ( view == dausView) {
				dausVisible = !dausVisible;
				showOnly(dausVisible, dausPane);
	            setDisplayLabels(dausRenderer, dausVisible);
	            dausView.repaint();
			} else if (view == altresView) {
	            altresVisible = !altresVisible;
				showOnly(altresVisible, altresPane);
	            setDisplayLabels(altresRenderer, altresVisible);
            	graficView.repaint();
			}
		}
        // The event is always consumed, including presses and moves that toggle nothing.
        return true;
	}
	/**
	 * Shows or hides the printed values on each XY series of the given chart.
	 */
	private void setDisplayLabels(XYMultipleSeriesRenderer renderer, boolean visible) {
        for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
          SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
          if (r instanceof XYSeriesRenderer) {
            XYSeriesRenderer xyR = (XYSeriesRenderer) r;
            xyR.setDisplayChartValues(visible);
          }
        }
	}
    public void setIdBdd(long listId) {
    	GameDatabase db = GameDatabase.getInstance();
    	GameStats statistiques = db.loadEstadistiquesPartida(listId);
    	// The database is closed right after loading, and nothing after this point on the page
    	// reads from it.
    	db.close();
    	partida = new ChartData(statistiques);
		// Clearing the frames first makes a repeat call replace the charts instead of stacking
		// them; if the game has no turns, the frames stay empty.
		graficLayout.removeAllViews() ;
		dausLayout.removeAllViews() ;
		altresLayout.removeAllViews() ;
		if (partida.hasTurns()) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			graficView = buildGraficChart();
			graficLayout.addView(graficView, params);
			// Without dice faces, only the line chart is built, and it is expanded at once through
			// onTouch with a null event; since no touch listener is attached, it stays expanded.
			if (partida.getDiceFaces().length == 0) {
	            onTouch(graficView, null);
			} else {
				dausView = buildDausChart();
				altresView = buildAltresChart();
				dausLayout.addView(dausView, params);
				altresLayout.addView(altresView, params);
				// Touch listeners are attached only here, when all three charts exist.
				graficView.setOnTouchListener(this);
				dausView.setOnTouchListener(this);
				altresView.setOnTouchListener(this);
			}
		}

    }


}

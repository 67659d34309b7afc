package cat.minkusoft.jocstauler.android.vista.estadistiques;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;

import app.boards.GameRegistry;
import app.bridge.TextFacade;
import cat.minkusoft.parxis.R;
import game.stats.TableStatsRegistry;
import storage.GameDatabase;

/**
 * The two pages of the statistics screen: page 0 the totals of every game played on this device,
 * page 1 the charts of one game (idBdd, or the current local game when it is negative).
 */
public class StatisticsPagerAdapter extends PagerAdapter {
    private final Context context;
    private final long idBdd;

    public StatisticsPagerAdapter(Context context, long idBdd) {
        this.context = context;
        this.idBdd = idBdd;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position == 0 ? buildGlobalsPage() : new EstadistiquesPartidaPage(context, idBdd);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * One paragraph per game that has been started: games started and finished, time played, and
     * for each kind of player the games it played and won.
     */
    private View buildGlobalsPage() {
        GameDatabase db = GameDatabase.getInstance();
        TableStatsRegistry stats = db.loadEstadistiquesGlobals();
        db.close();
        String[] playerTypes = context.getResources().getStringArray(R.array.player_type_array);
        StringBuilder text = new StringBuilder();
        for (String idJoc : context.getResources().getStringArray(R.array.games)) {
            // The registry's names follow the database columns: rolls = games started, doubles =
            // games finished, captures = seconds played, capture faces = games played by each
            // player type, dice faces = games won by it.
            int started = stats.getRollsByGame(idJoc);
            if (started == 0) {
                continue;
            }
            int minutes = stats.getCapturesByGame(idJoc) / 60;
            text.append(TextFacade.INSTANCE.getGameName(GameRegistry.INSTANCE.findGameByXml(idJoc).getGameName())).append('\n');
            text.append(context.getString(R.string.stats_global_games, started, stats.getDoublesByGame(idJoc))).append('\n');
            text.append(context.getString(R.string.stats_global_time, minutes / 60, context.getString(R.string.stats_hours),
                    minutes % 60, context.getString(R.string.stats_minutes))).append('\n');
            Map<Integer, Integer> won = stats.getDiceFacesByGame(idJoc);
            for (Map.Entry<Integer, Integer> played : stats.getCaptureFacesByGame(idJoc).entrySet()) {
                if (played.getKey() >= 0 && played.getKey() < playerTypes.length && played.getValue() > 0) {
                    text.append(context.getString(R.string.stats_global_won, playerTypes[played.getKey()],
                            won.getOrDefault(played.getKey(), 0), played.getValue())).append('\n');
                }
            }
            text.append('\n');
        }
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text.length() > 0 ? text : context.getString(R.string.stats_global_none));
        ScrollView page = new ScrollView(context);
        page.addView(textView);
        return page;
    }
}

/*
 * Backs a RecyclerView with one flat list of rows built from ListActiveMatches: a start button or
 * current-games title, then invitations, then matches where it is the user's turn, then an
 * optional waiting title with waiting matches, then a finished title and the finished matches.
 * Each row is an ItemWrapper that pairs a view-type code with an optional match. updateMatches
 * rebuilds that list and lets DiffUtil dispatch the changes. Rows count as the same when their
 * match ids agree, and as changed when lastUpdate or the rematch flag differs. Match rows read
 * their game definition from the shared defCache; when it is missing they tell the listener and
 * show a placeholder until updateDefinition stores it and rebinds the row. Clicks go to
 * MatchActionListener with the holder's current match and, where needed, the cached definition.
 */
package cat.minkusoft.jocstauler.android.newonline.list;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.OnlineCurrentBinding;
import app.binding.OnlineCurrentTitleBinding;
import app.binding.OnlineEmptyBinding;
import app.binding.OnlineFinishedBinding;
import app.binding.OnlineFinishedTitleBinding;
import app.binding.OnlineInvitationBinding;
import app.boards.BoardBase;
import app.bridge.LectorFacade;
import texts.MatchTexts;
import app.thumbnail.ThumbnailLoader;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.jocstauler.android.vista.TimerView;
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.online.model.PlayerDefinition;
import cat.minkusoft.jocstauler.online.newonline.AllowRematchResult;
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch;
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatchKt;
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch;
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm;
import cat.minkusoft.jocstauler.online.newonline.viewmodels.ListActiveMatches;
import cat.minkusoft.parxis.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

/**
 * Implements KoinComponent so that AuthCommInjector can reach the Koin container through getKoin.
 */
public final class OnlineMatchesAdapter extends RecyclerView.Adapter<OnlineMatchesAdapter.BaseViewHolder> implements KoinComponent {
    public static final Companion Companion = new Companion();
    /**
     * Draws both the placeholder thumbnail, shown while a definition is missing, and the full
     * thumbnail once the definition is known.
     */
    private final ThumbnailLoader thumbGenerator;
    /**
     * Keyed by match id (getIdMatch) with FirebaseGameDefinition values; the caller passes it in,
     * updateDefinition writes to it, and binds and click handlers read from it.
     */
    private final HashMap defCache;
    private final MatchActionListener listener;
    /**
     * Resolved on the first getAuthComm call, using Koin's default lazy mode.
     */
    private final Lazy authCommLazy;
    /**
     * Stays null until the first updateMatches call; while it is null, getItemCount reports one
     * row of type 0, which shows the loading layout.
     */
    private ArrayList items;

    /**
     * Receives every user action from the rows. Each callback gets the holder's match at click
     * time, plus a definition where the action needs one.
     */
    public interface MatchActionListener {
        void onNewMatchClick();

        void onInvitationAccept(OnlineActiveMatch match);

        void onOpenMatch(OnlineActiveMatch match, FirebaseGameDefinition definition);

        void onDeleteMatch(OnlineActiveMatch match);

        void onMatchClick(OnlineActiveMatch match);

        void onDefinitionMissing(OnlineActiveMatch match);

        void onInvitationOpen(OnlineActiveMatch match, FirebaseGameDefinition definition);

        void onPlayerSelected(PlayerDefinition definition, OnlineActiveMatch match, FirebaseGameDefinition gameDefinition);

        void onRematch(OnlineActiveMatch match, FirebaseGameDefinition definition);
    }

    public OnlineMatchesAdapter(ThumbnailLoader thumbGenerator, HashMap defCache, MatchActionListener listener) {
        this.thumbGenerator = thumbGenerator;
        this.defCache = defCache;
        this.listener = listener;
        // Passes this adapter as the KoinComponent, with no qualifier and no parameters, so the
        // root scope's unqualified AuthComm is returned.
        this.authCommLazy = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AuthCommInjector(this, null, null));
    }

    private final AuthComm getAuthComm() {
        return (AuthComm) this.authCommLazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * type uses the codes listed above onCreateViewHolder. match is null for title, start-button
     * and loading rows.
     */
    private static final class ItemWrapper {
        private final OnlineActiveMatch match;
        private final int type;

        public ItemWrapper(int type, OnlineActiveMatch onlineActiveMatch) {
            this.type = type;
            this.match = onlineActiveMatch;
        }

        public final OnlineActiveMatch getMatch() {
            return this.match;
        }

        public final int getType() {
            return this.type;
        }

        /**
         * Used by DiffUtil as item identity. Two match-less rows match only when their types
         * agree, so a start-button row replaced by a current title (1 versus -2) becomes a remove
         * plus an insert. Rows that carry a match compare ids only, so a match that moves from
         * invitation to current keeps its identity.
         */
        public final boolean isSameMatch(ItemWrapper other) {
            OnlineActiveMatch onlineActiveMatch = this.match;
            if (onlineActiveMatch == null && other.match == null && this.type == other.type) {
                return true;
            }
            if (onlineActiveMatch != null) {
                OnlineActiveMatch otherMatch = other.match;
                if (Objects.equals(onlineActiveMatch.getIdMatch(), otherMatch != null ? otherMatch.getIdMatch() : null)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Used by DiffUtil as content equality: the type, lastUpdate and rematchAlreadyAsked must
         * all agree. A match whose type changes, for example from 2 to 3, is therefore rebound.
         * Match-less rows of the same type compare null to null and count as unchanged.
         */
        public final boolean isSameMatchState(ItemWrapper other) {
            // the finished section title is always treated as changed
            if (this.type == -1) {
                return false;
            }
            if (this.type == other.type) {
                OnlineActiveMatch onlineActiveMatch = this.match;
                Long lastUpdate = onlineActiveMatch != null ? onlineActiveMatch.getLastUpdate() : null;
                OnlineActiveMatch otherMatch = other.match;
                if (Objects.equals(lastUpdate, otherMatch != null ? otherMatch.getLastUpdate() : null)) {
                    Boolean rematchAsked = onlineActiveMatch != null ? onlineActiveMatch.getRematchAlreadyAsked() : null;
                    if (Objects.equals(rematchAsked, otherMatch != null ? otherMatch.getRematchAlreadyAsked() : null)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Compares type and match by value, whereas the diff callback relies on isSameMatch and
         * isSameMatchState.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ItemWrapper)) {
                return false;
            }
            ItemWrapper itemWrapper = (ItemWrapper) obj;
            if (this.type != itemWrapper.type) {
                return false;
            }
            return Objects.equals(this.match, itemWrapper.match);
        }

        public int hashCode() {
            // Combines type and match hash in the usual 31-multiplier way, with 0 for a null
            // match.
            int result = this.type * 31;
            OnlineActiveMatch onlineActiveMatch = this.match;
            return result + (onlineActiveMatch == null ? 0 : onlineActiveMatch.hashCode());
        }

        public String toString() {
            return "ItemWrapper(type=" + this.type + ", onlineActiveMatch=" + this.match + ")";
        }
    }

    /**
     * Holds references to both lists, so the old list must not be changed until calculateDiff has
     * returned.
     */
    private static final class MatchDiffCallback extends DiffUtil.Callback {
        private final List newList;
        private final List oldList;

        public MatchDiffCallback(List oldList, List newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return ((ItemWrapper) this.oldList.get(oldItemPosition)).isSameMatchState((ItemWrapper) this.newList.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return ((ItemWrapper) this.oldList.get(oldItemPosition)).isSameMatch((ItemWrapper) this.newList.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }

    /**
     * The default bind does nothing, which suits the static rows (loading, current title, waiting
     * title).
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public void bind(int position) {
        }

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shared match row. Each bind resets currentMatch and gameState from the row at the given
     * position, and onDefinitionLoaded fills the avatars, thumbnail and timer. Click handlers read
     * currentMatch, so it must reflect the last bind.
     */
    public abstract class MatchViewHolder extends BaseViewHolder {
        private final OnlineAvatarView[] avatars;
        private FirebaseGameDefinition currentDefinition;
        private OnlineActiveMatch currentMatch;
        private final TextView ellipseText;
        private BoardBase gameState;
        private final View loadingView;
        private final ImageView thumbImage;
        private final TimerView timer;

        /**
         * timerView may be null; finished rows pass null, so every timer use is null-checked.
         */
        public MatchViewHolder(View itemView, OnlineAvatarView[] imgAvatars, TextView txtEllipse, ImageView imgThumb, View pbLoading, TimerView timerView) {
            super(itemView);
            this.avatars = imgAvatars;
            this.ellipseText = txtEllipse;
            this.thumbImage = imgThumb;
            this.loadingView = pbLoading;
            this.timer = timerView;
        }

        /**
         * Looks up the match and its board, hides all avatars, then either shows the full row from
         * the cached definition or reports the definition missing and shows a placeholder.
         */
        @Override
        public void bind(int position) {
            OnlineActiveMatch matchAt = getMatchAt(position);
            this.currentMatch = matchAt;
            Unit handled;
            if (matchAt != null) {
                // Only the first avatar receives the your-turn flag.
                this.avatars[0].setYourTurn(matchAt.getYourTurn());
                // When no board exists for the match's board id, shows a short toast and clears
                // currentMatch. Because of that, the rest of this bind and any click on the row
                // act as if there were no match.
                if ((this.gameState = LectorFacade.getLectorFromId(matchAt.getBoardId(), true)) == null) {
                    Toast.makeText(this.ellipseText.getContext(), R.string.challengesError, 0).show();
                    this.gameState = null;
                    this.thumbImage.setImageDrawable(null);
                    this.currentMatch = null;
                }
                handled = Unit.INSTANCE;
            } else {
                handled = null;
            }
            // handled is null only when the position has no match. The thumbnail and board are
            // then cleared so a recycled view shows nothing stale.
            if (handled == null) {
                this.thumbImage.setImageDrawable(null);
                this.gameState = null;
            }
            // 4 is View.INVISIBLE. Every avatar starts hidden, and onDefinitionLoaded reveals
            // those that have a player.
            for (OnlineAvatarView onlineAvatarView : this.avatars) {
                onlineAvatarView.setVisibility(4);
            }
            OnlineActiveMatch onlineActiveMatch = this.currentMatch;
            if (onlineActiveMatch != null) {
                OnlineMatchesAdapter adapter = OnlineMatchesAdapter.this;
                // The cache is keyed by match id, the same key that updateDefinition writes.
                FirebaseGameDefinition firebaseGameDefinition = (FirebaseGameDefinition) adapter.defCache.get(onlineActiveMatch.getIdMatch());
                Unit loaded = null;
                if (firebaseGameDefinition != null) {
                    onDefinitionLoaded(firebaseGameDefinition);
                    loaded = Unit.INSTANCE;
                }
                // With no cached definition, the listener is asked for it and a placeholder is
                // shown. A later updateDefinition call stores it and notifies this row, so this
                // bind runs again and takes the loaded branch.
                if (loaded == null) {
                    adapter.getListener().onDefinitionMissing(onlineActiveMatch);
                    showThumbnailPlaceholder(onlineActiveMatch);
                }
            }
        }

        public final FirebaseGameDefinition getDefinition() {
            return this.currentDefinition;
        }

        public final OnlineAvatarView[] getAvatars() {
            return this.avatars;
        }

        public final BoardBase getGameState() {
            return this.gameState;
        }

        public final OnlineActiveMatch getCurrentMatch() {
            return this.currentMatch;
        }

        /**
         * Shows the spinner (0 is View.VISIBLE) over the placeholder thumbnail and clears any
         * deadline on the timer.
         */
        public void showThumbnailPlaceholder(OnlineActiveMatch match) {
            OnlineMatchesAdapter.this.thumbGenerator.showOnlineActive(match, this.thumbImage);
            this.loadingView.setVisibility(0);
            TimerView timerView = this.timer;
            if (timerView != null) {
                timerView.setLimitTime(null);
            }
        }

        /**
         * The index, in sortedPlayers order, of the avatar drawn highlighted. 0 highlights the
         * first player; FinishedMatchViewHolder returns -1 so that none is highlighted.
         */
        public int getHighlightIndex() {
            return 0;
        }

        /**
         * Records the definition, hides the spinner, draws the thumbnail, sets the move deadline
         * and fills the avatars from sortedPlayers. It does nothing beyond storing def when bind
         * has cleared currentMatch.
         */
        protected void onDefinitionLoaded(FirebaseGameDefinition def) {
            this.currentDefinition = def;
            OnlineActiveMatch match = this.currentMatch;
            if (match != null) {
                OnlineMatchesAdapter adapter = OnlineMatchesAdapter.this;
                this.loadingView.setVisibility(4);
                // The thumbnail gets an OnlineMatch built from the match id and this definition,
                // with null and an empty map for the other fields.
                adapter.thumbGenerator.showOnlineMatch(match, new OnlineMatch(match.getIdMatch(), def, null, kotlin.collections.MapsKt.emptyMap()), this.thumbImage);
                Number lastUpdate = match.getLastUpdate();
                // The timer is cleared first, so it shows no deadline unless both checks below
                // pass.
                if (this.timer != null) {
                    this.timer.setLimitTime(null);
                }
                // Only a Long lastUpdate is used. The deadline is lastUpdate plus timeToMove, and
                // only when timeToMove is positive: a lastUpdate of 1000 with a timeToMove of
                // 60000 gives 61000.
                if (!(lastUpdate instanceof Long)) {
                    lastUpdate = null;
                }
                if (lastUpdate != null) {
                    long longValue = lastUpdate.longValue();
                    if (def.getTimeToMove() > 0L) {
                        TimerView timerView = this.timer;
                        if (timerView != null) {
                            timerView.setLimitTime(longValue + def.getTimeToMove());
                        }
                    }
                }
                // The order comes from the subclass: by turn for active rows, by position for
                // finished rows. An entry may be null.
                List players = sortedPlayers(def);
                int index = 0;
                // zip stops at the shorter side, so with 4 avatars at most 4 players are drawn. A
                // null player leaves its avatar hidden.
                for (Object item : ArraysKt.zip(this.avatars, (Iterable) players)) {
                    Pair pair = (Pair) item;
                    OnlineAvatarView avatarView = (OnlineAvatarView) pair.getFirst();
                    PlayerDefinition player = (PlayerDefinition) pair.getSecond();
                    if (player != null) {
                        avatarView.setVisibility(0);
                        // The logged-in user's own avatar comes from AuthComm rather than from the
                        // definition's player entry.
                        String avatar = Objects.equals(player.getId(), adapter.getAuthComm().getLoggedUserUid())
                                ? adapter.getAuthComm().getLoggedUserAvatar() : player.getAvatar();
                        BoardBase board = this.gameState;
                        List jugadors;
                        Jugador jugador;
                        int color;
                        // The color is that of the board player at the player's getTorn index; 0
                        // is used when there is no board or no such player.
                        if (board != null && (jugadors = board.getJugadors()) != null
                                && (jugador = (Jugador) jugadors.get(player.getTorn())) != null) {
                            color = jugador.getColor();
                        } else {
                            color = 0;
                        }
                        // index follows the zip order, so it is compared with getHighlightIndex in
                        // sortedPlayers order.
                        avatarView.updateAvatar(avatar, color, index == getHighlightIndex());
                        avatarView.setOnClickListener(clicked -> adapter.getListener().onPlayerSelected(player, match, def));
                    } else {
                        avatarView.setVisibility(4);
                    }
                    index++;
                }
                // Avatars without a player stay invisible: with 2 players and 4 avatars, slots 2
                // and 3 are hidden.
                if (players.size() < this.avatars.length) {
                    for (int hidden = players.size(); hidden < this.avatars.length; hidden++) {
                        this.avatars[hidden].setVisibility(4);
                    }
                }
                // the ellipsis is only shown when there are more players than avatars
                View view = this.ellipseText;
                Map<String, PlayerDefinition> definitionPlayers = def.getPlayers();
                // 8 is View.GONE and 0 is View.VISIBLE. With 4 avatars, a definition with 5
                // players shows the ellipsis, while one with 4 players, or one with a null player
                // map, hides it.
                view.setVisibility((definitionPlayers != null ? definitionPlayers.size() : 0) <= this.avatars.length ? 8 : 0);
            }
        }

        /**
         * Returns the players to draw, in avatar order. Implementations may also update other
         * views as a side effect.
         */
        public abstract List sortedPlayers(FirebaseGameDefinition gameDefinition);
    }

    /**
     * Row for a current match. optionalView stays hidden until the definition is loaded, and
     * turnIndicator shows whether it is the user's turn.
     */
    public class ActiveMatchViewHolder extends MatchViewHolder {
        private final View optionalView;
        private final ImageView turnIndicator;

        public ActiveMatchViewHolder(View itemView, OnlineAvatarView[] imgAvatars, TextView txtEllipse, ImageView imgThumb, View pbLoading, TimerView timerView, ImageView imgLabel, View openView) {
            super(itemView, imgAvatars, txtEllipse, imgThumb, pbLoading, timerView);
            this.turnIndicator = imgLabel;
            this.optionalView = openView;
            // openView is null for invitations, which pass no open view.
            if (openView != null) {
                openView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clicked) {
                        onOpenClick(ActiveMatchViewHolder.this, OnlineMatchesAdapter.this, clicked);
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    onItemClick(ActiveMatchViewHolder.this, OnlineMatchesAdapter.this, clicked);
                }
            });
        }

        /**
         * Forwards only when both the current match and its cached definition exist; a click
         * before the definition arrives does nothing.
         */
        private static final void onOpenClick(ActiveMatchViewHolder holder, OnlineMatchesAdapter adapter, View view) {
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            OnlineActiveMatch cachedMatch = holder.getCurrentMatch();
            FirebaseGameDefinition firebaseGameDefinition = (FirebaseGameDefinition) adapter.defCache.get(cachedMatch != null ? cachedMatch.getIdMatch() : null);
            if (currentMatch == null || firebaseGameDefinition == null) {
                return;
            }
            adapter.getListener().onOpenMatch(currentMatch, firebaseGameDefinition);
        }

        /**
         * Prints the match id to standard output, then forwards the click only when there is a
         * match and isTurnIndicatorEnabled is true. Invitations return false there, so tapping an
         * invitation row does nothing.
         */
        private static final void onItemClick(ActiveMatchViewHolder holder, OnlineMatchesAdapter adapter, View view) {
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            System.out.println("match: " + (currentMatch != null ? currentMatch.getIdMatch() : null));
            OnlineActiveMatch clickedMatch = holder.getCurrentMatch();
            if (clickedMatch == null || !holder.isTurnIndicatorEnabled()) {
                return;
            }
            adapter.getListener().onMatchClick(clickedMatch);
        }

        /**
         * Hides the open view before the shared bind, so it stays hidden when the definition is
         * missing. onDefinitionLoaded, which runs inside super.bind, shows it again when the
         * definition is found.
         */
        @Override
        public void bind(int position) {
            View view = this.optionalView;
            if (view != null) {
                view.setVisibility(4);
            }
            super.bind(position);
            ImageView imageView = this.turnIndicator;
            OnlineActiveMatch currentMatch = getCurrentMatch();
            // Visible only for a match whose getYourTurn is true; hidden when there is no match.
            imageView.setVisibility((currentMatch != null && currentMatch.getYourTurn()) ? 0 : 4);
        }

        public boolean isTurnIndicatorEnabled() {
            return true;
        }

        /**
         * Passes the current turn, or -1 without a match, together with the number of avatar
         * slots.
         */
        @Override
        public List sortedPlayers(FirebaseGameDefinition def) {
            OnlineActiveMatch currentMatch = getCurrentMatch();
            return def.getPlayersSortedByTurn(currentMatch != null ? currentMatch.getCurrentTurn() : -1, getAvatars().length);
        }

        /**
         * Maps the binding's four avatars in order and uses resignButton as the open view, so that
         * button triggers onOpenMatch.
         */
        public ActiveMatchViewHolder(OnlineCurrentBinding onlineCurrentBinding) {
            this(onlineCurrentBinding.getRoot(), new OnlineAvatarView[]{onlineCurrentBinding.avatar1, onlineCurrentBinding.avatar2, onlineCurrentBinding.avatar3, onlineCurrentBinding.avatar4}, onlineCurrentBinding.ellipseText, onlineCurrentBinding.thumbLayout.imgThumb, onlineCurrentBinding.thumbLayout.pbLoading, onlineCurrentBinding.timerView, onlineCurrentBinding.labelImage, onlineCurrentBinding.resignButton);
        }

        @Override
        protected void onDefinitionLoaded(FirebaseGameDefinition def) {
            super.onDefinitionLoaded(def);
            View view = this.optionalView;
            if (view != null) {
                view.setVisibility(0);
            }
        }
    }

    /**
     * Row for a finished match. It has no timer; it shows the date, final positions or a finish
     * reason, plus rematch and delete buttons.
     */
    public final class FinishedMatchViewHolder extends MatchViewHolder {
        private final DateFormat dateFormat;
        private final TextView dateText;
        private final ImageButton deleteButton;
        private final Button rematchButton;
        private final TextView reasonText;
        private final ArrayList positionViews;
        private final LinearLayout positionsLayout;

        public FinishedMatchViewHolder(OnlineFinishedBinding onlineFinishedBinding) {
            super(onlineFinishedBinding.getRoot(), new OnlineAvatarView[]{onlineFinishedBinding.avatar1, onlineFinishedBinding.avatar2, onlineFinishedBinding.avatar3, onlineFinishedBinding.avatar4}, onlineFinishedBinding.ellipseText, onlineFinishedBinding.thumbLayout.imgThumb, onlineFinishedBinding.thumbLayout.pbLoading, null);
            this.dateText = onlineFinishedBinding.dateText;
            // The champion image and three text views. sortedPlayers shows as many of them as
            // there are players with a final position.
            this.positionViews = CollectionsKt.arrayListOf(new View[]{onlineFinishedBinding.championImage, onlineFinishedBinding.text2, onlineFinishedBinding.text3, onlineFinishedBinding.text4});
            // 3 is DateFormat.SHORT, giving a short, locale-dependent date.
            this.dateFormat = DateFormat.getDateInstance(3);
            this.positionsLayout = onlineFinishedBinding.positionsLayout;
            this.reasonText = onlineFinishedBinding.reasonText;
            this.rematchButton = onlineFinishedBinding.rematchButton;
            ImageButton imageButton = onlineFinishedBinding.deleteButton;
            this.deleteButton = imageButton;
            this.rematchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onRematchClick(OnlineMatchesAdapter.this, FinishedMatchViewHolder.this, view);
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onDeleteClick(FinishedMatchViewHolder.this, OnlineMatchesAdapter.this, view);
                }
            });
        }

        /**
         * Asks allowRematch about the current match and its cached definition. Allow forwards to
         * onRematch when both exist; any other result shows a dialog explaining why no rematch is
         * possible.
         */
        private static final void onRematchClick(OnlineMatchesAdapter adapter, FinishedMatchViewHolder holder, View view) {
            int messageRes;
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            FirebaseGameDefinition firebaseGameDefinition = (FirebaseGameDefinition) adapter.defCache.get(currentMatch != null ? currentMatch.getIdMatch() : null);
            AllowRematchResult allowRematch = OnlineActiveMatchKt.allowRematch(holder.getCurrentMatch(), firebaseGameDefinition);
            if (allowRematch == AllowRematchResult.Allow) {
                OnlineActiveMatch matchToRematch = holder.getCurrentMatch();
                if (matchToRematch != null && firebaseGameDefinition != null) {
                    adapter.getListener().onRematch(matchToRematch, firebaseGameDefinition);
                }
                return;
            }
            switch (allowRematch) {
                case AlreadyAsked:
                    messageRes = R.string.alreadyRematch;
                    break;
                case Refused:
                    messageRes = R.string.alreadyRefused;
                    break;
                case PendingPlayers:
                    messageRes = R.string.endedWithoutPlayers;
                    break;
                // Allow returned earlier, so only a result other than the three listed reaches
                // this branch and throws.
                default:
                    throw new RuntimeException("l'if no permet aix\u00f2");
            }
            // The dialog uses the R.style.Dialog theme and a single neutral OK button that simply
            // closes it.
            new AlertDialog.Builder(new ContextThemeWrapper(holder.rematchButton.getContext(), R.style.Dialog)).setNeutralButton(R.string.general_ok, null).setMessage(messageRes).show();
        }

        /**
         * Needs only the match, not its definition.
         */
        private static final void onDeleteClick(FinishedMatchViewHolder holder, OnlineMatchesAdapter adapter, View view) {
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            if (currentMatch != null) {
                adapter.getListener().onDeleteMatch(currentMatch);
            }
        }

        /**
         * Shows the finish reason text in place of the positions when MatchTexts returns one;
         * otherwise shows the positions. It depends on the current definition, so it runs both at
         * bind and after the definition loads.
         */
        private final void updateReasonVisibility() {
            Unit shown;
            OnlineActiveMatch currentMatch = getCurrentMatch();
            if (currentMatch != null) {
                Resources resources = this.itemView.getResources();
                String reason = MatchTexts.getFinishReason(currentMatch, resources, getAuthComm().getLoggedUserUid(), getDefinition());
                if (reason != null) {
                    this.positionsLayout.setVisibility(4);
                    this.reasonText.setVisibility(0);
                    this.reasonText.setText(reason);
                    shown = Unit.INSTANCE;
                } else {
                    shown = null;
                }
            } else {
                shown = null;
            }
            // Covers both a missing match and a null reason.
            if (shown == null) {
                this.positionsLayout.setVisibility(0);
                this.reasonText.setVisibility(4);
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            OnlineActiveMatch currentMatch = getCurrentMatch();
            Number lastUpdate;
            Unit dateShown;
            // lastUpdate is read as epoch milliseconds by the Date constructor.
            if (currentMatch != null && (lastUpdate = currentMatch.getLastUpdate()) != null) {
                long longValue = lastUpdate.longValue();
                this.dateText.setText(this.dateFormat.format(new Date(longValue)));
                dateShown = Unit.INSTANCE;
            } else {
                dateShown = null;
            }
            // Clearing the text stops a recycled view from keeping another match's date.
            if (dateShown == null) {
                this.dateText.setText("");
            }
            updateReasonVisibility();
        }

        @Override
        public int getHighlightIndex() {
            // -1 never equals a zip index, which starts at 0, so no avatar is highlighted.
            return -1;
        }

        /**
         * Counts the players that have a final position and shows that many position views: with 3
         * of 4 players placed, views 0 to 2 are visible and the fourth is invisible. The list is
         * returned unchanged.
         */
        @Override
        public List sortedPlayers(FirebaseGameDefinition def) {
            List<PlayerDefinition> playersSortedByPosition = def.getPlayersSortedByPosition(getAuthComm().getLoggedUserUid());
            int finishedCount = 0;
            if (!playersSortedByPosition.isEmpty()) {
                for (PlayerDefinition playerDefinition : playersSortedByPosition) {
                    if ((playerDefinition != null ? playerDefinition.getFinalPosition() : null) != null) {
                        finishedCount++;
                    }
                }
            }
            // one position view per player with a final position
            Iterator it = this.positionViews.iterator();
            int index = 0;
            while (it.hasNext()) {
                Object next = it.next();
                ((View) next).setVisibility(index < finishedCount ? 0 : 4);
                index++;
            }
            return playersSortedByPosition;
        }

        /**
         * Until the definition arrives, the rematch button is dimmed to half alpha and does not
         * respond to clicks.
         */
        @Override
        public void showThumbnailPlaceholder(OnlineActiveMatch match) {
            super.showThumbnailPlaceholder(match);
            this.rematchButton.setAlpha(0.5f);
            this.rematchButton.setClickable(false);
        }

        /**
         * Once the definition loads, the button becomes clickable even when a rematch is not
         * allowed; it then stays at half alpha, and a click shows the dialog explaining why.
         */
        @Override
        protected void onDefinitionLoaded(FirebaseGameDefinition def) {
            super.onDefinitionLoaded(def);
            OnlineActiveMatch cachedMatch = getCurrentMatch();
            FirebaseGameDefinition cachedDefinition = (FirebaseGameDefinition) OnlineMatchesAdapter.this.defCache.get(cachedMatch != null ? cachedMatch.getIdMatch() : null);
            this.rematchButton.setAlpha(OnlineActiveMatchKt.allowRematch(getCurrentMatch(), cachedDefinition) == AllowRematchResult.Allow ? 1.0f : 0.5f);
            this.rematchButton.setClickable(true);
            updateReasonVisibility();
        }
    }

    /**
     * An invitation row. It passes no open view and disables the turn indicator, so only the
     * accept and refuse buttons act.
     */
    public final class InvitationViewHolder extends ActiveMatchViewHolder {
        private final OnlineAvatarView invitationAvatar;
        private final TextView invitationMsgText;
        private final TextView invitationNameText;

        public InvitationViewHolder(OnlineInvitationBinding onlineInvitationBinding) {
            super(onlineInvitationBinding.getRoot(), new OnlineAvatarView[]{onlineInvitationBinding.avatar1, onlineInvitationBinding.avatar2, onlineInvitationBinding.avatar3, onlineInvitationBinding.avatar4}, onlineInvitationBinding.ellipseText, onlineInvitationBinding.thumbLayout.imgThumb, onlineInvitationBinding.thumbLayout.pbLoading, onlineInvitationBinding.timerView, onlineInvitationBinding.labelImage, null);
            this.invitationNameText = onlineInvitationBinding.inviterText;
            this.invitationMsgText = onlineInvitationBinding.inviteMessageText;
            this.invitationAvatar = onlineInvitationBinding.inviterAvatar;
            onlineInvitationBinding.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAcceptClick(InvitationViewHolder.this, OnlineMatchesAdapter.this, view);
                }
            });
            // refuseButton goes to onInvitationOpenClick, which forwards to onInvitationOpen and
            // requires the cached definition.
            onlineInvitationBinding.refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onInvitationOpenClick(InvitationViewHolder.this, OnlineMatchesAdapter.this, view);
                }
            });
        }

        private static final void onInvitationOpenClick(InvitationViewHolder holder, OnlineMatchesAdapter adapter, View view) {
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            OnlineActiveMatch cachedMatch = holder.getCurrentMatch();
            FirebaseGameDefinition firebaseGameDefinition = (FirebaseGameDefinition) adapter.defCache.get(cachedMatch != null ? cachedMatch.getIdMatch() : null);
            if (currentMatch == null || firebaseGameDefinition == null) {
                return;
            }
            adapter.getListener().onInvitationOpen(currentMatch, firebaseGameDefinition);
        }

        /**
         * Accepting needs only the match, so it works even before the definition loads.
         */
        private static final void onAcceptClick(InvitationViewHolder holder, OnlineMatchesAdapter adapter, View view) {
            OnlineActiveMatch currentMatch = holder.getCurrentMatch();
            if (currentMatch != null) {
                adapter.getListener().onInvitationAccept(currentMatch);
            }
        }

        /**
         * After the shared bind, finds the avatar whose URL equals the inviter's avatar and reuses
         * that avatar's color for the inviter. Without a match the first avatar is used: if the
         * URL matches avatar 2, avatar 2's color is taken.
         */
        @Override
        public void bind(int position) {
            super.bind(position);
            OnlineAvatarView[] avatars = getAvatars();
            int length = avatars.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    index = -1;
                    break;
                }
                OnlineActiveMatch match = getCurrentMatch();
                if (Objects.equals(avatars[index].getAvatarUrl(), match != null ? match.getInvitationAvatar() : null)) {
                    break;
                }
                index++;
            }
            OnlineAvatarView onlineAvatarView = index != -1 ? avatars[index] : null;
            if (onlineAvatarView == null) {
                onlineAvatarView = (OnlineAvatarView) ArraysKt.first(getAvatars());
            }
            OnlineActiveMatch invitedMatch = getCurrentMatch();
            this.invitationNameText.setText(invitedMatch != null ? invitedMatch.getInvitationName() : null);
            BoardBase gameState = getGameState();
            String nom = gameState != null ? gameState.getNom() : null;
            TextView textView = this.invitationMsgText;
            // The message is formatted with the board's name, which is null when no board was
            // resolved.
            textView.setText(textView.getResources().getString(R.string.invitation_msg, nom));
            OnlineActiveMatch currentMatch = getCurrentMatch();
            // The inviter's avatar is never highlighted.
            this.invitationAvatar.updateAvatar(currentMatch != null ? currentMatch.getInvitationAvatar() : null, onlineAvatarView.getColor(), false);
        }

        @Override
        public boolean isTurnIndicatorEnabled() {
            return false;
        }
    }

    /**
     * Static row shown for view type 0 and any unknown type, including while items is null.
     */
    public final class LoadingViewHolder extends BaseViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Static row for the current-games title.
     */
    public final class TextViewHolder extends BaseViewHolder {
        public TextViewHolder(OnlineCurrentTitleBinding onlineCurrentTitleBinding) {
            super(onlineCurrentTitleBinding.getRoot());
        }
    }

    /**
     * Static row for the waiting title; its text is set once in onCreateViewHolder.
     */
    public final class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(OnlineCurrentTitleBinding onlineCurrentTitleBinding) {
            super(onlineCurrentTitleBinding.getRoot());
        }
    }

    /**
     * Title above finished matches; it is rebound on every update because isSameMatchState always
     * reports it as changed.
     */
    public final class SectionTitleViewHolder extends BaseViewHolder {
        private final CustomFontTextView titleText;

        public SectionTitleViewHolder(OnlineFinishedTitleBinding onlineFinishedTitleBinding) {
            super(onlineFinishedTitleBinding.getRoot());
            this.titleText = onlineFinishedTitleBinding.titleText;
        }

        @Override
        public void bind(int position) {
            View view = this.titleText;
            ArrayList arrayList = OnlineMatchesAdapter.this.items;
            // Example: items [start button, finished title] has size 2, so the title at position 1
            // is the last row and is set to GONE.
            int size = arrayList != null ? arrayList.size() : 0;
            // hidden when the title is the last row, i.e. there are no finished matches
            view.setVisibility(position == size - 1 ? 8 : 0);
        }
    }

    /**
     * Row shown when there are no current matches or invitations; its button asks the listener for
     * a new match.
     */
    public final class StartButtonViewHolder extends BaseViewHolder {
        private final Button startButton;

        public StartButtonViewHolder(OnlineEmptyBinding onlineEmptyBinding) {
            super(onlineEmptyBinding.getRoot());
            this.startButton = onlineEmptyBinding.startButton;
            this.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onStartClick(OnlineMatchesAdapter.this, view);
                }
            });
        }

        private static final void onStartClick(OnlineMatchesAdapter adapter, View view) {
            adapter.getListener().onNewMatchClick();
        }
    }

    @Override
    public Koin getKoin() {
        // Uses Koin's default container lookup, which AuthCommInjector relies on.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public int getItemViewType(int position) {
        ItemWrapper itemWrapper;
        ArrayList arrayList = this.items;
        // Falls back to type 0, the loading layout, when items is null or the position is out of
        // range.
        if (arrayList == null || (itemWrapper = (ItemWrapper) CollectionsKt.getOrNull(arrayList, position)) == null) {
            return 0;
        }
        return itemWrapper.getType();
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        // One row while items is null, which shows the loading layout.
        return 1;
    }

    // View types: -3 waiting title, -2 current title, -1 finished title, 1 start button,
    // 2 invitation, 3 current match, 4 finished match, anything else loading.
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        // -3 and -2 both inflate OnlineCurrentTitleBinding; only -3 replaces the text with the
        // waiting-games string.
        if (viewType != -3) {
            if (viewType != -2) {
                if (viewType != -1) {
                    if (viewType != 1) {
                        if (viewType != 2) {
                            if (viewType != 3) {
                                if (viewType != 4) {
                                    // Reached for type 0 and any other code not listed.
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_challenge_loading, parent, false);
                                    viewHolder = new LoadingViewHolder(view);
                                } else {
                                    OnlineFinishedBinding binding = OnlineFinishedBinding.inflate(from, parent, false);
                                    viewHolder = new FinishedMatchViewHolder(binding);
                                }
                            } else {
                                OnlineCurrentBinding binding = OnlineCurrentBinding.inflate(from, parent, false);
                                viewHolder = new ActiveMatchViewHolder(binding);
                            }
                        } else {
                            OnlineInvitationBinding binding = OnlineInvitationBinding.inflate(from, parent, false);
                            viewHolder = new InvitationViewHolder(binding);
                        }
                    } else {
                        OnlineEmptyBinding binding = OnlineEmptyBinding.inflate(from, parent, false);
                        viewHolder = new StartButtonViewHolder(binding);
                    }
                } else {
                    OnlineFinishedTitleBinding binding = OnlineFinishedTitleBinding.inflate(from, parent, false);
                    viewHolder = new SectionTitleViewHolder(binding);
                }
            } else {
                OnlineCurrentTitleBinding binding = OnlineCurrentTitleBinding.inflate(from, parent, false);
                viewHolder = new TextViewHolder(binding);
            }
        } else {
            OnlineCurrentTitleBinding binding = OnlineCurrentTitleBinding.inflate(from, parent, false);
            binding.textView.setText(R.string.waiting_games);
            viewHolder = new EmptyViewHolder(binding);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder type binds from its own position, using the adapter's items and defCache.
        holder.bind(position);
    }

    public final MatchActionListener getListener() {
        return this.listener;
    }

    /**
     * Finds the first row whose match id equals idMatch and, when that row has a match and def
     * differs from the cached value, stores def and notifies that row. An id that is not in the
     * list leaves the cache untouched, and an equal definition causes no rebind.
     */
    public final void updateDefinition(String idMatch, FirebaseGameDefinition def) {
        List list = this.items;
        if (list != null) {
            Iterator it = list.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                OnlineActiveMatch match = ((ItemWrapper) it.next()).getMatch();
                if (Objects.equals(match != null ? match.getIdMatch() : null, idMatch)) {
                    break;
                }
                index++;
            }
            ArrayList arrayList = this.items;
            if (arrayList != null) {
                // getOrNull returns null for the -1 index when no row matched, so nothing happens
                // in that case.
                ItemWrapper itemWrapper = (ItemWrapper) CollectionsKt.getOrNull(arrayList, index);
                if (itemWrapper != null) {
                    OnlineActiveMatch foundMatch = itemWrapper.getMatch();
                    if (foundMatch != null && !Objects.equals(def, this.defCache.get(foundMatch.getIdMatch()))) {
                        this.defCache.put(foundMatch.getIdMatch(), def);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Returns null when items is null, the position is out of range, or the row has no match.
     */
    private final OnlineActiveMatch getMatchAt(int position) {
        ItemWrapper itemWrapper;
        ArrayList arrayList = this.items;
        if (arrayList == null || (itemWrapper = (ItemWrapper) CollectionsKt.getOrNull(arrayList, position)) == null) {
            return null;
        }
        return itemWrapper.getMatch();
    }

    /**
     * Example: one invitation, no my-turn matches, two waiting matches and one finished match give
     * the types [-2, 2, -3, 3, 3, -1, 4]. With null data, the list is [1, -1].
     */
    public final void updateMatches(ListActiveMatches data) {
        ArrayList newItems = new ArrayList();
        // The start-button row replaces the current title whenever there are no current matches or
        // invitations.
        if (data == null || !data.hasCurrentOrInvitation()) {
            newItems.add(new ItemWrapper(1, null));
        } else {
            newItems.add(new ItemWrapper(-2, null));
        }
        if (data != null) {
            List<OnlineActiveMatch> invitation = data.getInvitation();
            if (invitation != null) {
                ArrayList invitationItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(invitation, 10));
                for (OnlineActiveMatch match : invitation) {
                    invitationItems.add(new ItemWrapper(2, match));
                }
                newItems.addAll(invitationItems);
            }
        }
        if (data != null) {
            List<OnlineActiveMatch> currentMyTurn = data.getCurrentMyTurn();
            if (currentMyTurn != null) {
                ArrayList myTurnItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentMyTurn, 10));
                for (OnlineActiveMatch match : currentMyTurn) {
                    myTurnItems.add(new ItemWrapper(3, match));
                }
                newItems.addAll(myTurnItems);
            }
        }
        if (data != null) {
            List<OnlineActiveMatch> currentWaiting = data.getCurrentWaiting();
            if (currentWaiting != null) {
                // The waiting title is added only when there are waiting matches and rows other
                // than the first one before them. With no invitations and no my-turn matches the
                // size is 1, so the title is skipped. Waiting matches use type 3, the same as
                // my-turn matches.
                if (!currentWaiting.isEmpty() && newItems.size() > 1) {
                    newItems.add(new ItemWrapper(-3, null));
                }
                ArrayList waitingItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentWaiting, 10));
                for (OnlineActiveMatch match : currentWaiting) {
                    waitingItems.add(new ItemWrapper(3, match));
                }
                newItems.addAll(waitingItems);
            }
        }
        // The finished title is always added; its holder hides itself when there are no finished
        // matches after it.
        newItems.add(new ItemWrapper(-1, null));
        if (data != null) {
            List<OnlineActiveMatch> finished = data.getFinished();
            if (finished != null) {
                ArrayList finishedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(finished, 10));
                for (OnlineActiveMatch match : finished) {
                    finishedItems.add(new ItemWrapper(4, match));
                }
                newItems.addAll(finishedItems);
            }
        }
        ArrayList currentItems = this.items;
        // The first update has no old list to compare with, so it fills a new list and refreshes
        // everything.
        if (currentItems == null) {
            ArrayList createdItems = new ArrayList();
            this.items = createdItems;
            createdItems.addAll(newItems);
            notifyDataSetChanged();
            return;
        }
        // currentItems is the same object as items, so the diff must be computed before the clear
        // below; clearing first would leave DiffUtil an empty old list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MatchDiffCallback(currentItems, newItems));
        ArrayList clearedItems = this.items;
        clearedItems.clear();
        ArrayList refilledItems = this.items;
        refilledItems.addAll(newItems);
        // Dispatched after items holds the new rows, so positions bound during the notifications
        // read the new list.
        diffResult.dispatchUpdatesTo(this);
    }
}

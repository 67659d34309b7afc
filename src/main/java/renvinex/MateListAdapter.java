/*
 * Feeds a RecyclerView with a flat list of rows built from two input lists: current players and
 * recent mates. setPlayers and setRenviNex each replace their own list, then rebuildItems merges
 * both with fixed invite, title and spacer rows and redraws everything. Each row's integer type
 * picks both the layout inflated in onCreateViewHolder and the holder whose bind fills it. Every
 * avatar is tinted with the color of the session player at playerIndex, and taps are forwarded to
 * optional listeners set from outside.
 */
package renvinex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cat.minkusoft.jocstauler.android.vista.CustomFontTextView;
import cat.minkusoft.jocstauler.android.vista.OnlineAvatarView;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.online.model.PlayerDefinition;
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo;
import cat.minkusoft.jocstauler.online.newonline.NameUtils;
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm;
import cat.minkusoft.parxis.R;

import app.binding.OnlineCommonMateBinding;
import app.binding.OnlineLastMateBinding;
import app.binding.OnlineLastMateBottomBinding;
import app.binding.OnlineLastMateTitleBinding;

import config.TaulerConfig;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implements KoinComponent so that it can pass itself to AuthCommLazyProvider when resolving
 * AuthComm.
 */
public final class MateListAdapter extends RecyclerView.Adapter<MateListAdapter.BaseViewHolder> implements KoinComponent {
    private final int playerIndex;
    private final TaulerConfig gameSession;
    /**
     * Rows actually rendered; cleared and refilled from players and renviNex on every setter call,
     * so direct edits would be lost at the next rebuild.
     */
    private final ArrayList<MateWrapper> items;
    /**
     * Recent mates, each wrapped as a type 2 row.
     */
    private final ArrayList<MateWrapper> renviNex;
    /**
     * Current players, each wrapped as a type 1 row.
     */
    private final ArrayList<MateWrapper> players;
    /**
     * Null means a tap on the invite row does nothing.
     */
    private Function0<Unit> inviteClickListener;
    private Function1<LastMateInfo, Unit> mateClickListener;
    /**
     * Resolved through Koin on the first getValue call, not when the adapter is constructed.
     */
    private final Lazy authComm;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Shared base so that onBindViewHolder can call bind on any row without knowing its concrete
     * holder.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(MateWrapper mate);
    }

    private final class TitleViewHolder extends BaseViewHolder {
        private final CustomFontTextView titleView;
        private final OnlineAvatarView avatarView;

        public TitleViewHolder(OnlineLastMateTitleBinding itemView) {
            super(itemView.getRoot());
            this.titleView = itemView.title;
            this.avatarView = itemView.avatar;
            // The icon is set once at creation because bind never changes it.
            this.avatarView.setAvatarImageResource(R.drawable.ic_user_friends);
        }

        @Override
        public void bind(MateWrapper mate) {
            TextView textView = this.titleView;
            Integer title = mate.getTitle();
            // Unboxing needs a non-null title; rebuildItems always gives type 3 rows the
            // last-mates string.
            textView.setText(title.intValue());
            // The tint comes from the session player at playerIndex, so that index must lie within
            // getJugadors().
            int color = ((Jugador) MateListAdapter.this.gameSession.getJugadors().get(MateListAdapter.this.getPlayerIndex())).getColor();
            this.avatarView.updateAvatar(null, color, false);
        }
    }

    private final class InviteViewHolder extends BaseViewHolder {
        private final CustomFontTextView titleView;
        private final OnlineAvatarView avatarView;

        public InviteViewHolder(OnlineCommonMateBinding itemView) {
            super(itemView.getRoot());
            this.titleView = itemView.nameText;
            this.avatarView = itemView.avatar;
            this.avatarView.setAvatarImageResource(R.drawable.invite);
            // 0 equals View.VISIBLE, so the send icon shows on the invite row.
            itemView.sendImage.setVisibility(0);
        }

        @Override
        public void bind(MateWrapper mate) {
            TextView textView = this.titleView;
            Integer title = mate.getTitle();
            textView.setText(title.intValue());
            int color = ((Jugador) MateListAdapter.this.gameSession.getJugadors().get(MateListAdapter.this.getPlayerIndex())).getColor();
            this.avatarView.updateAvatar(null, color, false);
            // The listener is read when the tap happens, so one set after binding still takes
            // effect.
            this.itemView.setOnClickListener(view -> {
                Function0<Unit> inviteClickListener = MateListAdapter.this.getInviteClickListener();
                if (inviteClickListener != null) {
                    inviteClickListener.invoke();
                }
            });
        }
    }

    private class MateViewHolder extends BaseViewHolder {
        private final TextView nameTextView;
        private final OnlineAvatarView avatarImageView;

        /**
         * Takes the views directly so DatedMateViewHolder can reuse this binding logic with its
         * own layout.
         */
        public MateViewHolder(View root, TextView txtName, OnlineAvatarView avatar) {
            super(root);
            this.nameTextView = txtName;
            this.avatarImageView = avatar;
        }

        public MateViewHolder(OnlineCommonMateBinding itemView) {
            this(itemView.getRoot(), itemView.nameText, itemView.avatar);
        }

        @Override
        public void bind(MateWrapper mate) {
            LastMateInfo mate2 = mate.getMate();
            // Writes the display name back into the LastMateInfo itself, so the object later
            // passed to the click listener carries it.
            mate2.setUserName(NameUtils.INSTANCE.getDisplayName(mate2, MateListAdapter.this.getAuthComm()));
            this.nameTextView.setText(mate2.getUserName());
            int color = ((Jugador) MateListAdapter.this.gameSession.getJugadors().get(MateListAdapter.this.getPlayerIndex())).getColor();
            this.avatarImageView.updateAvatar(mate2.getUserAvatar(), color, false);
            OnlineAvatarView onlineAvatarView = this.avatarImageView;
            Integer valueOf;
            // Special ids override the avatar image: the NO_ONE id shows dont_play, ids starting
            // with the AI prefix show ia, and any other id passes null to setAvatarImageResource.
            if (Objects.equals(mate2.getUserId(), PlayerDefinition.PlayersType.NO_ONE.getValue())) {
                valueOf = R.drawable.dont_play;
            } else {
                String userId = mate2.getUserId();
                valueOf = userId != null && userId.startsWith(PlayerDefinition.PlayersType.AI.getValue())
                        ? Integer.valueOf(R.drawable.ia) : null;
            }
            onlineAvatarView.setAvatarImageResource(valueOf);
            this.itemView.setOnClickListener(view -> {
                Function1<LastMateInfo, Unit> mateClickListener = MateListAdapter.this.getMateClickListener();
                if (mateClickListener != null) {
                    mateClickListener.invoke(mate2);
                }
            });
        }
    }

    /**
     * Row model whose type decides the holder; equals and hashCode compare all three fields by
     * value.
     */
    public static final class MateWrapper {
        // 1 player, 2 last mate with date, 3 title, 4 invitation link, 5 bottom spacer
        private final int type;
        private final LastMateInfo mate;
        private final Integer title;

        public MateWrapper(int type, LastMateInfo mate, Integer title) {
            this.type = type;
            this.mate = mate;
            this.title = title;
        }

        public final LastMateInfo getMate() {
            return this.mate;
        }

        public final Integer getTitle() {
            return this.title;
        }

        public final int getType() {
            return this.type;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MateWrapper)) {
                return false;
            }
            MateWrapper mateWrapper = (MateWrapper) other;
            return this.type == mateWrapper.type && Objects.equals(this.mate, mateWrapper.mate) && Objects.equals(this.title, mateWrapper.title);
        }

        @Override
        public int hashCode() {
            int hashCode = this.mate == null ? 0 : this.mate.hashCode();
            // Worked example: type 4 with a null mate and title hash h gives (4 * 31 + 0) * 31 + h
            // = 3844 + h.
            return (((this.type * 31) + hashCode) * 31) + (this.title == null ? 0 : this.title.hashCode());
        }

        @Override
        public String toString() {
            int i = this.type;
            LastMateInfo lastMateInfo = this.mate;
            Integer num = this.title;
            return "MateWrapper(type=" + i + ", mate=" + lastMateInfo + ", title=" + num + ")";
        }
    }

    /**
     * idGame builds the TaulerConfig used for avatar colors. items stays empty, even without the
     * invite row, until a setter runs.
     */
    public MateListAdapter(String idGame, int playerIndex) {
        this.playerIndex = playerIndex;
        // Passes this as the KoinComponent, with no qualifier and no parameters.
        this.authComm = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new AuthCommLazyProvider(this, null, null));
        this.gameSession = new TaulerConfig(idGame, true);
        this.items = new ArrayList<>();
        this.renviNex = new ArrayList<>();
        this.players = new ArrayList<>();
    }

    public final int getPlayerIndex() {
        return this.playerIndex;
    }

    private AuthComm getAuthComm() {
        return (AuthComm) this.authComm.getValue();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public final Function1<LastMateInfo, Unit> getMateClickListener() {
        return this.mateClickListener;
    }

    public final void setMateClickListener(Function1<LastMateInfo, Unit> mateClickListener) {
        this.mateClickListener = mateClickListener;
    }

    public final Function0<Unit> getInviteClickListener() {
        return this.inviteClickListener;
    }

    public final void setInviteClickListener(Function0<Unit> inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
    }

    public final void setPlayers(List<LastMateInfo> data) {
        this.players.clear();
        // Null data leaves the player list empty but still rebuilds, so the invite row appears.
        if (data != null) {
            // Presized to the number of entries in data.
            Collection<MateWrapper> wrappers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
            for (LastMateInfo info : data) {
                wrappers.add(new MateWrapper(1, info, null));
            }
            this.players.addAll(wrappers);
        }
        rebuildItems();
    }

    public final void setRenviNex(List<LastMateInfo> data) {
        this.renviNex.clear();
        // As in setPlayers, null clears the block and rebuildItems then omits the title and spacer
        // rows.
        if (data != null) {
            Collection<MateWrapper> wrappers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
            for (LastMateInfo info : data) {
                wrappers.add(new MateWrapper(2, info, null));
            }
            this.renviNex.addAll(wrappers);
        }
        rebuildItems();
    }

    // Players first, then the invitation link, then the last mates block when there is one
    private void rebuildItems() {
        this.items.clear();
        this.items.addAll(this.players);
        this.items.add(new MateWrapper(4, null, Integer.valueOf(R.string.invitationLinkButton)));
        // Example: two players and three last mates give 2 + 1 + 1 + 3 + 1 = 8 rows; with no last
        // mates the result is 2 + 1 = 3 rows.
        if (!this.renviNex.isEmpty()) {
            this.items.add(new MateWrapper(3, null, Integer.valueOf(R.string.last_mates_title)));
            this.items.addAll(this.renviNex);
            this.items.add(new MateWrapper(5, null, null));
        }
        // A full refresh is used because every row after the players can shift position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // The wrapper's type doubles as RecyclerView's view type, which onCreateViewHolder maps
        // back to a holder.
        return this.items.get(i).getType();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder dated;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            OnlineCommonMateBinding inflate = OnlineCommonMateBinding.inflate(inflater, parent, false);
            dated = new MateViewHolder(inflate);
        } else if (viewType == 2) {
            OnlineLastMateBinding inflate2 = OnlineLastMateBinding.inflate(inflater, parent, false);
            dated = new DatedMateViewHolder(inflate2);
        } else if (viewType == 3) {
            OnlineLastMateTitleBinding inflate3 = OnlineLastMateTitleBinding.inflate(inflater, parent, false);
            dated = new TitleViewHolder(inflate3);
        } else if (viewType == 4) {
            // Types 1 and 4 share the same layout but get different holders.
            OnlineCommonMateBinding inflate4 = OnlineCommonMateBinding.inflate(inflater, parent, false);
            dated = new InviteViewHolder(inflate4);
        } else {
            if (viewType != 5) {
                // rebuildItems and the setters only create types 1 to 5.
                throw new RuntimeException("type not defined");
            }
            OnlineLastMateBottomBinding inflate5 = OnlineLastMateBottomBinding.inflate(inflater, parent, false);
            dated = new EmptyViewHolder(inflate5);
        }
        return dated;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MateWrapper obj = this.items.get(position);
        // The wrapper at the same position supplies the data, so items and the view type stay in
        // step.
        holder.bind(obj);
    }

    /**
     * Type 2 rows: same name, avatar and tap handling as player rows, plus a line with the date
     * and game name.
     */
    private final class DatedMateViewHolder extends MateViewHolder {
        private final CustomFontTextView txtDate;
        private final DateFormat dateFormat;

        public DatedMateViewHolder(OnlineLastMateBinding itemView) {
            super(itemView.getRoot(), itemView.nameText, itemView.avatar);
            this.txtDate = itemView.dateText;
            this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        }

        @Override
        public void bind(MateWrapper wrapper) {
            // The parent fills name, avatar and click handling before the date line is added.
            super.bind(wrapper);
            LastMateInfo info = wrapper.getMate();
            // A Long is read as epoch milliseconds. Any other value, or a missing mate, shows the
            // current date instead.
            Object lastTime = info != null ? info.getLastTime() : null;
            Date date;
            if (lastTime instanceof Long) {
                date = new Date((Long) lastTime);
            } else {
                date = new Date();
            }
            LastMateInfo mate = wrapper.getMate();
            String str = "";
            if (mate != null) {
                String lastGame = mate.getLastGame();
                if (lastGame != null) {
                    try {
                        // The game name is read from a TaulerConfig built for the last game's id.
                        str = new TaulerConfig(lastGame, true).getName();
                    } catch (Throwable ignored) {
                        // an unknown game leaves the name empty
                    }
                }
            }
            // The text is the short date, a comma and space, then the game name, or only the
            // trailing comma and space when no name was found.
            this.txtDate.setText(this.dateFormat.format(date) + ", " + str);
        }
    }

    /**
     * Type 5 spacer that closes the last-mates block; it has no data to bind.
     */
    private final class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(OnlineLastMateBottomBinding itemView) {
            super(itemView.getRoot());
        }

        @Override
        public void bind(MateWrapper wrapper) {
        }
    }
}

/*
 * Binds a fixed list of match players into RecyclerView rows. NameUtils builds each display name
 * with the injected AuthComm. When a player has no colour of their own, the avatar takes the
 * board's default colour for that player's turn index.
 */
package cat.minkusoft.jocstauler.android.newonline.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.OnlineMateBinding
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import cat.minkusoft.jocstauler.online.newonline.NameUtils
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import config.TaulerConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * One row per player of a match: the avatar on the colour of the player's seat and the name; a tap
 * reports the player.
 */
class OnlineMatesAdapter(boardId: String, private val players: List<PlayerDefinition>, private val onClick: (PlayerDefinition?) -> Unit) :
    RecyclerView.Adapter<OnlineMatesAdapter.Holder>(), KoinComponent {
    private val auth: AuthComm by inject()
    /**
     * These are the board's default players, indexed by a player's torn value. They are built once
     * per adapter from the board id.
     */
    private val jugadors = TaulerConfig(boardId, true).getJugadors()

    class Holder(val binding: OnlineMateBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(OnlineMateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = players.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val player = players[position]
        holder.binding.name.text = NameUtils.getDisplayName(LastMateInfo(userId = player.id, userName = player.nom), auth)
        // jugadors is read only when player.color is null; then torn picks the default, so torn 2
        // takes the third default colour.
        holder.binding.avatar.updateAvatar(player.avatar, player.color ?: jugadors[player.torn].color, false)
        holder.itemView.setOnClickListener { onClick(player) }
    }
}

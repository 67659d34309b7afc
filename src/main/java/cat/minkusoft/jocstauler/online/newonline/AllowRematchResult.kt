/*
 * The four outcomes a rematch permission check can return.
 */
package cat.minkusoft.jocstauler.online.newonline

enum class AllowRematchResult {
    Allow, AlreadyAsked, Refused, PendingPlayers
}

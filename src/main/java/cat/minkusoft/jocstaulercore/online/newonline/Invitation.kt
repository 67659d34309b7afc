/*
 * An invitation to a match at a given position on a board, naming its creator.
 */
package cat.minkusoft.jocstaulercore.online.newonline

data class Invitation(
    val matchId: String,
    val position: Int,
    val boardId: String,
    val creatorId: String?,
    val creatorName: String?
)  {
    //needed for firebase
    private constructor() : this("", 0, "", null, null)
}

/*
 * Plays whole parchís and ludo games with computer seats only, one run per board with the number
 * of seats the board is built for. playsToAWinner hands the seats to computersPlay, cycling them
 * through the four computer levels. It then checks that the single winner has finished every
 * piece.
 */
package cat.minkusoft.jocstauler.model.controlador

import cat.minkusoft.jocstauler.model.ICasellaFi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Computer players only, on every seat of each board, play to a single winner with all pieces home. */
@RunWith(RobolectricTestRunner::class)
class DiceBoardsGameTest {
    private fun playsToAWinner(id: String, seats: Int) {
        val levels = listOf(PlayerType.TYPE_IA1, PlayerType.TYPE_IA2, PlayerType.TYPE_IA3, PlayerType.TYPE_AUTOMATIC)
        // For 6 seats the levels are IA1, IA2, IA3, AUTOMATIC, IA1, IA2.
        val winner = computersPlay(id, *Array(seats) { levels[it % levels.size] })
        // computersPlay already requires exactly one finished player, and this also requires all
        // its pieces on final squares.
        assertTrue(winner.fitxes.all { it.casella is ICasellaFi })
    }

    @Test fun parchisForThree() = playsToAWinner("tauler_parxis_3", 3)
    @Test fun parchisForSix() = playsToAWinner("tauler_parxis_6", 6)
    @Test fun parchisForEight() = playsToAWinner("tauler_parxis_8", 8)
    @Test fun twoDiceParchis() = playsToAWinner("tauler_parxis2daus", 4)
    @Test fun twoDiceParchisForThree() = playsToAWinner("tauler_parxis2daus_3", 3)
    @Test fun twoDiceParchisForSix() = playsToAWinner("tauler_parxis2daus_6", 6)
    @Test fun twoDiceParchisForEight() = playsToAWinner("tauler_parxis2daus_8", 8)
    @Test fun ludo() = playsToAWinner("tauler_ludo", 4)
}

package cat.minkusoft.jocstauler.android.challenge

import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import cat.minkusoft.jocstauler.model.Tauler
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinition
import com.google.firebase.firestore.FirebaseFirestore
import config.TaulerConfig

/** Challenges as the editor stores them. */
object ChallengeFixtures {
    const val BOARD = "tauler_4_in_a_row"
    private val store get() = FirebaseFirestore.getInstance().collection("challenges")

    fun emptyStore() = store.get().result.forEach { store.document(it.id).delete() }

    /** A four-in-a-row start: the player against a computer player, published between the dates. */
    fun challenge(publishDate: Long, endDate: Long): ChallengeInfo {
        val tauler = Tauler(TaulerConfig(BOARD, false))
        val controlador = tauler.controlador
        tauler.setJugadorsMap(linkedMapOf(
            0 to controlador.nouJugador(PlayerType.TYPE_HUMAN, 0, "1"),
            1 to controlador.nouJugador(PlayerType.TYPE_IA1, 1, "2")
        ))
        controlador.setRulesFromPrefs()
        controlador.tornPrimer = 0
        controlador.comencarContinuar()
        return ChallengeInfo(GameDefinition.createForChallenge(controlador), controlador.dades(), publishDate, endDate)
    }

    fun add(info: ChallengeInfo): String = store.add(info).result.id

    /** A one-file FTP server on this machine (the string resource fthost names localhost:2121): the bytes of the last upload. */
    class FtpServer : AutoCloseable {
        private val control = java.net.ServerSocket(2121)
        @Volatile var uploaded: ByteArray? = null

        init {
            Thread {
                runCatching { while (true) control.accept().use { serve(it) } }
            }.apply { isDaemon = true }.start()
        }

        private fun serve(socket: java.net.Socket) {
            val input = socket.getInputStream().bufferedReader()
            val out = java.io.PrintWriter(socket.getOutputStream(), true)
            var data: java.net.ServerSocket? = null
            out.print("220 ready\r\n"); out.flush()
            while (true) {
                val command = input.readLine() ?: break
                val reply = when (command.substringBefore(' ').uppercase()) {
                    "USER" -> "331 password"
                    "PASS" -> "230 in"
                    "EPSV" -> "500 no"
                    "PASV" -> java.net.ServerSocket(0).also { data = it }.localPort.let { "227 passive (127,0,0,1,${it / 256},${it % 256})" }
                    "STOR" -> { out.print("150 send\r\n"); out.flush(); uploaded = data!!.accept().use { it.getInputStream().readBytes() }; "226 stored" }
                    "QUIT" -> { out.print("221 bye\r\n"); out.flush(); break }
                    else -> "200 ok"
                }
                out.print("$reply\r\n"); out.flush()
            }
        }

        override fun close() = control.close()
    }
}

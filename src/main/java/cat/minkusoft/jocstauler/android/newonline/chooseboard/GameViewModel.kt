package cat.minkusoft.jocstauler.android.newonline.chooseboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineCreateMatchViewModelComm

/**
 * The quick match search of the choose-board screen, kept in the activity so a search survives the
 * view being rebuilt.
 */
class GameViewModel : ViewModel() {
    private val comm = OnlineCreateMatchViewModelComm(viewModelScope)
    val gameCreatedFlow get() = comm.gameCreatedFlow

    fun startSearch(boardId: String) = comm.playToQuickMatch(boardId)
}

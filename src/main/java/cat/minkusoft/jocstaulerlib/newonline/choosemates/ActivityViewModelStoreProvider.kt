/*
 * Returns the host activity's ViewModelStore when invoked, letting fragments of one activity share
 * its ViewModels.
 */
package cat.minkusoft.jocstaulerlib.newonline.choosemates

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

/*
 * Supplies the fragment's arguments Bundle when invoked, throwing IllegalStateException instead of
 * returning null if none were set.
 */
package cat.minkusoft.jocstaulerlib.newonline.choosemates

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(
    private val fragment: Fragment
) : Function0<Bundle> {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}

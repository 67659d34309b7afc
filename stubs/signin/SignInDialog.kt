// Stand-in for the sign-in service's screen (the app opens a sign-in flow that no registry serves):
// takes a name, an e-mail and a password and signs that user in through the auth stand-in, creating
// the account the first time; with no e-mail the user signs in anonymously.
package signin

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.launch

class SignInDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        fun field(hint: String, type: Int) = EditText(requireContext()).apply { this.hint = hint; inputType = type }
        val name = field("Name", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        val email = field("E-mail", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val password = field("Password", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        val form = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            addView(name); addView(email); addView(password)
        }
        val dialog = AlertDialog.Builder(requireContext()).setTitle("Sign in").setView(form)
            .setPositiveButton("Sign in", null).setNegativeButton(android.R.string.cancel, null).create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                lifecycleScope.launch {
                    try {
                        signIn(name.text.toString().trim(), email.text.toString().trim(), password.text.toString())
                        dismiss()
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return dialog
    }

    private suspend fun signIn(name: String, email: String, password: String) {
        val auth = Firebase.auth
        val user = when {
            email.isEmpty() -> auth.signInAnonymously().user
            else -> try {
                auth.signInWithEmailAndPassword(email, password).user
            } catch (e: com.google.firebase.auth.FirebaseAuthException) {
                if (e.errorCode != "ERROR_USER_NOT_FOUND") throw e
                auth.createUserWithEmailAndPassword(email, password).user
            }
        }
        if (name.isNotEmpty()) user?.updateProfile(name, user.photoURL)
    }
}

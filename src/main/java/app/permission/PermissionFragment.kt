/*
 * Asks the system for a group of runtime permissions from a headless fragment and reports the
 * outcome to a callback as a Result. requestPermissions drops permissions that are already
 * granted, stores the caller as the single pending request and launches the system dialog.
 * onPermissionResult takes that pending request and maps the answer to success or one of three
 * failures. A newer request fails any older one that is still waiting.
 */
package app.permission

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal class PermissionFragment : Fragment() {
    init {
        // Keeps this instance, and so pendingRequest, across activity recreation.
        retainInstance = true
    }

    private class PendingRequest(
        val permission: Permission,
        val callback: (Result<Unit>) -> Unit,
    )

    private var pendingRequest: PendingRequest? = null
    /**
     * Registering as a field runs before the fragment is created, which registerForActivityResult
     * requires.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            ::onPermissionResult,
        )

    fun requestPermissions(permission: Permission, permissions: List<String>, callback: (Result<Unit>) -> Unit) {
        lifecycleScope.launch {
            // Waits until the fragment is at least CREATED, so requireContext has a context to
            // return.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                val missingPermissions = permissions.filter { newPermission ->
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        newPermission
                    ) != PackageManager.PERMISSION_GRANTED
                }
                // For example, asking for two permissions with one already granted launches only
                // the other, and if both are granted no dialog is shown.
                if (missingPermissions.isEmpty()) {
                    callback(Result.success(Unit))
                    return@repeatOnLifecycle
                }
                // A request that is still waiting for its result is failed before being replaced.
                if (pendingRequest != null) {
                    pendingRequest?.callback?.invoke(
                        Result.failure(
                            RequestCanceledException(
                                permission = pendingRequest!!.permission,
                            )
                        )
                    )
                    pendingRequest = null
                }
                pendingRequest = PendingRequest(permission = permission, callback = callback)
                permissionLauncher.launch(missingPermissions.toTypedArray())
            }
        }
    }

    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        // Clearing before invoking means each pending request gets at most one result, and a
        // result with no pending request is dropped.
        val pending = pendingRequest ?: return
        pendingRequest = null
        // An empty result map is reported as a cancellation.
        if (permissions.isEmpty()) {
            pending.callback.invoke(
                Result.failure(
                    RequestCanceledException(
                        permission = pending.permission,
                    )
                )
            )
            return
        }
        if (permissions.values.all { it }) {
            pending.callback.invoke(Result.success(Unit))
            return
        }
        // Only the first denied entry decides which failure is reported.
        val firstRejectedPermission = permissions.entries.first { !it.value }.key
        val explicitlyRejected = shouldShowRequestPermissionRationale(firstRejectedPermission)

        // A rationale flag of true means the user can still be asked again, and false after a
        // denial is treated as permanent.
        if (explicitlyRejected) {
            pending.callback.invoke(Result.failure(PermissionDeniedException(pending.permission)))
        } else {
            pending.callback.invoke(Result.failure(PermissionPermanentlyDeniedException(pending.permission)))
        }
    }
}

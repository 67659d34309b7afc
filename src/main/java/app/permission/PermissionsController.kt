/*
 * Permission maps an app-level permission to the Android ones it needs on this device.
 * PermissionsController checks them against the application context, and when one is missing it
 * asks through a PermissionFragment that FragmentResolver finds or adds on the activity currently
 * resumed, tracked through lifecycle callbacks registered in create. Failures surface as the
 * exceptions declared here, which requestPermission turns into false and requestWithExplanation
 * into an explanation or a quiet return.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.suspendCancellableCoroutine

enum class Permission {
    REMOTE_NOTIFICATION;

    /** The Android permissions behind it on this device; none before Android 13 for notifications. */
    fun androidPermissions(): List<String> = when (this) {
        REMOTE_NOTIFICATION ->
            if (Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList()
    }
}

class PermissionDeniedException(val permission: Permission) : Exception("Permission $permission denied")

class PermissionPermanentlyDeniedException(val permission: Permission) : Exception("Permission $permission always denied")

class RequestCanceledException(val permission: Permission) : Exception("Request of $permission cancelled")

/** Finds the screen to ask from: the resumed activity, with its PermissionFragment under [tag]. */
class FragmentResolver private constructor(private val tag: String, val context: Context) :
    Application.ActivityLifecycleCallbacks {
    /**
     * The activity between its last resume and pause, or null; only FragmentActivity instances are
     * held.
     */
    private var resumed: FragmentActivity? = null

    internal fun resolve(): PermissionFragment? {
        // An existing fragment under the tag is reused; otherwise a new one is added with
        // commitNow, so it is attached before the caller asks through it.
        val manager = resumed?.supportFragmentManager ?: return null
        return manager.findFragmentByTag(tag) as? PermissionFragment
            ?: PermissionFragment().also { manager.beginTransaction().add(it, tag).commitNow() }
    }

    override fun onActivityResumed(activity: Activity) { resumed = activity as? FragmentActivity }
    /**
     * Only the tracked activity clears it, so a late pause of another activity leaves the current
     * one in place.
     */
    override fun onActivityPaused(activity: Activity) { if (resumed === activity) resumed = null }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        fun create(tag: String, context: Context): FragmentResolver {
            // The callbacks are registered on the application, and context becomes the application
            // rather than the caller's activity.
            val application = context.applicationContext as Application
            return FragmentResolver(tag, application).also { application.registerActivityLifecycleCallbacks(it) }
        }
    }
}

class PermissionsController(private val resolver: FragmentResolver) {
    /**
     * With no Android permission behind it, all returns true, so notifications before Android 13
     * count as granted and are never asked for.
     */
    fun isPermissionGranted(permission: Permission) = permission.androidPermissions().all {
        ContextCompat.checkSelfPermission(resolver.context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Asks the user when needed; throws PermissionDeniedException and the like when not granted. */
    suspend fun providePermission(permission: Permission) {
        if (isPermissionGranted(permission)) return
        // No resumed activity means no one can be asked, and this is reported as a cancelled
        // request.
        val fragment = resolver.resolve() ?: throw RequestCanceledException(permission)
        // The coroutine resumes with the fragment's result: a success returns, and a failure is
        // thrown from here as its exception.
        suspendCancellableCoroutine<Unit> { cont ->
            fragment.requestPermissions(permission, permission.androidPermissions()) { cont.resumeWith(it) }
        }
    }

    /** True when the permission is granted, asking the user first if needed. */
    suspend fun requestPermission(permission: Permission): Boolean =
        try {
            providePermission(permission)
            true
        } catch (e: Exception) {
            // Any exception, whether denied, permanently denied or cancelled, gives false.
            false
        }
}

/**
 * Runs [onGranted] once the permission is granted. A first refusal that can still be asked again
 * calls [onShowExplanationAction] instead, so the screen can explain and ask once more.
 */
suspend fun PermissionsController.requestWithExplanation(
    permission: Permission,
    onShowExplanationAction: (() -> Unit)?,
    onGranted: suspend () -> Unit,
) {
    try {
        providePermission(permission)
    } catch (e: PermissionDeniedException) {
        // Only an ordinary denial leads to the explanation; a permanent denial or a cancelled
        // request ends quietly, and onGranted never runs in either case.
        onShowExplanationAction?.invoke()
        return
    } catch (e: Exception) {
        return
    }
    onGranted()
}

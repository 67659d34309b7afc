/*
 * Android helpers that turn Firebase Dynamic Links and Firebase Messaging Task calls into suspend
 * functions, so callers wait for results without callbacks.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import android.net.Uri
import androidx.core.net.toUri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

/**
 * Builds a short dynamic link. destinationUri serves as both the deep link and the Android
 * fallback URL, and socialMetaTagImage sets the preview image.
 */
suspend fun createDynamicLink(params: DynamicLinkParams): String {
    val androidParametersBuilder = DynamicLink.AndroidParameters.Builder(params.androidPackage)
        .setMinimumVersion(params.androidMinVersion)
        .setFallbackUrl(params.destinationUri.toUri())

    val iosParameters = DynamicLink.IosParameters.Builder(params.iosBundleId)
        .setAppStoreId(params.iosAppStoreId)
        .setMinimumVersion(params.iosMinVersion)
        .build()

    val socialMetaTagParameters = DynamicLink.SocialMetaTagParameters.Builder()
        .setImageUrl(params.socialMetaTagImage.toUri())
        .build()

    val linkTask = FirebaseDynamicLinks.getInstance()
        .createDynamicLink()
        .setLink(Uri.parse(params.destinationUri))
        .setDomainUriPrefix(params.domainUriPrefix)
        .setAndroidParameters(androidParametersBuilder.build())
        .setIosParameters(iosParameters)
        .setSocialMetaTagParameters(socialMetaTagParameters)
        .buildShortDynamicLink()

    // This suspends until the link service answers, and a failed task makes await throw. Warnings
    // are only printed and do not stop the return.
    val result = linkTask.await()
    result.warnings.forEach { warning ->
        System.err.println("Warning generating dynamic link: ${warning.message}")
    }
    println("dynamic link generated: ${result.shortLink.toString()}")
    println("preview: ${result.previewLink.toString()}")
    return result.shortLink.toString()

}

suspend fun getDeviceToken(): String {
    // Waits for this installation's messaging registration token.
    val token = FirebaseMessaging.getInstance().token.await()
    return token
}

fun getDeviceTokenValue(): String {
    return "android"
}

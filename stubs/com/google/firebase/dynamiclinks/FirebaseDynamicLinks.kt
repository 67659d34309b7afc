// Stand-in for Firebase Dynamic Links' Android SDK (com.google.firebase.dynamiclinks), which no
// registry serves: short links are made in this process and remembered, so a short link opened
// later resolves to its long link. They are made on the host of the setting "dynamiclinks.host"
// (a system property, this machine by default), in place of the app's fixed link domain.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Random

/**
 * Makes and resolves short links in memory, returning tasks already complete; the real SDK calls
 * the Dynamic Links service and completes them later.
 */
class FirebaseDynamicLinks private constructor() {
    internal val shortLinks = HashMap<String, Uri>()
    private val random = Random()

    fun createDynamicLink() = DynamicLink.Builder(this)

    /** The link a short or long dynamic link in [intent] stands for, or null when it holds none. */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        val link = synchronized(this) { shortLinks[data.toString()] } ?: data.getQueryParameter("link")?.let { Uri.parse(it) }
        return Tasks.forResult(link?.let { PendingDynamicLinkData(it) })
    }

    internal fun shorten(link: Uri): Uri = synchronized(this) {
        shortLinks.entries.firstOrNull { it.value == link }?.let { return Uri.parse(it.key) }
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val code = (1..17).map { chars[random.nextInt(chars.length)] }.joinToString("")
        val short = Uri.parse("http://${System.getProperty("dynamiclinks.host", "localhost")}/$code")
        shortLinks[short.toString()] = link
        short
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}

class PendingDynamicLinkData internal constructor(val link: Uri)

class ShortDynamicLink internal constructor(val shortLink: Uri?, val previewLink: Uri?) {
    interface Warning {
        val message: String
    }

    /**
     * Always empty here; the real service can return warnings.
     */
    val warnings: List<Warning> get() = emptyList()
}

class DynamicLink private constructor() {
    class Builder internal constructor(private val links: FirebaseDynamicLinks) {
        private var link: Uri? = null
        private var domainUriPrefix: String? = null

        fun setLink(link: Uri) = apply { this.link = link }
        fun setDomainUriPrefix(prefix: String) = apply { domainUriPrefix = prefix }
        /**
         * The Android, iOS and social-tag parameters are dropped here; the real builder puts them
         * into the link's query.
         */
        fun setAndroidParameters(params: AndroidParameters) = this
        fun setIosParameters(params: IosParameters) = this
        fun setSocialMetaTagParameters(params: SocialMetaTagParameters) = this

        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            val link = link ?: return Tasks.forException(IllegalArgumentException("Missing link"))
            domainUriPrefix ?: return Tasks.forException(IllegalArgumentException("Missing domain uri prefix"))
            val short = links.shorten(link)
            return Tasks.forResult(ShortDynamicLink(short, short.buildUpon().appendQueryParameter("d", "1").build()))
        }
    }

    class AndroidParameters private constructor() {
        class Builder(packageName: String) {
            fun setMinimumVersion(version: Int) = this
            fun setFallbackUrl(url: Uri) = this
            fun build() = AndroidParameters()
        }
    }

    class IosParameters private constructor() {
        class Builder(bundleId: String) {
            fun setAppStoreId(id: String) = this
            fun setMinimumVersion(version: String) = this
            fun build() = IosParameters()
        }
    }

    class SocialMetaTagParameters private constructor() {
        class Builder {
            fun setTitle(title: String) = this
            fun setDescription(description: String) = this
            fun setImageUrl(url: Uri) = this
            fun build() = SocialMetaTagParameters()
        }
    }
}

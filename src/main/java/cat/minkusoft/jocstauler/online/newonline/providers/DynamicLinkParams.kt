/*
 * Plain value holder for a dynamic link's destination, domain prefix, per-platform app ids,
 * minimum versions and preview image.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

data class DynamicLinkParams(
    val destinationUri: String,
    val domainUriPrefix: String,
    val androidPackage: String,
    val iosBundleId: String,
    val iosAppStoreId: String,
    val androidMinVersion: Int,
    val iosMinVersion: String,
    val socialMetaTagImage: String,
)

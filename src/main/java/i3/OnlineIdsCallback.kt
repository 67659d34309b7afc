/*
 * Callback the app supplies to OnlineSetup, which declares it in Koin as one shared instance.
 */
package i3

/** Told the ids of the user's online matches, so local copies of other online matches can go. */
interface OnlineIdsCallback {
    fun onOnlineIds(idsOnline: List<String>)
}

/*
 * Publishes a challenge and opens the Android share sheet for it. shareChallenge drives the whole
 * flow: it resolves the game name in a locale-specific context, writes the dates (and a new
 * sequence number when needed) to the repository, builds a short Dynamic Link, renders and uploads
 * a preview image, then sends a chooser intent carrying that image plus a tab-separated summary.
 * The editor adapter supplies both the Context and the date format, so its fragment must be
 * attached when a sharer is constructed.
 */
package app.share

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.Html
import android.text.Spanned
import androidx.core.content.FileProvider
import app.android.ResourceGameTexts
import app.boards.GameRegistry
import texts.LocaleTexts
import app.thumbnail.ThumbnailLoader
import cat.minkusoft.jocstauler.android.challenge.ChallengeGame
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository
import cat.minkusoft.parxis.R
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import java.util.Date
import java.util.Locale

class ChallengeSharer(private val editorAdapter: ChallengeEditorAdapter) {
  /**
   * requireContext throws if the fragment is not attached; the context is captured once here and
   * reused for every share.
   */
  private val context: Context = editorAdapter.fragment.requireContext()
  private val imageGenerator = ThumbnailLoader(context, 1080, 1)

  /**
   * Generates a short Dynamic Link associated to the given challenge data. Also including a
   * preview image which has to be located at (http://boardgames.example/challenges/[challengeId].png).
   */
  private suspend fun createDynamicLink(challengeId: String, boardName: String): Uri {
    val challengeUri = Uri.parse("http://boardgames.example/challenges/$challengeId.png")
    val androidParams = DynamicLink.AndroidParameters.Builder("example.boardgames.parxis")
        .setMinimumVersion(95)
        .build()
    val iosParams = DynamicLink.IosParameters.Builder("example.boardgames.jocstauler")
        .setAppStoreId("APP_STORE_ID")
        .build()
    val dlBuilder: DynamicLink.Builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setLink(Uri.parse("http://boardgames.example/challenges?id=$challengeId"))
        .setDomainUriPrefix("https://links.boardgames.example")
        .setAndroidParameters(androidParams)
        .setIosParameters(iosParams)
        .setSocialMetaTagParameters(
            DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle("Try this challenge on Board Games")
                .setDescription("Try to find the best next move on this $boardName challenge")
                .setImageUrl(challengeUri)
                .build()
        )

    // await suspends until the Firebase task finishes; a failed task throws out of shareChallenge,
    // so no image is uploaded and no intent is sent.
    val shortDynamicLink = dlBuilder.buildShortDynamicLink().await()

    shortDynamicLink.warnings?.forEach {
      System.err.println("Warning generating dynamic link: ${it.message}")
    }
    println("dynamic link generated: ${shortDynamicLink.shortLink}")
    println("preview: ${shortDynamicLink.previewLink}")
    // The non-null assertion throws if Firebase returns no short link.
    return shortDynamicLink.shortLink!!
  }

  /**
   * Returns the columns both as a one-row HTML table rendered to Spanned and as a plain
   * tab-separated string; for example ("7", "a", "b") yields "7\ta\tb" with no trailing tab.
   * shareChallenge only puts the plain string into the intent.
   */
  private fun buildSummaryText(vararg columns: String): Pair<Spanned, String> {
    var html = "<table><tr>"
    var oldStyle = ""
    columns.forEachIndexed { index, s ->
      oldStyle += s
      if (index < columns.lastIndex) {
        oldStyle += "\t"
      }
      html += "<th>$s</th>"
    }
    html += "</tr></table>"
    val htmlFlags = Html.FROM_HTML_MODE_LEGACY
    return Html.fromHtml(html, htmlFlags) to oldStyle
  }

  private suspend fun uploadFile(
    file: File,
    host: String,
    user: String,
    password: String,
    path: String,
    name: String,
    ext: String
  ) {
    withContext(Dispatchers.IO) {
      var bufout: BufferedOutputStream? = null
      var bufin: BufferedInputStream? = null

      // The ";type=i" suffix asks the FTP URL handler for binary mode, so the PNG bytes are sent
      // unaltered.
      val urlStr = "ftp://$user:$password@$host/$path/$name.$ext;type=i"
      try {
        val url = URL(urlStr)
        val urlc = url.openConnection()
        bufout = BufferedOutputStream(urlc.getOutputStream())
        bufin = BufferedInputStream(FileInputStream(file))
        var readByte: Int
        // Copies one byte per call; the buffered wrappers keep this from hitting the stream for
        // every byte.
        while (bufin.read().also { readByte = it } != -1) {
          bufout.write(readByte)
        }
      } finally {
        try {
          bufin?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
        try {
          bufout?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }
  }

  /**
   * The remote file is named after the challenge id with a png extension, so it matches the
   * preview image path used in createDynamicLink and in challengeImageUrl.
   */
  private suspend fun uploadChallengeImage(file: File, challengeId: String) =
      uploadFile(
          file,
          context.getString(R.string.fthost),
          context.getString(R.string.ftname),
          context.getString(R.string.ftclau),
          context.getString(R.string.ftpath),
          challengeId,
          "png"
      )

  suspend fun shareChallenge(challenge: ChallengeGame) {
    val challengeId = challenge.challengeDbData.idChallenge

    // honor 'share' locale, will fallback to english if target language not available
    val targetLocale = Locale(LocaleTexts.language("en"), LocaleTexts.country("en"))
    Locale.setDefault(targetLocale)
    val config = Configuration()
    config.setLocale(targetLocale)
    // Only gameName is resolved through this localized context; all other strings use the original
    // context.
    val localizedContext = context.createConfigurationContext(config)
    val gtxt = ResourceGameTexts()
    val gameName =
        localizedContext.getString(gtxt.gameNameResId(GameRegistry.findBoard(challenge.partidaInfoBdd.idTauler).gameNameId))

    val serverData = challenge.challengeServerData
    val challengeServerData = HashMap<String, Any>()
    challengeServerData["publishDate"] = serverData.publishDate
    challengeServerData["endDate"] = serverData.endDate
    // a number is only assigned (and sent) when the challenge has none yet
    if (serverData.number == null || serverData.number == 0) {
      // The new number is stored back into serverData so that the summary below uses it. For
      // example, latest 41 gives 42.
      serverData.number = ChallengeRepository.getLatestChallengeNumber() + 1
      challengeServerData["number"] = serverData.number!!
    }
    // The repository is updated before the link and image exist, so a later failure still leaves
    // these fields written.
    ChallengeRepository.updateChallengeFields(challengeId, challengeServerData)

    val dynamicLink = createDynamicLink(challengeId, gameName)

    // When no image file is produced, the function returns silently after the update and link
    // creation, and nothing is shared.
    val imageFile = imageGenerator.exportChallenge(serverData, challengeId, context.cacheDir) ?: return
    uploadChallengeImage(imageFile, challengeId)

    // getUriForFile throws IllegalArgumentException if the cache file lies outside the paths
    // configured for this authority.
    val imageUri = FileProvider.getUriForFile(context, context.packageName, imageFile)

    val publishDate = editorAdapter.dateFormat.format(Date(serverData.publishDate))
    val endDate = editorAdapter.dateFormat.format(Date(serverData.endDate))
    // This is 0 only when number was already non-zero-checked as absent; otherwise the branch
    // above has set it.
    val challengeNumber = serverData.number ?: 0

    val challengeImageUrl = "http://${context.getString(R.string.fthost)}/challenges/$challengeId.png"
    val subject = "$gameName: $publishDate / $endDate"
    val summary: Pair<Spanned, String> = buildSummaryText(
        challengeNumber.toString(), gameName, publishDate, endDate, challengeImageUrl,
        dynamicLink.toString()
    )

    val sendIntent = Intent(Intent.ACTION_SEND).apply {
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // EXTRA_TEXT gets the tab-separated string, not the Spanned HTML version.
      putExtra(Intent.EXTRA_TEXT, summary.second)
      putExtra(Intent.EXTRA_TITLE, subject)
      putExtra(Intent.EXTRA_SUBJECT, subject)
      putExtra(Intent.EXTRA_EMAIL, arrayOf("admin@boardgames.example"))
      type = "image/*"
      putExtra(Intent.EXTRA_STREAM, imageUri)
      // Putting the image URI in clipData makes the read-permission grant below apply to the app
      // chosen in the share sheet.
      clipData = ClipData.newUri(context.contentResolver, "", imageUri)
      flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    }
    val shareIntent = Intent.createChooser(sendIntent, "Share")
    context.startActivity(shareIntent)
  }
}

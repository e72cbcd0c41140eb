/*
 * Posts a JSON body with the user id and the push theme ids of the checked themes to the URL in
 * the app settings, on the IO dispatcher. Errors while connecting or sending are logged, not
 * thrown.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer.push_themes_settings

import android.util.Log
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import com.velrotor.reader.base.utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends the user's checked push themes to the push-theme server (settings "push_themes_sync_url").
 */
suspend fun syncUserThemes(userId: String, themes: List<ThemeItem>) = withContext(Dispatchers.IO) {
    val url = AppConfig.getConfig().settings.getString("push_themes_sync_url")
    // Unchecked themes and themes without a push theme id are dropped: Sport checked with id 3
    // plus an unchecked theme give themes ["3"], and none checked gives [].
    val body = JSONObject()
        .put("user_id", userId)
        .put("themes", JSONArray(themes.filter { it.isChecked }.mapNotNull { it.pushThemeId }))
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        // Reading the response code makes the request run to its reply before disconnecting; the
        // code itself is not used.
        connection.responseCode
        connection.disconnect()
    } catch (e: Exception) {
        Log.e("PushThemesSync", "The push themes can't be synced to $url", e)
    }
}

package com.velrotor.reader.base

import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import java.net.URL

/**
 * The reader's screens: the app's resources and its sign-in.
 */
abstract class BaseKtActivity : AppCompatActivity() {

    val appResources: AppResources get() = ContextHolder.getInstance().appResources

    var authenticateManager: AuthenticateManager = AuthenticateManager.instance

    /**
     * The text at the URL, or null when it can't be read. Blocks: call it off the main thread.
     */
    fun readTextFromUrl(url: String): String? = try {
        URL(url).readText()
    } catch (e: Exception) {
        null
    }
}

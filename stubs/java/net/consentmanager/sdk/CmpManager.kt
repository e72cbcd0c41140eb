/*
 * Stand-in for the consentmanager CMP (a consent service that can't be had here): its consent layer is a
 * plain dialog to accept or reject all purposes; the choice is stored on the device and answers
 * hasPurposeConsent.
 */
package net.consentmanager.sdk

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import net.consentmanager.sdk.consentlayer.model.CmpConfig

class CmpManager private constructor(context: Context, private val config: CmpConfig) {

    private val prefs = context.applicationContext.getSharedPreferences("cmp_consent", Context.MODE_PRIVATE)
    private var closeListener: () -> Unit = {}
    private var notOpenedCallback: () -> Unit = {}
    private var errorCallback: (String, String?) -> Unit = { _, _ -> }

    fun withCloseListener(listener: () -> Unit) = apply { closeListener = listener }

    fun withNotOpenedCallback(callback: () -> Unit) = apply { notOpenedCallback = callback }

    fun withErrorCallback(callback: (String, String?) -> Unit) = apply { errorCallback = callback }

    /**
     * Opens the consent layer when no choice is stored yet, else reports that it was not opened.
     */
    fun initialize(activity: Activity) {
        if (config.id.isBlank()) {
            errorCallback("No CMP id configured", null)
        } else {
            checkAndOpenConsentLayer(activity)
        }
    }

    fun checkAndOpenConsentLayer(activity: Activity) {
        if (prefs.contains(PURPOSES)) notOpenedCallback() else openConsentLayer(activity)
    }

    fun openConsentLayer(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(LAYER_TITLE)
            .setMessage(LAYER_TEXT)
            .setCancelable(false)
            .setPositiveButton(ACCEPT) { _, _ -> store(ALL_PURPOSES) }
            .setNegativeButton(REJECT) { _, _ -> store(emptySet()) }
            .show()
    }

    private fun store(purposes: Set<String>) {
        prefs.edit().putStringSet(PURPOSES, purposes).commit()
        closeListener()
    }

    fun hasPurposeConsent(purpose: String): Boolean = prefs.getStringSet(PURPOSES, emptySet())!!.contains(purpose)

    companion object {
        private const val PURPOSES = "purposes"
        private val ALL_PURPOSES = (1..10).map { it.toString() }.toSet()
        const val LAYER_TITLE = "Datenschutz"
        const val LAYER_TEXT = "Wir und unsere Partner verarbeiten Daten, um Inhalte zu messen und zu personalisieren. " +
                "Sie können allem zustimmen oder es ablehnen."
        const val ACCEPT = "Alle akzeptieren"
        const val REJECT = "Ablehnen"

        private var instance: CmpManager? = null

        @JvmStatic
        fun createInstance(context: Context, config: CmpConfig) = CmpManager(context, config).also { instance = it }

        @JvmStatic
        fun getInstance(context: Context) = instance ?: createInstance(context, CmpConfig)
    }
}

package com.velrotor.reader.utilities

import android.app.Activity
import android.content.Intent
import dk.velrotor.news_modules.UniverseActivity

object ActivityUtility {
    /**
     * Opens the e-paper environment, the app's main screen.
     */
    @JvmStatic
    fun startMainActivity(activity: Activity) {
        activity.startActivity(Intent(activity, UniverseActivity::class.java))
    }
}

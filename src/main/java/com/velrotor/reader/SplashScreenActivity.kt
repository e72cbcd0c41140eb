package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.utils.NetworksUtility

/**
 * The app's start: shows the splash (a subclass plays it), then opens the main activity and ends.
 */
abstract class SplashScreenActivity : BaseKtActivity() {

    val haveNetwork: Boolean get() = NetworksUtility.isNetworkAvailable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        loadAndShowSplash()
    }

    abstract fun loadAndShowSplash()

    abstract fun openMainActivity()

    fun doneWithSplash() {
        if (isFinishing) return
        openMainActivity()
        finish()
    }
}

/*
 * Runs the Launch test as a plain program: main hands it to JUnit, which lets Robolectric set up
 * an Android environment, prints the stack trace of each failure and sets the exit code. Launch
 * walks from screen to screen by reading, from each activity's shadow, the intent it started and
 * building the next activity from that intent, so extras are passed on. texts and show report what
 * each activity displays.
 */
package de.soltadex.gaapp

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.soltadex.zgo.application.splash.CSSplashScreenActivity
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.system.exitProcess

/**
 * The start: serves stubs/data on localhost:18080, where the app's settings point, launches the app's launcher
 * activity under Robolectric as the system would, lets it run as a first-time user (accepting the consent layer,
 * closing the onboarding) into the e-paper environment, then opens the online one; prints what each screen shows
 * and writes screenshots to target/screenshots.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        // The exit code is 0 only when every test passed, so a calling script can tell a failed
        // run.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * 360 by 640 dp at xhdpi, twice the base density, gives 720 by 1280 pixel screenshots, and
     * native graphics mode makes drawing produce real pixels.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @RunWith(RobolectricTestRunner::class)
    class Launch {
        @Test
        fun start() {
            // The server is closed when the block ends, even on failure. day(offset) formats today
            // moved by offset days of 86,400,000 ms each as dd.MM.yyyy, so day(-1) is yesterday.
            LocalServer(18080).use { server ->
                val day = { offset: Int -> SimpleDateFormat("dd.MM.yyyy").format(Date(System.currentTimeMillis() + offset * 86_400_000L)) }
                // Each stub file is served under "/" plus its name, with its date placeholders
                // replaced so the data stays current relative to today.
                File("stubs/data").listFiles()!!.forEach {
                    server.serve("/" + it.name, it.readText().replace("YESTERDAY", day(-1)).replace("TOMORROW", day(1)))
                }

                val splash = Robolectric.buildActivity(CSSplashScreenActivity::class.java).setup().get()
                show("Splash", splash)
                // Each round moves the looper clock by 100 ms so the splash screen's delays run
                // out.
                idleUntil(advanceMs = 100) { ShadowDialog.getLatestDialog()?.isShowing == true }
                val consent = ShadowDialog.getLatestDialog() as AlertDialog
                println("Consent layer: " + consent.findViewById<TextView>(android.R.id.message)!!.text)
                consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                idleUntil(advanceMs = 100) { splash.isFinishing }

                var next = shadowOf(splash).nextStartedActivity
                // The class named in the started intent is loaded by name, so the test does not
                // depend on which activity the app chooses.
                val onboarding = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                show("Onboarding", onboarding)
                onboarding.finish()

                // Read after finish, so an intent started while the onboarding closes is caught as
                // well.
                next = shadowOf(onboarding).nextStartedActivity
                val epaper = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                idleUntil { texts(epaper.window.decorView).any { it.startsWith("Ausgabe vom") } }
                show("E-Paper", epaper, "epaper")

                // the other environment, as the drawer's start switch would choose it
                val online = Robolectric.buildActivity(ZGOOnlineEnvironmentActivity::class.java).setup().get()
                idleUntil { texts(online.window.decorView).any { it.contains("Stadtrat") } }
                show("Online", online, "online")
            }
        }

        /**
         * Collects the text of every shown, non-blank TextView depth-first in child order; buttons
         * count too, as they are TextViews.
         */
        private fun texts(view: View): List<String> = when (view) {
            is TextView -> if (view.isShown && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun show(name: String, activity: Activity, screenshot: String? = null) {
            println("== $name (${activity.javaClass.simpleName}), title \"${activity.title}\": " + texts(activity.window.decorView).joinToString(" | "))
            if (screenshot == null) return
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; a view with zero width or height
            // would make createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screenshots/$screenshot.png")
            file.parentFile.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        }
    }
}

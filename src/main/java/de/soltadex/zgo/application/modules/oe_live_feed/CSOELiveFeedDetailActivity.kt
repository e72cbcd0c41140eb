/*
 * Shows the live feed articles passed in the intent as swipeable pages, starting at the tapped
 * one, with toolbar buttons for text size, sharing and German read-aloud. Each newly selected page
 * goes through CSOELiveFeedHelper, which opens or first validates the item and reports back
 * through updatePagerPosition. That callback, onStart and a screen-on broadcast all lead into
 * trackRssOpened, which starts a ping every five seconds. The pings stop on pause, on screen off,
 * or after thirty seconds without user interaction, since every touch restarts a countdown timer.
 * Text size exists here only as the zoomText preference, raised to a resource minimum when the
 * screen opens.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities

import de.soltadex.gaapp.R
import de.soltadex.zgo.application.smartocto.SmartoctoTracker

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CSOELiveFeedDetailActivity : BaseKtActivity(), CSOELiveFeedHelper.Interaction,
    TextToSpeech.OnInitListener {

    private val MINIMAL_SIZE_TEXT = 110
    /**
     * Key of the serializable ArrayList of FullRSS that fills the pager; EXTRA_POSITION is the key
     * the pager position is saved under.
     */
    val EXTRA_RSS_LIST: String = "extra_rss_list"
    val EXTRA_POSITION = "extra_position"

    lateinit var mPager: ViewPager
    lateinit var prefs: SharedPreferences
    private var textToSpeechButton: ImageView? = null
    private var tts: TextToSpeech? = null
    /**
     * Holds this activity as the helper callback, because inside the page-change listener below
     * this refers to the listener object.
     */
    private val interaction: CSOELiveFeedHelper.Interaction = this
    var positionCurrent: Int? = null
    private var mAdapter: CSOELiveFeedPagerAdapterDetails? = null
    private var mScreenOnOffReceiver: BroadcastReceiver? = null
    private var mSavedInstanceState: Bundle? = null
    /**
     * Article read by the speech button; set for the start page in onCreate and for each page
     * opened by the listener.
     */
    private var activeLiveNewsArticle: FullRSS? = null
    /**
     * Lower bound for the zoomText preference, loaded from a resource in onCreate.
     */
    private var minTextSize = 0

    /**
     * Null when the intent lacks the list; then no adapter is built and the non-null assertions on
     * it throw.
     */
    var mRssList: ArrayList<FullRSS>? = null
    var shouldValidate: Boolean = false

    var accessSource: String = ""
    val ACCESS_SOURCE_EXTRA = "access_source_extra"
    val ACCESS_SOURCE = "access_source"


    companion object {
        const val TRACKING_TAG = "RSS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSavedInstanceState = savedInstanceState
        setContentView(R.layout.activity_detail_live_feed)

        val toolbar: Toolbar = findViewById(R.id.toolbar_actionbar)
        toolbar.setNavigationIcon(R.drawable.ic_zgo_arrowback)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val smallerText: ImageView? = toolbar.findViewById(R.id.rss_smaller_text)
        val shareText: ImageView? = toolbar.findViewById(R.id.rss_share)
        val biggerText: ImageView? = toolbar.findViewById(R.id.rss_bigger_text)
        val incomingIntent = intent

        accessSource = incomingIntent?.getStringExtra(ACCESS_SOURCE_EXTRA).orEmpty()

        textToSpeechButton = toolbar.findViewById(R.id.rss_text_to_speech)
        // Stays disabled until onInit reports a ready engine with German available, so
        // speakActiveArticle cannot run before that.
        textToSpeechButton?.setEnabled(false)

        // The engine binds asynchronously and answers through onInit on this activity.
        tts = TextToSpeech(this, this)
        textToSpeechButton?.setOnClickListener {
            tts!!.let {
                if (it.isSpeaking) {
                    it.stop()
                } else {
                    speakActiveArticle()
                }
            }
        }

        prefs = getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)

        // Must be loaded before the clamp on the next line, or the minimum would still be 0 and
        // any saved value would pass.
        minTextSize = ContextHolder.getInstance().appResources.getInteger(R.integer.live_feed_article_view_minimum_text_size)

        getSavedZoomValueAndSetMinimum()

        clickListenerSmallerText(smallerText)
        clickListenerBiggerText(biggerText)
        // When sharing is disabled by resource, the button is hidden; its listener is still
        // attached.
        shareText?.let {
            it.setOnClickListener { createShareIntent() }
            if (!ContextHolder.getInstance().appResources.getBoolean(R.bool.enable_rss_sharing)) {
                it.visibility = View.GONE
            }
        }

        // The same instance has to reach both registerReceiver and unregisterReceiver.
        mScreenOnOffReceiver = screenOnOffReceiver

        // Null if the extra is missing; the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        mRssList = intent.getSerializableExtra(EXTRA_RSS_LIST) as ArrayList<FullRSS>?

        positionCurrent = intent.getIntExtra("position_livefeed_clicked", 0)
        // The intent value wins; without it the rss_should_validate resource decides between
        // validating and opening directly.
        shouldValidate = intent.getBooleanExtra("livefeed_should_validate",
            ContextHolder.getInstance().appResources.getBoolean(R.bool.rss_should_validate))
        mPager = findViewById(R.id.rss_pager)
        // Page gap and side padding apply only when both the gap flag and the large layout flag
        // are set; clipToPadding false lets neighbouring pages show in the padding.
        if (ContextHolder.getInstance().appResources.getBoolean(R.bool.rss_display_page_gap) && ContextHolder.getInstance().appResources.getBoolean(
                R.bool.large_layout)
        ) {
            mPager.pageMargin = appResources.getDimension(R.dimen.rss_horizontal_page_margin).toInt()
            mPager.clipToPadding = false
            // Similarly, adjust the padding.
            val padding = appResources.getDimension(R.dimen.rss_horizontal_page_padding).toInt()
            mPager.setPadding(padding, 0, padding, 0)
        }
        // Save the latest access source
        val preferences = getPreferences(Context.MODE_PRIVATE) ?: return
        // A blank source keeps the previously stored one.
        if (accessSource.isNotBlank())
            preferences.edit().putString(ACCESS_SOURCE, accessSource).apply()

        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Only updatePagerPosition sets mPreviousRssPosition, so reselecting the page last
                // reported there does not reopen it; positionCurrent below is still updated.
                if (mPreviousRssPosition != position) {

                    // A fresh helper for every opened page; liveFeedHelper is assigned only here.
                    liveFeedHelper = CSOELiveFeedHelper(interaction, authenticateManager)

                    val liveFeedItem = mRssList?.get(position)

                    // Validation runs in lifecycleScope and is cancelled if the activity is
                    // destroyed first; the other branch calls the helper directly on the main
                    // thread.
                    if(shouldValidate) {
                        lifecycleScope.launch {
                            liveFeedHelper.validateLiveFeedItem(
                                liveFeedItem!!,
                                position,
                                false,
                                "RSS",
                                mRssList!!,
                                true
                            )
                        }
                    } else {
                        liveFeedHelper.openLiveFeedItem(
                            liveFeedItem!!,
                            position,
                            false,
                            false,
                            "RSS",
                            mRssList!!,
                            true
                        )
                    }
                    // Set at selection, before validation completes, so read-aloud follows the
                    // visible page.
                    activeLiveNewsArticle = liveFeedItem

                }
                // Updated on every selection, repeats included, so sharing uses the visible page.
                this@CSOELiveFeedDetailActivity.positionCurrent = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        mAdapter = mRssList?.let { CSOELiveFeedPagerAdapterDetails(supportFragmentManager, it) }
        mPager.adapter = mAdapter
        mPager.setCurrentItem(positionCurrent!!, true)

        // Sets the read-aloud article for the start page directly, without relying on a
        // page-selected event.
        activeLiveNewsArticle = mRssList?.get(positionCurrent!!)


        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Paired with the unregister in onDestroy.
        registerReceiver(mScreenOnOffReceiver, intentFilter)

        if (!ContextHolder.getInstance().appResources.getBoolean(R.bool.is_tablet)) {
            // Phones are locked to portrait; tablets keep free rotation.
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The button is enabled only if init succeeded and German is present and supported;
            // otherwise it stays disabled and only a log entry is written.
            val result = tts?.setLanguage(Locale.GERMAN)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("ZGO_RSS_TTS", "The Language specified is not supported!")
            } else {
                textToSpeechButton?.setEnabled(true)
            }

        } else {
            Log.e("ZGO_RSS_TTS", "Initilization Failed!")
        }

    }

    private fun speakActiveArticle() {
        // The text is read on the IO dispatcher while the screen stays responsive, and spoken once
        // it has arrived. Blank or null text speaks nothing, nor does a screen paused meanwhile,
        // as onPause stops speech.
        lifecycleScope.launch {
            // lifecycleScope starts on the main thread, so the article is taken at the time of the
            // button press, before the switch to IO.
            val articleText = getTextFromUrl(activeLiveNewsArticle!!.source)
            if (!articleText.isNullOrBlank() && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Splits long text into pieces below the engine's maximum input length and queues
                // them in order; 9000 characters become 3950, 3950 and 1100.
                articleText.chunked(3950)
                    .forEach { tts?.speak(it, TextToSpeech.QUEUE_ADD, null, null) }
            }
        }
    }

    /**
     * Runs readTextFromUrl on the IO dispatcher and suspends the caller until it returns, null
     * included.
     */
    private suspend fun getTextFromUrl(url: String): String? = withContext(Dispatchers.IO) {
        readTextFromUrl(url)
    }

    private fun clickListenerBiggerText(biggerText: ImageView?) {
        // Only the stored preference changes; this class does not reapply it to the shown pages,
        // and there is no upper bound.
        biggerText?.setOnClickListener { //get saved value and add 5 to it

            val zoomSavedValue = prefs.getInt("zoomText", 0)
            prefs.edit().putInt("zoomText", zoomSavedValue + 5).apply()
        }
    }

    private fun clickListenerSmallerText(smallerText: ImageView?) {
        smallerText?.setOnClickListener { //get saved value and substract 5 from it

            val zoomSavedValue = prefs.getInt("zoomText", 0) - 5
            // A step that would go below the minimum is dropped: with a minimum of 100, 110
            // becomes 105 and then 100, and a further press (95) is ignored.
            if (zoomSavedValue >= minTextSize) {
                prefs.edit().putInt("zoomText", zoomSavedValue).apply()
            }
        }
    }

    /**
     * Called once from onCreate. A missing value reads as 0, so on first launch the minimum is
     * stored, and the first bigger press gives minimum plus 5.
     */
    private fun getSavedZoomValueAndSetMinimum() {
        //get saved zoom value and if it is less than minium, set it to minium

        var zoomSavedValue = prefs.getInt("zoomText", 0)
        if (zoomSavedValue < minTextSize) {
            zoomSavedValue = minTextSize
            prefs.edit().putInt("zoomText", zoomSavedValue).apply()
        }
    }

    override fun onDestroy() {
        // Stops and releases the speech engine, then drops the screen receiver and ends Smartocto
        // tracking.
        tts?.let {
            it.stop()
            it.shutdown()
        }
        super.onDestroy()
        unregisterReceiver(mScreenOnOffReceiver)

        SmartoctoTracker.stopTracking()
    }

    /**
     * A getter, not a stored value: each read builds a new receiver, which is why onCreate keeps
     * one in mScreenOnOffReceiver.
     */
    val screenOnOffReceiver: BroadcastReceiver
        get() = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Screen on tracks the current page again and restarts pings while the screen is
                // started; a stopped one does so in onStart. Screen off stops them.
                if (intent.action == Intent.ACTION_SCREEN_ON && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    trackRssOpened(mPager.currentItem)
                }
                if (intent.action == Intent.ACTION_SCREEN_OFF) {
                    stopSnowplowPing()
                }
            }
        }

    private fun trackRssOpened(position: Int) {
        // Sends the open event and restarts the ping for that item; throws if the list is missing
        // or the position is out of range.
        val currentRssItem = mRssList!![position]
        TrackingUtilities.trackRSS(currentRssItem)
        startSnowplowPing(currentRssItem)
    }

    private fun createShareIntent() {
        // Shares the page at positionCurrent with both a plain-text and an HTML body through a
        // chooser.
        val currentRssItem = mRssList!![positionCurrent!!]
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, getRSSSharedBodyText(currentRssItem))
        sendIntent.putExtra(
            Intent.EXTRA_HTML_TEXT, getRSSSharedBodyText(currentRssItem, asHtml = true))
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentRssItem.title)
        sendIntent.putExtra(Intent.EXTRA_TITLE, currentRssItem.title)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, null))
    }

    fun getRSSSharedBodyText(rssItem: FullRSS, asHtml: Boolean = false): String {
        // Title as heading, then blurb, a blank line and the link, inserted as they are.
        var bodyText =
            "<html><h3>${rssItem.title}</h3>${rssItem.blurb} <br/><br/>${rssItem.url}</html>"
        if(!asHtml) {
            // For the plain version, fromHtml removes the tags and the breaks become line breaks.
            bodyText = Html.fromHtml(bodyText, Html.FROM_HTML_MODE_LEGACY).toString()
        }
        return bodyText
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_POSITION, mPager.currentItem)
    }


    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the page is tracked again and the ping
        // restarts after onPause stopped it.
        trackRssOpened(mPager.currentItem)
    }

    override fun onResume() {
        super.onResume()
        TrackingUtilities.trackScreenOpening(TRACKING_TAG)
    }

    override fun onPause() {
        super.onPause()
        // Stops speech, attention tracking and pings together; onStart restarts tracking and
        // pings, but speech is not resumed.
        tts?.let {
            if (it.isSpeaking) {
                it.stop()
            }
        }
        SmartoctoTracker.pauseAttentionTracking()
        stopSnowplowPing()
    }

    override fun onUserInteraction() {
        // Resets engagement and the 30-second countdown on any touch or key; pings already stopped
        // by the countdown are not restarted here, only by trackRssOpened.
        TrackingUtilities.getEngagementDurationHandler()?.resetEngagementTimer()
        // Restart user-activity timer when a user interaction is registered
        userActivityTimer.cancel()
        userActivityTimer.start()
    }

    private fun startSnowplowPing(currentRssItem: FullRSS) {
        // Stops any earlier loop first so two ping runnables never run at once; the runnable posts
        // itself again after each ping, so the first ping comes five seconds after opening.
        stopSnowplowPing()
        pingEventRunnable = Runnable {
            TrackingUtilities.snowplowPing(currentRssItem)
            if (pingEventHandler != null && pingEventRunnable != null) {
                pingEventHandler!!.postDelayed(pingEventRunnable!!, pingEventDelay)
            }
        }
        pingEventHandler?.postDelayed(pingEventRunnable!!, pingEventDelay)

        // Start user-activity timer
        userActivityTimer.start()
    }

    private fun stopSnowplowPing() {
        // Clearing pingEventRunnable also keeps a run in progress from posting itself again, as
        // the runnable checks that field before re-posting.
        if (pingEventHandler != null && pingEventRunnable != null) {
            pingEventHandler!!.removeCallbacks(pingEventRunnable!!)
            pingEventRunnable = null
        }
        userActivityTimer.cancel()
    }

    override fun updatePagerPosition(position: Int) {
        // Callback from CSOELiveFeedHelper.Interaction; recording the position here is what lets
        // onPageSelected skip the same page.
        trackRssOpened(position)
        mPreviousRssPosition = position
    }

    var pingEventRunnable: Runnable? = null

    lateinit var liveFeedHelper: CSOELiveFeedHelper
    /**
     * Thirty seconds without user interaction ends the pings through the timer's onFinish.
     */
    private val userActivityCountDownLimit: Long = 30000 // 30 seconds
    private val userActivityCountDownInterval: Long = 1000 // 1 second
    private val userActivityTimer: UserActivityCountDownTimer =
            UserActivityCountDownTimer(userActivityCountDownLimit, userActivityCountDownInterval)

    /**
     * Main-looper handler, so pings, their re-posting and the stop calls all run on the UI thread.
     */
    var pingEventHandler: Handler? = Handler(Looper.getMainLooper())
    private val pingEventDelay: Long = 5000
    /**
     * -1 matches no page, so the first selection always opens its item.
     */
    private var mPreviousRssPosition = -1

    /**
     * Inner so onFinish can reach the activity's stopSnowplowPing; the ticks do no work.
     */
    inner class UserActivityCountDownTimer(startTime: Long, interval: Long) : CountDownTimer(startTime, interval) {

        override fun onTick(millisUntilFinished: Long) {

            // do nothing here as we do not anything on every tick.

        }

        override fun onFinish() {

            stopSnowplowPing()

        }

    }


}

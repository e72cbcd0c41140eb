package dk.velrotor.news_modules.zgo_custom.navdrawer.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dk.velrotor.news_modules.R

/**
 * The podcasts screen; the first commit holds none of its content, so it is only its title.
 */
class PodcastsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.podcasts_title)
    }
}

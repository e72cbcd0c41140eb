package dk.velrotor.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import dk.velrotor.news_modules.R

/**
 * The bookmarked articles; the first commit holds none of its content, so it is only its title.
 */
class BookmarksFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.titled_page, container, false).also {
            it.findViewById<TextView>(R.id.tv_page_title).setText(R.string.bookmarks_title)
        }
}

/*
 * Shows live-feed articles as teaser rows in a RecyclerView. A caller hands new lists to
 * submitList. AsyncListDiffer compares each new list with DIFF_CALLBACK off the main thread and
 * tells this adapter which rows changed. getItemCount and onBindViewHolder both read
 * differ.currentList, so they see the same list. Each bind fills the title, blurb, byline, kicker,
 * info line and image, and resets empty fields. Row and share taps go to the optional Interaction,
 * and with none set a tap does nothing.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS

import de.soltadex.gaapp.R

class CSOELiveFeedArticleTeaserModuleAdapter(
    context: Context,
    private val interaction: Interaction? = null
) :
    RecyclerView.Adapter<CSOELiveFeedArticleTeaserModuleAdapter.CSOELiveFeedArticleTeaserItemViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, so the row click
     * listener can pass it. Reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Two entries count as the same article when their guid matches, and as unchanged only when
     * all the listed fields and flags also match. A changed title or isTop rebinds the row, while
     * a changed guid counts as a removal plus an insertion.
     */
    val DIFF_CALLBACK =
        object : DiffUtil.ItemCallback<FullRSS>() {

            override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
                return oldItem.guid == newItem.guid
            }

            // Null-aware equality: both null gives true and exactly one null gives false. For
            // example (null, "A") is false and ("A", "A") is true.
            private fun checkValues(input1: String?, input2: String?): Boolean {
                return if (input1 != null && input2 != null) {
                    (input1 == input2)
                } else {
                    input1 == null && input2 == null
                }
            }

            override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
                return (checkValues(oldItem.guid, newItem.guid)
                        && checkValues(oldItem.title, newItem.title)
                        && checkValues(oldItem.description, newItem.description)
                        && checkValues(oldItem.image, newItem.image)
                        && checkValues(oldItem.category, newItem.category)
                        && checkValues(oldItem.blurb, newItem.blurb)
                        && checkValues(oldItem.byline, newItem.byline)
                        && checkValues(oldItem.kicker, newItem.kicker)
                        && checkValues(oldItem.source, newItem.source)
                        && oldItem.isBreakingNews == newItem.isBreakingNews
                        && oldItem.isProtected == newItem.isProtected
                        && oldItem.isCanceled == newItem.isCanceled
                        && oldItem.isTop == newItem.isTop)
            }
        }


    /**
     * Built with this adapter as its target, so the insert, remove, move and change calls it
     * computes go straight to this adapter.
     */
    private val differ = AsyncListDiffer(this, DIFF_CALLBACK)

    /**
     * Asynchronous: currentList changes only when the diff has finished, and a list submitted
     * before then replaces the older, unfinished one.
     */
    fun submitList(list: List<FullRSS>) {
        differ.submitList(list)
    }

    /**
     * Looks up each child view once, when the row is created, so binds don't search the view
     * hierarchy again.
     */
    class CSOELiveFeedArticleTeaserItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val liveFeedItemConstraintLayout: ConstraintLayout = itemView.findViewById(R.id.cl_live_feed_item)
        val titleTextView: TextView = itemView.findViewById(R.id.tv_live_feed_item_title)
        val liveFeedItemImageView: ImageView = itemView.findViewById(R.id.iv_live_feed_item_image)
        val blurbTextView: TextView = itemView.findViewById(R.id.tv_live_feed_item_blurb)
        val authorTextView: TextView = itemView.findViewById(R.id.tv_live_feed_item_author)
        val authorTextViewPrefix: TextView = itemView.findViewById(R.id.tv_live_feed_item_author_prefix)
        val subcategoryTextView : TextView = itemView.findViewById(R.id.tv_live_feed_item_subcategory)
        val liveFeedItemInfoTextView : TextView = itemView.findViewById(R.id.tv_live_feed_item_info_text)
        val shareButton: ImageView = itemView.findViewById(R.id.iv_live_feed_item_share)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CSOELiveFeedArticleTeaserItemViewHolder {
        val view = inflater.inflate(R.layout.oe_live_feed_item, parent, false)
        context = parent.context
        return CSOELiveFeedArticleTeaserItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: CSOELiveFeedArticleTeaserItemViewHolder, position: Int) {
        val item: FullRSS = differ.currentList[position]

        checkAndAddTextToTextView(item.title, holder.titleTextView)
        // Checks the view rather than item.title, so a blank title, which was just cleared to "",
        // gets no icon.
        if (item.isProtected && !holder.titleTextView.text.isNullOrBlank()) {
            // The leading blank is replaced by the plus icon marking protected content
            val builder = SpannableString("  " + item.title)
            val plusDrawable = ContextCompat.getDrawable(ContextHolder.instance.context, R.drawable.ic_drawer_category_plus)
            plusDrawable?.let {
                // ImageSpan sizes itself from the drawable's bounds, so without setBounds the icon
                // would take up no space.
                it.setBounds(
                    0,
                    0,
                    it.intrinsicWidth,
                    it.intrinsicHeight
                )
                val span = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
                // Covers only index 0, the first of the two spaces, so the second space stays as a
                // gap. For title "Wahl" the result is icon, space, "Wahl". If the drawable is
                // null, the title keeps both leading spaces.
                builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            holder.titleTextView.text = builder
        }

        checkAndAddTextToTextView(item.blurb, holder.blurbTextView)

        checkAndAddTextToTextView(item.byline, holder.authorTextView)

        checkAndAddTextToTextView(item.kicker, holder.subcategoryTextView)

        holder.authorTextView.text?.let {
            // The "Von " prefix is only shown when the author view holds non-blank text.
            checkAndAddTextToTextView(if (it.isBlank()) null else "Von ", holder.authorTextViewPrefix)
        }

        val date = item.published
        val category = item.category
        // readingTime is joined as it is, so a value of 3 gives "Lesedauer: 3 min.".
        val readingTime = "Lesedauer: " + item.readingTime + " min."
        val infoString = " / $date Uhr / $readingTime"
        val builder = SpannableStringBuilder()
        // builder.length is read before append runs, so the bold span runs from 0 to the
        // category's length. For category "Sport" it covers 0..5, and the date and reading-time
        // text appended next stays regular.
        builder.setSpan(StyleSpan(Typeface.BOLD), builder.length, builder.append(category).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(infoString)?.let {
            if (!it.isBlank()) {
                holder.liveFeedItemInfoTextView.text = it
            }
        }

        fetchImageToImageView(item.image, holder.liveFeedItemImageView)

        // Passes the row's current position and the context stored in onCreateViewHolder.
        holder.liveFeedItemConstraintLayout.setOnClickListener { view ->
            interaction?.onItemSeleted(item, holder.bindingAdapterPosition, context)
        }

        // Both listeners are set again on each bind, so a recycled row reports the item it now
        // shows and not the one it showed before.
        holder.shareButton.setOnClickListener { view ->
            interaction?.onShareClicked(item)
        }
    }

    /**
     * Null or blank text empties the view, so a recycled row keeps nothing of its earlier item.
     */
    fun checkAndAddTextToTextView(text: String?, textView: TextView) {
        if (!text.isNullOrBlank()) {
            textView.text = text
        } else {
            textView.text = ""
        }
    }

    /**
     * A null or empty URL hides the image. Otherwise the image is shown again and Glide loads it
     * centre-cropped with a 400 ms cross-fade, tied to the view's context lifecycle.
     */
    private fun fetchImageToImageView(imageUrl: String?, imageView: ImageView?) {
        if (imageView != null) {
            if (imageUrl.isNullOrEmpty()) {
                imageView.visibility = View.GONE
                return
            }

            // Reset to VISIBLE because a recycled row may have been hidden by an earlier item that
            // had no image.
            imageView.visibility = View.VISIBLE
            Glide.with(imageView.context)
                .load(imageUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions()
                    .crossFade(400))
                .into(imageView)
        }
    }

    /**
     * Callbacks for row and share taps. RecyclerView reports the position given to onItemSeleted
     * as NO_POSITION when the row is no longer bound to an item.
     */
    interface Interaction {
        fun onItemSeleted(item: FullRSS, position: Int, context: Context)
        fun onShareClicked(item: FullRSS)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

}

/*
 * Lays out one spread as a horizontal row of images, one per page entry, each given an equal share
 * of the width by weight 1 and loaded with Glide. The spread lives in the arguments bundle set by
 * newInstance and is read back on every access, so it survives fragment recreation.
 */
package com.velrotor.reader.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.velrotor.reader.base.model.Spread

/**
 * A spread's pages, side by side.
 */
class PageSpreadFragment : AbstractSpreadFragment() {
    /**
     * Throws if the fragment was created without newInstance.
     */
    private val spread: Spread get() = requireArguments().getParcelable(EXTRA_SPREAD)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            for (page in spread.pages) {
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                addView(image, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                Glide.with(this).load(page).into(image)
            }
        }

    /**
     * Spread is a data class, so equal spreads give the same id.
     */
    override fun getItemId(): Int = spread.hashCode()

    override fun onVisibilityChanged(isVisible: Boolean) {}

    companion object {
        private const val EXTRA_SPREAD = "extra_spread"

        fun newInstance(spread: Spread) = PageSpreadFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_SPREAD, spread) }
        }
    }
}

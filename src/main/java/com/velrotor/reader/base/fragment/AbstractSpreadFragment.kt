package com.velrotor.reader.base.fragment

import androidx.fragment.app.Fragment

/**
 * A spread in the reader's pager: the pager tells it when it comes into view or leaves it.
 */
abstract class AbstractSpreadFragment : Fragment() {
    abstract fun getItemId(): Int

    abstract fun onVisibilityChanged(isVisible: Boolean)
}

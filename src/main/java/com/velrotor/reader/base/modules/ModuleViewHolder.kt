package com.velrotor.reader.base.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The view of one module in a module container.
 */
abstract class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun getView(): View
}

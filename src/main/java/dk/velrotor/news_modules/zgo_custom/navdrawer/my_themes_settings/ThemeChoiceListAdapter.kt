/*
 * Shows each theme as one checkbox row and writes the row's check state straight back into that
 * theme's isChecked. The list given to setItems therefore holds the user's choice once rows are
 * ticked.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import dk.velrotor.news_modules.R

/**
 * A checkable row per theme; checking a row checks its item.
 */
class ThemeChoiceListAdapter(context: Context) : RecyclerView.Adapter<ThemeChoiceListAdapter.ThemeViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    var items: MutableList<ThemeItem> = mutableListOf()
        private set

    /**
     * The list is kept as given, not copied, and every row is rebound, so the caller reads the
     * choice from the same ThemeItem objects.
     */
    fun setItems(newItems: MutableList<ThemeItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    class ThemeViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    /**
     * The item layout's root must be a CheckBox, or this cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThemeViewHolder(inflater.inflate(R.layout.theme_choice_item, parent, false) as CheckBox)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val item = items[position]
        // A recycled checkbox still holds the listener of the item it showed before; without
        // removing it, setting isChecked below would write this row's state into that earlier
        // item.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = item.title
        holder.checkBox.isChecked = item.isChecked
        holder.checkBox.setOnCheckedChangeListener { _, checked -> item.isChecked = checked }
    }
}

/*
 * A RecyclerView adapter that turns a list of config-driven NavdrawerItem entries into navigation
 * drawer rows. It picks one of three row layouts from each item's type string and wires the row's
 * click to a callback on the optional NavdrawerInteraction. setItems and setCollapsableItems
 * replace the data and rebind every row, while setSelectedSubCategoryTitle only takes effect on
 * the next bind. Collapsible category rows build a nested instance of this same adapter from the
 * subcategory map. The start-switch row reads and writes its choice in a private SharedPreferences
 * file, and the login row keeps a reference to its title view so the text can follow the stored
 * credentials.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.zgo_custom.NavdrawerItem
import com.velrotor.reader.base.preferences.UserPreferences
import dk.velrotor.news_modules.R
import java.util.Locale

/**
 * interaction may be null; every click handler calls it through a safe call, so with null the rows
 * still get listeners but clicking them does nothing.
 */
class ZGODrawerAdapter (
    context: Context,
    private val interaction: NavdrawerInteraction? = null
) : RecyclerView.Adapter<ZGODrawerAdapter.NavdrawerViewHolder>() {

    /**
     * Assigned once in init from the constructor context and used to inflate all three row
     * layouts.
     */
    private val inflater: LayoutInflater

    private var navdrawerItemsList: List<NavdrawerItem> = emptyList()

    /**
     * Maps a subcategory title (key) to its parent category title (value); it is read only when
     * binding CATEGORY_COLLAPSABLE rows, and since keys are unique a subcategory can sit under
     * just one parent.
     */
    private var navdrawerCollapsableItemsMap: Map<String, String> = emptyMap()

    /**
     * Compared with each subcategory title while building nested rows, so the matching one is
     * marked bold; storing it does not notify, so only rows bound afterwards change.
     */
    private var selectedSubCategoryTitle = ""

    /**
     * Title view of the most recently bound LOGIN_SCREEN row; it stays null until such a row
     * binds, and setTitleOnLoginScreenNavdrawerItem does nothing while it is null.
     */
    private var loggedInOutTextView: TextView? = null

    /**
     * Key and the two values written to the SharedPreferences file named by
     * APP_ENVIRONMENT_PREFERENCES.
     */
    private val APP_START_ENVIRONMENT = "zgo_app_start_environment"
    private val APP_START_EPAPER = "epaper"
    private val APP_START_ONLINE = "online"

    private val APP_ENVIRONMENT_PREFERENCES = "app_environment_preferences"

// Valid text of type of navdrawer items from config
    protected val PRIVACY_POLICY = "privacy_policy"
    protected val SUPPORT_EMAIL = "support_email"
    protected val WEBVIEW_LINK = "webview_link"
    protected val LOGIN_SCREEN = "login_screen"
    protected val APP_SETTINGS = "app_settings"
    protected val START_SWITCH = "start_switch"
    protected val GDPR_CONSENT_MANAGER = "gdpr_consent_manager"
    protected val MY_DOWNLOADS = "my_downloads"
    protected val BOOKMARKS = "bookmarks"
    protected val KIOSK = "kiosk"
    protected val TAB_CATEGORIES_LINK = "tab_categories_link"
    protected val MY_THEMES_SETTINGS = "my_themes_settings"
    protected val PUSH_THEMES_SETTINGS = "push_themes_settings"
    protected val PODCASTS = "podcasts"
    protected val ONBOARDING = "onboarding"
    protected val CATEGORY_COLLAPSABLE = "tab_categories_collapsable"

    /**
     * Any item type other than these two falls back to the default view type from super, which is
     * 0, and gets the plain row layout, so these ids must stay distinct from 0 and from each
     * other.
     */
    protected val START_SWITCH_VIEWTYPE = 1
    protected val CATEGORY_COLLAPSABLE_VIEWTYPE = 2

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Keeps the given list and rebinds every row, so expanded flags stored on the item objects
     * carry over only if the same instances are passed again.
     */
    fun setItems(newListOfItems: List<NavdrawerItem>) {
        navdrawerItemsList = newListOfItems
        notifyDataSetChanged()
    }

    fun setCollapsableItems(newMapOfCollapsableItems: Map<String, String>) {
        navdrawerCollapsableItemsMap = newMapOfCollapsableItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavdrawerViewHolder {
        // The layout chosen here must match getItemViewType, because onBindViewHolder casts the
        // holder to the subclass for START_SWITCH and CATEGORY_COLLAPSABLE items.
        if(viewType == START_SWITCH_VIEWTYPE){
            val view = inflater.inflate(R.layout.navdrawer_start_switch_item_layout, parent, false)
            return NavdrawerStartSwitchViewHolder(view)
        }
        else if(viewType == CATEGORY_COLLAPSABLE_VIEWTYPE){
            val view = inflater.inflate(R.layout.navdrawer_collapsible_item_layout, parent, false)
            return NavdrawerCollapsableViewHolder(view)
        }
        else{
            val view = inflater.inflate(R.layout.navdrawer_item_layout, parent, false)
            return NavdrawerViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return navdrawerItemsList.size
    }

    /**
     * For example, type "tab_categories_collapsable" returns 2, while "kiosk" returns the default
     * 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when{
            navdrawerItemsList[position].type == START_SWITCH ->
                START_SWITCH_VIEWTYPE

            navdrawerItemsList[position].type == CATEGORY_COLLAPSABLE ->
                CATEGORY_COLLAPSABLE_VIEWTYPE

            else ->
                super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: NavdrawerViewHolder, position: Int) {

        val item = navdrawerItemsList[position]

        holder.title.text = item.title
        // textSize is applied in sp, so a value of 16 gives 16sp regardless of the layout's own
        // size.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize.toFloat())

        // A null or empty colour keeps the layout background, or brings it back where a recycled
        // row had a colour. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        item.backGroundColor?.let { color ->
            if (color.isNotEmpty()) {
                holder.constraintLayout.setBackgroundColor(Color.parseColor(color))
            }
        }
        if (item.backGroundColor.isNullOrEmpty() && holder.constraintLayout.background is ColorDrawable) {
            // Resolves the theme's selectableItemBackground attribute to a resource id, so the row
            // gets its touch feedback background back. This runs only when the current background
            // is a ColorDrawable, which setBackgroundColor above leaves behind.
            holder.constraintLayout.setBackgroundResource(TypedValue().also { holder.itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true) }.resourceId)
        }

        // Fetched once per bind and used for the strings and drawables in the branches below.
        val VR = Application.getVR()

        // A row whose branch sets no listener keeps none from the item it showed before.
        holder.constraintLayout.setOnClickListener(null)
        when(item.type){
            //Navdrawer Item types
            PRIVACY_POLICY -> {
                holder.constraintLayout.setOnClickListener {
                    // The URL comes from a string resource, not from the item.
                    interaction?.onNavdrawerWebviewItemClicked(item.title, VR.getString(R.string.privacy_policy_url))
                }
            }

            SUPPORT_EMAIL -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerSupportEmailItemClicked()
                }
            }

            WEBVIEW_LINK -> {
                // A null or blank URL leaves the row without a listener, because the listener was
                // cleared above.
                if(!item.url.isNullOrBlank()){
                    holder.constraintLayout.setOnClickListener {
                        interaction?.onNavdrawerWebviewItemClicked(item.title, item.url)
                    }
                }
            }

            LOGIN_SCREEN -> {
                // Each bind overwrites the tracked view, so with several login rows only the last
                // bound one is updated; its title reflects hasCredentials at bind time.
                loggedInOutTextView = holder.title
                setTitleOnLoginScreenNavdrawerItem(UserPreferences.instance().hasCredentials)

                holder.constraintLayout.setOnClickListener {
                    // Credentials are checked again at click time, so the chosen callback matches
                    // the current state even if the title was set earlier.
                    if(UserPreferences.instance().hasCredentials){
                        interaction?.onNavdrawerLogoutItemClicked()
                    }
                    else{
                        interaction?.onNavdrawerLoginItemClicked()
                    }
                }
            }

            APP_SETTINGS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerAppSettingsItemClicked()
                }
            }

            START_SWITCH -> {
                // The subclass overrides title and constraintLayout with its own view ids, so the
                // title text and background set above land on the switch layout's views.
                holder as NavdrawerStartSwitchViewHolder

                val sharedPreference = ContextHolder.instance.context.getSharedPreferences(APP_ENVIRONMENT_PREFERENCES,Context.MODE_PRIVATE)

                // null means no choice has been stored yet; updateStartEnvironmentButtons shows
                // that the same way as epaper.
                var startingEnvironment = sharedPreference.getString(APP_START_ENVIRONMENT, null)

                holder.epaperButtonTextView.text = VR.getString(R.string.start_switch_epaper_text)
                holder.onlineButtonTextView.text = VR.getString(R.string.start_switch_online_text)

                updateStartEnvironmentButtons(startingEnvironment, holder)

                // The listener goes on the inner switch view, and constraintLayout keeps no
                // listener for this row.
                holder.startSwitch.setOnClickListener {

                    // Re-read at click time so the toggle starts from the stored value and not
                    // from the one captured at bind.
                    startingEnvironment = sharedPreference.getString(APP_START_ENVIRONMENT, null)

                    // Toggle steps: none stored becomes epaper (already shown as selected, so the
                    // first tap shows no change), epaper becomes online, and online becomes
                    // epaper; any other stored string is kept as is.
                    startingEnvironment = when {

                        startingEnvironment.isNullOrBlank() -> APP_START_EPAPER

                        startingEnvironment == APP_START_EPAPER -> APP_START_ONLINE

                        startingEnvironment == APP_START_ONLINE -> APP_START_EPAPER

                        else -> startingEnvironment
                    }

                    // apply writes to disk in the background, while later reads in this process
                    // already see the new value.
                    sharedPreference.edit().putString(APP_START_ENVIRONMENT, startingEnvironment).apply()

                    updateStartEnvironmentButtons(startingEnvironment, holder)
                }
            }

            GDPR_CONSENT_MANAGER -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerConsentManagerItemClicked()
                }
            }

            MY_DOWNLOADS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerMyDownloadsItemClicked()
                }
            }

            BOOKMARKS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerBookmarksItemClicked()
                }
            }

            KIOSK -> {
                // Without a kiosk configuration the row stays unclickable.
                if(item.kioskConfiguration != null) {
                    holder.constraintLayout.setOnClickListener {
                        interaction?.onNavdrawerKioskItemClicked(item.kioskConfiguration!!, item.title)
                    }
                }
            }

            TAB_CATEGORIES_LINK -> {

                // Bold items get the layout's bold font. Non-bold ones switch to the regular weight.
                if(!item.isBold){
                    holder.title.setTypeface(ResourcesCompat.getFont(ContextHolder.instance.context, R.font.roboto_regular), Typeface.NORMAL)
                } else {
                    holder.title.setTypeface(null, Typeface.BOLD)
                }

                holder.constraintLayout.setOnClickListener {
                    // Only the title is passed, so the receiver must identify the category by its
                    // title.
                    interaction?.onNavdrawerTabCategoryLinkClicked(item.title)
                }
            }

            MY_THEMES_SETTINGS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerMyThemesSettingsItemClicked()
                }
            }

            PUSH_THEMES_SETTINGS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerPushThemesSettingsItemClicked()
                }
            }

            PODCASTS -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerPodcastsItemClicked()
                }
            }

            ONBOARDING -> {
                holder.constraintLayout.setOnClickListener {
                    interaction?.onNavdrawerOnboardingItemClicked()
                }
            }

            CATEGORY_COLLAPSABLE -> {
                holder as NavdrawerCollapsableViewHolder

                //Nested adapter showing subcategories (basically just another collection of TAB_CATEGORIES_LINK navdrawer items)
                val adapter = ZGODrawerAdapter(holder.itemView.context, interaction)
                // A new nested adapter is made on every bind and shares interaction, so
                // subcategory clicks reach the same callbacks as top-level rows.
                holder.collapsableRecyclerView.adapter = adapter
                holder.collapsableRecyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)

                //Subcategories are the keys whose parent category (value) is this item's title
                val subCategories = navdrawerCollapsableItemsMap.filterValues { t -> t == item.title}.keys

                val newList = mutableListOf<NavdrawerItem>()
                // Example: map {Football to Sport, Tennis to Sport, Local to News} with item title
                // Sport gives rows Football and Tennis in map iteration order, and with selected
                // title Tennis only Tennis is bold.
                for(category in subCategories){

                    newList.add(
                        NavdrawerItem(
                            category,
                            TAB_CATEGORIES_LINK,
                            isBold = selectedSubCategoryTitle == category
                        )
                    )
                }

                // The nested adapter's own collapsable map and selected title stay empty, which
                // does not matter because all its rows are TAB_CATEGORIES_LINK.
                adapter.setItems(newList)

                //Set the correct visibility on the nested RV when the item is collapsed or expanded
                holder.collapsableRecyclerView.visibility = if(!item.isExpanded) View.GONE else View.VISIBLE

                // An up arrow for an expanded row, a down arrow for a collapsed one.
                val resId = if (item.isExpanded){
                    R.drawable.ic_drawer_collapsable_up
                }
                else{
                    R.drawable.ic_drawer_collapsable_down
                }
                holder.collabsableArrowImageView.setImageDrawable(VR.getDrawable(resId))

                holder.constraintLayout.setOnClickListener {
                    // The flag is flipped on the item object itself, and the rebind of this
                    // position rebuilds the nested list and updates its visibility and the arrow.
                    item.isExpanded = !item.isExpanded
                    notifyItemChanged(position)
                }
            }
        }
    }
    /**
     * Selected button is blue with white text and the other grey with black text; for a stored
     * value that is neither known string, no branch runs and a recycled holder keeps its earlier
     * colours.
     */
    private fun updateStartEnvironmentButtons(startingEnvironment: String?, holder: NavdrawerStartSwitchViewHolder){
        when{

            startingEnvironment == APP_START_EPAPER || startingEnvironment.isNullOrBlank() -> {
                holder.epaperButton.setCardBackgroundColor(Color.parseColor("#3BACFF"))
                holder.epaperButtonTextView.setTextColor(Color.WHITE)

                holder.onlineButton.setCardBackgroundColor(Color.parseColor("#BBBBBB"))
                holder.onlineButtonTextView.setTextColor(Color.BLACK)
            }

            startingEnvironment == APP_START_ONLINE -> {
                holder.onlineButton.setCardBackgroundColor(Color.parseColor("#3BACFF"))
                holder.onlineButtonTextView.setTextColor(Color.WHITE)

                holder.epaperButton.setCardBackgroundColor(Color.parseColor("#BBBBBB"))
                holder.epaperButtonTextView.setTextColor(Color.BLACK)
            }
        }
    }

    /**
     * Locale.ROOT keeps the uppercased label independent of the device locale, for example in
     * Turkish, where i would otherwise become a dotted capital.
     */
    private fun setTitleOnLoginScreenNavdrawerItem(loggedIn: Boolean) {

        if (loggedInOutTextView != null) {
            val VR = Application.getVR()
            if (loggedIn) {
                loggedInOutTextView!!.text =
                    VR.getString(R.string.logout).uppercase(Locale.ROOT)
            } else {
                loggedInOutTextView!!.text =
                    VR.getString(R.string.login).uppercase(Locale.ROOT)
            }
        }
    }

    /**
     * Only stored; the caller must rebind, for example via setItems, for collapsible rows to show
     * the new selection.
     */
    fun setSelectedSubCategoryTitle(subCategoryTitle: String){
        selectedSubCategoryTitle = subCategoryTitle
    }

    /**
     * Fields are open so NavdrawerStartSwitchViewHolder can point them at its own view ids,
     * letting the shared bind code work on every layout.
     */
    open class NavdrawerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open var title       : TextView         = itemView.findViewById(R.id.tv_navdrawer_item_title)
        open var constraintLayout   : ConstraintLayout = itemView.findViewById(R.id.cl_navdrawer_item)
    }

    /**
     * The collapsible layout is looked up with the base title and container ids too, so it must
     * contain them as well as its own list and arrow.
     */
    class NavdrawerCollapsableViewHolder(itemView: View) : NavdrawerViewHolder(itemView) {
        var collapsableRecyclerView    : RecyclerView          = itemView.findViewById(R.id.rv_navdrawer_collapsable_item_list)
        var collabsableArrowImageView  : ImageView             = itemView.findViewById(R.id.iv_collapsable_arrow)
    }

    class NavdrawerStartSwitchViewHolder(itemView: View): NavdrawerViewHolder(itemView) {
        override var title                      : TextView              = itemView.findViewById(R.id.tv_navdrawer_start_switch_item_title)
        override var constraintLayout           : ConstraintLayout      = itemView.findViewById(R.id.cl_navdrawer_start_switch_item)
        var epaperButton                        : CardView              = itemView.findViewById(R.id.cv_epaper_switch)
        var epaperButtonTextView                : TextView              = itemView.findViewById(R.id.tv_epaper_switch)
        var onlineButton                        : CardView              = itemView.findViewById(R.id.cv_online_switch)
        var onlineButtonTextView                : TextView              = itemView.findViewById(R.id.tv_online_switch)
        var startSwitch                         : ConstraintLayout      = itemView.findViewById(R.id.cl_switch_start_app)
    }

    /**
     * One callback per clickable item type; the adapter only ever calls these through the optional
     * interaction reference.
     */
    interface NavdrawerInteraction {
        fun onNavdrawerSupportEmailItemClicked()
        fun onNavdrawerAppSettingsItemClicked()
        fun onNavdrawerWebviewItemClicked(title: String, url: String)
        fun onNavdrawerKioskItemClicked(kioskConfiguration: TabbarItemConfiguration, navigationTitle: String)
        fun onNavdrawerTabCategoryLinkClicked(title: String)
        fun onNavdrawerMyDownloadsItemClicked()
        fun onNavdrawerLogoutItemClicked()
        fun onNavdrawerLoginItemClicked()
        fun onNavdrawerConsentManagerItemClicked()
        fun onNavdrawerMyThemesSettingsItemClicked()
        fun onNavdrawerPushThemesSettingsItemClicked()
        fun onNavdrawerBookmarksItemClicked()
        fun onNavdrawerPodcastsItemClicked()
        fun onNavdrawerOnboardingItemClicked()
    }
}

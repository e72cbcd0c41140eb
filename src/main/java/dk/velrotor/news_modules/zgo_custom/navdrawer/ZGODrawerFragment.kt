/*
 * Builds and drives the app's side navigation drawer. The drawer's entries are parsed from the app
 * configuration with Moshi. Entries that do not belong to the host screen are dropped, and a
 * placeholder entry is expanded into the issue categories of the online environment. Clicks come
 * back from the adapter through the NavdrawerInteraction callbacks; each callback closes the
 * drawer first, then opens an activity, swaps the module container's fragment or shows a dialog.
 * The host calls init to attach the drawer layout and toolbar, and the login row's position is
 * remembered so that row can be redrawn after login state changes.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer

import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.Application
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.zgo_custom.NavdrawerItem
import com.velrotor.reader.base.model.json.zgo_custom.OETabCategoryItem
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.zgo_custom.OnboardingWebActivity
import dagger.hilt.android.AndroidEntryPoint
import dk.velrotor.bookmarks.BookmarksFragment
import dk.velrotor.my_downloads.MyDownloadsFragment
import dk.velrotor.news_modules.BaseModuleContainer
import dk.velrotor.news_modules.ModulesPagesContainer
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.activities.PodcastsActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.activities.SettingsActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings.MyThemesSettingsDialogFragment
import dk.velrotor.news_modules.zgo_custom.navdrawer.push_themes_settings.PushThemesSettingsDialogFragment
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import java.lang.reflect.ParameterizedType
import javax.inject.Inject
import net.consentmanager.sdk.CmpManager

/**
 * Hilt injects the AuthenticateManager into this fragment, and the fragment acts as the adapter's
 * click listener, so every row click returns to one of the override methods below.
 */
@AndroidEntryPoint
class ZGODrawerFragment : Hilt_ZGODrawerFragment(), ZGODrawerAdapter.NavdrawerInteraction {

    /**
     * Log tag used by the consent layer callbacks.
     */
    private val TAG = "ZGODrawerFragment"

    /**
     * Bound in onCreateView, so it can be used from onViewCreated onward.
     */
    private lateinit var navdrawerItemsRecyclerView: RecyclerView
    /**
     * Created in onViewCreated; onResume and the logout dialog use it and rely on that having
     * happened.
     */
    private lateinit var recyclerViewAdapter: ZGODrawerAdapter

    // Positions that need to be updated on resume.
    private var positionOfLoginNavdrawerItem = 0

    /**
     * The drawer panel itself, looked up in init from the given fragment id; closeDrawer closes
     * this view.
     */
    private var containerView: View? = null
    /**
     * Stays null until init runs, and while it is null the close button and title in onViewCreated
     * are not set up.
     */
    private var mDrawerLayout: DrawerLayout? = null

    // Navdrawer item types and config keys.
    protected val TAB_CATEGORIES_LINKS = "tab_categories_links"
    /**
     * Key of the category array inside the online environment configuration.
     */
    private val TAB_CATEGORIES = "tab_categories"
    private val TAB_CATEGORIES_LINK = "tab_categories_link"
    private val TAB_CATEGORIES_collapsable = "tab_categories_collapsable"
    /**
     * Type of the login row, whose index is stored so the row can be redrawn.
     */
    protected val LOGIN_SCREEN = "login_screen"

    // JSON serialization.
    private val moshi: Moshi = Moshi.Builder().add(ModuleConfigurationParser()).add(KotlinJsonAdapterFactory()).build()

    /**
     * Runtime type List<NavdrawerItem>, which Moshi needs to build an adapter for a generic list.
     */
    private val navdrawerItemJsonAdapterType: ParameterizedType = Types.newParameterizedType(
        java.util.List::class.java,
        NavdrawerItem::class.java
    )
    /**
     * Parses the configured drawer JSON into a mutable list that onViewCreated then edits in
     * place.
     */
    private val navdrawerItemJsonAdapter: JsonAdapter<MutableList<NavdrawerItem>> =
        moshi.adapter(navdrawerItemJsonAdapterType)


    /**
     * Runtime type List<OETabCategoryItem>, used for the category array.
     */
    private val categoryJsonAdapterType: ParameterizedType = Types.newParameterizedType(
        java.util.List::class.java,
        OETabCategoryItem::class.java
        )
    private val categoryJsonAdapter: JsonAdapter<MutableList<OETabCategoryItem>> =
        moshi.adapter(categoryJsonAdapterType)



    /**
     * Supplied by Hilt and used only to log out from the sign out dialog.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    /**
     * Replaced by the parse result in onViewCreated; it may become null if parsing yields nothing,
     * and every later use checks for that.
     */
    private var navdrawerItemsList: MutableList<NavdrawerItem>? = ArrayList<NavdrawerItem>()

    /**
     * Only inflates the layout and keeps the list view; all content is filled in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_drawer, container, false)
        navdrawerItemsRecyclerView = view.findViewById<RecyclerView>(R.id.rv_navdrawer_item_list)
        return view
    }

    /**
     * Assigned when the consent item is clicked; handleCmpConsents reads it, so it is valid only
     * after that click.
     */
    private lateinit var cmpManager: CmpManager

    /**
     * Builds the drawer content: it parses the items, filters them for the host activity, expands
     * the category placeholder and hands the result to the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon and title live in the drawer layout rather than in this fragment's view,
        // so they can be reached only once init has stored that layout.
        if (mDrawerLayout != null) {
            var ivClose: ImageView? = mDrawerLayout!!.findViewById<ImageView>(R.id.iv_close_navdrawer_image)
            ivClose?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_drawer_cross,
                    null
                )
            )
            if (ivClose != null) {
                ivClose.setOnClickListener { v: View? -> closeDrawer() }
            }

            var tvTitle: TextView? = mDrawerLayout!!.findViewById<TextView>(R.id.tv_mavdrawer_topmodule_title)
            tvTitle?.text = "Menü"
        }

        // The configured navdrawer JSON is parsed again on every view creation, so changes made to
        // the list earlier are not kept.
        navdrawerItemsList = navdrawerItemJsonAdapter.fromJson(AppConfig.getConfig().navdrawer.toString())
        recyclerViewAdapter = ZGODrawerAdapter(requireContext(), this)
        navdrawerItemsRecyclerView.adapter = recyclerViewAdapter
        // The adapter and divider are set up even when parsing returns null; in that case the list
        // simply stays empty.
        navdrawerItemsRecyclerView.setLayoutManager(LinearLayoutManager(activity))

        // Draws a flat grey line between vertical rows in place of the theme's default divider.
        val itemDecor = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val colorDivider: Int = Color.parseColor("#D8D8D8")
        itemDecor.setDrawable(ColorDrawable(colorDivider))
        navdrawerItemsRecyclerView.addItemDecoration(itemDecor)
        // On a null parse result nothing below runs, so the adapter gets no items and the login
        // position stays 0.
        if (navdrawerItemsList != null) {
            // Filter out items based on current environment.
            if (activity is UniverseActivity) {
                // In any other host activity no entries are removed.
                navdrawerItemsList!!.removeAll(){ it.showOnlyInOnlineEnvironment }
            } else if (activity is ZGOOnlineEnvironmentActivity) {
                navdrawerItemsList!!.removeAll(){ it.showOnlyInEpaperEnvironment }
            }

            // Inject kiosk issue categories into navdrawer list.
            var indexOfNavdrawerTabCategory = 0
            // Counts how many rows have been inserted so far, so the categories keep their config
            // order starting at the placeholder's former index.
            var indexOffset = 0
            // Only the first placeholder entry is expanded; any further entries of that type stay
            // in the list.
            var navdrawerTabCategory = navdrawerItemsList!!.firstOrNull { (it.type == TAB_CATEGORIES_LINKS) }

            // Maps a child category title to its parent title and is given to the adapter so it
            // can group children under their collapsable row.
            val collapsableMap = mutableMapOf<String,String>()
            if (navdrawerTabCategory != null) {
                // Example: for [A, P, B] with the placeholder P at 1, removing it gives [A, B],
                // and the first inserted category goes to index 1.
                indexOfNavdrawerTabCategory = navdrawerItemsList!!.indexOf(navdrawerTabCategory) // Record position of navdrawer TabCategories object
                navdrawerItemsList!!.remove(navdrawerTabCategory)
                // Category list comes from the online environment configuration, not from the
                // navdrawer JSON.
                var list = AppConfig.getConfig().onlineEnvironmentConfig.getJSONArray(TAB_CATEGORIES)
                var tabCategories = categoryJsonAdapter.fromJson(list.toString())

                if (tabCategories != null) {
                    for (cat in tabCategories) {
                        // Categories without a parent become a plain link row at the current
                        // insert point.
                        if (cat.subCategoryTo.isNullOrBlank()) {
                            // Example: inserting c1 at 1 in [A, B] gives [A, c1, B], and the
                            // offset then becomes 1.
                            navdrawerItemsList!!.add(indexOfNavdrawerTabCategory + indexOffset,
                                NavdrawerItem(
                                    cat.title,
                                    TAB_CATEGORIES_LINK
                                )
                            )
                        } else {
                            // The parent is matched by title against the whole list, so a
                            // configured entry with the same title also counts as already present.
                            var subCategory = navdrawerItemsList!!.firstOrNull { it.title == cat.subCategoryTo }

                            if (subCategory != null) {
                                // Example: c3 has parent Q, which was already inserted for c2, so
                                // c3 is only recorded as c3 to Q and no row is added.
                                collapsableMap.put(cat.title, cat.subCategoryTo!!)
                                // categoryName to subCategoryName
                                // Nothing was inserted, so the insert position stays the same.
                                continue
                            } else {
                                // The first child of a parent that is not yet in the list creates
                                // one collapsable row titled with the parent's name; the child
                                // itself gets no row of its own.
                                navdrawerItemsList!!.add(indexOfNavdrawerTabCategory + indexOffset,
                                    NavdrawerItem(
                                        cat.subCategoryTo ?: "",
                                        TAB_CATEGORIES_collapsable
                                    )
                                )
                                collapsableMap.put(cat.title, cat.subCategoryTo!!)

                            }
                        }
                        // Reached only after an insert, so the next category goes directly below
                        // the row just added.
                        indexOffset++

                    }
                }
            }
            // The collapsable map is set before the items, so the adapter already has the grouping
            // when it receives the rows.
            recyclerViewAdapter.setCollapsableItems(collapsableMap)
            recyclerViewAdapter.setItems(navdrawerItemsList!!)
            // Looked up after all insertions because the inserted categories shift the index of
            // later rows.
            positionOfLoginNavdrawerItem = navdrawerItemsList!!.indexOfFirst { it.type == LOGIN_SCREEN }
        }
    }

    /**
     * Stores the chosen sub category in the adapter and redraws the row whose title matches the
     * parent category.
     */
    fun updateSubCategory(categoryTitle: String, subCategoryTitle: String) {
        recyclerViewAdapter.setSelectedSubCategoryTitle(subCategoryTitle)
        // Uses the same title matching as the insertion above, so the parent row found is the
        // collapsable row or a row with the same title.
        val updateIndex =  navdrawerItemsList?.indexOfFirst { it.title == categoryTitle }
        if (updateIndex != null) {
            recyclerViewAdapter.notifyItemChanged(updateIndex)
        }
    }

    /**
     * Does nothing until init has set both the panel view and the layout.
     */
    private fun closeDrawer() {
        containerView?.also { view -> mDrawerLayout?.closeDrawer(view) }
    }

    /**
     * Connects this fragment to the host's drawer layout and toolbar; it must run before the view
     * is created for the close button and title to be wired.
     */
    fun init(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        // Looks up the panel in the activity, so it needs the activity to be attached.
        containerView = getActivity()?.findViewById(fragmentId)
        mDrawerLayout = drawerLayout

        // Rebuilds the options menu whenever the drawer fully opens or closes.
        var drawerToggle = object : ActionBarDrawerToggle(
            activity, drawerLayout,
            toolbar, R.string.drawer_open, R.string.drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity?.invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                activity?.invalidateOptionsMenu()
            }
        }

        // Set up the drawer toggle to use the hamburger icon instead of the default
        drawerToggle.isDrawerIndicatorEnabled = false
        // The default indicator is off, so this icon and the click handler below replace the
        // toggle's own icon behaviour.
        toolbar.setNavigationIcon(R.drawable.ic_drawer_hamburger_notextlayer)

        // Opens the panel that sits on the left edge.
        toolbar.setNavigationOnClickListener {
            drawerLayout.openDrawer(Gravity.LEFT)
        }
        if (mDrawerLayout != null) {
            mDrawerLayout!!.addDrawerListener(drawerToggle)
        }

        // Posted to the layout's queue so the toggle is synced after the current setup pass has
        // finished.
        mDrawerLayout?.post { drawerToggle.syncState() }
    }

    /**
     * Redraws the login row on every resume, so it is rebound with whatever login state holds
     * after returning from another screen.
     */
    override fun onResume() {
        super.onResume()

        recyclerViewAdapter.notifyItemChanged(positionOfLoginNavdrawerItem)
    }

    /**
     * Opens the URL in the in-app web screen, passing an empty string and two true flags exactly
     * as given.
     */
    override fun onNavdrawerWebviewItemClicked(title: String, url: String) {
        closeDrawer()

        WebActivity.openWebActivity(
            activity,
            url,
            "",
            title,
            true,
            true
        )
    }

    /**
     * Builds a support mail with device and app details and sends it through a chooser, or shows a
     * phone number dialog if no mail app can handle it.
     */
    override fun onNavdrawerSupportEmailItemClicked() {
        closeDrawer()

        // Get the extra information.
        val appVersion = Application.getVersionName() + " " + Application.getVersionCode()
        val akamaiStreamingVersion = "cs_3.24.01.4_zgo_generic_custom_6"
        val platform = "Android: " + Build.VERSION.RELEASE
        // Capitalizes the first letter of the maker and adds the model, so "samsung" with model
        // "SM-X" becomes "Samsung SM-X".
        val manufacturer =
            "${Build.MANUFACTURER[0].uppercaseChar()}${Build.MANUFACTURER.substring(
                1
            )} ${Build.MODEL}"
        val vr = Application.getVR()

        // Get the support email address and message.
        val emailAddress = vr.getString(R.string.support_email_address)
        val emailSubject = vr.getString(R.string.support_email_subject)
        val emailBody : String

        // Both branches fill the same template and differ only in the first argument: the stored
        // user name, or the text "null" without credentials.
        val prefs = UserPreferences.instance()
        if (prefs.hasCredentials) {
            // A missing user name is also written as the text "null".
            val userName = prefs.username ?: "null"
            emailBody = vr.getString(
                R.string.support_email_body,
                userName,
                prefs.deviceId,
                CloudMessagingUtilities.getRegistrationId(),
                appVersion,
                akamaiStreamingVersion,
                platform,
                manufacturer
            )
        } else {
            emailBody = vr.getString(
                R.string.support_email_body,
                "null",
                prefs.deviceId,
                CloudMessagingUtilities.getRegistrationId(),
                appVersion,
                akamaiStreamingVersion,
                platform,
                manufacturer
            )
        }

        // Format newline characters (\n becomes <br/>) so the body is read as HTML.
        val emailBodyFormatted = emailBody.replace("\n", "<br/>")

        // Create the email intent.
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
        // A mailto selector limits the apps that can resolve the send intent to mail handlers,
        // while the extras still travel on the ACTION_SEND intent.
        emailSelectorIntent.data = Uri.parse("mailto:")

        // Round trip through HTML and back to a string yields plain text in which each <br/>
        // becomes a newline again.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            Html.fromHtml(emailBodyFormatted, Html.FROM_HTML_MODE_LEGACY).toString()
        )

        // Because the selector is set, the query below finds only activities that handle mailto.
        emailIntent.setSelector(emailSelectorIntent)

        var package_manager = requireContext().packageManager

        var queries: List<ResolveInfo> = package_manager.queryIntentActivities(emailIntent, 0)

        // With no mail handler the dialog with the phone link is shown instead of the chooser.
        if (queries.size == 0) {
            showNoEmailClientErrorMessage()
        } else {
            // Start the email intent.
            val hostActivity = this.activity
            if (hostActivity != null) {
                hostActivity.startActivity(
                    Intent.createChooser(
                        emailIntent,
                        resources.getString(R.string.support_email_chooser_title)
                    )
                )
            }
        }
    }

    /**
     * Shows a dialog ending in a tappable tel: link to the support number.
     */
    fun showNoEmailClientErrorMessage() {
        val addEmailBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
        // The same number is used both as the link target and as the visible link text.
        val supportPhoneFormatted = appResources.getString(R.string.support_telephone)
        val addEmailMessagestring = appResources.getString(R.string.no_email_error_message) +
                "<a href=\"tel:" + supportPhoneFormatted + "\">" + supportPhoneFormatted + "</a>"
        val addEmailtMessage = Html.fromHtml(addEmailMessagestring, Html.FROM_HTML_MODE_LEGACY)
        val addEmailDialog = addEmailBuilder
                .setTitle(R.string.no_email_error_title)
                .setMessage(addEmailtMessage)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .show()
        // The message view exists only after show(), and it needs LinkMovementMethod set on it
        // before the link in it can be tapped.
        val messageView = addEmailDialog.findViewById<TextView>(android.R.id.message)
        if (messageView != null) {
            messageView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Starts the login screen; when it returns, onResume redraws the login row.
     */
    override fun onNavdrawerLoginItemClicked() {
        closeDrawer()
        val loginIntent = Intent(requireActivity(), LoginBuyActivity::class.java)
        requireActivity().startActivity(loginIntent)
    }

    /**
     * Asks for confirmation before logging out, and shows nothing if the fragment has no context.
     */
    override fun onNavdrawerLogoutItemClicked() {
        closeDrawer();
        if (context != null) {
            val builder = MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)

            builder.setTitle(R.string.sign_out)
            builder.setMessage(R.string.sign_out_message)
            builder.setCancelable(true)

            // Logs out, then redraws the login row so it is rebound with the new state.
            builder.setPositiveButton(R.string.sign_out) { dialog, which ->
                authenticateManager.logout(
                    getActivity()!!
                )
                recyclerViewAdapter.notifyItemChanged(positionOfLoginNavdrawerItem)
                dialog.cancel()
            }

            builder.setNegativeButton(R.string.cancel) { dialog, which ->
                dialog.cancel()
            }

            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    /**
     * Opens the settings screen with an intent built from the host activity.
     */
    override fun onNavdrawerAppSettingsItemClicked() {
        closeDrawer()
        val settingsIntent = Intent(activity, SettingsActivity::class.java)
        startActivity(settingsIntent)
    }

    /**
     * Builds the consent manager with its callbacks and then always opens the consent layer, even
     * when consent was already given.
     */
    override fun onNavdrawerConsentManagerItemClicked() {
        closeDrawer()

        // Closing the layer and the case where it did not open both apply the resulting consents.
        cmpManager = CmpManager.getInstance(requireActivity()).withCloseListener {
            Log.d(TAG, "withCloseListener")
            handleCmpConsents()
        }.withNotOpenedCallback {
            Log.d(TAG, "withNotOpenedCallback")
            handleCmpConsents()
        }.withErrorCallback { error, args ->
            Log.d(TAG, "withErrorCallback: $error")
            // On an error the layer is tried again through the check-and-open call, and in this
            // case no consents are applied.
            cmpManager.checkAndOpenConsentLayer(requireActivity())
        }

        // Always open CMP consent layer.
        cmpManager.openConsentLayer(requireActivity())

    }

    /**
     * Copies the consent manager's purpose answers into the app's preferences and turns trackers
     * on or off when tracking consent changes.
     */
    private fun handleCmpConsents() {
        val appPrefs = AppPrefs.instance()
        val oldConsentForTracking = appPrefs.trackingEnabled
        // Tracking needs purpose "8"; targeting needs both "3" and "4".
        val newConsentForTracking = cmpManager.hasPurposeConsent("8")
        val newConsentForTargeting = cmpManager.hasPurposeConsent("3") && cmpManager.hasPurposeConsent("4")
        // Both groups are stored on every call, whether or not anything changed.
        ConsentPreferences.instance().setIsConsentGroupChecked("tracking", newConsentForTracking)
        ConsentPreferences.instance().setIsConsentGroupChecked("targeting", newConsentForTargeting)

        //This will check if we have consent for Analytics trackers
        if (newConsentForTracking != oldConsentForTracking) {
            // Trackers are touched only when consent flips, so repeated calls with the same answer
            // do nothing more.
            appPrefs.trackingEnabled = newConsentForTracking
            //If we no longer have a consent to track, disable all trackers and clean up.
            if (newConsentForTracking == false) {
                // Each tracker is disabled before the tracker list is cleared.
                for (tracker in TrackingUtilities.getTrackers()) {
                    tracker.enableTracking(false)
                }
                TrackingUtilities.clear()
            } else {
                //If we gave back our consent to track, setup trackers
                TrackingUtilities.setupTrackers(requireActivity())
            }
        }
    }

    /**
     * Hides the top bar logo and replaces the main module container with the downloads screen.
     */
    override fun onNavdrawerMyDownloadsItemClicked() {
        closeDrawer()
        //Hide top bar logo
        this.activity?.findViewById<ImageView>(R.id.iv_topbar_logo)?.visibility = View.GONE
        this.activity?.supportFragmentManager?.beginTransaction()!!.replace(R.id.module_container, MyDownloadsFragment()).commit()
    }

    /**
     * Hides the top bar logo and replaces the main module container with the bookmarks screen.
     */
    override fun onNavdrawerBookmarksItemClicked() {
        closeDrawer()
        //Hide top bar logo
        this.activity?.findViewById<ImageView>(R.id.iv_topbar_logo)?.visibility = View.GONE
        this.activity?.supportFragmentManager?.beginTransaction()!!.replace(R.id.module_container, BookmarksFragment()).commit()
    }

    /**
     * Picks the container from the kiosk configuration: a paged container when pages exist,
     * otherwise a module container.
     */
    override fun onNavdrawerKioskItemClicked(kioskConfiguration: TabbarItemConfiguration, navigationTitle: String) {
        closeDrawer()
        // With pages the logo is shown and the toolbar title is blank; without pages the logo is
        // hidden and the item's title is shown instead.
        if (kioskConfiguration.pages != null) {
            this.activity?.findViewById<ImageView>(R.id.iv_topbar_logo)?.visibility = View.VISIBLE
            (activity as AppCompatActivity).supportActionBar?.setTitle("")

            this.activity?.supportFragmentManager?.beginTransaction()!!.replace(R.id.module_container, ModulesPagesContainer.newInstance(kioskConfiguration)).commit()
        } else {
            this.activity?.findViewById<ImageView>(R.id.iv_topbar_logo)?.visibility = View.GONE
            (activity as AppCompatActivity).supportActionBar?.setTitle(navigationTitle)

            // Only the first configured region is passed, or null when there is none.
            this.activity?.supportFragmentManager?.beginTransaction()!!.replace(R.id.module_container, BaseModuleContainer.newInstance(kioskConfiguration.modules, kioskConfiguration.region?.firstOrNull(), kioskConfiguration)).commit()
        }
    }
    // Handle clicks on kiosk issue categories by moving the view pager to the matching title.
    override fun onNavdrawerTabCategoryLinkClicked(title: String) {
        // These rows are built from the online environment categories, and the host is cast to
        // that activity to move its pager to the matching title.
        closeDrawer()
        (activity as ZGOOnlineEnvironmentActivity).viewPagerGoToPositionOfTitle(title)
    }

    /**
     * Shows the themes dialog through the activity's fragment manager, and does nothing when that
     * manager is not available.
     */
    override fun onNavdrawerMyThemesSettingsItemClicked() {
        closeDrawer()
        val fm: FragmentManager? = activity?.supportFragmentManager
        if (fm != null) {
            val dialogFragment = MyThemesSettingsDialogFragment()
            dialogFragment.show(fm, "MyThemesSettings")
        }
    }

    /**
     * Push theme settings open only for a user with credentials who has the targeting consent
     * group checked.
     */
    override fun onNavdrawerPushThemesSettingsItemClicked() {
        closeDrawer()
        // Check consent.
        if (UserPreferences.instance().hasCredentials == true &&
            ConsentPreferences.instance().isConsentGroupChecked("targeting")) {
            val fm: FragmentManager? = activity?.supportFragmentManager
            if (fm != null) {
                val dialogFragment = PushThemesSettingsDialogFragment()
                dialogFragment.show(fm, "PushThemesSettings")
            }
        } else {
            showOpenPushThemesSettingsErrorMessage()
        }

    }

    /**
     * Explains why push theme settings could not open: no login, or else missing targeting
     * consent.
     */
    private fun showOpenPushThemesSettingsErrorMessage() {
        val builder = MaterialAlertDialogBuilder(
            requireContext(),
            com.velrotor.reader.base.R.style.AlertDialogTheme
        )
        // Missing login is checked first, so a user who lacks both sees the login message.
        if (!UserPreferences.instance().hasCredentials) {
            builder.setTitle(resources.getString(R.string.push_themes_no_login_title_text))
            builder.setMessage(resources.getString(R.string.push_themes_no_login_description_text))
        } else {
            builder.setTitle(resources.getString(R.string.push_themes_no_targeting_title_text))
            builder.setMessage(resources.getString(R.string.push_themes_no_targeting_description_text))
        }
        builder.setPositiveButton(
            resources.getString(R.string.ok),
            null
        )
        builder.show()
    }

    /**
     * Opens the podcasts screen with an empty podcast id.
     */
    override fun onNavdrawerPodcastsItemClicked() {
        closeDrawer()

        val settingsIntent = Intent(activity, PodcastsActivity::class.java)
        // Extra is always present, holding an empty string.
        settingsIntent.putExtra("podcast_id", "")
        startActivity(settingsIntent)
    }

    /**
     * Opens the onboarding page with a main URL, a fallback URL and a title taken from resources.
     */
    override fun onNavdrawerOnboardingItemClicked() {
        closeDrawer()

        OnboardingWebActivity.openWebActivity(
            activity!!,
            appResources.getString(R.string.onboarding_url_custom),
            appResources.getString(R.string.fallback_onboarding_url),
            appResources.getString(R.string.onboarding_title),
            true,
            true
        )
    }
}

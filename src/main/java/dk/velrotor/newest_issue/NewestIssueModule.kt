package dk.velrotor.newest_issue

import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.preferences.UserPreferences
import javax.inject.Inject

/**
 * The kiosk's newest issue; an app gives it its look.
 */
abstract class NewestIssueModule<VH : ModuleViewHolder> : VLModule<VH, NewestIssueModuleConfiguration>() {
    @Inject
    lateinit var userPrefs: UserPreferences
}

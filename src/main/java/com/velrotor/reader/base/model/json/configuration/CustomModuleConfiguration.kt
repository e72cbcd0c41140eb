package com.velrotor.reader.base.model.json.configuration

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * A module type that only this app knows: its configuration is the raw JSON map.
 */
class CustomModuleConfiguration(val mapOfConfigurations: Map<out Any?, Any?>) : ModuleItemConfiguration()

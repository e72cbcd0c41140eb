/*
 * AppSwitch modules add no fields to ModuleItemConfiguration's type, extra and background colour.
 */
package com.velrotor.reader.base.model.json.modules;

public class AppSwitchModuleConfiguration extends ModuleItemConfiguration {
}
